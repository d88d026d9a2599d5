package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;
import java.util.Date;

/**
 * Builds receipts for a Fenrino P25-style printer: each block of text goes into its own
 * TextPrinter_Zjiang, is queued on deviceP25, and everything queued is sent by one print() call at
 * the end of each method.
 */
public class ImpresionBO_Zjiang {
	private static final String TAG = ":::::------:::::";
	private Device deviceP25 = null;
	private Context parent_activity = null;
	private boolean copyReceipt = false;
	private boolean isCancelacion = false;
	private ClienteMovilBO clienteMovilBO;
	private Administracion administracion = Administracion.INSTANCE;

	public void printComprobanteVisita ( ClienteMovilBO datosCliente , EmpleadoMovilBO datosEmpleado , RegistroVisitaClienteMovilBO datosVisita, ProspectoMovil prospectoMovil ) {
		String motivoVisita = "";
		// Checks only the client BO handed in. The client printed further down is loaded again
		// from the visit's idCliente into the clienteMovilBO field, so this check does not cover
		// that object.
		if ( datosCliente.getClienteMovil() == null) {
			Toast.makeText( parent_activity , "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Both checks come before anything is queued on deviceP25. A failed check therefore leaves
		// the queue empty and shows only a short toast.
		if(! isDeviceConnectionActive()) {
			Toast.makeText( parent_activity , "La impresora esta desconectada o no esta configurada correctamente" , Toast.LENGTH_SHORT).show();
			return;
		}
		//3. impresion de la visita al cliente
		// separador de la cabecera
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal sucursal = datosSesion.getDatosEmpresa();
		TextPrinter_Zjiang mPrinter = new TextPrinter_Zjiang();
		mPrinter.createlineSeparator() ;
		deviceP25.append(mPrinter) ;
		
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter2 = new TextPrinter_Zjiang();
		mPrinter2.setAling( (byte) 0x31) ;
		String texto = "*********************";
		mPrinter2.setText(texto) ;
		deviceP25.append(mPrinter2) ;
		// The flag is an int, and only the value 1 turns printing on. Any other value, including
		// 2, leaves the line off.
		int printRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
		if (printRazonSocial == 1) {
			TextPrinter_Zjiang mPrinterRSocial = new TextPrinter_Zjiang();
			mPrinterRSocial.setAling((byte) 0x31);
			mPrinterRSocial.setFont_type((byte) 0x00);
			String texto5 = sucursal.getRazonSocial().toUpperCase() + "\n";
			mPrinterRSocial.setText(texto5);
			deviceP25.append(mPrinterRSocial);
		}

		boolean printNombreComercial = datosSesion.getDatosEmpresa().isPrintNombreComercial()==1;
		if (printNombreComercial) {
			TextPrinter_Zjiang mPrinterNombreComercial = new TextPrinter_Zjiang();
			mPrinterNombreComercial.setAling( (byte) 0x31) ;
			mPrinterNombreComercial.setFont_type((byte) 0x00);
			texto = sucursal.getNombreComercial().toUpperCase() + "\n";
			mPrinterNombreComercial.setText(texto) ;
			deviceP25.append(mPrinterNombreComercial);
		}

		// telefono de la sucursal
		int mostrar_celular = datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal();
		// Only an exact empty string counts as empty. A null number passes this test, and the
		// toUpperCase below then throws.
		boolean estaVacioNumeroSucursal = "".equals(sucursal.getContactoCelular());
		if ((mostrar_celular == 1)&&(!(estaVacioNumeroSucursal))) {
			TextPrinter_Zjiang mPrinterCelularEmpresa = new TextPrinter_Zjiang();
			mPrinterCelularEmpresa.setAling( (byte) 0x31) ;
			mPrinterCelularEmpresa.setFont_type((byte) 0x01);
			texto = " Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n";
			mPrinterCelularEmpresa.setText(texto) ;
			deviceP25.append(mPrinterCelularEmpresa);
		}
		
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter3 = new TextPrinter_Zjiang();
		mPrinter3.setAling( (byte) 0x31) ;
		texto = "*********************";
		mPrinter3.setText(texto) ;
		deviceP25.append(mPrinter3) ;
		
		//tipo de visita al cliente
		TextPrinter_Zjiang mPrinterMensajeEncabezado = new TextPrinter_Zjiang();
		mPrinterMensajeEncabezado.setAling( (byte)0x31) ;
		mPrinterMensajeEncabezado.setFont_type((byte) 0x00);
		// Tipo 0 is a client visit; any other value is handled as a prospect visit. The same test
		// is repeated below to pick the name source and the label.
		if (datosVisita.getRegistroVisita().getTipo() == 0) {
			texto = ("Visita al cliente" ) + "\n";
		} else {
			texto = ("Visita al prospecto" ) + "\n";
		}
		mPrinterMensajeEncabezado.setText(texto.toUpperCase()) ;
		deviceP25.append(mPrinterMensajeEncabezado) ;
		
		// separador encabezado
		TextPrinter_Zjiang mPrinter3b = new TextPrinter_Zjiang();
		mPrinter3b.setAling((byte) 0x31) ;
		texto = "*********************";
		mPrinter3b.setText(texto) ;
		deviceP25.append(mPrinter3b) ;
		
		//Vendedor que hizo la visita
		TextPrinter_Zjiang mPrinter4ab = new TextPrinter_Zjiang();
		mPrinter4ab.setAling((byte) 0x30) ;
		EmpleadoMovil empleado = new EmpleadoMovilBO( parent_activity , datosSesion.getIdEmpleado()).getEmpleadoMovil() ;
		String vendedor = "";
		
		// The seller's name is printed only when all three parts are non-null. If any part is
		// missing, the line prints as "VENDEDOR: " with no name, not a partial name.
		if ( empleado!=null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
			vendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
      	}

		vendedor = "VENDEDOR: " + vendedor.toUpperCase() + "\n";
		// Fits the seller line to 31 characters with ' ' as the fill, passing 2 as the last
		// argument. A long full name can therefore be cut off.
		vendedor = StringManage.getExactString(vendedor,31,' ',2);
		mPrinter4ab.setText(vendedor) ;
		deviceP25.append(mPrinter4ab) ;
		
		
		// nombre del cliente y los datos
		TextPrinter_Zjiang mPrinter4a = new TextPrinter_Zjiang();
		mPrinter4a.setAling( (byte) 0x31) ;
		// Replaces the field on every call, so clienteMovilBO always holds the client of the visit
		// being printed, not datosCliente.
		clienteMovilBO = new ClienteMovilBO ( parent_activity, datosVisita.getRegistroVisita().getIdCliente() ) ;
		String nombre_info = "";

		// A value of 1 prints the client's razon social. Any other value prints first name plus
		// both surnames, with null parts turned into valid strings by getValidString.
		int impresionDatosClienteTk  =  administracion.getImpresionDatosClienteTk();
		Log.d(TAG, "Permiso impresion "+impresionDatosClienteTk);
		if(datosVisita.getRegistroVisita().getTipo()==0){
        	if(impresionDatosClienteTk==1){
				Log.d(":::::-----:::::", "Se imprime la razon social" );
				nombre_info = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
       		}else {
				Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
				nombre_info = StringManage.getValidString( clienteMovilBO.getClienteMovil().getNombreCliente() ) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente() ) + " " + StringManage.getValidString( clienteMovilBO.getClienteMovil().getApellidoMaternoCliente() );
			}
        }else {
				// For prospects the name comes from prospectoMovil, which is used only on this
				// path. It is the only place it is needed, so a null prospecto matters only when
				// tipo is not 0.
				nombre_info = StringManage.getValidString(prospectoMovil.getRazonSocial());
		}
		if(datosVisita.getRegistroVisita().getTipo()==0){
			// The label ends in "\n", so the name prints on its own line under it.
			texto = "CLIENTE: \n" + nombre_info.toUpperCase();
		}else{
			texto = "PROSPECTO: \n" + nombre_info.toUpperCase();
		}

		mPrinter4a.setText(texto) ;
		deviceP25.append(mPrinter4a) ;
		
		//nombre comercial
		if ( clienteMovilBO != null && clienteMovilBO.getClienteMovil()!=null) {
			TextPrinter_Zjiang mPrinter5A = new TextPrinter_Zjiang();
			mPrinter5A.setAling( (byte) 0x31) ;
			if(datosVisita.getRegistroVisita().getTipo()==0){
				texto = " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()) +"\n";
			}else{
				texto = " " + StringManage.getValidString(prospectoMovil.getRazonSocial()) +"\n";
			}
			mPrinter5A.setText(texto);
			deviceP25.append(mPrinter5A);
		}

		int motivo;
		motivo = datosVisita.getRegistroVisita().getIdOpcion();
		// Codes 1 to 4 are the known reasons. Any other code leaves motivoVisita empty, and the
		// line prints as "MOTIVO: " with nothing after it.
		switch(motivo){
			case 1: motivoVisita = "Local cerrado";
				break;
			case 2: motivoVisita = "Sin dinero";
				break;
			case 3: motivoVisita = "Aun cuenta con mercancia";
				break;
			case 4: motivoVisita = "Otro";
				break;
		}

		TextPrinter_Zjiang motivoPrinter = new TextPrinter_Zjiang();
		motivoPrinter.setAling( (byte) 0x31) ;
		texto = "MOTIVO: " + motivoVisita + "\n";
		// Wraps long text over several lines before printing. The comments text and the custom
		// message below are wrapped the same way.
		texto = multilineString(texto,0);
		motivoPrinter.setText(texto) ;
		deviceP25.append(motivoPrinter) ;
		
		
		TextPrinter_Zjiang mPrinter5 = new TextPrinter_Zjiang();
		mPrinter5.setAling( (byte) 0x31) ;
		// Prints both the time of the visit and the time of printing, so a reprint can be told
		// apart from the original.
		texto = "FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(datosVisita.getRegistroVisita().getFechaHoraDate()) + "\n";
		mPrinter5.setText(texto) ;
		deviceP25.append(mPrinter5) ;

		TextPrinter_Zjiang mPrinter5b = new TextPrinter_Zjiang();
		mPrinter5b.setAling( (byte) 0x31) ;
		texto = "FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n";
		mPrinter5b.setText(texto) ;
		deviceP25.append(mPrinter5b) ;

		TextPrinter_Zjiang mPrinter6 = new TextPrinter_Zjiang();
		mPrinter6.setAling( (byte) 0x31) ;
		// If getComentarios() returns null, the concatenation prints the literal text "null".
		texto = "COMENTARIOS: " + datosVisita.getRegistroVisita().getComentarios() ;
		texto = multilineString(texto,0);
		mPrinter6.setText(texto);
		deviceP25.append(mPrinter6) ;

		// separador
		TextPrinter_Zjiang mPrinterSeparator = new TextPrinter_Zjiang();
		mPrinterSeparator.createlineSeparator() ;
		deviceP25.append(mPrinterSeparator) ;

		TextPrinter_Zjiang mPrinterMensaje = new TextPrinter_Zjiang();
		mPrinterMensaje.setAling( (byte) 0x31) ;
		texto = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita() ;
		texto = multilineString(texto,0) ;
		mPrinterMensaje.setText(texto) ;
		deviceP25.append(mPrinterMensaje) ;

		TextPrinter_Zjiang mPrinterFooter = new TextPrinter_Zjiang();
		mPrinterFooter.createlineSeparator() ;
		deviceP25.append(mPrinterFooter) ;


		// print() sends every queued block in order; clearPrinters() has to come after it so the
		// next receipt does not repeat this one's blocks. On the early returns above nothing has
		// been queued yet, so there is nothing to clear.
		deviceP25.print() ;
		deviceP25.clearPrinters();
	}


	/**
	 * Prints a card payment receipt. isCancelacion selects the header text and whether the
	 * signature block is printed; copyReceipt selects between ORIGINAL and COPIA CLIENTE.
	 */
	public void printReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto ) {
		if(! isDeviceConnectionActive()) {
			Toast.makeText( parent_activity , "La impresora esta desconectada o no esta configurada correctamente" , Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 1. Encabezado
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal sucursal = datosSesion.getDatosEmpresa();
		
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter = new TextPrinter_Zjiang();
		mPrinter.createlineSeparator() ;
		deviceP25.append(mPrinter) ;
	
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter2 = new TextPrinter_Zjiang();
		mPrinter2.setAling( (byte) 0x31) ;
		String texto = "*********************";
		mPrinter2.setText(texto) ;
		deviceP25.append(mPrinter2) ;
	
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			TextPrinter_Zjiang mPrinterRSocial = new TextPrinter_Zjiang();
			mPrinterRSocial.setAling((byte) 0x31);
			mPrinterRSocial.setFont_type((byte) 0x00);
			String texto5 = sucursal.getRazonSocial().toUpperCase() + "\n";
			mPrinterRSocial.setText(texto5);
			deviceP25.append(mPrinterRSocial);
		}
	
		if ( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			TextPrinter_Zjiang mPrinterNombreComercial = new TextPrinter_Zjiang();
			mPrinterNombreComercial.setAling( (byte) 0x31) ;
			mPrinterNombreComercial.setFont_type((byte) 0x00);
			texto = sucursal.getNombreComercial().toUpperCase() + "\n";
			mPrinterNombreComercial.setText(texto) ;
			deviceP25.append(mPrinterNombreComercial);
		}
	
		// telefono de la sucursal
		int mostrar_celular = datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal();
		boolean estaVacioNumeroSucursal = "".equals(sucursal.getContactoCelular());
		if ((mostrar_celular == 1)&&(!(estaVacioNumeroSucursal))) {
			TextPrinter_Zjiang mPrinterCelularEmpresa = new TextPrinter_Zjiang();
			mPrinterCelularEmpresa.setAling( (byte) 0x31) ;
			mPrinterCelularEmpresa.setFont_type((byte) 0x01);
			texto = " Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n";
			mPrinterCelularEmpresa.setText(texto) ;
			deviceP25.append(mPrinterCelularEmpresa);
		}
		
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter3b = new TextPrinter_Zjiang();
		mPrinter3b.setAling( (byte) 0x31) ;
		texto = "*********************";
		mPrinter3b.setText(texto) ;
		deviceP25.append(mPrinter3b) ;
		
		TextPrinter_Zjiang mPrinterMensajeEncabezado = new TextPrinter_Zjiang();
		// Alignment 0x05 and font 0x80 are used only for the headings that should stand out: the
		// operation type, the receipt copy label and the amount.
		mPrinterMensajeEncabezado.setAling( (byte)0x05) ;
		mPrinterMensajeEncabezado.setFont_type((byte) 0x00);
		String msgTipoOperacion = ( isCancelacion )?"CANCELACION":"VENTA" ;
		texto = msgTipoOperacion ;
		mPrinterMensajeEncabezado.setText(texto) ;
		deviceP25.append(mPrinterMensajeEncabezado) ;
		
		TextPrinter_Zjiang mPrinterDireccion = new TextPrinter_Zjiang();
		mPrinterDireccion.setAling( (byte) 0x31) ;
		// The branch's fiscal address goes under the operation type so it appears on every card
		// receipt.
		String direccionCompuesta = getDireccionCompuesta(sucursal.getUbicacionFiscal());
		mPrinterDireccion.setText(direccionCompuesta + "\n") ;
		deviceP25.append(mPrinterDireccion) ;
		
		// tipo de recibo
		String tipoRecibo = "ORIGINAL" ;
		if ( copyReceipt ) {
			tipoRecibo = "COPIA CLIENTE" ;
		}
		TextPrinter_Zjiang mPrinterCopia = new TextPrinter_Zjiang();
		mPrinterCopia.setAling( (byte)0x05) ;
		mPrinterCopia.setFont_type((byte) 0x80) ;
		texto = tipoRecibo + "\n" ;
		mPrinterCopia.setText(texto) ;
		deviceP25.append(mPrinterCopia) ;
		
		// numero de tarjeta
		TextPrinter_Zjiang mPrinterBanco01 = new TextPrinter_Zjiang();
		// Uses the printable card number from the DTO. The raw card number is never read here.
		texto = "NUMERO DE TARJETA\n" + bancoOperacionMovilDto.getPrintableCardNumber() + "\n";
		mPrinterBanco01.setText(texto) ;
		deviceP25.append(mPrinterBanco01) ;
		
		// banco emisor y tipo de tarjeta
		TextPrinter_Zjiang mPrinterBanco02 = new TextPrinter_Zjiang();
		// The issuing bank is concatenated as returned, so a null value prints as "null". The card
		// type is passed through getValidString first.
		texto = bancoOperacionMovilDto.getBancoOperIssuingBank() +" " + StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType()) + "\n";
		mPrinterBanco02.setText(texto) ;
		deviceP25.append(mPrinterBanco02) ;
		
		// datos de la autorizacion (solo si fue aprobada)
		if ( resultadoPagoDto.isAprobado() ) {
			TextPrinter_Zjiang mPrinterRespuesta4 = new TextPrinter_Zjiang();
			mPrinterRespuesta4.setFont_type((byte) 0xB1);
			texto = "APROBADA \n";
			mPrinterRespuesta4.setText(texto) ;
			deviceP25.append(mPrinterRespuesta4) ;
			
			// autorizacion y operacion
			TextPrinter_Zjiang mPrinterAutOper = new TextPrinter_Zjiang();
			mPrinterAutOper.setFont_type((byte) 0x01);
			// This line has no trailing "\n" and goes straight into the OPER block, so whether AUT
			// and OPER share a line is up to the printer.
			texto = "AUT: " + bancoOperacionMovilDto.getBancoAuth();
			mPrinterAutOper.setText(texto) ;
			deviceP25.append(mPrinterAutOper) ;
			
			TextPrinter_Zjiang mPrinterAutOper2 = new TextPrinter_Zjiang();
			mPrinterAutOper2.setFont_type((byte) 0x01);
			texto = "OPER: " + bancoOperacionMovilDto.getBancoOrderId() + "\n";
			mPrinterAutOper2.setText(texto) ;
			deviceP25.append(mPrinterAutOper2) ;
			
			// arqc
			TextPrinter_Zjiang mPrinterArqc = new TextPrinter_Zjiang();
			texto = "ARQC: " + StringManage.getValidString(bancoOperacionMovilDto.getDataArqc());
			mPrinterArqc.setText(texto) ;
			deviceP25.append(mPrinterArqc) ;
			 
			// aid
			TextPrinter_Zjiang mPrinterAid = new TextPrinter_Zjiang();
			texto = "AID: " + StringManage.getValidString(bancoOperacionMovilDto.getDataAid());
			mPrinterAid.setText(texto) ;
			deviceP25.append(mPrinterAid) ;
			
			// tsi
			TextPrinter_Zjiang mPrinterTsi = new TextPrinter_Zjiang();
			texto = "TSI: " + StringManage.getValidString(bancoOperacionMovilDto.getDataTsi());
			mPrinterTsi.setText(texto) ;
			deviceP25.append(mPrinterTsi) ;
			
			// ref 
			TextPrinter_Zjiang mPrinterRef = new TextPrinter_Zjiang();
			texto = "REF: " + StringManage.getValidString(bancoOperacionMovilDto.getDataRef()) + "\n";
			mPrinterRef.setText(texto) ;
			deviceP25.append(mPrinterRef) ;
			
		} else {
			// Respuesta
			TextPrinter_Zjiang mPrinterRespuesta5 = new TextPrinter_Zjiang();
			mPrinterRespuesta5.setFont_type((byte) 0xB1);
			texto = "DECLINADA \n";
			mPrinterRespuesta5.setText(texto) ;
			deviceP25.append(mPrinterRespuesta5) ;
			
			// mensaje del motivo de la declinada
			TextPrinter_Zjiang mPrinterRespuesta51 = new TextPrinter_Zjiang();
			texto =  "" + StringManage.getValidString(resultadoPagoDto.getProcReturnMsg());
			mPrinterRespuesta51.setText(texto) ;
			deviceP25.append(mPrinterRespuesta51) ;
			
			// mensaje de codigo de la declinada
			TextPrinter_Zjiang mPrinterRespuesta52 = new TextPrinter_Zjiang();
			String mensaje = "";
			// A null error code prints as "CcErrCode: " with nothing after it, not "null".
			if ( resultadoPagoDto.getCcErrCode() != null ) {
				mensaje = resultadoPagoDto.getCcErrCode();
			}
			texto =  "CcErrCode: " + mensaje + "";
			mPrinterRespuesta52.setText(texto) ;
			deviceP25.append(mPrinterRespuesta52) ;
		}
		
		// importe
		TextPrinter_Zjiang mPrinterImporte = new TextPrinter_Zjiang();
		mPrinterImporte.setAling( (byte) 0x05) ;
		mPrinterImporte.setFont_type((byte) 0x80) ;
		
		// The currency symbol comes from the app permissions, so the amount line follows the
		// multi-currency setting.
		PermisoAplicacionMovilBO multiMonedaPermisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
		String monedaSimbolo = multiMonedaPermisoAplicacionMovilBO.getPermisosAplicacion().getMonedaSimbolo();
		texto = "IMPORTE: " + monedaSimbolo + " " + bancoOperacionMovilDto.getTotal_stringVal() + "\n";
		mPrinterImporte.setText(texto) ;
		deviceP25.append(mPrinterImporte) ;
		
		// fecha operacion
		TextPrinter_Zjiang mPrinteFecha = new TextPrinter_Zjiang();
		texto = bancoOperacionMovilDto.getBancoOperFecha() + "\n";
		mPrinteFecha.setText(texto) ;
		deviceP25.append(mPrinteFecha) ;
		
		// The signature line, holder name and promissory text are printed only for an approved
		// sale. Cancellations and declined payments leave them out.
		if (! isCancelacion ) {
			if ( resultadoPagoDto.isAprobado() ) {	
				TextPrinter_Zjiang mPrinterFirma = new TextPrinter_Zjiang();
				mPrinterFirma.setAling( (byte) 0x05) ;
				texto = "\n\nFIRMA__________________\n" ;
				mPrinterFirma.setText(texto) ;
				deviceP25.append(mPrinterFirma) ;
					
				// nombre del titular
				TextPrinter_Zjiang mPrinteNombre = new TextPrinter_Zjiang();
				mPrinteNombre.setAling( (byte) 0x31) ;
				texto = StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular())  + "\n";
				mPrinteNombre.setText(texto) ;
				deviceP25.append(mPrinteNombre) ;
					
				// pagare 1
				TextPrinter_Zjiang mPrinterPagare01 = new TextPrinter_Zjiang();
				mPrinterPagare01.setAling( (byte) 0x30) ;
				mPrinterPagare01.setFont_type((byte) 0x01) ;
				// The promissory text is split over four blocks, each ending or starting with a
				// space so the joined text stays readable. Keep those spaces if the wording is
				// edited.
				mPrinterPagare01.setText("Por este pagare me obligo incondicionalmente a pagar a la orden de la sociedad emisora de la tarjeta de credito cuyo numero aparece en este titulo, el importe del mismo," ) ;
				deviceP25.append(mPrinterPagare01) ;
					
				TextPrinter_Zjiang mPrinterPagare02 = new TextPrinter_Zjiang();
				mPrinterPagare02.setAling( (byte) 0x30) ;
				mPrinterPagare02.setFont_type((byte) 0x01) ;
				texto = " bajo los terminos y condiciones establecidos en el contrato de apertura de credito que tenga celebrado con la misma sociedad.\n\n";
				mPrinterPagare02.setText(texto) ;
				deviceP25.append(mPrinterPagare02) ;
				
				TextPrinter_Zjiang mPrinterPagare03 = new TextPrinter_Zjiang();
				mPrinterPagare03.setAling( (byte) 0x30) ;
				mPrinterPagare03.setFont_type((byte) 0x01) ;
				texto = "En caso de operaciones con tarjeta de debito expresamente reconozco y acepto que este recibo es el comprobante de la operacion realizada, misma que se consigna en el anverso y ";
				mPrinterPagare03.setText(texto) ;
				deviceP25.append(mPrinterPagare03) ;
					
				TextPrinter_Zjiang mPrinterPagare04 = new TextPrinter_Zjiang();
				mPrinterPagare04.setAling( (byte) 0x30) ;
				mPrinterPagare04.setFont_type((byte) 0x01) ;
				texto = " tendrá pleno valor probatorio y fuerza legal, en virtud de lo que firme personalmente, y/o digite mi número de identificación personal como firma electrónica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.";
				mPrinterPagare04.setText(texto) ;
				deviceP25.append(mPrinterPagare04) ;
			}
		}
		
		// separador
		TextPrinter_Zjiang mPrinterSeparator = new TextPrinter_Zjiang();
		mPrinterSeparator.createlineSeparator() ;
		deviceP25.append(mPrinterSeparator) ;
		
		// link a la pagina
		TextPrinter_Zjiang footerLink = new TextPrinter_Zjiang();
		footerLink.setAling( (byte) 0x31) ;
		footerLink.setFont_type((byte) 0x01) ;
		// The footer text comes from a string resource, so it can be changed per build or locale
		// without touching this code.
		texto = parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
		footerLink.setText(texto) ;
		deviceP25.append(footerLink) ;
		
		
		TextPrinter_Zjiang mPrinterFooter = new TextPrinter_Zjiang();
		mPrinterFooter.createlineSeparator() ;
		deviceP25.append(mPrinterFooter) ;
		
		deviceP25.print() ;
		deviceP25.clearPrinters();
	}
}
