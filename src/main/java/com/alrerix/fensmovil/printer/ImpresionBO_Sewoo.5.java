package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds receipt text for a Sewoo/P25-style printer by appending TextPrinter_Zjiang blocks to
 * deviceP25, then printing and clearing the queue in one go.
 */
public class ImpresionBO_Sewoo 
{
	private Device deviceP25 = null;
	private Context parent_activity = null;
	private ClienteMovilBO clienteMovilBO;
	private boolean copyReceipt = false;
	private boolean isCancelacion = false;

	/**
	 * Prints a payment (abono) receipt, or a cash-refund receipt when the payment method id is 10.
	 * It needs a pedido whose PedidoMovil is not null and an active printer connection, and
	 * returns with only a Toast if either is missing. Blocks print in the order they are appended,
	 * so moving an append moves that line on paper.
	 */
	public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto){

		int idMetodoPago = 0;
		String direccionSucursal = "";
		
		PedidoMovil masterDataMovil = pedidoMovilBO.getPedidoMovil();
		// Check this before anything is appended to the device, so a failed call leaves no partial
		// receipt queued.
		if(masterDataMovil==null){
			Toast.makeText(this.parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();;
			return;
		}

		// Same as above: a disconnected printer must be rejected before any block is queued.
		if(!this.isDeviceConnectionActive()){
			Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		WsItemSucursal datosSucursal = null;
		
		

		// The application context must be a DatosSesion, or this cast throws ClassCastException.
		DatosSesion sessionObject = (DatosSesion)parent_activity.getApplicationContext();

		String terminalPIN = sessionObject.getDispositivoEmpleado().getTerminal_pin();
		datosSucursal = sessionObject.getDatosEmpresa();
		
		ClienteBO clienteBO = null;

		/******** Se prepara el documento de texto que se va a imprimir ****************/
		TextPrinter_Zjiang lineSeparator = new TextPrinter_Zjiang();
		lineSeparator.createlineSeparator();
		deviceP25.append(lineSeparator);

		TextPrinter_Zjiang asterisco = new TextPrinter_Zjiang();
		asterisco.setAling((byte) 0x31);
		asterisco.setText("*********************");
		deviceP25.append(asterisco);

		if(sessionObject.getDatosEmpresa().isPrintRazonSocial()==1){
			TextPrinter_Zjiang mensaje = new TextPrinter_Zjiang();
			mensaje.setAling((byte) 0x31);
			mensaje.setFont_type((byte) 0);
			mensaje.setText(" "+datosSucursal.getRazonSocial().toUpperCase()+"\n");
			deviceP25.append(mensaje);
		}

		if(sessionObject.getDatosEmpresa().isPrintNombreComercial()==1){
			TextPrinter_Zjiang mensaje = new TextPrinter_Zjiang();
			mensaje.setAling((byte) 0x31);
			mensaje.setFont_type((byte) 0);
			mensaje.setText(" "+datosSucursal.getNombreComercial().toUpperCase()+"\n");
			deviceP25.append(mensaje);

		}
		if(sessionObject.getDatosEmpresa().getMostrarTelefonoSucursal()==1){
			TextPrinter_Zjiang mensaje = new TextPrinter_Zjiang();
			mensaje.setAling((byte) 0x31);
			mensaje.setFont_type((byte) 0);
			mensaje.setText(" Tel: "+datosSucursal.getContactoCelular().toUpperCase()+"\n");
			deviceP25.append(mensaje);


		}
		TextPrinter_Zjiang asterisco2 = new TextPrinter_Zjiang();
		asterisco2.setAling((byte) 0x31);
		asterisco2.setText("*********************");
		deviceP25.append(asterisco2);

		direccionSucursal = this.getDireccionCompuesta(datosSucursal.getUbicacionFiscal());

		TextPrinter_Zjiang mensaje = new TextPrinter_Zjiang();
		mensaje.setAling((byte) 0x31);
		mensaje.setText(" "+direccionSucursal);
		deviceP25.append(mensaje);

		TextPrinter_Zjiang mensaje1 = new TextPrinter_Zjiang();
		mensaje1.setAling((byte) 0x31);
		mensaje1.setFont_type((byte) 0);

		// Method id 10 switches the title, the list of movements loaded further down, and the
		// totals block to the refund variant. All three checks must stay in agreement.
		if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10) {
			if(this.isCancelacion){
				mensaje1.setText(" Comprobante ABONO CANCELADO".toUpperCase());
			}else{
				mensaje1.setText(" Comprobante ABONO".toUpperCase());
			}
		}else{
			mensaje1.setText(" DEVOLUCION DE EFECTIVO".toUpperCase());
		}

		deviceP25.append(mensaje1);

		TextPrinter_Zjiang lineSeparator2 = new TextPrinter_Zjiang();
		lineSeparator2.createlineSeparator1();
		deviceP25.append(lineSeparator2);

		/************* informacion del cliente ********************/
		TextPrinter_Zjiang mensaje7 = new TextPrinter_Zjiang();
		mensaje7.setAling((byte) 0x31);

		// An id of zero or less means the sale has no registered client, so a generic client is
		// built in its place. The field clienteMovilBO is replaced on every call.
		if(pedidoMovilBO.getPedidoMovil().getIdCliente()<=0){
			clienteBO = new ClienteBO();
			clienteBO.crearClienteGenerico();
			this.clienteMovilBO = new ClienteMovilBO(parent_activity);
			this.clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
		}else{
			this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
		}
		//mostrar u ocultar datos del cliente
		int impDatos = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::-------:::::", "Permiso impresion "+impDatos );
		String clienteName = "";
		if(impDatos == 1){
			Log.d(":::::-----:::::", "Se imprime la razon social" );
			clienteName = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente" );
			clienteName = (StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente()));
		}
		mensaje7.setText(" CLIENTE: "+clienteName.toUpperCase());
		deviceP25.append(mensaje7);
		if(clienteMovilBO!=null&&clienteMovilBO.getClienteMovil()!=null){
			TextPrinter_Zjiang mensaje8 = new TextPrinter_Zjiang();
			mensaje8.setAling((byte) 0x31);
			mensaje8.setText(" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()));
			deviceP25.append(mensaje8);
		}

		TextPrinter_Zjiang mensaje2 = new TextPrinter_Zjiang();
		mensaje2.setAling((byte) 0x31);
		mensaje2.setText("\n Terminal [".toUpperCase()+terminalPIN+"]\n");
		deviceP25.append(mensaje2);

		TextPrinter_Zjiang mensaje13 = new TextPrinter_Zjiang();
		mensaje13.setAling((byte) 0x05);
		mensaje13.setFont_type((byte) -128);
		// copyReceipt is a field, so the same instance prints either the original or the client
		// copy depending on how it was set before this call.
		mensaje13.setText(((this.copyReceipt)?" COPIA CLIENTE":" ORIGINAL")+"\n");
		deviceP25.append(mensaje13);

		String asesorNombreCompleto = "";
		TextPrinter_Zjiang mensaje14 = new TextPrinter_Zjiang();
		mensaje14.setAling((byte)0x30);
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(this.parent_activity, sessionObject.getIdEmpleado());
		EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();
		if(empleado!=null){
			// The seller's name is printed only when all three name parts are present. Otherwise
			// the VENDEDOR line is printed with an empty name.
			if(empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
				asesorNombreCompleto = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
			}
		}
		String atendidoPor = " VENDEDOR: "+asesorNombreCompleto.toUpperCase()+"\n";

		mensaje14.setText(" "+StringManage.getExactString(atendidoPor, 31, ' ', 2));

		deviceP25.append(mensaje14);


		TextPrinter_Zjiang mensaje3 = new TextPrinter_Zjiang();
		mensaje3.setAling((byte)0x30);
		// Uses the payment date when present and the current time otherwise. The next block always
		// prints the current time as the print date.
		mensaje3.setText(" "+StringManage.getExactString(" Fecha/Hora: ".toUpperCase()+((cobranzaInicialDto.getFechaAbono()!=null)?DateManage.dateTimeToHumanReadableString(cobranzaInicialDto.getFechaAbono()):(DateManage.dateTimeToHumanReadableString(new Date()))).toUpperCase(), 30, ' ', 2)+(""));
		deviceP25.append(mensaje3);

		TextPrinter_Zjiang mensajeFechaImpresion = new TextPrinter_Zjiang();
		mensajeFechaImpresion.setAling((byte)0x30);
		mensajeFechaImpresion.setText(" Fecha imp.: "+(DateManage.dateTimeToHumanReadableString(new Date())));
		deviceP25.append(mensajeFechaImpresion);

		TextPrinter_Zjiang mensaje4 = new TextPrinter_Zjiang();
		mensaje4.setAling((byte)0x30);
		mensaje4.setText(" "+"Folio Movil: ".toUpperCase()+(masterDataMovil.getFolioPedidoMovil()));
		deviceP25.append(mensaje4);
		// The server folio line appears only when a server folio exists, meaning it is neither
		// null nor empty.
		if(!StringManage.getValidString(masterDataMovil.getFolioPedido()).equals("")){
			TextPrinter_Zjiang mensaje5 = new TextPrinter_Zjiang();
			mensaje5.setAling((byte)0x30);
			mensaje5.setText(" "+"Folio Servidor: ".toUpperCase()+(masterDataMovil.getFolioPedido()));
			deviceP25.append(mensaje5);
		}

		TextPrinter_Zjiang mensajeMetodoPago = new TextPrinter_Zjiang();
		mensajeMetodoPago.setFont_type((byte) -127);
		mensajeMetodoPago.setAling((byte)0x30);
		mensajeMetodoPago.setText("\n Metodo Pago: ".toUpperCase());
		deviceP25.append(mensajeMetodoPago);

		// Only refunds (id 10) read the cash-returned movements. Every other method reads the
		// regular payments.
		pedidoMovilBO.getDetallesByVenta();
		List<CobranzaAbonoMovil> abonosByVenta;

		if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10) {
			abonosByVenta = pedidoMovilBO.getAbonosByVenta();
		}else {
			abonosByVenta = pedidoMovilBO.getDevolucionDineroByVenta();
		}

		pedidoMovilBO.getImpuestosByVenta();

		if(cobranzaInicialDto == null){

			if(masterDataMovil.getVentaCredito()==1){

				idMetodoPago = 4;
			}else{

				if(abonosByVenta.size()>0)
					cobranzaInicialDto = abonosByVenta.get(0);
			}

		}

		// A method id still at 0 or below here is taken from the payment DTO. A credit sale forces
		// id 4.
		if(idMetodoPago <= 0)
			idMetodoPago = (cobranzaInicialDto!=null)?cobranzaInicialDto.getIdCobranzaMetodoPago():0;

		// Each known method prints its own label. Credit also prints the promised payment date,
		// and document payments also print the operation identifier.
		switch(idMetodoPago){

		case 4:
			TextPrinter_Zjiang mensajeMetodoPago1 = new TextPrinter_Zjiang();
			mensajeMetodoPago1.setAling((byte)0x30);
			mensajeMetodoPago1.setText(" "+VentaBO.METODO_PAGO_CREDITO_STR);
			deviceP25.append(mensajeMetodoPago1);

			TextPrinter_Zjiang mensajeETQFechaComprPago = new TextPrinter_Zjiang();
			mensajeETQFechaComprPago.setFont_type((byte) -127);
			mensajeETQFechaComprPago.setAling((byte)0x30);
			mensajeETQFechaComprPago.setText("\n Fecha compromiso pago:");
			deviceP25.append(mensajeETQFechaComprPago);

			TextPrinter_Zjiang mensajeFechaComprPago = new TextPrinter_Zjiang();
			mensajeFechaComprPago.setAling((byte)0x30);
			mensajeFechaComprPago.setText(DateManage.dateToHumanReadableString(masterDataMovil.getFechaTentativaPago()));
			deviceP25.append(mensajeFechaComprPago);

			break;


		case 2:
			TextPrinter_Zjiang mensajeMetodoPago2 = new TextPrinter_Zjiang();
			mensajeMetodoPago2.setAling((byte)0x30);
			mensajeMetodoPago2.setText(" "+VentaBO.METODO_PAGO_EFECTIVO_STR);
			deviceP25.append(mensajeMetodoPago2);
			break;

		case 1:
			TextPrinter_Zjiang mensajeMetodoPago3 = new TextPrinter_Zjiang();
			mensajeMetodoPago3.setAling((byte)0x30);
			mensajeMetodoPago3.setText(" "+VentaBO.METODO_PAGO_TDC_STR);
			deviceP25.append(mensajeMetodoPago3);
			break;

		case 3:

			TextPrinter_Zjiang mensajeMetodoPago4 = new TextPrinter_Zjiang();
			mensajeMetodoPago4.setAling((byte)0x30);
			mensajeMetodoPago4.setText(" "+VentaBO.METODO_PAGO_DOCUMENTO_STR);
			deviceP25.append(mensajeMetodoPago4);

			TextPrinter_Zjiang mensajeETQNoOperacion4 = new TextPrinter_Zjiang();
			mensajeETQNoOperacion4.setFont_type((byte) -127);
			mensajeETQNoOperacion4.setAling((byte)0x30);
			mensajeETQNoOperacion4.setText("\n No./Identificador Doc.:");
			deviceP25.append(mensajeETQNoOperacion4);

			TextPrinter_Zjiang mensajeNoOperacion4 = new TextPrinter_Zjiang();
			mensajeNoOperacion4.setAling((byte)0x30);
			mensajeNoOperacion4.setText((cobranzaInicialDto!=null)?cobranzaInicialDto.getIdentificadorOperacion():"");
			deviceP25.append(mensajeNoOperacion4);

			break;

		case 10:
			TextPrinter_Zjiang mensajeMetodoPago10 = new TextPrinter_Zjiang();
			mensajeMetodoPago10.setAling((byte)0x30);
			mensajeMetodoPago10.setText(" "+VentaBO.METODO_PAGO_DEVOLUCION_STR);
			deviceP25.append(mensajeMetodoPago10);
			break;

		// For an unrecognized method id the method returns without printing. The blocks already
		// appended stay queued in deviceP25 because clearPrinters is not reached.
		default:
			// metodo de pago desconocido: no se imprime el comprobante
			return;
		}

		TextPrinter_Zjiang lineSeparator1 = new TextPrinter_Zjiang();
		lineSeparator1.createlineSeparator1();
		deviceP25.append(lineSeparator1);

		for(CobranzaAbonoMovil pago:abonosByVenta){

			try{
				// The "hh" pattern is a 12-hour clock, so a morning and an evening time with the
				// same hour text format identically. Formatting and then re-parsing drops
				// milliseconds, so two dates in the same second compare as equal.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); 

				// Payments dated after this receipt's payment are skipped. Payments with the same
				// timestamp are also skipped.
				Date fechaCobranza = dateFormat.parse(dateFormat.format(cobranzaInicialDto.getFechaAbono()));
				Date fechaAbono = dateFormat.parse(dateFormat.format(pago.getFechaAbono()));
				if(fechaCobranza.before(fechaAbono)){
					continue;
				}else if(fechaCobranza.compareTo(fechaAbono)==0){

					if(pago.getIdEstatus()==1){
						double nuevoAdeudo = pago.getMontoAbono();
					}

					continue;
				}else{

					if(pago.getIdEstatus()==1){
						double nuevoAdeudo = pago.getMontoAbono();
					}
				}
			}catch(ParseException e){
				e.printStackTrace();
				Log.d("Error de:"+this.getClass().toString(), e.toString());
			}

		}
		// Worked example: total 1000, saldoPagado 600, this abono 200. saldoActual = 1000 - 600 +
		// 200 = 600, which is printed as ADEUDO. saldoNuevo = 600 - 200 = 400, which is printed as
		// TOTAL ADEUDADO. This assumes saldoPagado already includes this abono.
		double saldoInicial = pedidoMovilBO.getPedidoMovil().getTotal();
		double saldoActual = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado();
		saldoActual += cobranzaInicialDto.getMontoAbono();
		double saldoNuevo = saldoActual - cobranzaInicialDto.getMontoAbono();
		// Status 1 gives the same result as the default set on the line above, so the printed
		// balance does not depend on the status.
		if(cobranzaInicialDto.getIdEstatus() == 1){
			saldoNuevo = saldoActual - (cobranzaInicialDto.getMontoAbono());
		}

		if(cobranzaInicialDto.getIdCobranzaMetodoPago()!=10) {
			TextPrinter_Zjiang adeudoLine = new TextPrinter_Zjiang();
			adeudoLine.setAling((byte)0x30);
			adeudoLine.setFont_type((byte) 1);
			adeudoLine.setText(StringManage.getExactString("ADEUDO: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(saldoActual), 32, ' ', 1));
			deviceP25.append(adeudoLine);

			TextPrinter_Zjiang magLine = new TextPrinter_Zjiang();
			magLine.setAling((byte)0x30);
			magLine.setFont_type((byte) 1);
			magLine.setText(StringManage.getExactString("ABONO : " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()) ,32,' ',1));
			deviceP25.append(magLine);

			TextPrinter_Zjiang saldoLine = new TextPrinter_Zjiang();
			saldoLine.setAling((byte)0x30);
			saldoLine.setFont_type((byte) 1);
			saldoLine.setText(StringManage.getExactString("TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(saldoNuevo) ,32,' ',1));
			deviceP25.append(saldoLine);
		}else {
			DevolucionMovilDaoImpl devolucionDAO = new DevolucionMovilDaoImpl(this.parent_activity);

			double devolucionesPendientes = 0;
			double devolucionesTotales = 0;
			// Only returns marked diferenciaFavor == 1 are added up. Example: resultant amounts of
			// 300 and 200, with 100 already returned in cash on the first, give RESULTANTE 500 and
			// POR DEVOLVER 400.
			for(DevolucionMovil devolucion:devolucionDAO.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido())){
				if(devolucion.getDiferenciaFavor() == 1){
					devolucionesPendientes += (devolucion.getMontoResultant() - devolucion.getDevolucionEfectivo());
					devolucionesTotales += devolucion.getMontoResultant();
				}
			}

			if(cobranzaInicialDto.getIdEstatus() == 1){
				cobranzaInicialDto.getMontoAbono();
			}

			TextPrinter_Zjiang  devolucionPendiente = new TextPrinter_Zjiang();
			devolucionPendiente.setAling((byte)0x30);
			devolucionPendiente.setFont_type((byte) 1);
			// The totals lines are fitted to 32 characters, the same width as the other amount
			// lines on the receipt.
			devolucionPendiente.setText(StringManage.getExactString("RESULTANTE DEV: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico((devolucionesTotales)), 32, ' ', 1));
			deviceP25.append(devolucionPendiente);

			TextPrinter_Zjiang magLine = new TextPrinter_Zjiang();
			magLine.setAling((byte)0x30);
			magLine.setFont_type((byte) 1);
			magLine.setText(StringManage.getExactString("TOTAL DEVUELTO: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()) ,32,' ',1));
			deviceP25.append(magLine);

			TextPrinter_Zjiang pendienteDevolverLine = new TextPrinter_Zjiang();
			pendienteDevolverLine.setAling((byte)0x30);
			pendienteDevolverLine.setFont_type((byte) 1);
			pendienteDevolverLine.setText(StringManage.getExactString("POR DEVOLVER: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(devolucionesPendientes) ,32,' ',1));
			deviceP25.append(pendienteDevolverLine);
		}

		TextPrinter_Zjiang lineSeparator4 = new TextPrinter_Zjiang();
		lineSeparator4.createlineSeparator1();
		deviceP25.append(lineSeparator4);

		// These two blank lines leave room above the signature line for the client to sign.
		TextPrinter_Zjiang msgNullFirma1 = new TextPrinter_Zjiang();

		msgNullFirma1.saltoLinea();
		deviceP25.append(msgNullFirma1);

		TextPrinter_Zjiang msgNullFirma2 = new TextPrinter_Zjiang();
		msgNullFirma2.saltoLinea();
		deviceP25.append(msgNullFirma2);

		TextPrinter_Zjiang lineSeparatorFirma = new TextPrinter_Zjiang();
		lineSeparatorFirma.createlineFirma();
		deviceP25.append(lineSeparatorFirma);

		TextPrinter_Zjiang msgFirma = new TextPrinter_Zjiang();
		msgFirma.setAling((byte)0x31);
		msgFirma.setFont_type((byte) 1);
		msgFirma.setText("      FIRMA DEL CLIENTE");
		deviceP25.append(msgFirma);

		TextPrinter_Zjiang lineSeparatorFirma3 = new TextPrinter_Zjiang();
		lineSeparatorFirma3.createlineSeparator();
		deviceP25.append(lineSeparatorFirma3);

		TextPrinter_Zjiang mensaje9 = new TextPrinter_Zjiang();
		mensaje9.setAling((byte)0x31);
		mensaje9.setFont_type((byte) 1);
		mensaje9.setText(" "+this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
		deviceP25.append(mensaje9);

		TextPrinter_Zjiang lineSeparator5 = new TextPrinter_Zjiang();
		lineSeparator5.createlineSeparator();
		deviceP25.append(lineSeparator5);

		// print sends everything queued so far. clearPrinters then empties the queue so the next
		// receipt does not repeat these blocks.
		deviceP25.print();
		this.deviceP25.clearPrinters();
	}
	/**
	 * Appends one quote line item as two printed lines: first the description and identification,
	 * then quantity x unit price followed by the line subtotal rounded to 2 decimals.
	 */
	private void agregarDetalleCotizacion(CotizacionProductoMovil cotizacionProductoMovil){
		double ImporteFinal = 0d;
		BigDecimal tmpDecimalSubtotalItem = null;
		ImporteFinal = cotizacionProductoMovil.getSubtotal();
		// HALF_UP is applied to the exact binary value of the double. For example, 10.125 becomes
		// 10.13, while values that are not exactly representable in binary can round the other
		// way.
		tmpDecimalSubtotalItem= new BigDecimal(ImporteFinal).setScale(2,BigDecimal.ROUND_HALF_UP);
		ImporteFinal = tmpDecimalSubtotalItem.doubleValue();
		TextPrinter_Zjiang lineSpace2=new TextPrinter_Zjiang();
		String cadena = ""+cotizacionProductoMovil.getCantidad();
		for(int m=cadena.length();m<6;m++){
			cadena = " "+cadena;
		}
		// The description text is fitted to 32 characters, matching the width used for the totals
		// lines.
		lineSpace2.setText(" "+StringManage.getExactString(StringManage.getValidString(StringManage.getValidString(cotizacionProductoMovil.getDescripcion()).toUpperCase()+" "+StringManage.getValidString(cotizacionProductoMovil.getIdentificacion()).toUpperCase()),32,' ',2));
		deviceP25.append(lineSpace2);
		String stringImporte = cotizacionProductoMovil.getCantidad()+" x "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo()+(Converter.doubleToStringFormatMexico(cotizacionProductoMovil.getPrecioUnitario()));
		TextPrinter_Zjiang lineCantidadPrecio = new TextPrinter_Zjiang();
		// The quantity/price part is fitted to 18 characters and the subtotal to 12. Together with
		// the two separating spaces that makes 32 characters per line.
		lineCantidadPrecio.setText(" "+StringManage.getExactString(stringImporte,18,' ',2)+" "+StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+(Converter.doubleToStringFormatMexico(tmpDecimalSubtotalItem.doubleValue()))),12,' ',1));
		deviceP25.append(lineCantidadPrecio);
	}
}
