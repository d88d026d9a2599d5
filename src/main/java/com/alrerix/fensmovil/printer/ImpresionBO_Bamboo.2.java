package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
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

/**
 * Builds the stock-cut ticket for a Bamboo P25 printer. Text is queued on deviceP25 with append
 * and sent in several batches rather than as one job.
 */
public class ImpresionBO_Bamboo {
	Date fechaInvIn;
	private Device deviceP25 = null;
	private Context parent_activity = null;
	
	/**
	 * Prints, in order: a header, one block per initial-inventory item, the waste (merma) section
	 * and the totals. Sales, returns and deliveries only count from the registration date of the
	 * first initial-inventory row onward.
	 */
	public void printCorteInventario(){
		PermisoAplicacionMovilBO permisoBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisosAplicacion = permisoBO.getPermisosAplicacion(); 
		
		// Returns before anything is queued, so a disconnected printer never leaves half a ticket
		// in the device buffer.
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		DatosSesion session = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal empresa = session.getDatosEmpresa();
		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		// The flags are ints, and only the value 1 prints the line.
		if(session.getDatosEmpresa().isPrintRazonSocial() == 1){
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(empresa.getRazonSocial().toUpperCase()+"\n");
			deviceP25.append(textPrinter);
		}
		if(session.getDatosEmpresa().isPrintNombreComercial() == 1){
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(empresa.getNombreComercial().toUpperCase()+"\n");
			deviceP25.append(textPrinter);
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
				
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("Corte inventario\n".toUpperCase());
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
					
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		EmpleadoMovilBO empleadosBo = new EmpleadoMovilBO(parent_activity, session.getIdEmpleado());
		EmpleadoMovil  emp = empleadosBo.getEmpleadoMovil();
		String vendedor = "";
		// If the employee or any of the three name parts is null, the seller name is printed empty
		// instead of partly filled.
		if(emp != null && emp.getNombre()!= null && emp.getApellidoPaterno() != null && emp.getApellidoMaterno() != null ){
			vendedor = emp.getNombre()+" "+emp.getApellidoPaterno()+" "+emp.getApellidoMaterno();
		}		
		// The line is fitted to 31 characters.
		textPrinter.setText(StringManage.getExactString("VENDEDOR: "+vendedor.toUpperCase()+"\n", 31, ' ', 2));
		deviceP25.append(textPrinter);
		
		List<InventarioInicialVendedorMovil> listaInventarioInicial;
		// If reading the inventory fails, only the inventory date line is lost and the header
		// still prints.
		try {
			InventarioInicialMovilDaoImpl inventarioInicialMovilDao =  new InventarioInicialMovilDaoImpl(parent_activity);
			listaInventarioInicial = inventarioInicialMovilDao.findAll();
			if(listaInventarioInicial.size()>0){
				textPrinter = new TextPrinter();
				textPrinter.setAling((byte) 49);			
				textPrinter.setText("Fecha inv.: "
						+DateManage.dateTimeToHumanReadableString(listaInventarioInicial.get(0).getFechaRegistro()));
				deviceP25.append(textPrinter);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);	
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		textPrinter.setText("ARTICULO");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		textPrinter.setText("InvIn. Ent. Ven. InvAp. InvFin.\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************\n");
		deviceP25.append(textPrinter);
		
		// The header is sent on its own, and clearPrinters empties the queue so it is not printed
		// again. The 4-second pause gives the printer time before the next batch. An interrupt
		// only skips the rest of the pause.
		deviceP25.print2();
		deviceP25.clearPrinters();
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		double totalVendidoCantidad = 0;
		double totalVendido = 0;
		double totalMerma = 0;
				
		InventarioInicialMovilDaoImpl inventarioInicialMovilDao =  new InventarioInicialMovilDaoImpl(parent_activity);
		List<InventarioInicialVendedorMovil> listaInventario = inventarioInicialMovilDao.findAll();
		if(listaInventario.size() > 0){
			// This date is the lower bound for every date filter below, including the waste query
			// after the loop.
			fechaInvIn = listaInventario.get(0).getFechaRegistro();
			//for para escribir articulo
			
			List<PedidoProductoMovil> listPedProd = new ArrayList<PedidoProductoMovil>();
			try {
				PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
			    String whereFecha = "fecha_pedido >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";			    
				// The GROUP BY on id_server_concepto leaves one row per product, with cantidad,
				// subtotal and cantidad_oferta summed. Only orders with status 2 or 4 that are on
				// or after the inventory date are included, and rows that are returns are left
				// out.
				listPedProd =  pedidoProductoDao.findByDynamicSelect("SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, "
						+"descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, "
						+"SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, "
						+"id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, "
						+"SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar,id_ped_prod_server, id_ped_prod_movil, tipo, pieza, "
						+"afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,"
						+"pronto_pago, porcentaje_pronto_pago  "
						+"FROM pedido_producto_movil  "
						+"WHERE id_movil_pedido IN ( "
						+"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+whereFecha
						+") "
						+"AND is_devolucion=0 "
						+"GROUP BY id_server_concepto");
				
			} catch (Exception e) {
				// If this query fails, the list stays empty, so every product prints as sold 0
				// instead of stopping the ticket.
				e.printStackTrace();
			}
						
			for(InventarioInicialVendedorMovil inventario: listaInventario){
				double vendido = 0;
				ConceptoMovilBO cBo = new ConceptoMovilBO(parent_activity);
				ConceptoMovil concepto = cBo.findByServerConcepto(inventario.getIdConcepto());				
				
				// Inventory rows with no matching local product print nothing and add nothing to
				// the totals.
				if(concepto != null){
					String articulo = "";
					// Whether the code, the description or both appear depends on the app
					// permissions. With both flags off, the item line is blank.
					if(permisosAplicacion.getMostrarClaveProducto() == 1){
						articulo += ""+StringManage.getValidString(concepto.getClave());
					}
					if(permisosAplicacion.getMostrarDesProducto() == 1){
						articulo += " "+StringManage.getValidString(concepto.getDescripcion());
					}
					
					textPrinter = new TextPrinter();
					textPrinter.setAling((byte) 49);			
					textPrinter.setText(StringManage.getExactString(articulo, 32, ' ', 2));
					
					deviceP25.append(textPrinter);
					
					List<DevolucionMovil> listaDevoluciones;
					DevolucionMovilDaoImpl devDao = new DevolucionMovilDaoImpl(parent_activity);
					
					double cantidadRegresado = 0;
					double cantidadDevueltaEntregada = 0;
					double cantidadCambiosMismo = 0;
					double cantidadCambiosOtro = 0;
					double cantidadNoApto = 0;
					double totalRegresado = 0;
					
					// The product is matched either as the returned item or as the item handed
					// over in exchange. That is why one return can add to several of the counters
					// below.
					String whereDevolucion = " (id_movil_concepto= "+concepto.getIdConcepto() +" or id_concepto_entregado="+concepto.getIdMovilConcepto()+") "
											+"and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";	
					
					listaDevoluciones = devDao.findByWhere(whereDevolucion);
					
					double cantidadRegreado = 0;
					if(listaDevoluciones.size() > 0){			
							for(DevolucionMovil det: listaDevoluciones){
								if(det != null){
									
									Log.d(":::::::::", "d "+det.getIdConcepto()+" i "+inventario.getIdConcepto());
									// Unfit quantity is counted against the inventory item
									// whatever the return type. Later it is subtracted only for
									// the InvAp column.
									if(inventario.getIdConcepto() == det.getIdConcepto()){
										cantidadNoApto += det.getNoApto();
									}
									
									// Type 2 is an exchange. When the delivered product has the
									// same concept as the returned one, apto plus no-apto goes to
									// "Camb M". Otherwise it goes to "Camb Dif".
									if(det.getIdTipoDevolucion() == 2){			
										if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){
											if(det.getIdConcepto() == concepto.getIdConcepto()){
												if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){													
													det.getCantidadDevuelta();
												}
												
												ConceptoMovilDaoImpl cMovilDao = new ConceptoMovilDaoImpl(parent_activity);
												ConceptoMovil devConcepto = cMovilDao.findByPrimaryKey(det.getIdConceptoEntregado());
											
												if(det.getIdConcepto() == devConcepto.getIdConcepto()){
													cantidadCambiosMismo += det.getApto() + det.getNoApto();	
													cantidadRegreado = (det.getCantidadDevuelta());
													totalRegresado = totalRegresado + cantidadRegreado;
												}else{
													if(det.getIdConcepto() == concepto.getIdConcepto()){
														cantidadCambiosOtro += det.getApto() + det.getNoApto();			
													}
													if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){
														cantidadRegreado = (det.getCantidadDevuelta());
														totalRegresado = totalRegresado + cantidadRegreado;
													}
												}
											}else{
												if(det.getIdConcepto() == concepto.getIdConcepto()){
													cantidadCambiosOtro += det.getApto() + det.getNoApto();			
												}
												if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){
													cantidadRegreado = (det.getCantidadDevuelta());
													totalRegresado = totalRegresado + cantidadRegreado;
												}
											}									
										}else{
											if(det.getIdConcepto() == concepto.getIdConcepto()){
												cantidadCambiosOtro += det.getApto() + det.getNoApto();			
											}
											if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){
												cantidadRegreado = (det.getCantidadDevuelta());
												totalRegresado = totalRegresado + cantidadRegreado;
											}
										}
										
									}else if(det.getIdTipoDevolucion() == 1){
										if(det.getIdConcepto() == concepto.getIdConcepto()){
											cantidadRegresado = cantidadRegresado + det.getApto() + det.getNoApto();
											cantidadDevueltaEntregada += det.getApto() + det.getNoApto();											
										}											
									}
									
									if(det.getIdConceptoEntregado() ==  inventario.getIdConcepto()){
										det.getCantidadDevuelta();
									}
								}										
							}
					   }
						
						// Because the query groups by product, at most one row matches, so vendido
						// is assigned rather than summed. Status 2 takes the ordered quantity and
						// status 4 takes the delivered quantity.
						for(PedidoProductoMovil pedProd: listPedProd){
							Log.d(":::::::::::", "vend "+pedProd.getIdServerConcepto()+" act "+inventario.getIdConcepto());
							if(pedProd.getIdServerConcepto() == inventario.getIdConcepto()){
								PedidoMovilDaoImpl pedMovDao = new PedidoMovilDaoImpl(parent_activity);
								PedidoMovil pedidoMovil = pedMovDao.findByPrimaryKey(pedProd.getIdMovilPedido());
								Log.d(":::::::::::", "cantidad "+pedProd.getCantidad()+" entregada "+pedProd.getCantidadEntregada());
								if(pedidoMovil.getIdEstatusPedido() == 2){
									vendido = pedProd.getCantidad();
								}else if(pedidoMovil.getIdEstatusPedido() == 4){
									vendido = pedProd.getCantidadEntregada();
								}
							}
						}
						
						Log.d(":::::::", "Aquui");
						
						//productos entregados desde la fecha del inventario inicial
						int cantidadEntregada = 0;
						PedidoProductoMovilDaoImpl entregaDao = new PedidoProductoMovilDaoImpl(parent_activity);
						List<PedidoProductoMovil> listEntregados = entregaDao.findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="
								+inventario.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"';");
						for(PedidoProductoMovil entrega: listEntregados){
							// Counts only delivered lines with estatus 1 whose order has status 2.
							if(entrega.getEstatus() == 1 && new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(entrega.getIdMovilPedido()).getIdEstatusPedido() == 2){
								cantidadEntregada += entrega.getCantidadEntregada();
							}
						}
						
						Log.d(":::::::::::", " vendido: "+vendido+" total regresado "+totalRegresado);
						
						double totalVendidoCalculo = (vendido + totalRegresado);	
						// For example, with initial 100, sold 20, exchanged-out 3, delivered 5,
						// returned 2, Camb M 1 and Camb Dif 4: 100-23-5+2+1+4 = 79 (InvFin). With
						// 6 unfit, InvAp is 73, and the Ent column shows 23+5 = 28.
						double calculoDone = inventario.getCantidad() - totalVendidoCalculo - cantidadEntregada
								+ cantidadDevueltaEntregada + cantidadCambiosMismo + cantidadCambiosOtro;												                         
                        
                        textPrinter = new TextPrinter();
                		textPrinter.setAling((byte) 49);        					
                		// The column order is InvIn, Ent, Ven, InvAp, InvFin, matching the header
                		// printed earlier. Each value is padded to 6 characters.
                		textPrinter.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(inventario.getCantidad()), 6, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(totalVendidoCalculo + cantidadEntregada), 6, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(vendido), 6, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(calculoDone - cantidadNoApto), 6, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(calculoDone), 6, ' ', 2)+" ");
        				deviceP25.append(textPrinter);    
        				
        				textPrinter = new TextPrinter();
                		textPrinter.setAling((byte) 49);
                		textPrinter.setText("Dev    Camb M    Camb Dif");
						deviceP25.append(textPrinter);
        				
        				textPrinter = new TextPrinter();
                		textPrinter.setAling((byte) 49);        					
                		// The widths 8, 7 and 8 line the values up under the "Dev    Camb M
                		// Camb Dif" heading.
                		textPrinter.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadRegresado), 8, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadCambiosMismo), 7, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadCambiosOtro), 8, ' ', 2)+" ");
        				deviceP25.append(textPrinter);
        				
        				textPrinter = new TextPrinter();
                		textPrinter.setAling((byte) 49);        					
                		textPrinter.setText("----------");
        				deviceP25.append(textPrinter);
						
						totalVendidoCantidad += vendido;
						// The amount sold uses the product's current price, not the price stored
						// on the order.
						totalVendido += vendido * concepto.getPrecio();

						try {
							// Each product is sent as its own batch with a 2-second pause, so the
							// device queue holds only one item at a time.
							deviceP25.print2();
							deviceP25.clearPrinters();
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					
				}		
			}			
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);	
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("MERMA");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************\n");
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		textPrinter.setText("ARTICULO");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		textPrinter.setText("Cantidad     Precio     Total");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************\n");
		deviceP25.append(textPrinter);
		
		try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
		
		DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(parent_activity);
		// Lists every return since the inventory date that has unfit units. A product returned
		// several times appears once per return.
		List<DevolucionMovil> listDevNoApto = devolucionMovilDao.findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");		
		
		double totalMermaMonto = 0;
		if(listDevNoApto.size() > 0){
			for(DevolucionMovil dev:listDevNoApto){
				if(dev != null){						
					ConceptoMovil conMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(dev.getIdConcepto());
					String articulo = "";
					if(permisosAplicacion.getMostrarClaveProducto() == 1){
						articulo += ""+StringManage.getValidString(conMovil.getClave());
					}
					if(permisosAplicacion.getMostrarDesProducto() == 1){
						articulo += " "+StringManage.getValidString(conMovil.getDescripcion());
					}
					
					textPrinter = new TextPrinter();
					textPrinter.setAling((byte) 48);
					textPrinter.setText(StringManage.getExactString(articulo, 32, ' ', 2));
					deviceP25.append(textPrinter);
					
					// Quantity times the current product price. For example, 3 unfit at 12.50 adds
					// 37.50 to the waste amount.
					totalMerma += dev.getNoApto();
					totalMermaMonto += dev.getNoApto() * conMovil.getPrecio();
					
					textPrinter = new TextPrinter();
					textPrinter.setAling((byte) 49);			
					textPrinter.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(dev.getNoApto()), 10, ' ', 2)+" "
					+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conMovil.getPrecio()), 10, ' ', 2)+" "
					+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dev.getNoApto() * conMovil.getPrecio()), 10, ' ', 2)+" ");
					deviceP25.append(textPrinter);
					try {
						deviceP25.print2();
						deviceP25.clearPrinters();
						// Each waste line is printed and cleared on its own, followed by a
						// 4-second pause.
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);	
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("TOTALES");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************\n\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);			
		// These totals use the rounded format, while the lines above use the plain format.
		textPrinter.setText("Productos vendidos: "+Converter.doubleToStringFormatMexicoRound(totalVendidoCantidad));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);			
		textPrinter.setText("Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(totalVendido));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);			
		textPrinter.setText("Productos merma: "+Converter.doubleToStringFormatMexicoRound(totalMerma));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);			
		textPrinter.setText("Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(totalMermaMonto));
		deviceP25.append(textPrinter);		
		
		// The last batch uses print rather than print2, and it is the only place that call is
		// used.
		deviceP25.print();
		deviceP25.clearPrinters();
	}
	
}
