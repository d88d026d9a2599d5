package com.alrerix.fensmovil.vista.venta;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConfiguracionEnviosPurificodorasMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.repository.ConfiguracionEnvioDataRepository;
import com.alrerix.fensmovil.services.CallWsTask_CrearFactura33DePedido;
import com.alrerix.fensmovil.services.CallWsTask_PagosMoviles;
import com.alrerix.fensmovil.services.servicesRetrofit.WsFacturaPedidoHondurasByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.CrearFacturaResponse;
import com.alrerix.sgfens.ws.response.CrearPedidoResponse;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/*
 * Flujo de cobro con tarjeta, impresión de recibo y los diálogos que
 * registran una venta y su factura.
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity
		implements MyTracker.ADLocationListener {
	private PrettyDialog ultimoDialogoMostrado;
	/**
	 * Lo agregue para poder obtener algunos datos de la
	 * aplicación como por ejemplo id del cliente, el vendedor, fecha, etc sin
	 * tener que obtenerlos a veces de más activitys
	 */
	private DatosSesion appSesion;
	private GpWsResponse resultadoPagoDto;
	private BancoOperacionMovil bancoOperacionMovilRegistrado;
	private CobranzaAbonoMovil cobranzaAbonoMovilDtoRegistrado;
	private PedidoMovil pedidoMovilRegistrado;
	private Device device;
	/**
	 * Información de la tarjeta de crédito leída del p25 o ingresada de manera manual
	 */
	private PaymentCardDto paymentCardDto;
	private Venta pedido;
	/**
	 * These values are handed as-is to the invoice task when the user confirms.
	 */
	String usoCfdiGlobal;
	String tipoPagoGlobal;
	String descripcionTipoPagoGlobal;
	// Evita almacenar la venta más de una vez desde el diálogo de copia
	private int almV;

	/**
	 * Calcular el costo de envio dependiendo de la ubicación del
	 * cliente y la empresa
	 *
	 * @return Costo de envio calculado.
	 */
	public double calcularCostoEnvio() {
		double costoEnvio = 0, clienteLatitud = -1, clienteLongitud = -1, fensmovilLatitud = -1, fensmovilLongitud = -1;
		ConfiguracionEnvioDataRepository confEnvioDataRepository = new ConfiguracionEnvioDataRepository();
		appSesion = ((DatosSesion) getApplicationContext());
		ClienteMovil clienteDto = appSesion.getPedidoActual().getCliente();
		WsItemSucursal empresaDtoWs = appSesion.getDatosEmpresa();
		ConfiguracionEnviosPurificodorasMovil configuracionEnvioDto;

		// A customer with any value other than 1 is never charged, and the method returns 0
		// without reading locations or the shipping configuration.
		if (clienteDto.getCobroEnvio() == 1) {

			// Obtener la latitud y longitud del cliente del dto
			if (clienteDto != null && clienteDto.getLatitud() != null && clienteDto.getLongitud() != null && !clienteDto.getLongitud().equals("null") && !clienteDto.getLatitud().equals("null")) {
				// The texts are parsed as decimal degrees, so "19.43" gives 19.43. The literal
				// text "null" is excluded before this point because it would not parse as a
				// number.
				clienteLatitud = Double.parseDouble(clienteDto.getLatitud());
				clienteLongitud = Double.parseDouble(clienteDto.getLongitud());
			}
			// Obtener la latitud y longitud de la empresa del dto
			if (empresaDtoWs != null) {
				fensmovilLatitud = empresaDtoWs.getLatitud();
				fensmovilLongitud = empresaDtoWs.getLongitud();
			}

			// The default configuration is loaded first so that a cost can still be set when
			// either location is unknown.
			configuracionEnvioDto = confEnvioDataRepository.getDataConfiguracionEnvioPorDefecto();

			// -1 marks a coordinate that could not be read, so the distance lookup runs only when
			// all four coordinates are known. Otherwise the default configuration loaded just
			// above stays in place.
			if (empresaDtoWs != null && clienteDto != null && clienteLatitud != -1 && fensmovilLatitud != -1 && clienteLongitud != -1 && fensmovilLongitud != -1) {
				// Punto de partida y llegada de latitud y longitud para el
				// cálculo de la distancia
				configuracionEnvioDto = confEnvioDataRepository
						.getDataConfiguracionEnvioPorDistancia(clienteLatitud,
								clienteLongitud, fensmovilLatitud,
								fensmovilLongitud);
			}

			// If neither lookup returns a configuration, the cost stays at 0.
			if (configuracionEnvioDto != null) {
				costoEnvio = configuracionEnvioDto.getCostoEnvio();
			}
		} else {
			costoEnvio = 0;
		}

		return costoEnvio;
	}

	/**
	 * Indica si el dispositivo P25 tiene una conexión activa.
	 * @return TRUE if connected
	 */
	public boolean isDeviceConnectionActive() {
		// False when no device is assigned, so callers can test this before using the device.
		return device != null && device.isConectionActive();
	}

	/**
	 * Asigna el dispositivo previo en caso de que exista
	 *
	 * @return TRUE si el dispositivo se asignó correctamente o ya se encontraba asignado
	 */
	public boolean recoverDeviceFromSesion() {
		// Returns true only when a connection is active after this call. Any failure, including
		// one while reading the session, returns false.
		boolean deviceAsigned = false;
		try {
			device = ((DatosSesion) getApplicationContext()).getDeviceP25();
			if (isDeviceConnectionActive()) {
				Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
				deviceAsigned = true;
			} else {
				try {
					if (device == null) {
						return false;
					} else {
						// A device already in the session that is disconnected gets one
						// reconnection attempt.
						device.connect();
						if (isDeviceConnectionActive()) {
							deviceAsigned = true;
						}
					}
				} catch (Exception e) {
					deviceAsigned = false;
					Log.d(getClass().getSimpleName(), e.toString());
				}
			}
		} catch (Exception e) {
			deviceAsigned = false;
		}
		return deviceAsigned;
	}

	/**
	 * Invoca el servicio de pagos para autorizar el cobro con la tarjeta.
	 */
	public void doInvokeWsCobroTarjeta() {
		Toast.makeText(this, "Invocando WS Pagos...", Toast.LENGTH_LONG).show();
		CallWsTask_PagosMoviles wsTask = new CallWsTask_PagosMoviles(paymentCardDto);
		wsTask.setApplicationContext(this);
		// Parent id 2 tells the payment task which activity flow should receive its result.
		wsTask.setParent_activity_id(2);
		wsTask.setTransType(CallWsTask_PagosMoviles.TRANSTYPE_AUTH);
		wsTask.execute();
	}

	public void postPago() {
		// A null response is the only signal of a failed payment here, and no signature is
		// requested in that case.
		if (resultadoPagoDto != null) {
			// The card data is copied before the signature, so the receipt printed after it has
			// the bank, card type and order id.
			recoverCardInfo();
            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "postPago", "Se obtiene la información de la tarjeta y se solicita la firma", this);
			Toast.makeText(this, "Pago aprobado, captura de firma a continuación...",
					Toast.LENGTH_LONG).show();
			capturaFirma();
		} else {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "postPago", "El pago no fue procesado correctamente, \nrevise su conexión a internet y la configuración de la aplicación", this);
			Toast.makeText(
					this,
					"El pago no fue procesado correctamente, \n" +
							"revise su conexión a internet y la configuración de la aplicación", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Each field is copied in its own try block, so a failure on one field does not stop the
	 * others from being copied.
	 */
	private void recoverCardInfo() {
		try {
			paymentCardDto.setBanco(resultadoPagoDto.getIssuingBank() != null ? resultadoPagoDto.getIssuingBank() : "");
		} catch (Exception ignored) {
		}
		try {
			paymentCardDto.setTipoTarjeta(
					(resultadoPagoDto.getOperType() != null ? resultadoPagoDto
							.getOperType() : "")
							+ " "
							+ (resultadoPagoDto.getCardType() != null ? resultadoPagoDto
							.getCardType() : ""));
		} catch (Exception ignored) {
		}
		try {
			paymentCardDto.setOrderID(resultadoPagoDto.getOrderId());
		} catch (Exception ignored) {
		}

		// The order's existing bank operation is reused when it has one, so fields already set on
		// it are kept. Only the fields assigned below are overwritten.
		BancoOperacionMovil bom = pedido.getWsBancoOperacionRequest();
		if (bom == null) {
			bom = new BancoOperacionMovil();
		}
		try {
			bom.setBancoAuth(resultadoPagoDto.getAuthCode());
			bom.setBancoOperFecha(resultadoPagoDto.getTimeOut());
			bom.setBancoOperIssuingBank(paymentCardDto.getBanco());
			bom.setBancoOperType(paymentCardDto.getTipoTarjeta());
			bom.setBancoOrderId(resultadoPagoDto.getOrderId());
			bom.setIdEstatus(1);
			// The total is parsed from text, so "150.00" becomes 150.0. If parsing throws, the
			// remaining assignments (card number and holder) are skipped, but the partly filled
			// object is still stored below.
			bom.setMonto(Double.parseDouble(resultadoPagoDto.getTotal()));
			bom.setNoTarjeta(paymentCardDto.getCard().getNumber());
			bom.setNombreTitular(paymentCardDto.getCard().getOwner());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The operation is stored even when an exception was caught above, so the receipt and the
		// later registration see whatever fields were set.
		pedido.setWsBancoOperacionRequest(bom);
	}

	/**
	 * Imprime el recibo del cobro con tarjeta.
	 * @param copy TRUE si se imprime la copia del cliente
	 */
	public void printReceipt(boolean copy) {
		ImpresionBO impresionBO = new ImpresionBO();
		impresionBO.setDeviceP25(device);
		impresionBO.setParent_activity(this);
		impresionBO.setCopyReceipt(copy);
		impresionBO.printReceiptTDC(
				resultadoPagoDto,
				pedido.getWsBancoOperacionRequest());
	}

	/**
	 * Método que muestra el pop up de si o no de la pregunta si quiere imprimir o no.
	 */
	public void showPopUpPrintCopy() {
		// The device must already be assigned here, because it is read without a null check. The
		// dialog opens only after a receipt has been printed.
		final byte[] lastHumanReadableContent = device
				.getLastHumanReadableContent();
		if (lastHumanReadableContent != null) {
			// An empty array shows nothing, not even the toast. The toast appears only when the
			// content is null.
			if (lastHumanReadableContent.length > 0) {

				final AlertDialog.Builder build = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
				build.setTitle("Desea Imprimir copia Cliente?");
				// The bytes are decoded with the platform default charset and shown after a
				// leading space.
				String message = " " + new String(lastHumanReadableContent);
				build.setMessage(message);
				build.setIcon(R.drawable.ic_question);

				build.setPositiveButton("Sí, Imprimir",// mensaje si el usuario le dice si quiere imprimirlo
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								// The client copy prints before the sale is stored, so a failed
								// print does not stop the sale from being stored.
								printReceipt(true);
								// almV counts how many times the sale has been stored from this
								// dialog. Both buttons check it, so tapping "Yes" and then
								// reopening the dialog, or tapping either button twice, stores the
								// sale only once.
								if (almV < 1) {
									almacenarVenta();
									almV++;
								}
							}
						});
				build.setNegativeButton("No",// mensaje cancelar.
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								if (almV < 1) {
									almacenarVenta();
									almV++;
								}
							}
						});
				build.show();
			}
		} else {
			Toast.makeText(this, "Contenido de impresión vacío!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Cuando el pedido se logra registrar en el servidor, almacena los resultados y
	 * lanza la facturación.
	 *
	 * @param response          resultado de servidor
	 * @param pedidoMovilDto    pedido
	 * @param wsBancoOperacion  banco operación
	 * @param cobranzaAbonoMovil abono
	 */
	public void registroVentaServidor_Exito(
			CrearPedidoResponse response,
			PedidoMovil pedidoMovilDto,
			BancoOperacionMovil wsBancoOperacion,
			CobranzaAbonoMovil cobranzaAbonoMovil) {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "registroVentaServidor_Exito", "El pedido se registro correctamente en el servidor", this);
		this.pedidoMovilRegistrado = pedidoMovilDto;
		this.bancoOperacionMovilRegistrado = wsBancoOperacion;
		this.cobranzaAbonoMovilDtoRegistrado = cobranzaAbonoMovil;
		//obtiene el id creado del servidor, se establece el dato y se almacena.
		int idVenta = (int) response.getIdObjetoCreado();

		pedido.setIdVenta(idVenta);

		// The session gets the order with its server id before facturation starts, so other
		// screens read the same id.
		appSesion.setPedidoActual(pedido);

		// Honduras invoicing goes through its own service with parent id 1, and the confirmation
		// dialog in generaFacturaVenta is skipped.
		if (isFacturarVentaHonduras()) {
			WsFacturaPedidoHondurasByEmpleado wsFacturaPedidoByEmpleado = new WsFacturaPedidoHondurasByEmpleado();
			wsFacturaPedidoByEmpleado.setApplicationContext(this);
			wsFacturaPedidoByEmpleado
					.setParent_activity_id(1);
			wsFacturaPedidoByEmpleado.setIdPedido(idVenta);
			wsFacturaPedidoByEmpleado.setPedidoMovil(pedidoMovilRegistrado);
			wsFacturaPedidoByEmpleado.execute();
		} else {
			if (pedido.getDatosMetodoPago().getMetodoPagoId() != 1) {
				generaFacturaVenta(idVenta, pedidoMovilDto);
			} else {
				generaFacturaVenta(idVenta, pedidoMovilDto);
			}
		}

	}


	/**
	 * Muestra el mensaje de error cuando no es posible registrar en el servidor el pedido.
	 * @param response respuesta del servidor.
	 */
	public void registroVentaServidor_Error(CrearPedidoResponse response) {
		// Both ways of closing this dialog cancel the new order and finish the activity. The
		// server error message is shown as it was received.
		PrettyDialog prettyDialog = new PrettyDialog(this);
		prettyDialog.setTitle("Venta no registrada, error");
		prettyDialog.setMessage(response.getMsgError());
		prettyDialog.setIcon(
				R.drawable.pdlg_icon_info, // icon resource
				R.color.pdlg_color_yellow, // icon tint
				new PrettyDialogCallback() {
					@Override
					public void onClick() {
						cerrarUltimoDialogoMostrado();
						// Se cancela el pedido y se cierra la pantalla
						cancelarNuevoPedido();
						finish();
					}
				});

		prettyDialog
				.addButton("Continuar", // button text
						R.color.pdlg_color_white, // button text color
						R.color.pdlg_color_gray, // button text color when
						// pressed
						new PrettyDialogCallback() // button OnClick listener
						{
							@Override
							public void onClick() {
								cerrarUltimoDialogoMostrado();
								// Se cancela el pedido y se cierra la pantalla
								cancelarNuevoPedido();

								finish();

							}
						});

		// The dialog is saved so that cerrarUltimoDialogoMostrado can close it from a later
		// callback.
		ultimoDialogoMostrado = prettyDialog;

		prettyDialog.show();
	}

	/**
	 * The order was saved locally but did not reach the server. The icon and the button call
	 * actionFinalActivity with different flags.
	 */
	public void registroVentaServidor_SinConexion(
			PedidoMovil pedidoMovilDto,
			BancoOperacionMovil wsBancoOperacion,
			CobranzaAbonoMovil cobranzaAbonoMovil) {

		Log.d("TRACEIDPEDIDO", "IDP: "+ pedidoMovilDto.getIdMovilPedido());

		// The registered records are kept so the final action can still use them without a server
		// id.
		this.pedidoMovilRegistrado = pedidoMovilDto;
		this.bancoOperacionMovilRegistrado = wsBancoOperacion;
		this.cobranzaAbonoMovilDtoRegistrado = cobranzaAbonoMovil;

		// Pop up que informa que el servidor no contestó.
		PrettyDialog prettyDialog = new PrettyDialog(this);
		prettyDialog.setTitle("Venta almacenada pero NO sincronizada");
		prettyDialog.setMessage("Venta no sincronizada con Servidor (Posible desconexión o conexión ocupada por servicio oculto). " +
				"Revise localmente en el apartado Ventas/Pedidos." +
				" La factura, en caso de requerirse, se debe generar posteriormente.");
		prettyDialog.setIcon(
				R.drawable.pdlg_icon_info, // icon resource
				R.color.pdlg_color_yellow, // icon tint
				new PrettyDialogCallback() {
					@Override
					public void onClick() {
						actionFinalActivity(true);
					}
				});

		prettyDialog.addButton("Continuar", // button text
				R.color.pdlg_color_white, // button text color
				R.color.pdlg_color_gray, // button text color when
				// pressed
				new PrettyDialogCallback() // button OnClick listener
				{
					@Override
					public void onClick() {
						actionFinalActivity(false);
					}
				});

		ultimoDialogoMostrado = prettyDialog;
		prettyDialog.show();

	}

	/**
	 * Realiza la llamada al servicio de facturación {@link CallWsTask_CrearFactura33DePedido} en
	 * caso de que idVenta sea mayor a 0, en caso contrario manda un mensaje de error. La llamada a
	 * la tarea es lanzada desde el diálogo con `parent_activity_id` en 3.
	 *
	 * @param idVenta
	 */
	public void generaFacturaVenta(final int idVenta, final PedidoMovil pedidoMovilDto) {

		// When a tax is applied without an invoice, invoicing is turned off before the dialog is
		// built, so both buttons go straight to closing.
		if (isImpuestoSinFactura()){
			setFacturarVenta(false);
		}

		// An id of 0 or less shows only a toast, and the screen stays open without a closing
		// action.
		if (idVenta > 0) {
			PrettyDialog prettyDialog = new PrettyDialog(this);
			prettyDialog.setTitle("Pedido/Venta Registrado");
			prettyDialog.setMessage("El pedido se ha registrado satisfactoriamente.\n\n A continuación " +
					"se realizará la facturación (SOLO en caso de haberla solicitado).");
			prettyDialog.setIcon(
					R.drawable.pdlg_icon_info, // icon resource
					R.color.pdlg_color_blue, // icon tint
					new PrettyDialogCallback() {
						@Override
						public void onClick() {


							// The icon and the button run the same code, so the result does not
							// depend on which one the user taps. Parent id 3 sends the invoice
							// result back to crearFacturaServidor_Exito.
							if (isFacturarVenta()) {
								cerrarUltimoDialogoMostrado();
								CallWsTask_CrearFactura33DePedido wsTask = new CallWsTask_CrearFactura33DePedido();
								wsTask.setParent_activity_id(3);
								wsTask.setApplicationContext(PedidoNuevoProActivity.this);
								wsTask.setPedidoMovilDto(pedidoMovilDto);
								wsTask.setEnviarCorreoRepresentacionImpresa(pedido.isEnviarCorreoPedido());
								wsTask.setListaCorreosDestinatarios(pedido.getListaCorreosDestinatarios());
								// The CFDI use and the payment form come from the activity fields,
								// so they must be set before the user confirms.
								wsTask.setUsoCFDI(usoCfdiGlobal);
								wsTask.setFormaPago(tipoPagoGlobal);
								wsTask.setFormaPagoDescripcion(descripcionTipoPagoGlobal);
								wsTask.execute();
							} else {
								actionFinalActivity(true);
							}
						}
					});

			prettyDialog.addButton("Aceptar", // button text
					R.color.pdlg_color_white, // button text color
					R.color.pdlg_color_gray, // button text color when
					// pressed
					new PrettyDialogCallback() // button OnClick listener
					{
						@Override
						public void onClick() {


							if (isFacturarVenta()) {
								cerrarUltimoDialogoMostrado();
								CallWsTask_CrearFactura33DePedido wsTask = new CallWsTask_CrearFactura33DePedido();
								wsTask.setParent_activity_id(3);
								wsTask.setApplicationContext(PedidoNuevoProActivity.this);
								wsTask.setPedidoMovilDto(pedidoMovilDto);
								wsTask.setEnviarCorreoRepresentacionImpresa(pedido.isEnviarCorreoPedido());
								wsTask.setListaCorreosDestinatarios(pedido.getListaCorreosDestinatarios());
								wsTask.setUsoCFDI(usoCfdiGlobal);
								wsTask.setFormaPago(tipoPagoGlobal);
								wsTask.setFormaPagoDescripcion(descripcionTipoPagoGlobal);
								wsTask.execute();
							} else {
								actionFinalActivity(true);
							}
						}
					});

			ultimoDialogoMostrado = prettyDialog;
			prettyDialog.show();
		} else {
			Toast.makeText(
					this,
					"El ID de la venta generada no es válido. ID Venta:"
							+ idVenta, Toast.LENGTH_LONG).show();

		}
	}

	public void finGuardar(int idVenta,final PedidoMovil pedidoMovilDto) {

		this.pedidoMovilRegistrado = pedidoMovilDto;

		Log.d("TRACE_SEND", "idVenta: "+idVenta);

		// As in generaFacturaVenta, only a positive id shows the dialog. Both the icon and the
		// button try to send the same order.
		if (idVenta > 0) {

			Log.d("TRACE_SEND", "Entra aqui 1");

			PrettyDialog prettyDialog = new PrettyDialog(this);
			prettyDialog.setTitle("Pedido/Venta creado");
			prettyDialog.setMessage("El pedido ha sido registrado exitosamente.");
			prettyDialog.setIcon(
					R.drawable.pdlg_icon_info, // icon resource
					R.color.pdlg_color_blue, // icon tint
					new PrettyDialogCallback() {
						@Override
						public void onClick() {

							Log.d("TRACE_SEND", "Entra aqui 2. PP: "+pedidoMovilDto.getIdMovilPedido());
							trySendPedido(pedidoMovilDto);

						}
					});

			prettyDialog.addButton("Aceptar", // button text
					R.color.pdlg_color_white, // button text color
					R.color.pdlg_color_gray, // button text color when
					// pressed
					new PrettyDialogCallback() // button OnClick listener
					{
						@Override
						public void onClick() {

							Log.d("TRACE_SEND", "Entra aqui 4. PP: "+pedidoMovilDto.getIdMovilPedido());

							trySendPedido(pedidoMovilDto);
						}
					});

			ultimoDialogoMostrado = prettyDialog;
			prettyDialog.show();
		} else {
			Toast.makeText(
					this,
					"El ID de la venta generada no es válido. ID Venta:"
							+ idVenta, Toast.LENGTH_LONG).show();

		}
	}

	public void crearFacturaServidor_Exito(CrearFacturaResponse response) {
		// The invoice id is stored on the order and in the session before the dialog is shown, so
		// it is kept whichever way the dialog is closed.
		int idFactura = (int) response.getIdObjetoCreado();
		pedido.setIdFactura(idFactura);
		((DatosSesion) getApplicationContext()).setPedidoActual(pedido);

		String message = "La factura fue generada.";

		// A missing stamp, issuer or receiver only cuts short the extra text. The dialog below is
		// shown anyway.
		try {

			message += "\n UUID Fiscal: \n"
					+ response.getTimbreFiscalDigitalResponse().getUUID()
					+ "\n RFC Emisor: \n"
					+ response.getComprobanteFiscalDigital().getEmisor()
					.getRfc() + "\n RFC Receptor \n: "
					+ response.getComprobanteFiscalDigital().getReceptor()
					.getRfc();

            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "crearFacturaServidor_Exito", "La factura se generó correctamente " + message, this);

		} catch (Exception e) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "crearFacturaServidor_Exito", "Error: " + e.toString(), this);
			e.printStackTrace();
		}

		// The server message is appended even on success, so it may hold warnings that come with
		// the invoice.
		message += "\n" + response.getMsgError();
		// Pop up que informa que se generó correctamente la factura.
		PrettyDialog prettyDialog = new PrettyDialog(this);
		prettyDialog.setTitle("Factura con ID: " + idFactura + " generada");
		prettyDialog.setMessage(message);
		prettyDialog.setIcon(
				R.drawable.pdlg_icon_info, // icon resource
				R.color.pdlg_color_blue, // icon tint
				new PrettyDialogCallback() {
					@Override
					public void onClick() {

						actionFinalActivity(true);

					}
				});

		prettyDialog.addButton("Continuar", // button text
				R.color.pdlg_color_white, // button text color
				R.color.pdlg_color_gray, // button text color when
				// pressed
				new PrettyDialogCallback() // button OnClick listener
				{
					@Override
					public void onClick() {
						actionFinalActivity(true);
					}
				});

		ultimoDialogoMostrado = prettyDialog;

		prettyDialog.show();

	}


}
