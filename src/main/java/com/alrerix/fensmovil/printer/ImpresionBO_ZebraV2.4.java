package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.fenrino.p25.prints.TextPrinterZebraV2;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

// Builds Zebra printer command text for collection receipts and customer visit receipts.
public class ImpresionBO_ZebraV2 {
	private ClienteMovilBO clienteMovilBO;
	
	private Context parent_activity = null;
	
	int espacios = 0;
	
	/**
	 * Builds one CPCL label for several payments made by the same client. It returns "" and shows
	 * a toast when the list is null or empty, or when the client is null. The rows sit 30 dots
	 * apart, starting at Y=70.
	 */
	private String getComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> list, ClienteMovilBO clienteMovilBO) {
		String cadena = "";

		if (list == null ) {
			Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show(); 
			return "";
		}else{
			if (list.size() <=0) {
				Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show(); 
				return "";
			}
		}
		
		if (clienteMovilBO == null ) {
			Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show(); 
			return "";
		}else
			this.clienteMovilBO =  clienteMovilBO;
		
		DatosSesion appSesionRef = ((DatosSesion) this.getParent_activity().getApplicationContext());
		if (appSesionRef == null) {
			DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
			datosSesionBO.loadPreferences();
			appSesionRef = datosSesionBO.getAppSesion();
		}
		
		WsItemSucursal datosEmpresa = appSesionRef.getDatosEmpresa();
		
		// Cada renglon avanza 30 puntos en Y
		int posicionY = 70;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		if (appSesionRef.getDatosEmpresa().isPrintRazonSocial() == 1) {
			// This is an absolute position, 70 + 30, placed right below the first star line.
			posicionY = 100;
			cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
			" " + datosEmpresa.getRazonSocial() + "\r\n";
		}
		
		if (appSesionRef.getDatosEmpresa().isPrintNombreComercial() == 1) {
			posicionY += 30;
			cadena += "CENTER"+"\r\n" + "TEXT 0 0 20 " + posicionY + 
			" " + datosEmpresa.getNombreComercial() + "\r\n";
		}
		
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		posicionY += 30;
		String tituloImp = "Cobranza global";

		cadena += "CENTER"+"\r\n" + "TEXT 0 0 20 " + posicionY + " " + tituloImp.toUpperCase()+ "\r\n";
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, appSesionRef.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		String nombreVendedor = "";
		if (empleadoMovil != null){
			if (empleadoMovil.getNombre() != null &&  empleadoMovil.getApellidoPaterno() != null &&  empleadoMovil.getApellidoMaterno() != null)
				nombreVendedor = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno()
				+ " " +  empleadoMovil.getApellidoMaterno();
		}
		// The salesperson line is fitted to a fixed width of 31 characters.
		String textoImpresion  = StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2);
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 0 20 "+ posicionY + textoImpresion
		+"\r\n";
		textoImpresion = "";
		
		AdministracionMovilDaoImpl administracionMovilDAO = new AdministracionMovilDaoImpl(this.getParent_activity());
		
		String nombreCliente = "";
		
		// When the ticket setting equals 1, the legal name is printed. Otherwise the given name
		// and both surnames are joined with spaces.
		if (administracionMovilDAO.getDatosAdministracion().getImpresionDatosClienteTk()  == 1 ) {
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) ;
		}else {
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
			StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +  StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());	
		}
		
		
		textoImpresion = " CLIENTE: \n" + nombreCliente.toUpperCase();	
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 0 20 "+ posicionY + textoImpresion
		+"\r\n";
		textoImpresion = "";
		
		textoImpresion = " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
		posicionY += 30;
		cadena += "LEFT"+"\r"+"\n"+"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		/**
		 * Datos del comprobante.
		 */
		
		CobranzaAbonoMovil cobranzaAbonoMovil = list.get(0);
		//Fecha y hora.
		textoImpresion = " FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(cobranzaAbonoMovil.getFechaAbono());
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		//Fecha de impresion
		Date fechaMovil = new Date();
		textoImpresion = " FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(fechaMovil);
		posicionY += 30;
		cadena += "LEFT"+"\r\n"+"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		//Folios moviles
		
		textoImpresion = " FOLIOS MOVILES:";
		posicionY += 30;
		cadena += "LEFT"+"\r\n"+"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		double abono = 0;
		// Besides printing each mobile folio, this loop adds up the total paid, which is printed
		// later as ABONO.
		for (CobranzaAbonoMovil cobranzaAbonoMovil2 : list) {
			abono += cobranzaAbonoMovil2.getMontoAbono();
			textoImpresion = "" + cobranzaAbonoMovil2.getFolioCobranzaMovil();
			posicionY += 30;
			cadena += "LEFT"+"\r\n"+"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
			textoImpresion = "";
		}

		//METODO DE PAGO
		
		 
		posicionY += 30;
		// Two advances leave one empty row before the payment method block.
		posicionY += 30;
		
		textoImpresion = "METODO DE PAGO:";
		cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
		textoImpresion = "";
		
		String metodoPagoCobranza = ""; 
		// Only methods 2, 3 and 10 print a name. Any other id leaves the "METODO DE PAGO:" heading
		// with nothing under it.
		switch (cobranzaAbonoMovil.getIdCobranzaMetodoPago()) {
		case 2:
			posicionY += 30;
			metodoPagoCobranza = VentaBO.METODO_PAGO_EFECTIVO_STR;
			textoImpresion = metodoPagoCobranza;
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			break;
		// A document payment also prints its identifier on an extra pair of rows.
		case 3:
			posicionY += 30;
			metodoPagoCobranza = VentaBO.METODO_PAGO_DOCUMENTO_STR;
			textoImpresion = metodoPagoCobranza;
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			
			posicionY += 30;
			textoImpresion = "No./Identificador Doc.:";
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			
			posicionY += 30;
			textoImpresion = cobranzaAbonoMovil != null ? cobranzaAbonoMovil.getIdentificadorOperacion() : "";
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			
			break;
			
		case 10: //Devolucion
			posicionY += 30;
			metodoPagoCobranza = VentaBO.METODO_PAGO_DEVOLUCION_STR;
			textoImpresion = metodoPagoCobranza;
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			break;
		}
		
		
	
		posicionY += 30;	    
		cadena +=   TextPrinterZebraV2.createLineSeparator1(posicionY);
		
		
		Double importePedido =0.0;
		String folioPedido = "";
		PedidoMovil pedidoMovil;
		for (CobranzaAbonoMovil cobranzaAbonoMovil2 : list){
			// Each order is looked up on its own. A failure is logged and skips only that row, so
			// the rest of the receipt still prints.
			try{
				pedidoMovil= new PedidoMovilBO(parent_activity,cobranzaAbonoMovil2.getIdMovilPedido()).getPedidoMovil();
				if (pedidoMovil != null) {
					// The amount shown is this payment's amount, next to the folio of its order.
					importePedido =  cobranzaAbonoMovil2.getMontoAbono();
					folioPedido = pedidoMovil.getFolioPedido();
					posicionY += 30;
					// The line is fitted to 32 characters and aligned right.
					cadena += TextPrinterZebraV2.addTextRight(StringManage.getExactString((folioPedido +" >> $"+ Converter.doubleToStringFormatMexico(importePedido)), 32, ' ', 1), posicionY);
				}					
			}catch(Exception e){
				e.printStackTrace();
			}				
		}
		
		posicionY += 30;
		// The total comes from the sum built in the folio loop. That loop covers every payment,
		// including any whose order row was skipped.
		cadena += TextPrinterZebraV2.addTextRight(StringManage.getExactString(("ABONO: $" +  abono), 32, ' ', 1), posicionY);
	
		/**
		 * Fin Datos del comprobante.
		 */
		
		posicionY += 30;	    
		cadena +=   TextPrinterZebraV2.createLineSeparator1(posicionY);
		// The 90-dot gap leaves room for the client's signature above the second separator.
		posicionY += 90;
		cadena +=   TextPrinterZebraV2.createLineSeparator2(posicionY);
		posicionY += 30;
		cadena +=   TextPrinterZebraV2.addTextCenter("FIRMA CLIENTE", posicionY);
		posicionY += 30;
		cadena +=   TextPrinterZebraV2.createLineSeparator1(posicionY);
		
		// PRINT closes the label body. Anything appended after it would not be part of this label.
		cadena += "PRINT" +"\r\n";
		
		posicionY += 30 + 30; 
		// The CPCL header needs the total label height, which is only known once every row is
		// placed, so it is put in front of the finished body. The last position plus 60 dots of
		// margin becomes the height. For example, a final posicionY of 1000 gives "! 0 200 200
		// 1060 1", which prints one copy.
		cadena = "! 0 200 200 "+ (posicionY) + " 1"+ "\r\n"+
		"ENCODING UTF-8"+ "\r\n" + cadena;
		
		return cadena;
	}
	
	
	/**
	 * Builds the CPCL label for a client visit. It returns "" and shows a toast when datosCliente
	 * has no client. The name lines come from the client of the visit record, not from
	 * datosCliente.
	 */
	private String getComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO){
		String cadena = "";

		if (datosCliente.getClienteMovil() == null ) {
			String msgTemp = "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.";
			
			Toast.makeText(this.getParent_activity(), msgTemp, Toast.LENGTH_SHORT).show(); 
			return "";
		}

		DatosSesion appSesionRef = ((DatosSesion) this.getParent_activity().getApplicationContext());

		if (appSesionRef == null) {
			DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
			datosSesionBO.loadPreferences();
			appSesionRef = datosSesionBO.getAppSesion();
		} 
		
		Log.e("ImpresoraZebra2", "imprimiendo");
		WsItemSucursal datosEmpresa = appSesionRef.getDatosEmpresa();

		PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
		// The logo path is only logged. Nothing from the logo is added to the label.
		if (permisoAplicacionMovil.getRutaLogo() != null && !permisoAplicacionMovil.getRutaLogo().trim().equals("")) {
			Log.d("ruta del logo", " c "+permisoAplicacionMovil.getRutaLogo());
		} 
		
		// Cada renglon avanza 30 puntos en Y
		int posicionY = 70;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		if (appSesionRef.getDatosEmpresa().isPrintRazonSocial() == 1) {
			// This is an absolute position, one row below the first star line at 70.
			posicionY = 100;
			cadena += "CENTER"+"\r\n" +"TEXT 0 2 20 " + posicionY +
			" " + datosEmpresa.getRazonSocial() + "\r\n";
		}
		
		if (appSesionRef.getDatosEmpresa().isPrintNombreComercial() == 1) {
			posicionY += 30;
			cadena += "CENTER"+"\r\n" + "TEXT 0 2 20 " + posicionY + 
			" " + datosEmpresa.getNombreComercial() + "\r\n";
		}
		
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		posicionY += 30;
		String tituloImp = "Visita al cliente";

		cadena += "CENTER"+"\r\n" + "TEXT 0 3 20 " + posicionY + " " + tituloImp.toUpperCase()+ "\r\n";
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, appSesionRef.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		String nombreVendedor = "";
		if (empleadoMovil != null){
			if (empleadoMovil.getNombre() != null &&  empleadoMovil.getApellidoPaterno() != null &&  empleadoMovil.getApellidoMaterno() != null)
				nombreVendedor = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno()
				+ " " +  empleadoMovil.getApellidoMaterno();
		}
		String textoImpresion  = " " + StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2);
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
	
		// This replaces the stored client with the one in the visit record. All the name lines
		// below use it.
		clienteMovilBO = new ClienteMovilBO(parent_activity, registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());
		
		
		AdministracionMovilDaoImpl administracionMovilDAO = new AdministracionMovilDaoImpl(this.getParent_activity());
		
		String nombreCliente = "";
		
		
		if (administracionMovilDAO.getDatosAdministracion().getImpresionDatosClienteTk()  == 1 ) {
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) ;
		}else {
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
			StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +  StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());	
		}
		
		textoImpresion = " CLIENTE: \n" + nombreCliente.toUpperCase();	
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		textoImpresion = " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
		posicionY += 30;
		cadena += "LEFT"+"\r"+"\n"+"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		/**
		 * Datos del comprobante.
		 */
		
		//Motivo de la visita
		
		String motivo = "";
		// Option ids 1 to 4 map to fixed reasons. Any other id prints an empty reason.
		int motivoId = registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion();
		switch (motivoId) {
		case 1:
			motivo = "Local cerrado";
			break;
		case 2:
			motivo = "Sin dinero";
			break;
		case 3:
			motivo = "Aun cuenta con mercancia";
			break;
		case 4:
			motivo = "Otro";
			break;
		default:
			break;
		}

		textoImpresion = " MOTIVO: " + motivo + " ";
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		//Fecha y hora.
		textoImpresion = " FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita().getFechaHoraDate());
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		//Fecha de impresion
		Date fechaMovil = new Date();
		textoImpresion = " FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(fechaMovil);
		posicionY += 30;
		cadena += "LEFT"+"\r\n"+"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		String comentarioVisita = StringManage.getValidString(registroVisitaClienteMovilBO.getRegistroVisita().getComentarios());
		
		// The comments block is printed only when the text is not blank.
		if (!comentarioVisita.trim().equals("") ){
			 
			posicionY += 30;

			textoImpresion = multilineString("Comentarios:\t ".toUpperCase() + comentarioVisita , 42);
			// multilineString deja en espacios el numero de renglones generados
			int espaciosMultilinea = espacios > 0?(espacios-1):0;
			
			
			
			cadena += TextPrinterZebraV2.addMultilineText(textoImpresion, posicionY, 20);
			
			posicionY += espaciosMultilinea * 30;
				 

			textoImpresion = "";
		}
		
		
		
		posicionY += 30;
		
		// The custom visit message is always printed on a single row, even when it is empty.
		textoImpresion = " " + multilineString( appSesionRef.getDatosEmpresa().getMensajePersonalizadoVisita() , 0);
		
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion +"\r\n";
		textoImpresion = "";
	
		
		/**
		 * Fin Datos del comprobante.
		 */
		
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		cadena += "PRINT" +"\r\n";
		
		posicionY += 30 + 30; 
		// As in the collection receipt, the header is added last because the height is only known
		// here. The final position plus a 60-dot margin is used.
		cadena = "! 0 200 200 "+ (posicionY) + " 1"+ "\r\n"+
		"ENCODING UTF-8"+ "\r\n" + cadena;
		
		Log.e("ImpresoraZebra2", "-----> " +cadena);
		return cadena;
	}
	 
	 
	
	
	
}
