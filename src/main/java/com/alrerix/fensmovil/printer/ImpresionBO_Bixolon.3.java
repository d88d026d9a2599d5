package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/*
 * Prints receipts on a Bixolon printer.
 */
public class ImpresionBO_Bixolon {

	private Context parent_activity = null;
	private static BixolonPrinter bixolonPrinterApi;
	private boolean copyReceipt = false;
	private ClienteMovilBO clienteMovilBO;
	
	
	public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO)
	{
		
		CotizacionMovil cotizacionMovil = cotizacionMovilBO.getCotizacionMovil();
		// Without quotation data the method stops here, before the printer is initialized, so
		// nothing is sent to the printer.
		if(cotizacionMovil == null) {
			Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The application context must be a DatosSesion; the company, terminal PIN and employee id
		// all come from it.
		DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
		String terminalPin = sesion.getDispositivoEmpleado().getTerminal_pin();
		//Se obtienen los datos de la empresa de la sesion
		WsItemSucursal empresa = sesion.getDatosEmpresa();
		
		/*////////////////////////////////////////////////
		//            ENCABEZADO DEL RECIBO              //
		///////////////////////////////////////////////*/
		this.initPrinter();
		this.printLogo();
		this.printSeparator1();

		//Se recupera la razon social de la empresa
		if (((DatosSesion) parent_activity.getApplicationContext())
				.getDatosEmpresa().isPrintRazonSocial() == 1) {
			this.printCenterText("\n" + empresa.getRazonSocial()
					+ "\n");
		}

		//Se recupera el nombre comercial de la empresa
		if (((DatosSesion) parent_activity.getApplicationContext())
				.getDatosEmpresa().isPrintNombreComercial() == 1) {
			this.printCenterText(empresa.getNombreComercial()
					+ "\n");
		}

		this.printSeparator1();

		//-------------------------------------------------------------------------------//
		//                                DIRECCION                                      //
		//-------------------------------------------------------------------------------//
		String direccionCompuesta = getDireccionCompuesta(
				empresa.getUbicacionFiscal()).toUpperCase();
		this.printCenterText("" + direccionCompuesta);

		//-------------------------------------------------------------------------------//
		//                    ETIQUETA DE TIPO DE DOCUMENTO                              //
		//-------------------------------------------------------------------------------//
		this.printCenterText("Comprobante COTIZACION".toUpperCase());

		this.printSeparator1();

		/*////////////////////////////////////////////////
		//              DATOS DEL CLIENTE                //
		///////////////////////////////////////////////*/
		clienteMovilBO = new ClienteMovilBO(parent_activity,
				cotizacionMovilBO.getCotizacionMovil().getIdCliente());

		// se obtiene el dato de impresion de datos de cliente
		int  datosCliete =  new AdministracionMovilDaoImpl(
				getParent_activity()).getDatosAdministracion()
				.getImpresionDatosClienteTk();
		
		Log.d(":::::-------------:::::", "Permiso impresion " + datosCliete);
		
		String datosDelCliente = "";
		
		// A setting of 1 prints the client's business name; any other value prints first name and
		// both surnames, with null parts turned into valid strings.
		if(datosCliete == 1){
			Log.d(":::::-----:::::", "Se imprime la razon social");
			datosDelCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			datosDelCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
					+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
					+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}

		this.printText("CLIENTE: " + datosDelCliente.toUpperCase());

		//Si el dispositivo tiene asignado un PIN, se muestra en la impresion
		if(!StringManage.getValidString(terminalPin).trim().equals(""))
		{
			this.printCenterText("\nTerminal [".toUpperCase() + terminalPin + "]\n");
		}

		// copyReceipt only chooses the label; a single receipt is printed per call.
		this.printCenterText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
		
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, ((DatosSesion) parent_activity
				.getApplicationContext()).getIdEmpleado()).getEmpleadoMovil();
	
		// If any of the three name parts is null, the seller line prints with an empty name rather
		// than a partial one.
		this.printText("VENDEDOR: "
				+ (empleado == null ? "" : ((empleado.getNombre() == null || 
						empleado.getApellidoPaterno() == null || 
						empleado.getApellidoMaterno() == null) ? "" :
					(empleado.getNombre() + " "+ 
					empleado.getApellidoPaterno() + " "+
					empleado.getApellidoMaterno()))));
		
		// A quotation without a date shows the print time instead.
		this.printText("Fecha/Hora: ".toUpperCase()
				+ DateManage
						.dateTimeToHumanReadableString(cotizacionMovil.getFechaCotizacion() != null ? 
								cotizacionMovil.getFechaCotizacion() 
								: new Date()) + "");
		
		//Se imprime la fecha del dispositivo
		this.printText("Fecha imp." + DateManage.dateTimeToHumanReadableString(new Date()));
		
		this.printText("Folio Movil: ".toUpperCase()
				+ cotizacionMovil.getFolioMovilCotizacion());
		
		// The server folio line appears only once the quotation has a non-empty server folio.
		if(cotizacionMovil.getFolioCotizacion() != null 
				&& !StringManage.getValidString(cotizacionMovil.getFolioCotizacion()).equals("")){
			this.printText("Folio Servidor: ".toUpperCase()
					+ cotizacionMovil.getFolioCotizacion());
		}

		this.printSeparator1();

		//Se imprimen los titulos de las columnas
		String line = StringManage.getExactString("ARTICULO", 22, ' ', 2) + " "
				+ StringManage.getExactString("IMPORTE", 22, ' ', 1);
		
		this.printText(line);
		this.printSeparator1();

		
			List<String> lSTmarcas = cotizacionMovilBO
					.getListaMarcasByCotizacion();
			
			List<CotizacionProductoMovil> lSTcotizacionProductoMovil = cotizacionMovilBO.getDetallesByCotizacion();
			// With brands present, only the items whose concept brand matches the current brand
			// are printed; an item with no local concept or an unlisted brand is never printed in
			// this branch.
			if (lSTmarcas.size() > 0) {
				for (String marca : lSTmarcas) {
					//Nombre de la marca
					line = StringManage.getExactString("\n", 7, ' ', 1);
					// An empty or blank brand prints as "[Sin marca]"; otherwise the name is
					// uppercased and bracketed, e.g. "acme" becomes "[ ACME ]".
					line += StringManage.getExactString(
							(StringManage.getValidString(marca).trim()
									.length() > 0 ? "[ " : "")
									+ (StringManage.getValidString(marca)
											.trim().length() > 0 ? marca
											.toUpperCase() : "[Sin marca]")
									+ (StringManage.getValidString(marca)
											.trim().length() > 0 ? " ]" : ""),
							14, ' ', 2);

					line += " " + StringManage.getExactString("", 9, ' ', 1);
					this.printText(line);
					// Detalles de venta de marca
					
					for (CotizacionProductoMovil pedidoDTO : lSTcotizacionProductoMovil) {
						
						// One concept lookup per item per brand, so the lookups grow as brands
						// times items.
						ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity)
										.findByServerConcepto(pedidoDTO.getIdServerConcepto());
						
						// The brand match ignores case and trims only the brand side, so a concept
						// brand with surrounding spaces does not match.
						if (conceptoMovil!=null && 
								StringManage.getValidString(conceptoMovil
								.getMarca()).equalsIgnoreCase(
										StringManage.getValidString(marca)
										.trim())) {
							
							agregarDetalleCotizacion(pedidoDTO);
						} 
					}
					
				}
			} else {
				for (CotizacionProductoMovil pedidoDTO  : lSTcotizacionProductoMovil) {
					agregarDetalleCotizacion(pedidoDTO);
				}
			}
		

		this.printSeparator1();

		/*////////////////////////////////////////////////
		//                     FOOTER                    //
		///////////////////////////////////////////////*/
		//Imprime los totales del pedido
		String subtotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
		String total_pedido = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());

		// Pad width depends on the total's text length: totals up to 5 characters pad to 5, longer
		// ones pad to 10. A subtotal longer than the width is left as is.
		int longMax = StringManage.getValidString(total_pedido).length() > 5 ? 10	: 5;

		for(int i2 = StringManage.getValidString(subtotal).length(); i2 < longMax; i2++){
			subtotal = " " + subtotal;
		}
		//subtotal
		this.printText("Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotal, 2);

		//iva
		String iva_full = "0.00";
		for(int i2 = StringManage.getValidString(iva_full).length(); i2 < longMax; i2++){
			iva_full = " " + iva_full;
		}
		
		this.printText("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + iva_full, 2);
		//total
		for(int i2 = StringManage.getValidString(total_pedido).length(); i2 < longMax - 3; i2++){
			total_pedido = " " + total_pedido;
		}
		this.printText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +total_pedido.toUpperCase(), 2);

		//Linea separadora
		this.printSeparator1();
		
		//Se imprime la linea para firma
		this.bixolonPrinterApi.lineFeed(3, false);
		this.printCenterText("___________________");
		this.printCenterText("FIRMA DEL CLIENTE");
		
		//Texto del pie de la etiqueta
		this.printSeparator1();
		
		
		//Mensaje de pie de pagina de comprobante
		this.printCenterText("" + parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
		this.printSeparator1();
		
		
		// Feeds the printed text past the cutter before the cut; the connection is closed
		// afterwards, so each print call has to initialize the printer again.
		this.bixolonPrinterApi.lineFeed(5, false);

		bixolonPrinterApi.cutPaper(true);
		
		//Desconecta la impresora
		bixolonPrinterApi.disconnect();
	}
	
	
	private void agregarDetalleCotizacion(CotizacionProductoMovil pedidoDTO) {

		
		// Rounds half up to two decimals before formatting, so 12.345 prints as 12.35.
		double subtotal = new BigDecimal(pedidoDTO.getSubtotal())
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		String cantidad = String.valueOf(pedidoDTO.getCantidad());
		// Se rellena la cantidad con espacios a la izquierda
		for (int i = StringManage.getValidString(cantidad).length(); i < 6; i++) {
			cantidad = " " + cantidad;
		}
		String line = "";
		
		
		//**** Descripcion **//
		line += 	 StringManage
						.getExactString(
						StringManage
								.getValidString(StringManage
										.getValidString(pedidoDTO.getDescripcion()).toUpperCase() 
										+ " " 
										+ StringManage.getValidString(pedidoDTO.getIdentificacion()).toUpperCase())
										, 45, ' ', 2);
		
		this.printText(line);
		
		
		// Shows quantity times unit price on the left and the rounded line subtotal right-aligned,
		// both in the app's currency symbol.
		line = StringManage
				.getExactString(pedidoDTO.getCantidad()
						+ " x "
						+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+  
						Converter.doubleToStringFormatMexico(pedidoDTO
										.getPrecioUnitario()), 22, ' ', 2)
				+ " "
				+ StringManage
						.getExactString(
								StringManage
										.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter
												.doubleToStringFormatMexico(subtotal)),
								22, ' ', 1);
		
		this.printText(line);
	}

}
