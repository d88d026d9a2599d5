package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Bamboo{
	private Device deviceP25 = null;
	private Context parent_activity = null; //La Actividad que llama a esta clase
	private boolean copyReceipt = false,
			isCancelacion = false;
	private boolean noAgruparPorMarcas = false;
	private ClienteMovilBO clienteMovilBO;
	
	
	/**
	 * Builds and prints the full sale ticket on the P25 device. The layout runs in this order:
	 * header, client, seller and dates, payment method, product lines, totals, comments, signature
	 * and footer. The ticket is sent as two print jobs, split before the product lines.
	 */
	public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto){
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		if(pedidoMovil == null){
			Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Nothing is queued when the printer is not connected; the user sees a toast and the
		// method returns.
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		// The application context is assumed to be a DatosSesion; the cast fails for any other
		// Application class.
		DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal dto = datosSesion.getDatosEmpresa();
		PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
		
		//Encabezado del ticket, nombre de la empresa.********************************
		TextPrinter tp_0 = new TextPrinter();
		tp_0.createlineSeparator();
		deviceP25.append(tp_0);
		
		
		TextPrinter tp_tipo2 = new TextPrinter();
		tp_tipo2.setAling((byte) 49);
		tp_tipo2.setText("*********************");
		deviceP25.append(tp_tipo2);
		
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			TextPrinter tp = new TextPrinter();
			tp.setAling((byte) 49);
			tp.setFont_type((byte) 0);
			tp.setText(dto.getRazonSocial() + "\n");
			deviceP25.append(tp);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			TextPrinter tp = new TextPrinter();
			tp.setAling((byte) 49);
			tp.setFont_type((byte) 0);
			tp.setText(dto.getNombreComercial() + "\n");
			deviceP25.append(tp);
		}
		
		TextPrinter tp_tipo = new TextPrinter();
		tp_tipo.setAling((byte) 49);
		tp_tipo.setText("*********************");
		deviceP25.append(tp_tipo);
		final String dir = getDireccionCompuesta(dto.getUbicacionFiscal()).toUpperCase();
		TextPrinter tp = new TextPrinter();
		tp.setAling((byte) 49);
		tp.setText("" + dir);
		deviceP25.append(tp);
		TextPrinter tp_1 = new TextPrinter();
		tp_1.setAling((byte) 49);
		tp_1.setFont_type((byte) 0);
		// Menejo de impresiones de Pedidos y Ventas
		if (isCancelacion) {
			tp_1.setText("Comprobante CANCELACION".toUpperCase());
		} else if(pedidoMovil.getIdEstatusPedido() == 1) {
			tp_1.setText("PEDIDO");
		} else if(pedidoMovil.getIdEstatusPedido() == 4) {
			tp_1.setText(("VENTA PARCIAL").toUpperCase());
		} else if(pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6) {
			tp_1.setText("Comprobante CONSIGNACION".toUpperCase());
		}else {
			tp_1.setText("Comprobante VENTA".toUpperCase());
		}
				
		deviceP25.append(tp_1);
		
		TextPrinter tp1 = new TextPrinter();
		tp1.createlineSeparator1();
		deviceP25.append(tp1);
		
		//Nombre del Cliente
		TextPrinter tp2 = new TextPrinter();
		tp2.setAling((byte) 49);
		clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());
		
		int permisoImprimirDatosCliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
		String datosCliente;
		Log.d(":::::-------------:::::" , "Permiso impresion " + permisoImprimirDatosCliente);
		// Setting 1 prints the client's legal name. Any other value prints the first name and both
		// surnames. If no client is found for the order's id, "CLIENTE GENERICO" is printed in
		// both cases.
		if(permisoImprimirDatosCliente == 1){
			Log.d(":::::-----:::::" , "Se imprime la razon social");
			datosCliente = clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : "CLIENTE GENERICO";
		} else {
			Log.d(":::::-----:::::" , "Se imprime el nombre compuesto del cliente");
			datosCliente = clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente()) : "CLIENTE GENERICO";
		}

		tp2.setText("CLIENTE: " + datosCliente.toUpperCase());
		deviceP25.append(tp2);
		
		//Nombre comercial del cliente
		if(clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null){
			TextPrinter tp2a = new TextPrinter();
			tp2a.setAling((byte) 49);
			tp2a.setText("" + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
			deviceP25.append(tp2a);
		}
		
		//Direccion del Cliente
		if(
				new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getDireccionClientePedido() == 1 &&
				clienteMovilBO.getClienteMovil() != null){
			TextPrinter tp2b = new TextPrinter();
			tp2b.setAling((byte) 49);
			tp2b.setText("" + multilineString(StringManage.getValidString(clienteMovilBO.getDireccionCompuesta()), 0));
			deviceP25.append(tp2b);
		}
		
		if(!StringManage.getValidString("").trim().equals("")){
			TextPrinter tp2b = new TextPrinter();
			tp2b.setAling((byte) 49);
			tp2b.setText("\nTerminal []\n");
			deviceP25.append(tp2b);
		}
		
		TextPrinter tp3 = new TextPrinter();
		tp3.setAling((byte) 5);
		tp3.setFont_type((byte) -128);
		tp3.setText((copyReceipt? "COPIA CLIENTE" : "ORIGINAL") + "\n");
		deviceP25.append(tp3);
		
		TextPrinter tp4 = new TextPrinter();
		tp4.setAling((byte) 48);
		
		//Formato Vendedor, obtiene datos del EmpleadoMovil con el id de empleado
		EmpleadoMovil  empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
		// If the employee or any part of the name is missing, the seller name prints empty. This
		// avoids text like "null" on the ticket.
		final String nombreEmpleado =
				empleadoMovil == null || empleadoMovil.getNombre() == null || empleadoMovil.getApellidoPaterno() == null || empleadoMovil.getApellidoMaterno() == null?
				"" : empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
		String vendedor = "VENDEDOR: "+nombreEmpleado;
		
		// The seller line is fitted to 31 characters with space padding before it is printed.
		String str = StringManage.getExactString(vendedor.toUpperCase()+"\n", 31, ' ', 2);
		tp4.setText(str);
		deviceP25.append(tp4);
		
		TextPrinter tp6 = new TextPrinter();
		tp6.setAling((byte) 48);
		// Orders without a saved date print the current time as the sale date. The print time on
		// the next line always uses the current time.
		Date fechaVenta = (pedidoMovil.getFechaPedido() != null)?pedidoMovil.getFechaPedido():new Date();
		String fechaActual = DateManage.dateTimeToHumanReadableString(fechaVenta);
		tp6.setText(("Fecha/Hora: ").toUpperCase() + fechaActual + "");
		deviceP25.append(tp6);
		TextPrinter tp17 = new TextPrinter();
		tp17.setAling((byte) 48);
		String fechaActualImpresion = DateManage.dateTimeToHumanReadableString(new Date());
		tp17.setText(("Fecha imp.: ") + fechaActualImpresion);
		deviceP25.append(tp17);
		
		String loteNumero = StringManage.getValidString(pedidoMovil.getNumeroLote());
		if(!loteNumero.trim().equals("")){
			TextPrinter tpLote = new TextPrinter();
			tpLote.setAling((byte) 48);
			tpLote.setText("LOTE: "+loteNumero);
			deviceP25.append(tpLote);
		}
		
		TextPrinter tpFolio = new TextPrinter();
		tpFolio.setAling((byte) 48);
		tpFolio.setText(("Folio Movil: ").toUpperCase() + pedidoMovil.getFolioPedidoMovil());
		deviceP25.append(tpFolio);
		
		if(!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")){
			TextPrinter tpFolio2 = new TextPrinter();
			tpFolio2.setAling((byte) 48);
			tpFolio2.setText(("Folio Servidor: ").toUpperCase() + pedidoMovil.getFolioPedido());
			deviceP25.append(tpFolio2);
		}
		
		if(permisoAplicacionMovil != null){
			noAgruparPorMarcas = permisoAplicacionMovil.getTkMovilPorMarca() == 1;
			if(permisoAplicacionMovil.getTkMovilMostrarZona() == 1){
				TextPrinter tpZona = new TextPrinter();
				tpZona.setAling((byte) 48);
				// With no region name, the zone prints as "1". With no generated internal folio,
				// the folio prints as "-".
				tpZona.setText("Ruta/Zona: "+(StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()).length() > 0?StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()):"1"));
				deviceP25.append(tpZona);
			}
			
			if(permisoAplicacionMovil.getTkMovilMostrarFolio() == 1){
				TextPrinter tpFolioMovil = new TextPrinter();
				tpFolioMovil.setAling((byte) 48);
				tpFolioMovil.setText("Folio Interno: "+(StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0?StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()):"-"));
				deviceP25.append(tpFolioMovil);
			}
		}
		
		//No imprime metodo de pago para las consignaciones
		if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
			TextPrinter tp8 = new TextPrinter();
			tp8.setFont_type((byte) -127);
			tp8.setAling((byte) 48);
			tp8.setText("\nMétodo Pago: ".toUpperCase());
			deviceP25.append(tp8);
			
			
			List<CobranzaAbonoMovil> listaAbonos = pedidoMovilBO.getAbonosByVenta();
				int idMetodoPago = 0;
				CobranzaAbonoMovil abono = cobranzaInicialDto;
				
				// Payment method selection. cobranzaInicialDto takes priority. Without it, a
				// non-credit order with recorded payments uses the first payment's method. A
				// credit order, or one with no payments, is treated as method 4 (credit).
				if(idMetodoPago <= 0){
					if(abono == null){
						if(pedidoMovil.getVentaCredito() != 1 && listaAbonos.size() > 0){
							abono = listaAbonos.get(0);//Se trabaja con el primer abono
						} else
							idMetodoPago = 4;
					}
				}
				if (idMetodoPago <= 0){
					if(abono != null ){
						idMetodoPago = abono.getIdCobranzaMetodoPago(); 
					}
				}
				// abono can still be null here; the catch keeps this debug log from stopping the
				// print.
				try {
					Log.d("::::::::::::::::" ,"5 " +idMetodoPago + " - " + abono.getIdCobranzaMetodoPago() );
				} catch (Exception e) {
				}
				switch(idMetodoPago){
					case 2:{
						TextPrinter tpMetPago2 = new TextPrinter();
						tpMetPago2.setAling((byte) 48);
						tpMetPago2.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);
						deviceP25.append(tpMetPago2);
					}
					break;
					case 3:{
						TextPrinter tpMetPago3 = new TextPrinter();
						tpMetPago3.setAling((byte) 48);
						tpMetPago3.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
						deviceP25.append(tpMetPago3);
						
						TextPrinter tpMetPago3a = new TextPrinter();
						tpMetPago3a.setFont_type((byte) -127);
						tpMetPago3a.setAling((byte) 48);
						tpMetPago3a.setText("\nNo./Identificador Doc.:");
						deviceP25.append(tpMetPago3a);
						
						TextPrinter tpMetPago3b = new TextPrinter();
						tpMetPago3b.setAling((byte) 48);
						// When the method came from the credit fallback there is no payment, so an
						// empty identifier is printed.
						tpMetPago3b.setText(abono != null?abono.getIdentificadorOperacion():"");
						deviceP25.append(tpMetPago3b);
						
					}
					break;
					case 4:{
						TextPrinter tpMetPago4 = new TextPrinter();
						tpMetPago4.setAling((byte) 48);
						tpMetPago4.setText(VentaBO.METODO_PAGO_CREDITO_STR);
						deviceP25.append(tpMetPago4);
						
						TextPrinter tpMetPago4a = new TextPrinter();
						tpMetPago4a.setFont_type((byte) -127);
						tpMetPago4a.setAling((byte) 48);
						tpMetPago4a.setText("\nFecha compromiso pago:");
						deviceP25.append(tpMetPago4a);
						
						TextPrinter tpMetPago4b = new TextPrinter();
						tpMetPago4b.setAling((byte) 48);
						tpMetPago4b.setText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
						deviceP25.append(tpMetPago4b);
						
					}
					break;
					// Any method id other than 2, 3 or 4, including 0 from a payment without one,
					// prints "NO IDENTIFICADO".
					default:{
						TextPrinter tpMetPagoNI = new TextPrinter();
						tpMetPagoNI.setAling((byte) 48);
						tpMetPagoNI.setText("NO IDENTIFICADO");
						deviceP25.append(tpMetPagoNI);
						
					}
				}
		}
	
		//Productos
		List<PedidoProductoMovil> listaDetallePedidoMovil = pedidoMovilBO.getDetallesByVenta();
		//Extraemos listado de impuestos para los detalles del pedido.
		List<PedidoImpuestoMovil> listaImpuestosPedido = pedidoMovilBO.getImpuestosByVenta();
		List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();
		
		TextPrinter tp9 = new TextPrinter();
		tp9.createlineSeparator1();
		deviceP25.append(tp9);
		
		TextPrinter tp10 = new TextPrinter();
		tp10.setText(" ARTICULO              IMPORTE");
		deviceP25.append(tp10);
		
		TextPrinter tp11 = new TextPrinter();
		tp11.createlineSeparator1();
		deviceP25.append(tp11);
		
		//Se imprime el encabezado antes de agregar el detalle
		try {
			// Everything appended so far is sent to the printer here, before the product lines are
			// built, and the buffer is emptied so the detail section starts from a clean queue.
			// The one-second pause comes between sending and clearing; an exception is only
			// logged, so the ticket still continues.
			deviceP25.print2();
			Thread.sleep(1000);
			deviceP25.clearPrinters();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Statuses 4 and 6 print the lines split into an "ENTREGADO" block and a "PENDIENTE DE
		// ENTREGA" block. Any other status prints every line once with agregarDetallePedido.
		if(pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6){
			/*Entregados*/
			TextPrinter tpEntregados = new TextPrinter();
			tpEntregados.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
					StringManage.getExactString("ENTREGADO", 14, ' ', 2)+" "+
					StringManage.getExactString("", 9, ' ', 1));
			deviceP25.append(tpEntregados);
			
			// Brand grouping is used only when the order has brands and noAgruparPorMarcas is
			// false. That flag is set further up, and only when permisoAplicacionMovil is not
			// null; otherwise it keeps its earlier value.
			if(listaMarcas.size() > 0 && !noAgruparPorMarcas){
				for(String marca : listaMarcas){
					for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
						ConceptoMovil conceptoMovil= new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
						if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim())){
							// A line counts as delivered if some quantity was delivered or its
							// estatus is 1. In the brand loop, the brand header is printed again
							// for each matching line, not once per brand.
							if( 0 < pedidoProductoMovil.getCantidadEntregada() || pedidoProductoMovil.getEstatus()==1 ){	
								TextPrinter tpMarca = new TextPrinter();
								tpMarca.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
										StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0?"[ "+marca.toUpperCase()+" ]":"[Sin marca]", 14, ' ', 2)+" "+
										StringManage.getExactString("", 9, ' ', 1));
								deviceP25.append(tpMarca);
								
								agregarDetallePedidoParcial(pedidoProductoMovil, true);/*Entregados*/
							}
						}
					}
				}
			} else {
				for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
					if( 0 < pedidoProductoMovil.getCantidadEntregada() || pedidoProductoMovil.getEstatus()==1 )
						agregarDetallePedidoParcial(pedidoProductoMovil, true);//Entregados
				}
			}
			/*Pendientes*/
			TextPrinter tpPendientes = new TextPrinter();
			tpPendientes.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
					StringManage.getExactString("PENDIENTE DE ENTREGA", 14, ' ', 2)+" "+
					StringManage.getExactString("", 9, ' ', 1));
			deviceP25.append(tpPendientes);
			
			if(listaMarcas.size() > 0 && !noAgruparPorMarcas){
				for(String marca : listaMarcas){
					for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
						ConceptoMovil conceptoMovil= new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
						if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim())){
							// A line is pending when the ordered quantity minus the delivered
							// quantity is above zero. For example, 10 ordered and 4 delivered
							// leaves 6, so the line is printed here; 10 ordered and 10 delivered
							// leaves 0, so it is skipped. A line can therefore show up in both
							// blocks.
							if( (pedidoProductoMovil.getCantidad()-pedidoProductoMovil.getCantidadEntregada())>0d ){
								
								TextPrinter tpMarca2 = new TextPrinter();
								tpMarca2.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
										StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0?"[ "+marca.toUpperCase()+" ]":"[Sin marca]", 14, ' ', 2)+" "+
										StringManage.getExactString("", 9, ' ', 1));
								deviceP25.append(tpMarca2);
								
								agregarDetallePedidoParcial(pedidoProductoMovil, false);/*Pendientes*/
							}
						}
					}
				}
			} else {
				for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
					if( (pedidoProductoMovil.getCantidad()-pedidoProductoMovil.getCantidadEntregada())>0d ){
						agregarDetallePedidoParcial(pedidoProductoMovil, false);//Pendientes
					}
				}
			}
		} else {
			if(listaMarcas.size() > 0  && !noAgruparPorMarcas){
				for(String marca : listaMarcas){
					TextPrinter tpMarca = new TextPrinter();
					tpMarca.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
							StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0?"[ "+marca.toUpperCase()+" ]":"[Sin marca]", 14, ' ', 2)+" "+
							StringManage.getExactString("", 9, ' ', 1));
					deviceP25.append(tpMarca);
					for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
						// A concept is looked up again for every line under every brand. A line
						// whose concept is not found, or whose brand matches none in listaMarcas,
						// is not printed in grouped mode.
						ConceptoMovil conceptoMovil= new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
						if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))
							agregarDetallePedido(pedidoProductoMovil);
					}
				}
			} else {
				for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
					agregarDetallePedido(pedidoProductoMovil);
				}
			}
		}
		//Separador Final
		tp11 = new TextPrinter();
		tp11.createlineSeparator();
		deviceP25.append(tp11);
		
		// The debt is the total minus what has been paid. For example, a total of 1500.00 with
		// 500.00 paid prints a debt of 1000.00.
		double importe = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado() ;
				
		//Subtotal
		TextPrinter tp12 = new TextPrinter();
		tp12.setAling((byte) 50);
		tp12.setFont_type((byte) 1);
		String subtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
		String total = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());  
		// Padding width for the amounts. It becomes 10 once the formatted total is longer than 5
		// characters. For example, "1,500.00" (8 characters) sets the width to 10, and a subtotal
		// "1,200.00" gets two leading spaces. Amounts already at or over the width are not cut.
		int longitud = 5;
		if(StringManage.getValidString(total).length() > 5){
			longitud = 10;
		}
		for(int i = StringManage.getValidString(subtotal).length(); i < longitud; i++)
			subtotal = " " + subtotal;
		tp12.setText("Subtotal: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+subtotal);
		deviceP25.append(tp12);
		
		PermisoAplicacionMovilDaoImpl permisosDao = new PermisoAplicacionMovilDaoImpl(getParent_activity()); 
		// The discount line depends on a permission read from the DAO, while the other permission
		// checks in this method go through PermisoAplicacionMovilBO.
		if(permisosDao.getPermisosAplicacion().getDescuentoRelago() == 1){
			TextPrinter tpDesc = new TextPrinter();
			tpDesc.setAling((byte) 50);
			tpDesc.setFont_type((byte) 1);
			tpDesc.setText("Descuento "+ pedidoMovilBO.getPedidoMovil().getDescuentoTasa() +"%: -" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +  " "+ pedidoMovilBO.getPedidoMovil().getDescuentoMonto());
			deviceP25.append(tpDesc);
		}
		
		
		
		//IVA
		final String iva = "0.00";
		
		// With no taxes recorded, a single IVA line is printed with the fixed value "0.00".
		// Otherwise one line is printed per tax, with its name and rate.
		if(listaImpuestosPedido.size() == 0 ) {
			String ivaV = iva;
			for(int i = StringManage.getValidString(iva).length(); i < longitud; i++)
				ivaV = " " + ivaV;
			TextPrinter tp13 = new TextPrinter();
			tp13.setAling((byte) 50);
			tp13.setFont_type((byte) 1);
			tp13.setText("IVA: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ivaV);
			deviceP25.append(tp13);
		}else{
			for(PedidoImpuestoMovil pedidoImpuestoMovil : listaImpuestosPedido){
				String ivaV = Converter.doubleToStringFormatMexico(pedidoImpuestoMovil.getMonto());
				
				for(int i = StringManage.getValidString(ivaV).length(); i < longitud; i++)
					ivaV = " " + ivaV;
				TextPrinter tp13 = new TextPrinter();
				tp13.setAling((byte) 50);
				tp13.setFont_type((byte) 1);
				tp13.setText(pedidoImpuestoMovil.getNombre()+" "+Converter.doubleToStringFormatSimpleDecimal(pedidoImpuestoMovil.getPorcentaje())+"%:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ivaV);
				deviceP25.append(tp13);
			}
		}
		
		// Si existe impuesto IEPS, se imprime en el ticket
		if( pedidoMovilBO.getPedidoMovil().getIepsMonto() >	0 )
		{
			TextPrinter tpIepsMain = new TextPrinter();
			tpIepsMain.setAling((byte) 50);
			tpIepsMain.setFont_type((byte) 1);
			tpIepsMain.setText(("IEPS ") 
								+ pedidoMovilBO.getPedidoMovil().getIepsPorcentaje() +"%: "
									+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
										+Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()));

			deviceP25.append(tpIepsMain);
		}
		
		//TOTAL
		String totalV = total;
		TextPrinter tp14 = new TextPrinter();
		tp14.setAling((byte) 50);
		tp14.setFont_type((byte) 0);
		// The total is padded to the width minus 3, so it lines up with the larger font set just
		// above. With a width of 10, "1,500.00" gets no extra padding (8 is not less than 7).
		for(int i = StringManage.getValidString(total).length(); i < longitud-3; i++)
			totalV = " " + totalV;
		tp14.setText(("TOTAL: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+totalV);
		deviceP25.append(tp14);
		
		//Separador
		TextPrinter tp14a = new TextPrinter();
		tp14a.createlineSeparator2();
		deviceP25.append(tp14a);
		
		//Datos complementarios
		TextPrinter tpB = new TextPrinter();
		tpB.setAling((byte) 50);
		tpB.setFont_type((byte) 0);
		tpB.setText("Pagado:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado()));
		deviceP25.append(tpB);
		
		if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
			TextPrinter tpC = new TextPrinter();
			tpC.setAling((byte) 50);
			tpC.setFont_type((byte) -128);
			tpC.setText("Adeudo:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+Converter.doubleToStringFormatMexico(importe));
			deviceP25.append(tpC);
		}


		TextPrinter tpS = new TextPrinter();
		tpS.saltoLinea();
		deviceP25.append(tpS);
		
		//Termina impresion detalle, inicia impresion de datos del pedido
		
		//Comentarios
		String comentarios = StringManage.getValidString(pedidoMovil.getComentarios());
		
		if(!StringManage.getValidString(comentarios).trim().equals("")){
			TextPrinter tp22a= new TextPrinter();
			tp22a.setAling((byte) 49);
			tp22a.setFont_type((byte) 1);
			tp22a.setText(("Comentarios:\t ").toUpperCase()+""+ comentarios);
			deviceP25.append(tp22a);
		}
		List<PedidoEvidenciaEntregaMovil> listaEvidenciasEntrega = new PedidoEvidenciaEntregaMovilBO(parent_activity).findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
		// Only the first delivery evidence for the order is printed. Empty recipient names and
		// empty comments are skipped.
		if(listaEvidenciasEntrega.size() > 0){
			String recibio = StringManage.getValidString(listaEvidenciasEntrega.get(0).getPersonaRecibe());

			if(!recibio.trim().equals("")){
				TextPrinter tp23a= new TextPrinter();
				tp23a.setAling((byte) 49);
				tp23a.setFont_type((byte) 1);
				tp23a.setText(("Recibio:\t ").toUpperCase()+""+ recibio.toUpperCase());
				deviceP25.append(tp23a);
			}
			String comentariosEntrega = StringManage.getValidString(listaEvidenciasEntrega.get(0).getComentarios());

			if(!comentariosEntrega.trim().equals("")){
				TextPrinter tp23b= new TextPrinter();
				tp23b.setAling((byte) 49);
				tp23b.setFont_type((byte) 1);
				tp23b.setText(("Comentarios entrega:\n ").toUpperCase()+""+ comentariosEntrega);
				deviceP25.append(tp23b);
			}
		}
		
		//Espacios para firma del cliente
		TextPrinter tp23 = new TextPrinter();
		tp23.setAling((byte) 49);
		tp23.setFont_type((byte) 1);
		
		TextPrinter s1 = new TextPrinter();
		s1.saltoLinea();
		deviceP25.append(s1);
		TextPrinter s2 = new TextPrinter();
		s2.saltoLinea();
		deviceP25.append(s2);
		
		TextPrinter tpFirma = new TextPrinter();
		tpFirma.createlineFirma();
		deviceP25.append(tpFirma);
		
		TextPrinter tp24 = new TextPrinter();
		tp24.setAling((byte) 49);
		tp24.setFont_type((byte) 1);
		tp24.setText("FIRMA DEL CLIENTE");
		deviceP25.append(tp24);
		
		/*LINEA*/
		TextPrinter tpFinal = new TextPrinter();
		tpFinal.createlineSeparator();
		deviceP25.append(tpFinal);
		
		//Mensaje final
		TextPrinter tp25 = new TextPrinter();
		tp25.setAling((byte) 49);
		tp25.setFont_type((byte) 1);
		tp25.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
		deviceP25.append(tp25);
		
		
		TextPrinter tpFinal2 = new TextPrinter();
		tpFinal2.createlineSeparator();
		deviceP25.append(tpFinal2);
		// The footer is printed as a second job, then the queue is cleared so the next ticket does
		// not repeat these lines.
		deviceP25.print();
		deviceP25.clearPrinters();
	}
}
