package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class ImpresionBO_Zebra {
Date fechaInvIn;
private Device deviceP25=null;
private  Context parent_activity=null;

	
public  void printCorteInventario(){
		
		PermisoAplicacionMovil permisosAplicacion= new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
		
		// The report is not built at all unless the printer connection is active. In that case the
		// user only sees a short toast.
		if (!isDeviceConnectionActive()){
			Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		
		DatosSesion ds= (DatosSesion)parent_activity.getApplicationContext();
		
		ds.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal sucursal=ds.getDatosEmpresa();
		String impresion="";
		// These flags are ints, and only the value 1 turns printing on.
		if(ds.getDatosEmpresa().isPrintRazonSocial()==1)
			impresion+="  ********************\r\n" +
				"  "+sucursal.getRazonSocial().toUpperCase()+"\r\n"
				;
		else
			impresion+="  ********************\r\n"
			;

		if(ds.getDatosEmpresa().isPrintNombreComercial()==1)
			impresion+="  "+sucursal.getNombreComercial().toUpperCase()+"\r\n";


		impresion+="  *********************";

				impresion+="  Corte inventario\r\n".toUpperCase() ;

				impresion+="  *********************\r\n";

				EmpleadoMovil empleado =new EmpleadoMovilBO(parent_activity,ds.getIdEmpleado()).getEmpleadoMovil();
	
				String nombre_empleado="";
				
				if(empleado!=null){
					// The seller name is printed only when all three name parts are non-null.
					// Otherwise it stays empty.
					if(empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
						nombre_empleado+=empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
					
			
				}
			
				// The "\r\n" is inside the string given to getExactString, so it counts toward the
				// 31-character width.
				impresion+="  "+ StringManage.getExactString(("VENDEDOR: "+nombre_empleado).toUpperCase()+"\r\n",31,' ',2);

				try {
					// Only the first record's date is printed. Any error here is just logged, and
					// the report goes on without the inventory date.
					List<InventarioInicialVendedorMovil> inv_inicial_list= (List<InventarioInicialVendedorMovil>)new InventarioInicialMovilDaoImpl(parent_activity).findAll();
					if(inv_inicial_list.size()>0){
						InventarioInicialVendedorMovil i_inicial=inv_inicial_list.get(0);
						impresion+="  Fecha inv.: "+DateManage.dateTimeToHumanReadableString(i_inicial.getFechaRegistro())+"\r\n";
					}
		
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			impresion+="  Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date())+"\r\n";

			impresion+="  *********************\r\n"
				+"  ARTICULO\r\n";

			impresion+="  InvIn. Ent. Ven. InvAp. InvFin.\r\n"
			 +"  *********************\r\n";

			try {
			    // This pause gives the printer time before the DAO queries and print calls that
			    // follow.
			    Thread.sleep(4000);
			} catch(InterruptedException e) { e.printStackTrace();}
			
			//Inventario inicial registrado; la fecha del primero marca el inicio del corte
			List<InventarioInicialVendedorMovil> list= new InventarioInicialMovilDaoImpl(parent_activity).findAll();
			double monto_total_vendido=0;
			double total_productos_vendidos=0;
			double total_productos_merma=0;
			
			if(list.size()>0){
				
				// fechaInvIn is only set when initial inventory exists. The merma query further
				// down reads this field too.
				fechaInvIn= list.get(0).getFechaRegistro();
				
				List<PedidoProductoMovil> list_ped_prod_total=new ArrayList<PedidoProductoMovil>();
				
				try {
					PedidoProductoMovilDaoImpl pedprodDaoImpl=new PedidoProductoMovilDaoImpl(parent_activity);
					// Every date filter here starts at the registration date of the first
					// initial-inventory record, so all sections of the report cover the same
					// period.
					String fecha_pedido_inv_inicial="fecha_pedido >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
				    // Quantities, subtotals and weights are summed per id_server_concepto over
				    // orders dated from the first initial-inventory record. Rows marked as returns
				    // are left out. The non-summed columns come from whichever row SQLite picks
				    // for each group.
				    String sql="SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion,"+ 
							" SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal',"+
							" estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso,"+
							" id_inventario, is_devolucion, condicion_devolucion, monto_comision_empleado, id_ped_prod_server, id_ped_prod_movil,"+
							" tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago" +
							" "+
							" FROM pedido_producto_movil "+
							" WHERE id_movil_pedido IN ( "+
							"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+fecha_pedido_inv_inicial+") "+
							"AND is_devolucion=0"+
							" GROUP BY id_server_concepto";

					
					list_ped_prod_total=pedprodDaoImpl.findByDynamicSelect(sql);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				for(InventarioInicialVendedorMovil inv_inicial: list){
					ConceptoMovil concepto=new ConceptoMovilBO(parent_activity).findByServerConcepto(inv_inicial.getIdConcepto());
					
					if(concepto!=null){
						String tmp_impresion_producto="";
						// The product label is built from the key and/or the description according
						// to the app permissions. It can be empty if both are turned off.
						if(permisosAplicacion.getMostrarClaveProducto()==1)
							tmp_impresion_producto+=""+StringManage.getValidString(concepto.getClave());
						
						if(permisosAplicacion.getMostrarDesProducto()==1)
							tmp_impresion_producto+=" "+StringManage.getValidString(concepto.getDescripcion());
						
						// Product labels are padded or cut to 31 characters to fit the ticket
						// width.
						impresion+="  "+ StringManage.getExactString(tmp_impresion_producto,31,' ',2)+"\r\n";
						
						//sacamos las devoluciones que se hizo de productos del inventario inicial, asi como los cambios
						List<DevolucionMovil> dev_list= new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= "+concepto.getIdConcepto()+" or id_concepto_entregado="+concepto.getIdMovilConcepto()+") and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");
			
						double tmp1=0;//cantidad de dev tipo1
						double netas_invfinal=0;
						double tmp2=0;//cantidad de cambios entregados
						double tmp3=0;//cantidad de cambios ofertados
						double tmp4=0; //cantidad tota regresada
						
						//cantidad no apta (merma) regresada del producto
						double inv_apto=0;
						
						if(dev_list.size()>0){

							for(DevolucionMovil devolucion : dev_list){
								if(devolucion!=null){
									 Log.d(":::::::::","d "+devolucion.getIdConcepto()+" i "+inv_inicial.getIdConcepto());
								
									// Non-fit units are only counted when the return is for this
									// same inventory concept.
									if(inv_inicial.getIdConcepto()==devolucion.getIdConcepto()){//no apto regresado
										
										inv_apto+=devolucion.getNoApto();
										
									}
									// Type 2 returns are exchanges. They feed tmp2 (exchanges
									// delivered), tmp3 (exchanges offered) and tmp4 (total
									// returned), depending on whether this concept was the one
									// returned or the one handed over.
									if(devolucion.getIdTipoDevolucion()==2){//buscamos las devoluciones con cambio
											//si es el ofertado en la seccion de cambio entregados
											if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto()){
												double cantidad=0;
												if(devolucion.getIdConcepto()==concepto.getIdConcepto()){
													if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto())
														cantidad=devolucion.getCantidadDevuelta();

													//Buscamos por concepto_entregado de devolucion para saber que id_concepto_db_principal es concepto entregado
													ConceptoMovil concepto_entregado=new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(devolucion.getIdConceptoEntregado());
													// The delivered concept is looked up by primary key,
													// so its getIdConcepto() can be compared with the
													// returned concept.
													if(devolucion.getIdConcepto()==concepto_entregado.getIdConcepto()){
														tmp2+=devolucion.getApto()+devolucion.getNoApto();//cantidad de cambios entregados
														cantidad=devolucion.getCantidadDevuelta();
														tmp4+=cantidad;
													}else{
														if(devolucion.getIdConcepto()==concepto.getIdConcepto())
															tmp3+=devolucion.getApto()+devolucion.getNoApto();//cantidad de cambios ofertados	
														if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto()){
															
															cantidad=devolucion.getCantidadDevuelta();
															tmp4+=cantidad;
														}
													}
													
												}else{
													if(devolucion.getIdConcepto()==concepto.getIdConcepto())
														tmp3+=devolucion.getApto()+devolucion.getNoApto();//cantidad de cambios ofertados	
													if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto()){
														
														cantidad=devolucion.getCantidadDevuelta();
														tmp4+=cantidad;
													}
												}
												
											}else{
													if(devolucion.getIdConcepto()==concepto.getIdConcepto())
														tmp3+=devolucion.getApto()+devolucion.getNoApto();//cantidad de cambios ofertados	
													if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto()){
														
														double cantidad=devolucion.getCantidadDevuelta();
														tmp4+=cantidad;
													}
												
											}
									}
								
									
									//Condicion para hacer calculos para devoluciones tipo 1, devolucion normal
									if(devolucion.getIdTipoDevolucion()==1){
										// Normal (type 1) returns add to both the "Dev" column and
										// the final-inventory credit.
										if(devolucion.getIdConcepto()==concepto.getIdConcepto()){
											tmp1+=devolucion.getApto()+devolucion.getNoApto();//cantidad de dev tipo1
											netas_invfinal+=devolucion.getApto()+devolucion.getNoApto();;
										}
									}
									
									//devoluciones de productos entregados en cambios
									if(devolucion.getIdConceptoEntregado()== inv_inicial.getIdConcepto()){
										double cantidad=devolucion.getCantidadDevuelta();
									}
										
								}
							}
						}

						double invfin=0;
						// entregadas is an int, so each += of a double is narrowed and any
						// fractional delivered quantity is truncated.
						int entregadas=0;//entregadas son las q se tienena flujo
						double vendidas=0;

							//cantidad vendida del producto segun los pedidos entregados o con entrega registrada
							for(PedidoProductoMovil p: list_ped_prod_total){
								Log.d(":::::::::::","vend "+p.getIdServerConcepto()+" act "+inv_inicial.getIdConcepto());
								// vendidas is overwritten, not added to, so if more than one row
								// matches, the last one wins. The grouped query normally yields
								// one row per id_server_concepto.
								if(p.getIdServerConcepto()==inv_inicial.getIdConcepto()){
									PedidoMovil ped= new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(p.getIdMovilPedido());
									Log.d(":::::::::::","cantidad "+p.getCantidad()+" entregada "+p.getCantidadEntregada());
									// Orders with status 2 count their ordered quantity and orders
									// with status 4 count their delivered quantity. Any other
									// status leaves vendidas unchanged.
									if(ped.getIdEstatusPedido()==2)
										vendidas=p.getCantidad();
									else if(ped.getIdEstatusPedido()==4)
										vendidas=p.getCantidadEntregada();
								}
							}
							Log.d(":::::::","Aquui");
							
							//obtenemos el total de todos los pedido productos que han sido entregados, esto para saber el valor real de entregados, esto se toma de la tabla pedido_producto_movil
							List<PedidoProductoMovil> list_pedido_movil = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="+inv_inicial.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"';");
							
							//se validan los pedidos con estatus de ntregados, para obtener su cantidad real entregada
							for(PedidoProductoMovil pedpro: list_pedido_movil){
								// Only rows with estatus 1 are counted, and only when their parent
								// order has status 2.
								if(pedpro.getEstatus()==1){
									//verificamos que el pedido al que pertenece sea el que tiene estatus 2 entregado, 
									PedidoMovil pedmovil=new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pedpro.getIdMovilPedido());
									//si el pedido tiene estatus entregado
									if(pedmovil.getIdEstatusPedido()==2)
										entregadas+=pedpro.getCantidadEntregada();
								}
							}

							Log.d(":::::::::::"," vendido: "+vendidas+" total regresado "+tmp4);
							//inventario final = inicial - (vendidas + regresadas) - entregadas + devoluciones normales y cambios
							double dev_inv_ap=vendidas+tmp4;
							// Final inventory is the starting quantity, minus sold and
							// returned-in-exchange units (vendidas + tmp4), minus delivered units,
							// plus normal returns (netas_invfinal), exchanges handed over (tmp2)
							// and exchanges offered (tmp3). For example, 50 - (10 + 2) - 3 + 1 + 2
							// + 1 = 39.
							invfin=  ((inv_inicial.getCantidad()-(vendidas+tmp4)) - entregadas) +netas_invfinal+tmp2+tmp3;
							
							impresion+= "  "
										 +StringManage.getExactString(Converter.doubleToStringFormatMexico(inv_inicial.getCantidad()),6,' ',2)+"   "
											 +StringManage.getExactString(Converter.doubleToStringFormatMexico(dev_inv_ap+entregadas),6,' ',2)+"   "
										 +StringManage.getExactString(Converter.doubleToStringFormatMexico(vendidas),6,' ',2)+"   "
										 +StringManage.getExactString(Converter.doubleToStringFormatMexico(invfin-inv_apto),6,' ',2)+"   "//el no apto no se incluye en inventario apto
										 +StringManage.getExactString(Converter.doubleToStringFormatMexico(invfin),6,' ',2)+" \r\n";
							
							impresion+= "  Dev    Camb M    Camb Dif\r\n";
							impresion+= " "+StringManage.getExactString(Converter.doubleToStringFormatMexico(tmp1),8,' ',2)+"   "
																	+StringManage.getExactString(Converter.doubleToStringFormatMexico(tmp2),7,' ',2)+"   "
																	+StringManage.getExactString(Converter.doubleToStringFormatMexico(tmp3),8,' ',2)+" \r\n";
								
							impresion+="  ----------\r\n";
						
						try {
							
							// print2() takes no text. The report content itself is only sent once,
							// in the final print(impresion). The 2 s sleep spaces out successive
							// calls to the printer.
							deviceP25.print2();
							
						    Thread.sleep(2000);
							
						} catch (InterruptedException e) { e.printStackTrace();}
						
						//acumulamos el total vendido y el total de las ventas
						total_productos_vendidos+=vendidas;
						// The money total uses the concept's current price, not the price stored
						// on the order.
						monto_total_vendido+=(vendidas*concepto.getPrecio());
					
					}

						
				}
				
			}
			
			impresion+="  *********************\r\n"
 					+"  MERMA\r\n"
 					+"  *********************\r\n";

 			impresion+="  ARTICULO\r\n";
 			impresion+="  Cantidad     Precio     Total\r\n"
 					+"  *********************\r\n";

 			
 			 try {
 				deviceP25.print2();
				   Thread.sleep(4000);
 				} catch(InterruptedException e) { e.printStackTrace();}
 			
 			double monto_total_merma=0;
 			// Merma lists every return with non-fit units since fechaInvIn, whatever its concept.
 			// This is separate from the per-product loop above.
 			List<DevolucionMovil> dev_list= new DevolucionMovilDaoImpl(parent_activity).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");
 			if(dev_list.size()>0){
 				
 				for(DevolucionMovil dev: dev_list){
 					if(dev!=null){
 						ConceptoMovil con=new ConceptoMovilBO(parent_activity).findByServerConcepto(dev.getIdConcepto());
 						
 						String tmp_impresion_producto="";
 						if(permisosAplicacion.getMostrarClaveProducto()==1)
 							tmp_impresion_producto+=""+StringManage.getValidString(con.getClave());
 						
 						if(permisosAplicacion.getMostrarDesProducto()==1)
 							tmp_impresion_producto+=" "+StringManage.getValidString(con.getDescripcion());
 						
 						impresion+="  "+ StringManage.getExactString(tmp_impresion_producto,31,' ',2)+"\r\n";
 						
 						total_productos_merma+=dev.getNoApto();
 						// The merma amount is the non-fit quantity multiplied by the concept's
 						// current price, for example 4 × 12.50 = 50.00.
 						monto_total_merma+=dev.getNoApto()*con.getPrecio();
 						impresion+="  "+StringManage.getExactString(Converter.doubleToStringFormatMexico(dev.getNoApto()),10,' ',2)
							 	+"   "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(con.getPrecio()),10,' ',2)
						 		+"   "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(dev.getNoApto()*con.getPrecio()),10,' ',2)+" \r\n";
 						
 						try {
							deviceP25.print2();
							   Thread.sleep(4000);
						} catch(InterruptedException e) { e.printStackTrace();}
						
 					}
 				}
 				
 			}
 			
 			impresion+="  *********************\r\n";

			impresion+="  TOTALES\r\n";

			impresion+="  *********************\r\n";

			impresion+="  Productos vendidos: "+ Converter.doubleToStringFormatMexicoRound(total_productos_vendidos)+"\r\n";

			impresion+="  Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexicoRound(monto_total_vendido)+"\r\n";

			impresion+="  Productos merma: "+ Converter.doubleToStringFormatMexicoRound(total_productos_merma)+"\r\n";

			impresion+="  Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexicoRound(monto_total_merma)+"\r\n";
			
			// The whole accumulated text is sent to the device in this single call at the end.
			deviceP25.print(impresion);

	}

}
