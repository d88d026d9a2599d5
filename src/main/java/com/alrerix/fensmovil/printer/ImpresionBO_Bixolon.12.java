package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.FacturaUtil;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ImpresionBO_Bixolon {
	
	private Context parent_activity = null;			// Este parametro es el 'apuntador' a la actividad que llamo esta clase como 'activity'
	private final Handler handler;
	
	private Device deviceP25 = null;
	/**
	 * This is static, so it is shared by every instance. It is created once, with the context and
	 * handler of the first caller to initPrinter.
	 */
	private static BixolonPrinter bixolonPrinterApi;
	
	private boolean copyReceipt = false;
	private boolean isCancelacion = false;
	
	/**
	 * Imprime el Comprobante Fiscal Digital (CFDI) con su timbre y codigo QR.
	 * 
	 * @param comprobanteBO BO del comprobante fiscal a imprimir.
	 */	
	public void printCFDI(ComprobanteFiscalMovilBO comprobanteBO){
		
		ComprobanteFiscalMovil comprobantefiscalDTO = comprobanteBO.getComprobanteFiscalMovil();

		if(comprobantefiscalDTO == null){
			Toast.makeText(getParent_activity(), "La información del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// This requires the application context to be a DatosSesion with an employee device set.
		// Otherwise the cast or the chained getters throw before anything is printed.
		String terminalPIN = ((DatosSesion)getParent_activity().getApplicationContext()).getDispositivoEmpleado().getTerminal_pin();
		
		WSComprobanteFiscalDigital wsComprobante = comprobanteBO.transformComprobanteFiscalDigital();
		WSTimbreFiscalDigital wsTimbre = comprobanteBO.transformTimbreFiscalDigital();
		
		if(wsComprobante == null || wsTimbre == null){
			Toast.makeText(getParent_activity(), "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		WSComprobanteFiscalDigital.Emisor wsEmisor = wsComprobante.getEmisor();
		WSComprobanteFiscalDigital.Receptor wsReceptor = wsComprobante.getReceptor();		
		
			// Inicializar impresora
			initPrinter();
			printLogo();
			printSeparator1();
			
			printCenterText(StringManage.getValidString(wsEmisor.getNombre())+"");
			
			if(wsEmisor.getDomicilioFiscal() != null){
				printCenterText(StringManage.getValidString(wsEmisor.getDomicilioFiscal().getCalle()) +" No. "+ StringManage.getValidString(wsEmisor.getDomicilioFiscal().getNoExterior()));
				printCenterText("Col. "+StringManage.getValidString(wsEmisor.getDomicilioFiscal().getColonia()));
				printCenterText(StringManage.getValidString(wsEmisor.getDomicilioFiscal().getMunicipio())+" C.P. "+StringManage.getValidString(wsEmisor.getDomicilioFiscal().getCodigoPostal()));
			}
			
			printCenterText("" + StringManage.getValidString(wsEmisor.getRfc()));
			printCenterText("Terminal ["+ terminalPIN +"]\n");
			printCenterText("Regimen Fiscal");
			Iterator iteratorRegimen = wsEmisor.getRegimenFiscal().iterator();
			while (iteratorRegimen.hasNext()) {
				WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimen = (WSComprobanteFiscalDigital.Emisor.RegimenFiscal) iteratorRegimen.next();
				printCenterText(StringManage.getValidString(regimen.getRegimen()) + "\n");
			}
			
			printCenterText("Lugar de Expedicion");
			printCenterText(""+StringManage.getValidString(wsComprobante.getLugarExpedicion()) + "\n");
			printCenterText("Id de pedido");
			printCenterText("" + comprobantefiscalDTO.getIdMovilPedido() + "\n");
			printCenterText("No. Certificado Emisor");
			printCenterText("" + wsComprobante.getNoCertificado() + "\n");
			printCenterText("No. Serie");
			printCenterText("" + wsComprobante.getSerie() + "\n");
			printCenterText("No. Folio");
			printCenterText("" + wsComprobante.getFolio() + "\n");
			
			printText("UUID: " + StringManage.getValidString(wsTimbre.getUUID()));
			
			printCenterText("**************************");

			String auxSerieFolio = "";
			try{
				// The series is printed only if it is non-blank. The folio is appended with a
				// leading space, so a folio without a series prints as " 123" without the "Folio:"
				// label.
				if (!StringManage.getValidString(comprobantefiscalDTO.getSerie()).trim().equals("")) {
					auxSerieFolio = "Folio: " + comprobanteBO.getComprobanteFiscalMovil().getSerie();
				}
				if (!StringManage.getValidString(comprobantefiscalDTO.getFolio()).trim().equals("")) {
					auxSerieFolio += " " + comprobanteBO.getComprobanteFiscalMovil().getFolio();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			if (!StringManage.getValidString(auxSerieFolio).trim().equals("")) {
				printCenterText(auxSerieFolio);
			}
			
			printCenterText("ID FACTURA: " + comprobantefiscalDTO.getIdComprobanteFiscal());
			
			printCenterText("**************************");
			printCenterText("Fecha: " + wsTimbre.getFechaTimbrado());
			printCenterText(wsComprobante.getFormaDePago());
			printCenterText(getStrMetodoPago(wsComprobante.getMetodoDePago()));
			
			printText("" + StringManage.getValidString(wsReceptor.getNombre()));
			if(wsReceptor.getDomicilio() != null){
			printText(StringManage.getValidString(wsReceptor.getDomicilio().getCalle()) +" No. "+ StringManage.getValidString(wsReceptor.getDomicilio().getNoExterior()));
			printText(((!StringManage.getValidString(wsReceptor.getDomicilio().getColonia()).equals(""))? ("Col. "+StringManage.getValidString(wsReceptor.getDomicilio().getColonia()) + ", " +""):(""))+ 						
					((!StringManage.getValidString(wsReceptor.getDomicilio().getMunicipio()).equals(""))? (StringManage.getValidString(wsReceptor.getDomicilio().getMunicipio()) + ", " +""):(""))+
					((!StringManage.getValidString(wsReceptor.getDomicilio().getEstado()).equals(""))? ("" + StringManage.getValidString(wsReceptor.getDomicilio().getEstado())):("")));
			printText( ((!StringManage.getValidString(wsReceptor.getDomicilio().getCodigoPostal()).equals(""))? "C.P. "+StringManage.getValidString(wsReceptor.getDomicilio().getCodigoPostal()):"") );
			}
			printText("RFC: " + StringManage.getValidString(wsReceptor.getRfc()));
			
			// Parte para addenda 724
			if (StringManage.getValidString(comprobanteBO.getComprobanteFiscalMovil().getAddenda()).trim().toUpperCase().equals("REFERENCIA724")) {
				
				printText("Fecha de entrega 7/24: " + comprobanteBO.getComprobanteFiscalMovil().getFechaEntrega());
				printText("Referencia 7/24: " + comprobanteBO.getComprobanteFiscalMovil().getAddenda724());
			}	
			
			printCenterText(">>>>>>>>>>>>>>><<<<<<<<<<<<<<<");
			printSeparator1();
			
			double cantidadTotalArticulos = 0;
			
			printText("  CANT ARTICULO                    IMPORTE");
			printSeparator1();
			
			// This blocks the calling thread for 2.2 seconds between receipt sections, as the
			// other sleeps in this class do.
			try {
				Thread.sleep(2200);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Obtener Datos de Conceptos de CFDI
			for (WSComprobanteFiscalDigital.Conceptos.Concepto conceptoItem : wsComprobante.getConceptos().getConcepto()) {
				
				// Quantities are summed as doubles for the TOTAL DE ARTICULOS line printed after
				// the taxes.
				cantidadTotalArticulos += conceptoItem.getCantidad();
				
				String strArticulo = StringManage.getValidString(conceptoItem.getDescripcion()) +" "+ StringManage.getValidString(conceptoItem.getNoIdentificacion());
				String strCantidad = String.valueOf(conceptoItem.getCantidad());
				String strImporte = String.valueOf(conceptoItem.getImporte());
				
				
				// The description plus identification is forced to exactly 30 characters, which
				// keeps the amount column aligned.
				strArticulo = StringManage.getExactString(strArticulo, 30, ' ', 2);
				
				// This left-pads the quantity to 6 columns, so "2.0" becomes "   2.0". Values
				// already 6 or more characters long are left as they are.
				for (int i = StringManage.getValidString(strCantidad).length(); i < 6; i++) {
					strCantidad = " " + strCantidad;
				}

				String printLine = strCantidad +" "+ strArticulo +" "+ strImporte;
				printText(printLine);
			}
			
			// Obtener Datos de Impuestos de CFDI
			printSeparator1();
			printText("SUBTOTAL:  " + wsComprobante.getSubTotal(), 2);
			List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> listaTraslados = new ArrayList<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado>();
			
			// A missing Impuestos or Traslados section throws here. It is only logged, so the
			// receipt continues without tax lines.
			try {
				listaTraslados = wsComprobante.getImpuestos().getTraslados().getTraslado();
				for (WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado trasladoItem : listaTraslados) {
					printText(trasladoItem.getImpuesto() + " " + trasladoItem.getTasa() + "%:  " + trasladoItem.getImporte(), 2);
				}
			} catch (Exception e) {
				Log.d(getClass().getSimpleName(), "La lista de traslados es nula u ocurrio un error al procesarla: "+e.toString());
			}
			
			List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> listaRetenciones = new ArrayList<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion>();
			
			// This works the same way for retentions. A null section just skips these lines.
			try {
				listaRetenciones = wsComprobante.getImpuestos().getRetenciones().getRetencion();
				for (WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencionItem : listaRetenciones) {
					printText(retencionItem.getImpuesto() + ":  " + retencionItem.getImporte(), 2);
				}
			} catch (Exception e) {
				Log.d(getClass().getSimpleName(), "La lista de retenciones es nula u ocurrio un error al procesarla: "+e.toString());
			}
			
			
			printText("TOTAL:  " + wsComprobante.getTotal(), 2);
			
			printCenterText(FacturaUtil.importeLetra(wsComprobante.getTotal(), "MXN"));
			printCenterText("TOTAL DE ARTICULOS: " + Converter.doubleToStringFormatSimpleDecimal(cantidadTotalArticulos));
			
			try {
				Thread.sleep(2200);
			} catch (InterruptedException e) {
			}
			
			printCenterText("--- SELLO DIGITAL CFDI---");
			printText(StringManage.getValidString(wsTimbre.getSelloCFD()));
			
			printCenterText(">>>> Timbre Fiscal Digital <<<<");
			printCenterText("Cert. PAC: " + StringManage.getValidString(wsTimbre.getNoCertificadoSAT()));
			
			printCenterText("--- CADENA ORIGINAL SAT---");
			printText(StringManage.getValidString( wsTimbre.getTimbreFiscalDigitalCadenaOriginal() ));
			
			printCenterText("--- SELLO DIGITAL SAT---");
			printText(StringManage.getValidString(wsTimbre.getSelloSAT()));
			
			printCenterText("ESTE DOCUMENTO ES UNA REPRESENTACIÓN IMPRESA DE UN CFDI");
			
			try {
				Thread.sleep(2200);
			} catch (InterruptedException e1) {
			}
	                
			// QR GENERADOR
			Bitmap bitmapQr = null;
			byte[] bytesImgQr = null;
			
			// Any failure while building the QR leaves bytesImgQr null, and the code falls through
			// to the Toast below.
			try{
				QRGenerator qrGenerator = new QRGenerator(wsEmisor.getRfc(), wsReceptor.getRfc(), wsComprobante.getTotal(), wsTimbre.getUUID());
				bytesImgQr = qrGenerator.getQRPrintableBytes();
				
				qrGenerator.generateQRString();
				bitmapQr = qrGenerator.generateQR(256);
				
				
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
				e.printStackTrace();
			}
			
			// Only bytesImgQr is checked, but it is bitmapQr that gets printed.
			if(bytesImgQr != null){
				bixolonPrinterApi.printBitmap(bitmapQr, 1, 300, 50, false);
			}else{
				Toast.makeText(getParent_activity(), "Sin datos para QR", Toast.LENGTH_SHORT).show();	
			}
			
			// The paper is fed and cut before the printer is disconnected.
			bixolonPrinterApi.lineFeed(5, false);
			bixolonPrinterApi.cutPaper(true);
			bixolonPrinterApi.disconnect();
	}
	
	/**
	 * This is safe to call before any print has happened, because it does nothing while the shared
	 * printer has not been created.
	 */
	public void desconectarImpresora(){
		if(bixolonPrinterApi != null)
			bixolonPrinterApi.disconnect();
	}
	
	// Obtiene la fecha de inicio del dia a partir de la hora indicada
	
	private Date getFechaInicio(int hora){
		Date fechora = new Date();
		
		try {
			Calendar fechaInicial = Calendar.getInstance();
			
			int diaHoy = fechaInicial.get(Calendar.HOUR_OF_DAY);
			
			fechaInicial.set(Calendar.HOUR_OF_DAY, 0); // Almaceno hora de inicio
			fechaInicial.set(Calendar.MINUTE, 0);
			fechaInicial.set(Calendar.SECOND, 0);

			if(hora > 0){
				fechaInicial.set(Calendar.HOUR_OF_DAY, hora); // Almaceno hora de inicio			
			}
			
			// diaHoy holds the current hour, not a day. Before the start hour we still belong to
			// the previous business day.
			if(diaHoy < hora){				
				fechaInicial.add(Calendar.DAY_OF_YEAR, -1);	
			}
			
			fechora.setTime(fechaInicial.getTimeInMillis());
	        
	        Log.d(":::::::::::::", "Fecha de inicio "+DateManage.dateTimeToHumanReadableString(fechora));
			
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		return fechora;
	}
	
	
	/**
	 * This returns the end of the business day, one second before the next start hour. With hora 6
	 * at 10:00 it gives tomorrow at 05:59:59. At exactly 06:00 it stays today at 05:59:59. With
	 * hora 0 it gives today at 23:59:59.
	 */
	private Date getFechaHasta(int hora){
		Date fechora = new Date();
		
		try {
			Calendar fechaHoy = Calendar.getInstance();
			
			int diaHoy = fechaHoy.get(Calendar.HOUR_OF_DAY);
			
			fechaHoy.set(Calendar.HOUR_OF_DAY, 23); // Almaceno el final del dia
			fechaHoy.set(Calendar.MINUTE, 59);
			fechaHoy.set(Calendar.SECOND, 59);
			
			if(hora > 0){	
				fechaHoy.set(Calendar.HOUR_OF_DAY, hora-1); // Almaceno el final del dia			
				
				if(diaHoy > hora){				
					fechaHoy.add(Calendar.DAY_OF_YEAR, 1);	
				}
			}
			
			fechora.setTime(fechaHoy.getTimeInMillis());
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		return fechora;
	}
	
	/**
	 * This maps a payment method code to a label. Unknown codes are returned unchanged. A null
	 * code throws NullPointerException.
	 */
	private String getStrMetodoPago(String codigoMetodo){
		
		if(codigoMetodo.equals("01")){
			codigoMetodo = "01 - Efectivo";
		}else if(codigoMetodo.equals("02")){
			codigoMetodo = "02 - Cheque nominativo";
		}else if(codigoMetodo.equals("03")){
			codigoMetodo = "03 - Transferencia electronica de fondos";
		}else if(codigoMetodo.equals("04")){
			codigoMetodo = "04 - Tarjeta de crédito";
		}else if(codigoMetodo.equals("05")){
			codigoMetodo = "05 - Monedero electrónico";
		}else if(codigoMetodo.equals("06")){
			codigoMetodo = "06 - Dinero electrónico";
		}else if(codigoMetodo.equals("07")){
			codigoMetodo = "07 - Tarjetas digitales";
		}else if(codigoMetodo.equals("08")){
			codigoMetodo = "08 - Vales de despensa";
		}else if(codigoMetodo.equals("12")){
			codigoMetodo = "12 - Dación en pago";
		}else if(codigoMetodo.equals("13")){
			codigoMetodo = "13 - Pago por subrogación";
		}else if(codigoMetodo.equals("14")){
			codigoMetodo = "14 - Pago por consignación";
		}else if(codigoMetodo.equals("15")){
			codigoMetodo = "15 - Condonación";
		}else if(codigoMetodo.equals("17")){
			codigoMetodo = "17 - Compensación";
		}else if(codigoMetodo.equals("23")){
			codigoMetodo = "23 - Novación";			
		}else if(codigoMetodo.equals("24")){
			codigoMetodo = "24 - Confusión";
		}else if(codigoMetodo.equals("25")){
			codigoMetodo = "25 - Remisión de deuda";
		}else if(codigoMetodo.equals("26")){
			codigoMetodo = "26 -  Prescripción o caducidad";
		}else if(codigoMetodo.equals("27")){
			codigoMetodo = "27 - A satisfacción del acredor";
		}else if(codigoMetodo.equals("28")){
			codigoMetodo = "28 - Tarjeta de Débito";
		}else if(codigoMetodo.equals("29")){
			codigoMetodo = "29 - Tarjeta de servicio";
		}else if(codigoMetodo.equals("99")){
			codigoMetodo = "99 - Por definir";
		}
		
		return codigoMetodo;
	}
	
	/**
	 * This goes straight to the three-argument overload, so exactly one newline is added.
	 */
	private void printText(String str){
		printText(str+"\n", 0, 0);
	}
	
	private void printCenterText(String str){
		printText(str+"\n", 1, 0);
	}
	
	private void printSeparator1(){
		printText("==============================================\n", 1, 0);
	}
	
	/**
	 * This connects to the MAC of the device stored in the DatosSesion application context, not to
	 * the deviceP25 field. The application context must be a DatosSesion or the cast fails.
	 */
	private void initPrinter(){
		DatosSesion datos = (DatosSesion) getParent_activity().getApplicationContext();
		
		// The printer object is reused once created. Only connect and the font, speed and feed
		// settings run on every call.
		if(bixolonPrinterApi == null)
			bixolonPrinterApi = new BixolonPrinter(getParent_activity(), handler, null);
		
		bixolonPrinterApi.findBluetoothPrinters();

		bixolonPrinterApi.connect(datos.getDeviceP25().getMac());
		bixolonPrinterApi.setSingleByteFont(19);
		bixolonPrinterApi.setPrintSpeed(2);
		bixolonPrinterApi.lineFeed(2, false);
	}
	
	/**
	 * The bundled logo is the default. A non-blank logo path from the application permissions
	 * replaces it. If loading the permissions fails, the default is kept.
	 */
	private void printLogo(){
		Bitmap imgLogo = BitmapFactory.decodeResource(getParent_activity().getResources(), R.drawable.logo_2);
		
		try{
			// Permiso de Aplicacion Movil (Rutas de Imagenes)
			PermisoAplicacionMovilBO permisoBO = new PermisoAplicacionMovilBO(getParent_activity());
			PermisoAplicacionMovil permisoDTO = permisoBO.getPermisosAplicacion();
			
			if(permisoDTO != null && permisoDTO.getRutaLogo() != null && !permisoDTO.getRutaLogo().trim().equals(""))
				imgLogo = BitmapFactory.decodeFile( permisoDTO.getRutaLogo() );
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			Thread.sleep(2200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The logo is printed centered, with the sleeps around it spacing out the bitmap transfer.
		bixolonPrinterApi.printBitmap(imgLogo, 1, 280, 50, false);
		
		try {
			Thread.sleep(2200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		bixolonPrinterApi.lineFeed(3, false);
	}
	
	// Imprimir la firma
	private void printFirma(PedidoMovil pedidoDTO){
		
		try{
			if (pedidoDTO.getNombreRuta() != null && !pedidoDTO.getNombreRuta().trim().equals("")){
				
				Bitmap imgFirma = BitmapFactory.decodeFile(pedidoDTO.getNombreRuta());
				
				try {
					Thread.sleep(2200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				bixolonPrinterApi.printBitmap(imgFirma, 1, 280, 50, false);
				
				try {
					Thread.sleep(2200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				bixolonPrinterApi.lineFeed(3, false);
			
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * This adds its own newline before delegating. Callers must not pass text that already ends in
	 * "\n" unless they want a blank line.
	 */
	private void printText(String text, int alignment){
		printText(text+"\n", alignment, 0);
	}
	
	/**
	 * All print helpers end up here. The str argument should already carry its trailing newline.
	 * Any failure is caught and shown as a Toast, so one bad line does not abort the whole
	 * receipt.
	 */
	private void printText(String str, int alignment, int attribute){
		try {
			
			Log.i(getClass().getSimpleName(), "tP: "+StringManage.getValidString(str).length() + " LC 45");
			
			// Text longer than 47 characters is sent in 47-character chunks, with the remainder
			// sent last. For example, 100 characters go out as 47, 47 and then 6.
			if (StringManage.getValidString(str).length() > 47) {
				String strPrintCut = "";
				
				// Se imprime en bloques de 47 caracteres
				while (StringManage.getValidString(str).length() > 47) {
					
					strPrintCut = str.substring(0, 47);
					bixolonPrinterApi.printText(strPrintCut, alignment, attribute, 0, false);
					str = str.substring(StringManage.getValidString(strPrintCut).length(), StringManage.getValidString(str).length());	
				}
				
				bixolonPrinterApi.printText(str, alignment, attribute, 0, false);
				
			} else {
				bixolonPrinterApi.printText(str, alignment, attribute, 0, false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getParent_activity(), "Error al imprimir la linea: "+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	
	// Imprime dos bloques de texto en una misma linea con el primero justificado a la izquierda y segundo a la derecha
	private void printTextTwoColumns(String value1, String value2){
		// Si el tamaño de la suma de los strings es mayor al del ancho de linea entonces
		// se imprime el primer texto a la izquierda y el segundo justificado a la derecha por separado
		if(value1.length() + value2.length() + 1 > 47){
			bixolonPrinterApi.printText(value1, 0, 0, 0, false);
			bixolonPrinterApi.printText(value2, 2, 0, 0, false);
		}
		else{
			// With value1 of 10 characters and value2 of 5, sizeSpaces is 32. The separator starts
			// with one space, so it ends up 33 spaces long.
			int sizeSpaces = 47 - value1.length() - value2.length();
			String space = " ";
			
			for(int i=0; i<sizeSpaces;i++)
				space = space.concat(" ");
			
			bixolonPrinterApi.printText(value1 + space + value2, 0, 0, 0, false);
		}
	}
	
	/**
	 * @return the deviceP25
	 */
	public Device getDeviceP25() {
		return deviceP25;
	}


	/**
	 * @param deviceP25 the deviceP25 to set
	 */
	public void setDeviceP25(Device deviceP25) {
		this.deviceP25 = deviceP25;
	}


	/**
	 * @return the parent_activity
	 */
	public Context getParent_activity() {
		return parent_activity;
	}


	/**
	 * @param parent_activity the parent_activity to set
	 */
	public void setParent_activity(Context parent_activity) {
		this.parent_activity = parent_activity;
	}


	/**
	 * @return the isCopyReceipt
	 */
	public boolean isCopyReceipt() {
		return copyReceipt;
	}


	/**
	 * @param isCopyReceipt the isCopyReceipt to set
	 */
	public void setCopyReceipt(boolean isCopyReceipt) {
		this.copyReceipt = isCopyReceipt;
	}

	/**
	 * @return the isCancelacion
	 */
	public boolean isCancelacion() {
		return isCancelacion;
	}


	/**
	 * @param isCancelacion the isCancelacion to set
	 */
	public void setCancelacion(boolean isCancelacion) {
		this.isCancelacion = isCancelacion;
	}


	/**
	 * This builds an upper-cased one-line address. The interior number is added only when present,
	 * and a null location returns an empty string.
	 */
	public String getDireccionCompuesta(WsItemUbicacionFiscal u){
		
		StringBuffer sf = new StringBuffer();
		
		if(u != null){
			sf.append(StringManage.getValidString(u.getCalle()).toUpperCase(Locale.US));
			sf.append(" ");
			sf.append(StringManage.getValidString(u.getNumExt()).toUpperCase(Locale.US));
			sf.append(" ");
			 
			if(StringManage.getValidString(u.getNumInt()).length() > 0 ){
				sf.append(" int. "+StringManage.getValidString(u.getNumInt()).toUpperCase(Locale.US));
				sf.append(" ");
			}
			
			sf.append(StringManage.getValidString(u.getColonia()).toUpperCase(Locale.US));
			sf.append(" ");			
			sf.append(StringManage.getValidString(u.getMunicipio()).toUpperCase(Locale.US));
			sf.append(" ");
			sf.append(StringManage.getValidString(u.getEstado()).toUpperCase(Locale.US));
			sf.append(" ");
			sf.append("C.P. "+StringManage.getValidString(u.getCodigoPostal()));
			
		}
		
		return sf.toString();
	}

}
