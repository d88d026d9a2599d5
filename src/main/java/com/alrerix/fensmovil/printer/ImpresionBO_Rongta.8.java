package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Prints a return, exchange or cancellation receipt for one order on a Bluetooth thermal printer,
 * using the session data in the application context.
 */
public class ImpresionBO_Rongta {
	public static String TAG = "RongtaPrinterTest";
	private Context parent_activity = null;
	private ClienteMovilBO clienteMovilBO;
	private DevolucionMovilBO devolucionMovilBO;
	private boolean copyReceipt = false;
	private boolean isCancelacion = false;

	/**
	 * Every section below repeats the same cycle: set the alignment (0 left, 1 centre, 2 right),
	 * run excute(), print the text, run excute() again, then ClearData() so the next section does
	 * not resend what is still buffered.
	 */
	public void printComprobanteVentaDevolucion(int idPedido){
		Context context = this.parent_activity;
		PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(context,idPedido);
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		// Stops before opening the printer, so nothing is printed for an order that cannot be
		// loaded.
		if (pedidoMovil==null) {
			Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Assumes the application object is a DatosSesion; any other application class fails this
		// cast before the try block.
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		
		String pin =  datosSesion.getDispositivoEmpleado().getTerminal_pin();
		
		WsItemSucursal sucursal = datosSesion.getDatosEmpresa();
		
		// Runs outside the try block, so an exception here reaches the caller and no message is
		// shown.
		initializePrinter();
		try {
			// Valida encendido de la impresora
			if (!BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac())) {
				Toast.makeText(parent_activity, "La impresora no est\u00e1 encendida, no se pudo conectar o no est\u00e1 configurad" +
											"a!!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(BluetoothPrintDriver.IsNoConnection())
			{				
				Log.d(TAG, "printTest: 3");
				Toast.makeText(parent_activity, "No se tuvo conexi\u00f3n con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
				return;
			}				
			else {
				BluetoothPrintDriver.Begin();
				printSeparator1();
				printSeparator2();

				// Aqui va el nombre de la empresa
				if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
					BluetoothPrintDriver.AddAlignMode((byte)1);
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.printString(""+sucursal.getRazonSocial().toUpperCase());
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.ClearData();
				}
				if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
					BluetoothPrintDriver.AddAlignMode((byte)1);
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.printString(""+sucursal.getNombreComercial().toUpperCase());
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.ClearData();
				}

				printSeparator2();
				
				BluetoothPrintDriver.AddAlignMode((byte)1);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.printString(""+getDireccionCompuesta(sucursal.getUbicacionFiscal()).toUpperCase());
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				devolucionMovilBO = new DevolucionMovilBO(parent_activity); 
				// Starts as a return; after the loop it holds the type of the last return listed
				// for the order, so one exchange row at the end turns the whole receipt into an
				// exchange receipt.
				int tipodev= 1;
				List<DevolucionMovil> listDevuciones= devolucionMovilBO.listAllByPedido(idPedido);
				for (DevolucionMovil devolucion : listDevuciones) {
					tipodev=devolucion.getIdTipoDevolucion();
				}
				
				String tipmov="DEVOLUCION";
				// Type 2 is printed as an exchange; any other type is printed as a return.
				if(tipodev==2){
					tipmov="CAMBIO";
				}
				
				// The cancellation prefix is joined with no space, giving for example
				// "CANCELACIONDEVOLUCION".
				if(isCancelacion){
					tipmov="CANCELACION"+tipmov.toUpperCase();
				}
				
				
				BluetoothPrintDriver.AddAlignMode((byte)1);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.printString(("COMPROBANTE "+tipmov).toUpperCase());
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				printSeparator1();
				
				// The client is loaded from the order's client id; if the client record is
				// missing, building the client line below throws, and the outer catch ends the
				// print.
				this.clienteMovilBO = new ClienteMovilBO(parent_activity,  pedidoMovilBO.getPedidoMovil().getIdCliente());
				
				AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());// Para impresion de comprobante
				int impresionDatosClienteTk = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
				Log.d(":::::-------:::::", "Permiso impresion "+impresionDatosClienteTk);
				String cliAux = "";
				// A value of 1 prints the company name; any other value prints first name and both
				// surnames joined by single spaces.
				if(impresionDatosClienteTk == 1){
					Log.d(":::::-----:::::", "Se imprime la razon social");
					cliAux = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
				}else{
					Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
					cliAux = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
							 StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
							 StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
				}
				
				BluetoothPrintDriver.AddAlignMode((byte)1);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.printString(("CLIENTE: "+ cliAux).toUpperCase());
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				// This null check comes after the client was already dereferenced above, so it
				// only skips the trade-name line.
				if(this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null)
				{
					 BluetoothPrintDriver.AddAlignMode((byte)1);
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.printString(StringManage
								.getValidString(this.clienteMovilBO
										.getClienteMovil().getNombreComercial()));
						
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
				}
				// The terminal line is printed only when the PIN is neither blank nor whitespace.
				if(!StringManage.getValidString(pin).trim().equals(""))
				{
				 BluetoothPrintDriver.AddAlignMode((byte)1);
				 BluetoothPrintDriver.excute();
				 BluetoothPrintDriver.printString(("Terminal [").toUpperCase()+pin+"]");
				 BluetoothPrintDriver.excute();
				 BluetoothPrintDriver.ClearData();
				}
				BluetoothPrintDriver.AddAlignMode((byte)1);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.printString((copyReceipt?"COPIA CLIENTE":"ORIGINAL")+"\n");
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				Context context2 = this.parent_activity;
				int idEmpleado = datosSesion.getIdEmpleado();
				EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(context2, idEmpleado);
				EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
				
				String vendedor="";
				
				// The seller name stays empty unless all three name parts exist, so a partial name
				// is never printed.
				if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
					vendedor	= empleadoMovil.getNombre()+" "+ empleadoMovil.getApellidoPaterno()+" " + empleadoMovil.getApellidoMaterno();
				}
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();

				BluetoothPrintDriver.printString(StringManage
						.getExactString(("VENDEDOR: " + vendedor.toUpperCase()+"\n"), 50,' ', 2));
				
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				String buffer = "Fecha/Hora P: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido()!=null?pedidoMovil.getFechaPedido():new Date());						
				buffer += "";
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				// Uses the last return's date. An empty return list throws here, and the outer
				// catch then shows the printer-off message even though the printer is connected.
				buffer = "Fecha/Hora D: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(listDevuciones.get(listDevuciones.size()-1).getFecha());						
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				buffer = "Fecha imp.: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date());						
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				buffer = "Folio Movil: ".toUpperCase()+pedidoMovil.getFolioPedidoMovil();
				buffer += "";
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				buffer = "Folio Servidor: ".toUpperCase()+StringManage.getValidString(pedidoMovil.getFolioPedido());
				buffer += "";
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				// Running balance: each returned line adds quantity times unit price, and each
				// exchanged item takes away its own price. Example: returning 3 at 10.0 adds 30.0,
				// and exchanging for 2 at 12.0 takes away 24.0, leaving 6.0 in the customer's
				// favour.
				double totalCompensacion =0;
				
				
				// The heading and separators are printed again for every return row, not once for
				// the whole receipt.
				for (DevolucionMovil devolucion : listDevuciones) {
					
					printSeparator1();
					/* Encabezados */
					
					BluetoothPrintDriver.AddAlignMode((byte)0);
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.printString("    CANT     DESCRIPCION              IMPORTE");
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.ClearData();
					printSeparator1();

					/* Impresion de productos */
					try {
						String cMonedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
						String cMonedaSimboloAux = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
						
						PedidoProductoMovilBO	pedidoProductoMovilBO=new PedidoProductoMovilBO(parent_activity);
						PedidoProductoMovil pedidoProductoMovil= pedidoProductoMovilBO.findByProduct	(devolucion.getIdConcepto(), devolucion.getIdMovilPedido());
						String producto =""; 
						double cant=0;
						double pu=0;
						double precio=0;
						double canttotal=0;
						double importettal=0;
						
						try {
							producto = pedidoProductoMovil.getDescripcion();
							cant= pedidoProductoMovil.getCantidad();
							pu=pedidoProductoMovil.getPrecioUnitario();
							
							// This is the original ordered amount, quantity times unit price,
							// while importettal values only the returned quantity (fit plus not
							// fit).
							precio=cant*pu;
							
							canttotal=devolucion.getApto()+devolucion.getNoApto();
							
							importettal=(canttotal*pu);
							totalCompensacion+=importettal;
						} catch (Exception e) {
							// Si no se obtiene el producto del pedido, los importes restantes quedan en cero
						}
						
						// These strings are built but never printed; only the formatting calls on
						// the lines below reach the printer.
						try {
							String cantS = String.valueOf(cant);
							String puS = String.valueOf(precio);
							String canttotalS = String.valueOf(canttotal);
							String importeS = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(importettal);
						} catch (Exception e) {
							Log.d(this.getClass().getSimpleName(), e.toString());
						}
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString("ARTICULO:"),
																32,' ',2));
						
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();

						// Pads the quantity on the left to at least 6 characters, so "3.0" becomes
						// "   3.0". Longer values are left as they are.
						String cantAux = String.valueOf(cant);
						int c = StringManage.getValidString(cantAux).length();
						while(c < 6) {
							cantAux = " "+cantAux;
							c++;
						}
						String productoAux = StringManage.getValidString(producto).toUpperCase();
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						//Aqui va DESCRIPCION DEL PRODUCTO
						BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(productoAux),
																									50,' ',2));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
	
						 BluetoothPrintDriver.AddAlignMode((byte)0);
						 BluetoothPrintDriver.excute();

						 BluetoothPrintDriver.printString(StringManage
									.getExactString(cantAux+
											" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())),
													15,' ',1)+
											" "+
											StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio)), 
																					30,' ',1));
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.ClearData();
						 
						 BluetoothPrintDriver.AddAlignMode((byte)0);
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.printString(tipmov);
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.ClearData();
						 
						 String canttotalS = String.valueOf(canttotal);
						 int vacio = StringManage.getValidString(canttotalS).length();
						 while(vacio < 6) {
							canttotalS = " "+canttotalS;
							vacio++;
						 }
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage
															.getExactString(StringManage.getValidString(productoAux), 
																			50,' ',2));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();

						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage
																.getExactString(canttotalS+
																		" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())),
																				15,' ',1)+
																		" "+
																		StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(importettal)), 
																								30,' ',1));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
						
						// Solo los cambios llevan producto de intercambio
						if(tipodev!=2){
							continue;
						}
						
						// A delivered concept id above 0 takes its description and price from that
						// concept. Otherwise, classification 1 reuses the returned product's own
						// price. Any other classification leaves cant, pu and precio from the
						// returned line, so the original ordered amount is subtracted.
						if(devolucion.getIdConceptoEntregado()>0){
							ConceptoMovilBO conceptoMovilBO= new ConceptoMovilBO(parent_activity);
							ConceptoMovil conceptoMovil= conceptoMovilBO.findByMovilConcepto(devolucion.getIdConceptoEntregado());
							producto=conceptoMovil.getDescripcion();
							cant= devolucion.getCantidadDevuelta();
							pu=conceptoMovil.getPrecio();
							precio=cant*pu;
						}
						else{
							if(devolucion.getIdClasificacion() == 1){
								cant= devolucion.getCantidadDevuelta();
								pu=pedidoProductoMovil.getPrecioUnitario();
								precio=cant*pu;
							}
						}
						
						totalCompensacion-=precio;
						
						String cantIntercambioS = String.valueOf(cant);
						String cMonedaSimboloI = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
						String preI = String.valueOf(precio);
						// Computed but not printed; only the delivered item's own amount appears
						// on the receipt.
						double importeDiferencia = importettal-precio;
						if(importeDiferencia<0){
							importeDiferencia=importeDiferencia*-1;
						}
						String importeCambioS = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+String.valueOf(importeDiferencia);
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString("INTERCAMBIO POR:");
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
						String cantI = String.valueOf(cant);
						int c1 = StringManage.getValidString(cantI).length();
						while(c1 < 6) {
							cantI = " "+cantI;
							c1++;
						}
						
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage
															.getExactString(StringManage.getValidString(producto), 
																			50,' ',2));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage
																.getExactString(cantI+
																		" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pu)),
																				15,' ',2)+
																		" "+
																		StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio)), 
																								30,' ',1));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
						
					} catch (Exception e) {
						Log.d("Error: "+this.getClass().toString(), "msg: "+e.toString());
					}
				}
				
				printSeparator1();
					
					// The label shows the sign of the balance: above 0 is an amount in favour,
					// below 0 an amount against printed as a positive value, and exactly 0 keeps
					// the compensation label.
					String etiqueta="MONTO EN COMPENSACION";
					// These widths line up the colon and amount for the right-aligned total lines.
					// The bonus and cash lines below reuse the same widths so all the totals line
					// up in one column.
					int justifyLabelAux = 23;
					int justifyValueAux =9;
					double text = totalCompensacion;
					if(totalCompensacion>0){
						etiqueta="MONTO A FAVOR";
						justifyLabelAux = 20;
						justifyValueAux =9;
					}else{
						justifyValueAux =6;
					}
					
					if(totalCompensacion<0){
						etiqueta="MONTO EN CONTRA";
						text=text*-1;
						justifyLabelAux = 20;
						justifyValueAux =9;
					}
					  
					 BluetoothPrintDriver.AddAlignMode((byte)2);
					 BluetoothPrintDriver.excute();
					 String label = StringManage.getExactString(
							 StringManage.getValidString(etiqueta)
								,justifyLabelAux,' ',1); 
					 BluetoothPrintDriver.printString(label
								+": "+
								new PermisoAplicacionMovilBO(parent_activity)
								.getPermisosAplicacion().getMonedaSimbolo() +
								StringManage.getExactString(StringManage
								.getValidString(Converter.doubleToStringFormatMexico(text)), justifyValueAux,' ',1)
							  );
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
					 
					 /* Imprimir bonificacion */

					 double bonificacionDevolucion = pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion();
				     // The adjustment is printed only when it is not zero; a negative value is
				     // labelled as a surcharge but printed with its minus sign.
				     if(bonificacionDevolucion != 0){
							
							String labelBonif = "Bonificacion otorgada";
							if(bonificacionDevolucion > 0){
								labelBonif = "Bonificacion otorgada";
							}else if(bonificacionDevolucion < 0){
								labelBonif = "Recargo aplicado";
							}
								
						 BluetoothPrintDriver.AddAlignMode((byte)2);
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(labelBonif)
									,justifyLabelAux,' ',1)
								+": "+
								new PermisoAplicacionMovilBO(parent_activity)
								.getPermisosAplicacion().getMonedaSimbolo() +
								StringManage.getExactString(StringManage
								.getValidString(Converter.doubleToStringFormatMexico( bonificacionDevolucion)), justifyValueAux,' ',1)
						 );
						 BluetoothPrintDriver.LF();
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.ClearData();
						}
				     
				    /* Impresion de efectivo devuelto */
					
					double devef =0;
					
					// Adds the cash refunded on every return of the order; the line is printed
					// only when that sum is positive.
					for(DevolucionMovil devolucionMovil :listDevuciones)
					{
						devef+=devolucionMovil.getDevolucionEfectivo();
					}
				    
				    if(devef> 0){
					    
					    String labelBonificacion = "Efectivo devuelto";
							
					 BluetoothPrintDriver.AddAlignMode((byte)2);
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.printString(
							 StringManage.getExactString(StringManage.getValidString(labelBonificacion)
									,justifyLabelAux,' ',1)
								+": "+
						new PermisoAplicacionMovilBO(parent_activity).
						getPermisosAplicacion().getMonedaSimbolo() +
						StringManage.getExactString(StringManage
						.getValidString(Converter.doubleToStringFormatMexico( devef)), justifyValueAux,' ',1)
					 );
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
					}
				     
				     
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
					 printLineaFirma();
					 
					 BluetoothPrintDriver.AddAlignMode((byte)1);
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.printString("FIRMA DEL CLIENTE");
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
					 
					 // Three line feeds move the signature and text past the tear bar before the
					 // paper is cut.
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
		}
		} 
		catch(Exception ex) {
				Toast.makeText(parent_activity, "La impresora no est\u00e1 encendida, no se pudo conectar o no est\u00e1 configurad" +
	                   			"a!!", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
		}
	}

}
