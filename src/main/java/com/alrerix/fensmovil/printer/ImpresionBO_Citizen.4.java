package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.citizen.jpos.printer.ESCPOSPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Citizen   {

	private ClienteMovilBO clienteMovilBO;
	private Context parent_activity = null;
	private boolean copyReceipt = false;
	private boolean isCancelacion = false;
	
	// Instanciamos objeto de impresiones
	ESCPOSPrinter posPtr = new ESCPOSPrinter();

	/**
	 * Prints a card payment slip. If the printer is not connected the user gets a short message
	 * and nothing is printed. The signature and promissory text appear only for an approved sale,
	 * never for a cancellation or a declined payment.
	 */
	public void printReceiptTDC(GpWsResponse resultadoPagoDto,
			BancoOperacionMovil bancoOperacionMovilDto)
			throws UnsupportedEncodingException {
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, 
					"La impresora esta desconectada o no esta configurada correctamente", 
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		DatosSesion datosSesion = (DatosSesion) parent_activity
				.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		
		String saltoslinea = "\n-------------------------------\n\n";
		///// ENCABEZADO
		posPtr.printText(saltoslinea, 1, 0, 0);
		
		posPtr.printText("*********************\n",
				1, 0, 0);
		// Each company line is printed only when its flag equals 1.
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
			posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n",
					1, 0,
					16);

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
			posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase()
					+ "\n", 1, 0, 16);
		posPtr.printText("*********************\n",
				1, 0, 0);
		
		posPtr.printText(isCancelacion?"CANCELACION\n":"VENTA\n",
				1, 0, 30);

		posPtr.printText(
				getDireccionCompuesta(datosEmpresa
						.getUbicacionFiscal()) + "\n",
				1, 0, 0);
		

		// The phone line needs both the branch flag and a non-empty mobile number.
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1
				&& !"".equals(datosEmpresa
						.getContactoCelular())) {
			posPtr.printText("Tel: "
					+ datosEmpresa.getContactoCelular()
							.toUpperCase() + "\n\n",
					1, 0, 0);
		}
		
		// The same method prints the original or the customer copy depending on copyReceipt.
		posPtr.printText((copyReceipt?"COPIA CLIENTE":"ORIGINAL")+"\n\n",
				1, 0, 30);
		
		posPtr.printText("NUMERO DE TARJETA\n" +
				bancoOperacionMovilDto.getPrintableCardNumber()+"\n\n"
				, 1, 0, 0);
		posPtr.printText(bancoOperacionMovilDto.getBancoOperIssuingBank() + " "
				+StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType())+"\n\n" 
				, 1, 0, 0);
		
		// An approved payment shows the authorization and chip data; a declined one shows the
		// processor message and error code instead.
		if(resultadoPagoDto.isAprobado()){
			posPtr.printText("APROBADA \n\n",
					1, 0, 38);
			posPtr.printText("AUT: "+bancoOperacionMovilDto.getBancoAuth()+"\n", 
					0, 0, 22);
			posPtr.printText("OPER: "+bancoOperacionMovilDto.getBancoOrderId()+"\n\n", 
					0, 0, 22);
			posPtr.printText("ARQC: "+StringManage.getValidString(bancoOperacionMovilDto.getDataArqc())+"\n", 
					0, 0, 0);
			posPtr.printText("AID: "+StringManage.getValidString(bancoOperacionMovilDto.getDataAid())+"\n", 
					0, 0, 0);
			posPtr.printText("TSI: "+StringManage.getValidString(bancoOperacionMovilDto.getDataTsi())+"\n", 
					0, 0, 0);
			posPtr.printText("REF: "+StringManage.getValidString(bancoOperacionMovilDto.getDataRef())+"\n\n", 
					0, 0, 0);
		}else{
			posPtr.printText("DECLINADA \n\n",
					1, 0, 38);
			posPtr.printText(StringManage.getValidString(resultadoPagoDto.getProcReturnMsg())+"\n", 
					0, 0, 0);
			// A null error code prints an empty value rather than the word null.
			posPtr.printText("CcErrCode: "+(resultadoPagoDto.getCcErrCode()!=null?resultadoPagoDto.getCcErrCode():"")+"\n", 
					0, 0, 0);
		}
		
		posPtr.printText(
				"IMPORTE: "+
				new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" "+bancoOperacionMovilDto.getTotal_stringVal() +"\n\n",
				0, 0, 30);
		
		posPtr.printText(bancoOperacionMovilDto.getBancoOperFecha() +"\n\n",
				0, 0, 0);
		
		if(!isCancelacion && resultadoPagoDto.isAprobado()){
			posPtr.printText("\n\nFIRMA__________________\n\n",
					0, 0, 0);
			posPtr.printText(StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular()) +"\n",
					1, 0, 0);
			
			
			posPtr.printText("Por este pagare me obligo incondicionalmente a pagar a la orden de la sociedad emisora de la tarjeta de credito cuyo numero aparece en este titulo, el importe del mismo,\n",
					0, 0, 20);
			posPtr.printText(" bajo los terminos y condiciones establecidos en el contrato de apertura de credito que tenga celebrado con la misma sociedad.\n\n\n",
					0, 0, 20);
			posPtr.printText("En caso de operaciones con tarjeta de debito expresamente reconozco y acepto que este recibo es el comprobante de la operacion realizada, misma que se consigna en el anverso y \n",
					0, 0, 20);
			posPtr.printText(" tendrá pleno valor probatorio y fuerza legal, en virtud de lo que firme personalmente, y/o digite mi número de identificación personal como firma electrónica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.\n",
					0, 0, 20);
		}
		
		///// PIE DE PAGINA
		posPtr.printText("\n-------------------------------\n\n",
				1, 0, 0);
		posPtr.printText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString()+"\n",
				1, 0, 20);
		posPtr.printText(saltoslinea,
				1, 0, 0);

	} 
	
	/**
	 * Prints the receipt for a payment on an order or for a cash refund. A missing order or a
	 * disconnected printer shows a short message and stops before anything is printed.
	 */
	public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
			throws UnsupportedEncodingException {
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		if(pedidoMovil==null){
			Toast.makeText(parent_activity, 
					"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", 
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, 
					"La impresora esta desconectada o no esta configurada correctamente", 
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		DatosSesion datosSesion = (DatosSesion) parent_activity
				.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		
		CobranzaAbonoMovil cobranzaAbonoBO = null;
		String saltoslinea = "\n-------------------------------\n\n";
		
		///// ENCABEZADO
		posPtr.printText(saltoslinea, 1, 0, 0);
		
		posPtr.printText("*********************\n",1, 0, 0);
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
			posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n",
					1, 0,
					16);

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
			posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase()
					+ "\n", 1, 0, 16);
		posPtr.printText("*********************\n",1, 0, 0);
		
		posPtr.printText(
				getDireccionCompuesta(datosEmpresa
						.getUbicacionFiscal()) + "\n",
				1, 0, 0);
		
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1
				&& !"".equals(datosEmpresa
						.getContactoCelular())) {
			posPtr.printText("Tel: "
					+ datosEmpresa.getContactoCelular()
							.toUpperCase() + "\n",
					1, 0, 0);
		}
		
		// Method 10 marks a cash refund; it changes the title, the list of payments read below and
		// the totals block at the end.
		if(cobranzaInicialDto.getIdCobranzaMetodoPago()!=10){
			if( isCancelacion){
				posPtr.printText(("Comprobante "+"ABONO CANCELADO").toUpperCase()+"\n",
						1, 0, 30);
			}else
				posPtr.printText(("Comprobante "+"ABONO").toUpperCase()+"\n",
						1, 0, 30);
		}else{
			posPtr.printText(("DEVOLUCION DE EFECTIVO").toUpperCase()+"\n",
					1, 0, 30);
		}
		
		posPtr.printText("--------------------------------\n\n",1, 0, 0);

		// CLIENTE
		if( pedidoMovilBO.getPedidoMovil().getIdCliente() <=0 ){
			ClienteBO clienteBO = new ClienteBO();
			clienteBO.crearClienteGenerico();
			clienteMovilBO = new ClienteMovilBO(parent_activity);
			clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
		} else {
			clienteMovilBO = new ClienteMovilBO(
					parent_activity, pedidoMovilBO
					.getPedidoMovil().getIdCliente());
		}
		
		String strNombreCliente = "";
		int impresionDatosClienteTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::-------:::::", "Permiso impresion "+impresionDatosClienteTk);
		// Setting 1 prints the business name; any other value prints the first name and both
		// surnames joined with spaces, so missing parts leave blank gaps.
		if(impresionDatosClienteTk==1){
			Log.d(":::::-----:::::", "Se imprime la razon social");
			strNombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			strNombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
					StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
					StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}
		posPtr.printText("CLIENTE: "+strNombreCliente.toUpperCase()+"\n",
				1, 0, 0);
		if( clienteMovilBO!=null ) {
			if( clienteMovilBO.getClienteMovil()!=null ) {
				posPtr.printText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial())+"\n",
						1, 0, 0);
			}
		}

		if(datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1){
			// clave
			posPtr.printText(
					"CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave())+"\n",
					1, 0, 0);
		}
		
		if(datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1){
			// contacto
			posPtr.printText(
					"CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto())+"\n",
					1, 0, 0);
		}
		
		// The terminal label is printed with nothing between the brackets.
		String label_id_terminal = "\nTerminal [";
		label_id_terminal = label_id_terminal.toUpperCase();
		label_id_terminal = label_id_terminal + "]";
		label_id_terminal = label_id_terminal + "\n\n";
		

		posPtr.printText(label_id_terminal, 1, 0, 0);

		posPtr.printText((copyReceipt?"COPIA CLIENTE":"ORIGINAL")+"\n\n",1, 0, 30);
		
		// Buscamos al vendedor
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		String nombreVendedor = "";
		// The seller name is printed only when all three parts are present; otherwise the line
		// carries an empty name.
		if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)
			nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
		// The seller line is fitted to 31 characters and the date line to 30 so each fits one
		// printed row.
		posPtr.printText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2)+ "\n", 
				0, 0, 0);
		posPtr.printText(StringManage.getExactString((("Fecha/Hora: ").toUpperCase()+DateManage.dateTimeToHumanReadableString(cobranzaInicialDto.getFechaAbono()!=null? cobranzaInicialDto.getFechaAbono() : new Date()).toUpperCase()), 30, ' ', 2)+"\n",
				0, 0, 0);

		posPtr.printText("Fecha imp.: "+ DateManage.dateTimeToHumanReadableString(new Date())+"\n",
				0, 0, 0);
		posPtr.printText(("Folio Movil: ").toUpperCase()+pedidoMovil.getFolioPedidoMovil()+"\n",
				0, 0, 0);
		// The server folio line appears only once the order has one.
		if(!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals(""))
			posPtr.printText(("Folio Servidor: ").toUpperCase()+pedidoMovil.getFolioPedido()+"\n",
					0, 0, 0);
		
		posPtr.printText(("\nMetodo Pago: ").toUpperCase()+"\n",
				0, 0, 22);
		// The result of this call is not used here.
		pedidoMovilBO.getDetallesByVenta();
		
		List<CobranzaAbonoMovil> abonosByVenta;
		// For a refund the list comes from the refund records of the order instead of the
		// payments.
		if(cobranzaInicialDto.getIdCobranzaMetodoPago()!=10)
			abonosByVenta = pedidoMovilBO.getAbonosByVenta();
		else
			abonosByVenta = pedidoMovilBO.getDevolucionDineroByVenta();
		// The result of this call is not used here.
		pedidoMovilBO.getImpuestosByVenta();
		
		int metodoPagoSeleccionado = 0;
		// This null check comes after cobranzaInicialDto was already dereferenced when picking the
		// header and the list of payments, so a null argument throws before reaching it.
		if(cobranzaInicialDto==null){
			if(pedidoMovil.getVentaCredito()==1)
				metodoPagoSeleccionado = 4;
			else{
				if(abonosByVenta.size()>0){
					cobranzaAbonoBO = abonosByVenta.get(0);
				}
			}
		} else {
			cobranzaAbonoBO = cobranzaInicialDto;
		}
		
		// A method found from the credit flag wins; otherwise the method of the chosen payment is
		// used, and 0 means no payment could be chosen.
		if(metodoPagoSeleccionado <=0 )
			if(cobranzaAbonoBO!=null)
				metodoPagoSeleccionado = cobranzaAbonoBO.getIdCobranzaMetodoPago();
		
		switch (metodoPagoSeleccionado) {
		case 1:
			posPtr.printText(VentaBO.METODO_PAGO_TDC_STR+"\n",
					0, 0, 22);
			break;
		case 2:
			posPtr.printText(VentaBO.METODO_PAGO_EFECTIVO_STR+"\n",
					0, 0, 0);
			break;
		case 4:
			posPtr.printText(VentaBO.METODO_PAGO_CREDITO_STR+"\n",
					0, 0, 0);
			posPtr.printText("\nFecha compromiso pago:\n",
					0, 0, 22);
			posPtr.printText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago())+"\n",
					0, 0, 22);
			break;
		case 3:
			posPtr.printText(VentaBO.METODO_PAGO_DOCUMENTO_STR+"\n",
					0, 0, 0);
			posPtr.printText("\nNo./Identificador Doc.:\n",
					0, 0, 22);
			posPtr.printText((cobranzaAbonoBO!=null? cobranzaAbonoBO.getIdentificadorOperacion() : "\n"),
					0, 0, 0);
			break;
		case 10:
			// DEVOLUCION DE EFECTIVO
			posPtr.printText(VentaBO.METODO_PAGO_DEVOLUCION_STR+"\n",
					0, 0, 22);
			break;

		// An unknown method, or 0, ends the receipt here with no totals, signature or footer
		// printed.
		default:
			return;
		}
		posPtr.printText("--------------------------------\n\n",0, 0, 0);
		
		// Each payment is compared with the chosen one at one-second precision, because the format
		// and parse round trip drops the milliseconds. The "hh" field is the 12-hour clock with no
		// AM/PM marker, so times twelve hours apart compare as equal. A parse failure is logged
		// and skips only that entry.
		for (CobranzaAbonoMovil itemCobranzaMovil : abonosByVenta) {
			try {

				SimpleDateFormat fechaHora = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

				// cobranzaAbonoBO and each payment's date must be non-null here, or format throws.
				Date dateAbonoInicial  = fechaHora.parse(fechaHora.format(cobranzaAbonoBO.getFechaAbono()));
				Date dateAbonoLista = fechaHora.parse(fechaHora.format(itemCobranzaMovil.getFechaAbono()));
				
				if(dateAbonoInicial.before(dateAbonoLista)){
					continue;
				}else if(dateAbonoInicial.compareTo(dateAbonoLista)==0){
					if(itemCobranzaMovil.getIdEstatus()==1)
					{
						itemCobranzaMovil.getMontoAbono();
					}
					continue;
				}else{
					if(itemCobranzaMovil.getIdEstatus()==1)
					{
						itemCobranzaMovil.getMontoAbono();
					}
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
				Log.d("Error de:"+getClass().toString(), e.toString());
			}
		}
		
		double adeudo = pedidoMovilBO.getPedidoMovil().getTotal();
		// The balance before this payment is rebuilt by adding the payment back to the unpaid
		// part: a total of 1000 with 600 already paid and a payment of 200 gives 1000 - 600 + 200
		// = 600. cobranzaAbonoBO must be non-null here, or this line throws.
		adeudo = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado() + cobranzaAbonoBO.getMontoAbono();
		
		double total_por_devolver=0;
		double total_devuelt=0;
		
		double total_adeudado = adeudo;
		// The payment is always taken off the balance here, whatever its status, so the status
		// check below only reassigns the same value: with the figures above, TOTAL ADEUDADO prints
		// 600 - 200 = 400.
		total_adeudado -= cobranzaAbonoBO.getMontoAbono();
		if(cobranzaAbonoBO.getIdEstatus()==1){
			total_adeudado = adeudo - cobranzaAbonoBO.getMontoAbono();
		}
		
		// Identificar si el abono es de efectivo y no la devolucion
		if(cobranzaAbonoBO.getIdCobranzaMetodoPago()!=10){
			// Amounts are fitted to 32 characters so each amount fits one printed row.
			posPtr.printText(StringManage.getExactString(("ADEUDO: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(adeudo), 32, ' ', 1)+"\n",
					0, 0, 22);
			posPtr.printText(StringManage.getExactString(("ABONO : ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(cobranzaAbonoBO.getMontoAbono()), 32, ' ', 1)+"\n",
					0, 0, 22);
			posPtr.printText(StringManage.getExactString(("TOTAL ADEUDADO: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(total_adeudado), 32, ' ', 1)+"\n",
					0, 0, 22);
		} else {
			// Para devoluciones de efectivo
			DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(parent_activity);
			// Only refunds whose difference is in the customer's favour (flag 1) are added. The
			// amount left to return is each resultant amount minus the cash already handed back,
			// so resultants 300 and 200 with 100 returned sum to 500 devuelto and 400 pending.
			for(DevolucionMovil devolucionMovil : devolucionMovilDaoImpl.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido())){
				if ( devolucionMovil.getDiferenciaFavor() == 1 ) {
					total_devuelt += devolucionMovil.getMontoResultant();
					total_por_devolver += devolucionMovil.getMontoResultant() - devolucionMovil.getDevolucionEfectivo();
				}
			}
			
			// Only a payment with status 1 counts toward the refunded total.
			double devolucionAcumulado = cobranzaAbonoBO.getIdEstatus()==1?cobranzaAbonoBO.getMontoAbono():0.0;
			posPtr.printText(StringManage.getExactString(("RESULTANTE DEV: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" "+Converter.doubleToStringFormatMexico(total_devuelt), 32, ' ', 1)+"\n",
					0, 0, 22);
			posPtr.printText(StringManage.getExactString(("TOTAL DEVUETO: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" "+Converter.doubleToStringFormatMexico(cobranzaAbonoBO.getMontoAbono()), 32, ' ', 1)+"\n",
					0, 0, 22);
			posPtr.printText(StringManage.getExactString(("POR DEVOLVER: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" "+Converter.doubleToStringFormatMexico(total_por_devolver), 32, ' ', 1)+"\n",
					0, 0, 22);
		}
		
		posPtr.printText("--------------------------------\n\n",0, 0, 0);
		posPtr.printText("\n",0, 0, 0);
		posPtr.printText("\n",0, 0, 0);
		posPtr.printText("______________________________\n",0, 0, 0);
		posPtr.printText("FIRMA DEL CLIENTE\n",0, 0, 22);
		
		///// PIE DE PAGINA
		posPtr.printText(saltoslinea,0, 0, 0);
		posPtr.printText(
				parent_activity.getResources().getText(R.string.recibo_footer_link)
				.toString()+"\n",0, 0, 22);
		posPtr.printText(saltoslinea,0, 0, 0);
	}
	
}
