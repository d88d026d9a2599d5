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
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Impresion en impresoras Datamax
 */
public class ImpresionBO_Datamax  implements Runnable {
	
	private DocumentLP docEZ;
	private ParametersLP paramEZ;
	private Device deviceP25 = null;
	private Context parent_activity = null;
	/** Datos a imprimir en datamax */
	byte[] printData = { 0x0 };
	int row = 0;
	
	/** Fecha de registro del inventario inicial; limite inferior de las consultas del corte */
	Date fechaInvIn;
	
	public void printCorteInventario(){
		try{
			
			PermisoAplicacionMovil permisoAplicacionMovil  = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
			if( isDeviceConnectionActive() ) {
					// The buffer, document and row counter are reset on every call, so each ticket
					// starts empty. The row counter grows by 25 for each line written.
					printData = new byte[]{ 0x0 };
				    docEZ = new DocumentLP("!");
				    paramEZ = new ParametersLP();
				    row = 0;
				    
					
					String contenido = "";
					
					DatosSesion datos = (DatosSesion)parent_activity.getApplicationContext();
					/**!!!!!!!!!!!!!!!!!!!!!!!!!ENCABEZADO PRINCIPAL!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!**/
					WsItemSucursal empresa = datos.getDatosEmpresa();					
					
					contenido = " ";
					docEZ.writeText(contenido);
					row += 25;
					contenido = " ";
					docEZ.writeText(contenido);
					row += 25;
					contenido = "-------------------------------";
					docEZ.writeText(contenido);
					row += 25;
					contenido = " ";
					docEZ.writeText(contenido);
					row += 25;
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;
					
					if(datos.getDatosEmpresa().isPrintRazonSocial() == 1) {
						contenido = "" + empresa.getRazonSocial().toUpperCase();
						docEZ.writeText(contenido);
						row += 25;
						contenido = " ";
						docEZ.writeText(contenido);
						row += 25;
					}
					
					if(datos.getDatosEmpresa().isPrintNombreComercial() == 1) {
						contenido = "" + empresa.getNombreComercial().toUpperCase();
						docEZ.writeText(contenido);
						row += 25;
						contenido = " ";
						docEZ.writeText(contenido);
						row += 25;
					}
					
					if(datos.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
						if(!"".equals(empresa.getContactoCelular())){
							contenido = "Tel: " + empresa.getContactoCelular().toUpperCase();
							docEZ.writeText(contenido);
							row += 25;
							contenido = " ";
							docEZ.writeText(contenido);
							row += 25;
						}
					}
					
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "Corte inventario";
					contenido = contenido.toUpperCase();
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;

					int idEmpleado = datos.getIdEmpleado();
					EmpleadoMovil empleado = (new EmpleadoMovilBO(parent_activity, idEmpleado)).getEmpleadoMovil();
					String vendedor = "";
					
					if(empleado != null){
						if(empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null)
							vendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
					}

						
					contenido = "VENDEDOR: " + vendedor.toUpperCase() + "\n";
					// The seller line is fixed to 31 characters, and the article lines further
					// down to 32, so they fit the printer width. The seller name is left empty
					// unless first name and both surnames are all present.
					docEZ.writeText(StringManage.getExactString(contenido, 31, ' ', 2));
					row += 25;
				try{
					InventarioInicialMovilDaoImpl invInicialDao = new InventarioInicialMovilDaoImpl(parent_activity);
					// A failure while reading the initial inventory date only drops the "Fecha
					// inv." line; the rest of the ticket still prints.
					List invIn = invInicialDao.findAll();
					
					
					if(invIn.size()>0){
						contenido = "Fecha inv.: "+DateManage.dateTimeToHumanReadableString(((InventarioInicialVendedorMovil)invIn.get(0)).getFechaRegistro());
						docEZ.writeText(contenido);
						row += 25;
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}

					contenido = "Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date());
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "ARTICULO";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "InvIn. Ent. Ven. InvAp. InvFin.";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;
					
					InventarioInicialMovilDaoImpl invInicialDao = new InventarioInicialMovilDaoImpl(parent_activity);
					List<InventarioInicialVendedorMovil> invIn = invInicialDao.findAll();
					double totalVendido = 0;
					
					if(invIn.size()>0){
						// fechaInvIn is set only when an initial inventory exists. With no rows it
						// keeps its previous value, or stays null, and the merma query further
						// down still uses it.
						fechaInvIn = ((InventarioInicialVendedorMovil)invIn.get(0)).getFechaRegistro();

						List<PedidoProductoMovil> pedidoProductoMovils = new ArrayList<PedidoProductoMovil>();

						try{
							PedidoProductoMovilDaoImpl pedPrDao = new PedidoProductoMovilDaoImpl(parent_activity);
							// Every cutoff query takes the registration date of the first
							// initial-inventory row as its lower bound, so only movements made
							// after that inventory are counted.
							String selectFecha = "fecha_pedido >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
							
							// Rows are grouped per server concept, and cantidad, subtotal and
							// cantidad_oferta are summed. The other columns come from an arbitrary
							// row of each group. Returns (is_devolucion=1) are excluded. Only
							// orders in status 2 or 4 inside the date window are included.
							pedidoProductoMovils = pedPrDao.findByDynamicSelect("SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, "+
																			   "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario,"+
																			   "is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, "+
																			   "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, "+
																			   "lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
																			   " WHERE id_movil_pedido IN ( " +
																			   		"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+selectFecha+") AND is_devolucion=0 GROUP BY id_server_concepto");
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						Iterator inventarios = invIn.iterator();
						while(inventarios.hasNext()){
							InventarioInicialVendedorMovil invActual = (InventarioInicialVendedorMovil)inventarios.next();
							ConceptoMovil actual = (new ConceptoMovilBO(parent_activity)).findByServerConcepto(invActual.getIdConcepto());
							
							/**********************************INICIO IMPRESION DE NOMBRE DEL CONCEPTO*****************************************************************/
							if(actual != null){
								
								contenido = "";
								
								if(permisoAplicacionMovil.getMostrarClaveProducto() == 1){
									contenido += StringManage.getValidString(actual.getClave());
								}
								
								if(permisoAplicacionMovil.getMostrarDesProducto() == 1){
									
									contenido += " "+StringManage.getValidString(actual.getDescripcion());
								}
								
								docEZ.writeText(StringManage.getExactString(contenido, 32, ' ', 2));
								row += 25;
								
								// Returns are matched either by this concept's id or by the mobile
								// concept id handed out in its place, so swaps where this article
								// was delivered are also found.
								List<DevolucionMovil> devueltos = (new DevolucionMovilDaoImpl(parent_activity)).findByWhere(" (id_movil_concepto= "+ actual.getIdConcepto()+" or id_concepto_entregado="+actual.getIdMovilConcepto() + ") and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");
								double noApto = 0;
								double devueltoDirecto = 0;
								double devueltoEntregado = 0;
								double cambiadoManual = 0;
								double cambiadoSugerido = 0;
 								double totalDevueltoEntregado = 0;
								/**********************************INICIO IMPRESION DE NUMERO DE INV INICIAL, ****************************************************/
								if(devueltos.size() > 0){
									Iterator devueltosTemp = devueltos.iterator();
									while(devueltosTemp.hasNext()){
										DevolucionMovil tempDoctoDevolucionMovil = (DevolucionMovil)devueltosTemp.next();
										if(tempDoctoDevolucionMovil != null){

											Log.d(":::::::::", "d "+tempDoctoDevolucionMovil.getIdConcepto() +  " i " + invActual.getIdConcepto());
											// Units that are not fit for sale are added up only
											// when the returned concept equals the current
											// inventory concept.
											if(invActual.getIdConcepto() == tempDoctoDevolucionMovil.getIdConcepto()){
												noApto += tempDoctoDevolucionMovil.getNoApto();
											}
											
											// Type 2 is a swap. If the concept handed out has the
											// same id as the one returned, the units count as
											// cambiadoSugerido; any other swap of this article
											// counts as cambiadoManual. totalDevueltoEntregado
											// adds the quantity returned whenever this article was
											// the one handed out.
											if(tempDoctoDevolucionMovil.getIdTipoDevolucion() == 2){
												if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto()){
													if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto()){
														if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto())
															tempDoctoDevolucionMovil.getCantidadDevuelta();
														// The handed-out concept is loaded by primary key so
														// its concept id can be compared with the returned
														// one.
														ConceptoMovil conceptoTemp = (ConceptoMovil) new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(tempDoctoDevolucionMovil.getIdConceptoEntregado());
														if(tempDoctoDevolucionMovil.getIdConcepto() == conceptoTemp.getIdConcepto()){
															/*se devolvio entregado el mismo concepto*/
															cambiadoSugerido +=  tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
															totalDevueltoEntregado += tempDoctoDevolucionMovil.getCantidadDevuelta();
														}else{
															if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto())
																cambiadoManual += tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
															if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto())
																totalDevueltoEntregado += tempDoctoDevolucionMovil.getCantidadDevuelta();
														}
													}else{
														/*hubo un cambio del actual*/
														if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto())
														cambiadoManual += tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
														if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto())
														totalDevueltoEntregado += tempDoctoDevolucionMovil.getCantidadDevuelta();
													}
												}else{
													if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto())
													cambiadoManual += tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
													if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto())
													totalDevueltoEntregado += tempDoctoDevolucionMovil.getCantidadDevuelta();
												}
												
											}else if(tempDoctoDevolucionMovil.getIdTipoDevolucion() == 1){
												/*es devolucion directa*/
												if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto()){
													/*vino el actual*/
													devueltoEntregado = devueltoEntregado + tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
													devueltoDirecto = devueltoDirecto + tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
												}
												
											}
											
											if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == invActual.getIdConcepto()){
												tempDoctoDevolucionMovil.getCantidadDevuelta();
											}
											
										}
									}
									
									
								}
								
								
								
								double vendido = 0;
								Iterator vendidos = pedidoProductoMovils.iterator();
								while(vendidos.hasNext()){
									PedidoProductoMovil actualVend = (PedidoProductoMovil)vendidos.next();
									Log.d(":::::::::::", "vend " + actualVend.getIdServerConcepto() + " act " + invActual.getIdConcepto());
									if(actualVend.getIdServerConcepto() == invActual.getIdConcepto()){
										PedidoMovilDaoImpl preventa = new PedidoMovilDaoImpl(parent_activity);
										PedidoMovil temp = (PedidoMovil) preventa.findByPrimaryKey(actualVend.getIdMovilPedido());
										Log.d(":::::::::::", "cantidad " + actualVend.getCantidad() + " entregada " + actualVend.getCantidadEntregada());

										// la cantidad vendida depende del estatus del pedido
										if(temp.getIdEstatusPedido()==2){
											// Status 2 counts the ordered quantity and status 4
											// counts the delivered quantity. Each match replaces
											// the value instead of adding to it, so only the last
											// matching row is used. The query groups rows by
											// id_server_concepto, which normally leaves one row
											// per article.
											vendido = (actualVend.getCantidad());
										}else if(temp.getIdEstatusPedido()==4){
											vendido = (actualVend.getCantidadEntregada());
											
										}
									}
								}
								Log.d(":::::::", "Aquui");
								
								// Delivered lines for this article since the inventory date. Only
								// lines with estatus 1 whose parent order is in status 2 add their
								// delivered quantity. The sum is an int, so any fractional
								// delivered amounts are truncated.
								List<PedidoProductoMovil> pedidoProductoMovilseTemp = (new PedidoProductoMovilDaoImpl(parent_activity)).findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="+invActual.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"';");
								int montoEntregadoTemp = 0;
								
								Iterator pedidoProductoMovilseTemp2 = pedidoProductoMovilseTemp.iterator();
								while(pedidoProductoMovilseTemp2.hasNext()){
									PedidoProductoMovil pedProdMovTemp  =(PedidoProductoMovil) pedidoProductoMovilseTemp2.next();
									
									if(pedProdMovTemp.getEstatus()==1){
										PedidoMovil pedidoMovil = (PedidoMovil)(new PedidoMovilDaoImpl(parent_activity)).findByPrimaryKey(pedProdMovTemp.getIdMovilPedido());
	
										if(pedidoMovil.getIdEstatusPedido()== 2){
											montoEntregadoTemp += pedProdMovTemp.getCantidadEntregada();
										}
									}
								}
								Log.d(":::::::::::", " vendido: "+vendido+" total regresado "+totalDevueltoEntregado);
								/**Inventario Final*/
								double invFin = (invActual.getCantidad() - (vendido + totalDevueltoEntregado))-montoEntregadoTemp+devueltoDirecto+cambiadoSugerido+cambiadoManual;
								
								contenido = StringManage.getExactString(Converter.doubleToStringFormatMexico(invActual.getCantidad()),6,' ', 2)+" ";
								// The "Ent." column adds the sold quantity, the units handed out
								// on returns and the quantities delivered since the initial
								// inventory date.
								contenido += StringManage.getExactString(Converter.doubleToStringFormatMexico((vendido+totalDevueltoEntregado)+montoEntregadoTemp),6,' ',2)+" ";
								contenido += StringManage.getExactString(Converter.doubleToStringFormatMexico(vendido),6,' ',2)+" ";
								// The fourth column is the final inventory minus the units
								// returned as not fit for sale (noApto), so it shows only the
								// stock that can still be sold.
								contenido += StringManage.getExactString(Converter.doubleToStringFormatMexico(invFin-noApto),6,' ',2)+" ";
								contenido += StringManage.getExactString(Converter.doubleToStringFormatMexico(invFin),6,' ',2);
								docEZ.writeText(contenido);
								row += 25;
										
								/********************************************FIN IMPRESION DE NUMERO DE INV INICIAL, *************************************************************/	

								String strDev = StringManage.getExactString(Converter.doubleToStringFormatMexico(devueltoEntregado), 8, ' ', 2) + " ";
								String strCmbM = StringManage.getExactString(Converter.doubleToStringFormatMexico(cambiadoSugerido), 7, ' ', 2) + " ";
								String strCmbD = StringManage.getExactString(Converter.doubleToStringFormatMexico(cambiadoManual), 8, ' ', 2) + " ";
								
								docEZ.writeText("Dev    Camb M    Camb Dif");
								row += 25;
								
								docEZ.writeText(strDev+strCmbM+strCmbD);
		
								row += 25;
										
								docEZ.writeText("----------");
								row += 25;
								// Total sold is the sold quantity times the concept's current
								// price, not the subtotal stored on the order.
								totalVendido += vendido * actual.getPrecio();
							}
						}
					}
					/****************!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!IMPRIMIR MERMAS!!!!!!!!!!!!!**/
					
					docEZ.writeText("*********************");
					row += 25;
					
					contenido = "MERMA";
					docEZ.writeText(contenido);
					row += 25;
					
					docEZ.writeText("*********************");
					row += 25;
					
					contenido = "ARTICULO";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "Cantidad     Precio     Total";
					docEZ.writeText(contenido);
					row += 25;
					
					docEZ.writeText("*********************");
					row += 25;
					
					// The merma section lists every return with not-fit units since the inventory
					// date, priced at the concept's current price.
					List<DevolucionMovil> doctoDevolucionMovils = (new DevolucionMovilDaoImpl(parent_activity)).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");
					double productos = 0;
					double totalCaja = 0;
					
					if(doctoDevolucionMovils.size() > 0){
						Iterator doctos = doctoDevolucionMovils.iterator();
						
						while(doctos.hasNext()){
							DevolucionMovil actualDocto = (DevolucionMovil)doctos.next();
							
							if(actualDocto != null){
								
								ConceptoMovil actual = (new ConceptoMovilBO(parent_activity)).findByServerConcepto(actualDocto.getIdConcepto());
									
									contenido = "";
									
									if(permisoAplicacionMovil.getMostrarClaveProducto() == 1){
										contenido += StringManage.getValidString(actual.getClave());
									}
									
									if(permisoAplicacionMovil.getMostrarDesProducto() == 1){
										contenido += " "+StringManage.getValidString(actual.getDescripcion());
									}
									
									docEZ.writeText(StringManage.getExactString(contenido, 32, ' ', 2));
									row += 25;
									
									productos+=actualDocto.getNoApto();
									totalCaja+=actualDocto.getNoApto()*actual.getPrecio();
									
									contenido = StringManage.getExactString(Converter.doubleToStringFormatMexico(actualDocto.getNoApto()), 10, ' ',2) + " ";
									contenido += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(actual.getPrecio()), 10, ' ',2) + " ";
									contenido += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(actualDocto.getNoApto() * actual.getPrecio()), 10, ' ',2) + " ";
									
									docEZ.writeText(contenido);
									
									row += 25;
									// The P25 device prints and clears, then waits four seconds,
									// once for every merma line. The Datamax document is only sent
									// at the end, by the printing thread.
									try {
										deviceP25.print2();
										deviceP25.clearPrinters();
										
										Thread.sleep(4000);
										
									} catch (InterruptedException e) {
										
										e.printStackTrace();
									}
							}
							
						}
					}
					
					docEZ.writeText("*********************");
					row += 25;
					
					contenido = "TOTALES";
					docEZ.writeText(contenido);
					row += 25;
					
					docEZ.writeText("*********************");
					row += 25;
					
					contenido = "Productos vendidos: ";
					docEZ.writeText(contenido);
					row += 25;
					
					docEZ.writeText("Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexicoRound(totalVendido));
					row += 25;
					
					docEZ.writeText("Productos merma: "+Converter.doubleToStringFormatMexicoRound(productos));
					row += 25;
					
					docEZ.writeText("Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexicoRound(totalCaja));
					row += 25;
					
					docEZ.writeText(" ");
					row += 25;
					docEZ.writeText(" ");
					row += 25;
					docEZ.writeText(" ");
					row += 25;

					// The finished document bytes are stored in printData before the printing
					// thread starts; run() sends whatever that field holds.
					printData = docEZ.getDocumentData();
					
					new Thread(ImpresionBO_Datamax.this, "PrintingTask").start();
						
			}else {
				// When no device connection is active, nothing is built and the user only gets a
				// short notice.
				Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception ex) {
			// Any exception while building the ticket stops printing and shows its message to the
			// user.
			Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
	}

}
