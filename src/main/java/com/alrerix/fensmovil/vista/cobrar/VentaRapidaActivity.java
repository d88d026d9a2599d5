/*
 * Runs a quick sale of one free-text concept and amount, which become a single generic product
 * line; the user then decides whether to invoice (adding 16% IVA), picks a payment method,
 * optionally lists e-mail recipients, and pays by cash, by document or by card. Each step is a
 * dialog whose button callback opens the next one, so the order is cobrar, askDialogFacturar,
 * addImpuestos, showCobroImpuestos, selectTipoPago, askEnviarCorreo, procesarPago_generico and
 * then the step for the chosen method. Card payments pass through a reader or the QPay SDK and
 * then a signature activity before almacenarVenta sends ventaDto to the server. The outcomes of
 * registration and invoicing arrive through public methods; each shows a dialog and ends in
 * actionFinalActivity, which either opens the print menu or closes and clears the session order.
 * ventaDto, paymentCardDto and the amount fields are shared by every step and carry the sale
 * between them.
 */
package com.alrerix.fensmovil.vista.cobrar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrino.p25.data.Card;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.services.CallWsTask_CrearFacturaDePedido;
import com.alrerix.fensmovil.services.CallWsTask_PagosMoviles;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaImpuestoSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoActivity;
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.include.lectorbluetooth.LectorTarjetaFenriNoActivity;
import com.alrerix.fensmovil.vista.include.lectormanual.LectorTarjetaManualActivity;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayListenerSDK;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayTransaccionResponse;
import com.alrerix.fensmovil.vista.include.lectortiny.LectorTarjetaUniMagActivity;
import com.alrerix.sgfens.ws.response.CrearFacturaResponse;
import com.alrerix.sgfens.ws.response.CrearPedidoResponse;
import com.alrerix.sgfens.ws.response.WsItemConcepto;
import com.alrerix.ws.GpWsResponse;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import mx.calmeria.qpaysdk.QpayControlador;

public class VentaRapidaActivity extends Activity {

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to route each
	 * child activity's result, so every code must stay distinct.
	 */
	public static final int LECTURA_TARJETA_IMPRESORA_BB = 4;
	public static final int LECTURA_TARJETA_TINY = 3;
	public static final int LECTURA_TARJETA_MANUAL = 2;
	public static final int FIRMA_ACTIVITY = 1;
	public static final int FIRMA_ACTIVITY_QPAY = 10;
	public static final int MENU_IMPRESION_FINAL = 8;
	public static final int LECTURA_TARJETA_QPAY_AUDIO = 5;
	/**
	 * Static, so the QPay controller outlives this activity instance. It is rebuilt only when it
	 * or the per-instance listener is null, and a new activity always starts with a null listener.
	 */
	protected static QpayControlador qplclController;
	EditText txtConcepto;
	TextView txtTotal;
	/**
	 * Records returned by a successful or offline registration. actionFinalActivity reads their
	 * ids to fill the print menu extras.
	 */
	private PedidoMovil pedidoMovilRegistrado;
	/**
	 * The sale being built. Every dialog step writes into it, and almacenarVenta sends it to the
	 * server.
	 */
	private Venta ventaDto;
	/**
	 * Holds the amount actually being charged and the card data. After addImpuestos this is the
	 * grand total; procesarPago_generico can lower it to a partial payment.
	 */
	private PaymentCardDto paymentCardDto;
	/**
	 * Chosen in askDialogFacturar. It decides whether IVA is added and whether generaFacturaVenta
	 * invokes the invoicing task.
	 */
	private boolean facturarVenta = false;
	// Datos de venta para enviar a BD de eVC
	protected double impuestos = 0d;
	/**
	 * Set in addImpuestos and read afterwards by the summary dialog and by the partial-payment
	 * prompt, which uses total as its upper reference.
	 */
	protected double subtotal = 0d;
	protected double total = 0d;
	/**
	 * A single instance reused for every charge. cobrar overwrites its name, price and amount, and
	 * reiniciarValores swaps the list so it is added only once per attempt.
	 */
	protected VentaProductoDto productoGenerico = new VentaProductoDto();
	/**
	 * Result of the card payment web service, stored through setGpWsResponse. postPago and
	 * almacenarVenta read it.
	 */
	private GpWsResponse resultadoPagoDto;
	private ClienteBO clienteBO;
	/**
	 * Dialog that the lifecycle methods and actionFinalActivity dismiss. Only the latest one
	 * assigned here is tracked.
	 */
	private Dialog ultimoDialogoMostrado = null;
	private BancoOperacionMovil bancoOperacionMovilRegistrado = null;
	private CobranzaAbonoMovil cobranzaAbonoMovilDtoRegistrado = null;
	// DATOS QPAY LECTOR
	private String userQPay = "<QPAY_USER>";
	/**
	 * User and password strings passed to every QPay transaction and signature call.
	 */
	private String passQPay = "<QPAY_PASSWORD>";
	private QPayListenerSDK qplclListener;
	/**
	 * Passed unchanged as the last three arguments of qpRealizaTransaccion.
	 */
	private int pDiferimiento = 0;
	private int pPlan = 3;
	private int pNumeroPagos = 0;
	private Device device;
	private DatosSesion appSesion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initControls must run before crearPedidoSesion only for its own fields. appSesion is
		// assigned last, so neither of those two methods may use it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venta_rapida);
		initControls();
		crearPedidoSesion();
		appSesion = (DatosSesion) getApplicationContext();

	}

	@Override
	public void onPause() {
		// Each of the three lifecycle callbacks dismisses the tracked dialog, so a dialog is not
		// left attached to a window that is going away.
		cerrarUltimoDialogoMostrado();
		super.onPause();
	}

	@Override
	public void onStop() {
		cerrarUltimoDialogoMostrado();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		cerrarUltimoDialogoMostrado();
		super.onDestroy();
	}

	public void initControls() {
		// Despite its name, txtTotal is the lblTotal view. cobrar parses the typed amount from it.
		txtTotal = (TextView) findViewById(R.id.lblTotal);
		txtConcepto = (EditText) findViewById(R.id.txtConcepto);
		paymentCardDto = new PaymentCardDto();
		// Crea un cliente generico
		clienteBO = new ClienteBO();
		// ClienteBO builds a generic customer here. The sale itself keeps the empty ClienteMovil
		// set in crearPedidoSesion.
		clienteBO.crearClienteGenerico();
	}

	/**
	 * Prepares an empty sale holding a fresh customer and product list, and fills productoGenerico
	 * with neutral values: quantity 1, price and amount 0, and concept id -1.
	 */
	public void crearPedidoSesion() {
		ventaDto = new Venta();
		ventaDto.setCliente(new ClienteMovil());
		ventaDto.setProductosVenta(new ArrayList<VentaProductoDto>());

		// Poner datos genericos de producto. Al cobrar se sustituyen por el
		// concepto y total capturados.
		productoGenerico.setCantidad(1);
		productoGenerico.setImporte(0.0);
		WsItemConcepto productoGenerico_SgFens = new WsItemConcepto();
		productoGenerico_SgFens.setDescripcion("Generico");
		productoGenerico_SgFens.setIdConcepto(-1);
		productoGenerico_SgFens.setNombre("Generico");
		productoGenerico_SgFens.setPrecio(0.0);
		productoGenerico.setProducto(productoGenerico_SgFens);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_venta_rapida, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		// Settings opens the printer configuration screen on top of this one. Back simply
		// finishes, without clearing the session order the way btnCancelar_Click does.
		case R.id.menu_ajustes:
			// Vamos a Configuracion
			Intent i = new Intent(this, ConfigImpresoraActivity.class);
			startActivity(i);
			return true;
		case R.id.menu_regresar:
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public GpWsResponse getGpWsResponse() {
		return resultadoPagoDto;
	}

	public void setGpWsResponse(GpWsResponse resultadoPagoDto) {
		this.resultadoPagoDto = resultadoPagoDto;
	}

	public ClienteBO getClienteBO() {
		return clienteBO;
	}

	public void setClienteBO(ClienteBO clienteBO) {
		this.clienteBO = clienteBO;
	}

	public boolean isFacturarVenta() {
		return facturarVenta;
	}

	public void setFacturarVenta(boolean facturarVenta) {
		this.facturarVenta = facturarVenta;
	}

	public void btnCobrar_Click(View v) {
		cobrar();
	}

	public void btnCancelar_Click(View v) {
		// The session order is cleared before finishing, so no later screen picks up a half-built
		// quick sale.
		cancelarNuevoPedido();
		finish();
	}

	private void cancelarNuevoPedido() {
		appSesion = (DatosSesion) getApplicationContext();
		appSesion.setPedidoActual(null);
	}

	/**
	 * MEtodo para validar si el dispositivo esta conectado
	 */
	public boolean isDeviceConnectionActive() {
		// True only when a device was recovered into the field and reports an active connection.
		if (device != null && device.isConectionActive()) {
			return true;
		}
		return false;
	}

	/**
	 * Validates the typed concept and total, loads them into ventaDto, paymentCardDto and the
	 * generic product, and starts the dialog chain. The local total shadows the field, which stays
	 * at the 0 set by reiniciarValores until addImpuestos fills it.
	 */
	public void cobrar() {
		String msg = "", concepto;
		double total;

		// Inicializa montos utilizados en la operacion
		reiniciarValores();

		concepto = txtConcepto.getText().toString();
		total = 0;

		// Any parse failure leaves total at 0. For example, "abc" or an empty field makes the
		// second validation message appear.
		try {
			total = Double.parseDouble(txtTotal.getText().toString());
			// The rounded value is what gets validated. An entry that rounds to 0 is rejected as
			// well.
			total = Converter.roundDouble(total);
		} catch (Exception e) {

		}

		// The concept is trimmed before the check, so a concept made only of spaces counts as
		// empty.
		if (concepto.trim().length() == 0)
			msg += "El dato Concepto no puede estar vac\uFFFDo. \n";

		if (total <= 0)
			msg += "El dato Total no puede ser menor o igual a 0 (cero). \n";

		// Both messages can be shown in one toast. Nothing is modified unless both checks pass.
		if (!msg.equals("")) {
			Toast.makeText(VentaRapidaActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		} else {
			ventaDto.setTotal(total);
			// paymentCardDto's total here is the pre-tax amount. addImpuestos reads it as the
			// subtotal and then replaces it with the taxed total.
			paymentCardDto.setTotal(total);

			productoGenerico.getProducto().setNombre(concepto);
			productoGenerico.getProducto().setDescripcion(concepto);
			productoGenerico.setImporte(total);
			productoGenerico.getProducto().setPrecio(total);
			ventaDto.getProductosVenta().add(productoGenerico);

			// Preguntar si quiere facturar la venta antes de realizar el cobro
			// de la misma
			askDialogFacturar();
		}
	}

	/**
	 * Método para reiniciar valores de los montos utilizados el cobro y venta
	 */
	public void reiniciarValores() {
		// Resetting the product list lets cobrar be pressed again after a cancelled dialog without
		// adding productoGenerico twice.
		total = 0.0d;
		subtotal = 0.0d;
		impuestos = 0.0d;

		ventaDto.setProductosVenta(new ArrayList<VentaProductoDto>());
	}

	/**
	 * Returns true when the session's device is already connected or a single connect() attempt
	 * brings it up. A null device or any exception returns false.
	 */
	public boolean recoverDeviceFromSesion() {
		boolean isDeviceUsableRecovered = false;
		try {
			appSesion = (DatosSesion) getApplicationContext();
			device = appSesion.getDeviceP25();
			if (isDeviceConnectionActive()) {
				Log.i("DispositivoUsado", "***DISPOSITIVO USADO: "
						+ device.toString());
				isDeviceUsableRecovered = true;
			} else {

				try {
					if (device == null) {
						return false;
					}
					// Intentar conectarse nuevamente
					device.connect();
					if (!isDeviceConnectionActive()) {
						return false;
					}
					isDeviceUsableRecovered = true;
				} catch (Exception e) {
					Log.d(this.getClass().getSimpleName(), "" + e.toString());
					return false;
				}

			}
		} catch (Exception e) {

		}

		return isDeviceUsableRecovered;
	}

	/**
	 * Starts the asynchronous payment call with paymentCardDto as it stands, so the card, CVV and
	 * bank must already be loaded. The task is given this activity, the FIRMA_ACTIVITY id and the
	 * auth transaction type.
	 */
	public void doInvokeWsCobroTarjeta() {
		Toast.makeText(this, "Invocando WS Pagos...", Toast.LENGTH_LONG).show();
		CallWsTask_PagosMoviles miTareaAsincrona = new CallWsTask_PagosMoviles(
				paymentCardDto);
		miTareaAsincrona.setApplicationContext(this);
		miTareaAsincrona.setParent_activity_id(FIRMA_ACTIVITY);
		miTareaAsincrona.setTransType(CallWsTask_PagosMoviles.TRANSTYPE_AUTH);

		miTareaAsincrona.execute();
	}

	/**
	 * A null result is taken as a rejected payment and ends the flow here. Otherwise the card
	 * details are copied and the signature capture begins, whose result leads to almacenarVenta.
	 */
	public void postPago() {
		if (resultadoPagoDto == null) {
			MessageBox
					.infoBox(
							this,
							"Rechazado",
							"El pago no fue procesado correctamente, \nrevise su conexi\uFFFDn a internet y la configuraci\uFFFDn de la aplicaci\uFFFDn",
							Toast.LENGTH_LONG).show();

		} else {
			// Recoger campos ricos correspondientes a la transaccion con
			// tarjeta y almacenarlos para ser usados ahora o posteriormente.
			recoverCardInfo();
			Toast.makeText(VentaRapidaActivity.this,
					"Pago aprobado, captura de firma a continuaci\uFFFDn...",
					Toast.LENGTH_LONG).show();
			capturaFirma();
		}
	}

	/**
	 * Copies the payment result into paymentCardDto and into the sale's BancoOperacionMovil,
	 * reusing an existing one so that ID and card photos attached by the manual reader are kept.
	 */
	private void recoverCardInfo() {
		String valorVacio = "";
		// Each field sits in its own try, so a failure on one leaves the others to be filled.
		// Missing bank or type values become empty strings.
		try {
			valorVacio = "";
			paymentCardDto
					.setBanco((resultadoPagoDto.getIssuingBank() != null) ? resultadoPagoDto
							.getIssuingBank() : valorVacio);
		} catch (Exception er) {
		}

		try {
			valorVacio = "";
			// The card type is stored as operation type plus card type separated by a space, for
			// example "A B". If one is null, that side is empty.
			paymentCardDto
					.setTipoTarjeta((resultadoPagoDto.getOperType() != null ? resultadoPagoDto
							.getOperType() : valorVacio)
							+ " "
							+ (resultadoPagoDto.getCardType() != null ? resultadoPagoDto
									.getCardType() : valorVacio));
		} catch (Exception er) {
		}

		try {
			paymentCardDto.setOrderID(resultadoPagoDto.getOrderId());
		} catch (Exception er) {
		}

		// Guardar los datos bancarios de la operacion con tarjeta
		BancoOperacionMovil bancoOperDto = ventaDto.getWsBancoOperacionRequest();
		if (bancoOperDto == null) {
			bancoOperDto = new BancoOperacionMovil();
		}
		// The setters run in order, and an exception keeps only those already applied. For
		// example, a null card stops at setNoTarjeta after the amount is set, leaving the number
		// and holder unset.
		try {
			bancoOperDto.setBancoAuth(resultadoPagoDto.getAuthCode());
			bancoOperDto.setBancoOperFecha(resultadoPagoDto.getTimeOut());
			bancoOperDto.setBancoOperIssuingBank(paymentCardDto.getBanco());
			bancoOperDto.setBancoOperType(paymentCardDto.getTipoTarjeta());
			bancoOperDto.setBancoOrderId(resultadoPagoDto.getOrderId());
			bancoOperDto.setIdEstatus(1);
			// The result's total arrives as a string and is parsed here. A non-numeric total also
			// stops the remaining setters.
			bancoOperDto.setMonto(Double.parseDouble(resultadoPagoDto
					.getTotal()));
			bancoOperDto.setNoTarjeta(paymentCardDto.getCard().getNumber());
			bancoOperDto.setNombreTitular(paymentCardDto.getCard().getOwner());
		} catch (Exception er) {
			er.printStackTrace();
		}
		ventaDto.setWsBancoOperacionRequest(bancoOperDto);

	}

	/**
	 * Sends ventaDto to the server through WsCreaPedidoByEmpleado. For method id 1 (card) this
	 * happens only when the payment result reports approval; every other method is registered
	 * directly. The registroVentaServidor_ methods below continue the flow after a registration.
	 */
	public void almacenarVenta() {

		// Guardar la venta en el Servidor
		int metodoPagoId = ventaDto.getDatosMetodoPago().getMetodoPagoId();
		// A card sale that was not approved is not registered here, and no dialog is shown.
		if (metodoPagoId == 1) { // Venta con Tarjeta
			if (resultadoPagoDto.isAprobado()) { // Solo invocar WS si quedo como
												// aprobado en cobro
				/**********
				 * INVOCAR WS con Retrofit
				 * 
				 */
				WsCreaPedidoByEmpleado wsCreacionPedido = new WsCreaPedidoByEmpleado();
				wsCreacionPedido.setParent_activity_id(2);
				wsCreacionPedido.setApplicationContext(this);
				wsCreacionPedido.setVentaDto(ventaDto);
				wsCreacionPedido.execute();
				/********** INVOCAR WS con Retrofit *************/
			}

		} else { // Cualquier otro metodo de pago se registra directamente
			/**********
			 * INVOCAR WS con Retrofit
			 * 
			 */
			WsCreaPedidoByEmpleado wsCreacionPedido = new WsCreaPedidoByEmpleado();
			wsCreacionPedido.setParent_activity_id(2);
			wsCreacionPedido.setApplicationContext(this);
			wsCreacionPedido.setVentaDto(ventaDto);
			wsCreacionPedido.execute();
			/********** INVOCAR WS con Retrofit *************/

		}

	}

	public void registroVentaServidor_Exito(CrearPedidoResponse wsResponse,
			PedidoMovil pedidoMovilRegistrado,
			BancoOperacionMovil bancoOperacionMovilRegistrado,
			CobranzaAbonoMovil cobranzaAbonoMovilDtoRegistrado) {
		// Kept so that actionFinalActivity can pass their ids to the print menu.
		this.pedidoMovilRegistrado = pedidoMovilRegistrado;
		this.bancoOperacionMovilRegistrado = bancoOperacionMovilRegistrado;
		this.cobranzaAbonoMovilDtoRegistrado = cobranzaAbonoMovilDtoRegistrado;

		// The created id is narrowed to int before it is stored in the sale and in the session.
		int idPedido = (int) wsResponse.getIdObjetoCreado();
		ventaDto.setIdVenta(idPedido);
		
		// Guardar el IdVenta en la sesion
		appSesion.setPedidoActual(ventaDto);

		// Ahora generar factura, con cualquier metodo de pago.
		if (ventaDto.getDatosMetodoPago().getMetodoPagoId() != 1) {
			generaFacturaVenta(idPedido, pedidoMovilRegistrado);
		} else {
			generaFacturaVenta(idPedido, pedidoMovilRegistrado);

		}
	}

	/**
	 * A failed registration offers only "Continuar", which closes the activity without going to
	 * the print menu.
	 */
	public void registroVentaServidor_Error(CrearPedidoResponse wsResponse) {
		// Ir al \uFFFDltimo Activity
		MessageBox mbox1 = new MessageBox(VentaRapidaActivity.this);
		mbox1.setListenerButtonPositive(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				actionFinalActivity(false);

			}
		});
		ultimoDialogoMostrado = mbox1.infoBoxAction(
				VentaRapidaActivity.this,
				"Venta no registrada, error",
				wsResponse.getMsgError(),
				Toast.LENGTH_LONG, "Continuar");

		ultimoDialogoMostrado.show();
	}

	/**
	 * Runs when the sale was stored on the device but not sent. Continuing still opens the print
	 * menu with whatever local ids were returned.
	 */
	public void registroVentaServidor_SinConexion(
			PedidoMovil pedidoMovilRegistrado,
			final BancoOperacionMovil bancoOperacionMovilRegistrado,
			CobranzaAbonoMovil cobranzaAbonoMovilDtoRegistrado) {
		this.pedidoMovilRegistrado = pedidoMovilRegistrado;
		this.bancoOperacionMovilRegistrado = bancoOperacionMovilRegistrado;
		this.cobranzaAbonoMovilDtoRegistrado = cobranzaAbonoMovilDtoRegistrado;

		// Ir al \uFFFDltimo Activity
		MessageBox mbox1 = new MessageBox(VentaRapidaActivity.this);
		mbox1.setListenerButtonPositive(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				actionFinalActivity(true);

			}
		});
		ultimoDialogoMostrado = mbox1.infoBoxAction(
				VentaRapidaActivity.this,
				"Venta almacenada pero NO sincronizada",
				"Venta no sincronizada con Servidor por falta de conexion. Revise localmente en el apartado Ventas/Pedidos. La factura, en caso de requerirse, se debe generar posteriormente.",
				Toast.LENGTH_LONG, "Continuar");

		ultimoDialogoMostrado.show();
	}

	/**
	 * Shows the registered message, and on OK either invokes the invoicing task, when invoicing
	 * was requested, or goes straight to the print menu. An id of 0 or less only shows a toast and
	 * offers no way forward from here.
	 */
	public void generaFacturaVenta(int identificadorVenta,
			final PedidoMovil pedidoMovilDto) {

		if (identificadorVenta > 0) {
			// Invocar el WS de Facturacion
			MessageBox mbox1 = new MessageBox(VentaRapidaActivity.this);
			mbox1.setListenerButtonPositive(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isFacturarVenta()) {// Si requiere factura pasar a
											// invocar al WS de Facturacion
						cerrarUltimoDialogoMostrado();
						CallWsTask_CrearFacturaDePedido miTareaAsincrona = new CallWsTask_CrearFacturaDePedido();
						miTareaAsincrona.setParent_activity_id(2);
						miTareaAsincrona.setApplicationContext(VentaRapidaActivity.this);
						miTareaAsincrona.setPedidoMovilDto(pedidoMovilDto);
						// The e-mail flag and recipients chosen in askEnviarCorreo travel with the
						// invoice request.
						miTareaAsincrona.setEnviarCorreoRepresentacionImpresa(ventaDto
								.isEnviarCorreoPedido());
						miTareaAsincrona.setListaCorreosDestinatarios(ventaDto
								.getListaCorreosDestinatarios());
						// invoca el endpoint de crear factura
						miTareaAsincrona.execute();
					} else {
						// Ir al \uFFFDltimo Activity
						actionFinalActivity(true);
					}
				}
			});

			ultimoDialogoMostrado = mbox1.infoBoxAction(
					VentaRapidaActivity.this,
					"Pedido/Venta Registrado",
					"La venta se ha registrado satisfactoriamente.\n\n A continuaci\uFFFDn se realizar\uFFFD la facturaci\uFFFDn (SOLO en caso de haberla solicitado).",
					Toast.LENGTH_SHORT, "Ok");
			ultimoDialogoMostrado.show();
		} else {
			Toast.makeText(
					this,
					"El ID de la venta generada no es v\uFFFDlido. ID Venta:"
							+ identificadorVenta, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stores the invoice id in the sale and the session, then shows the fiscal UUID and the issuer
	 * and receiver RFCs before continuing to the print menu.
	 */
	public void crearFacturaServidor_Exito(CrearFacturaResponse wsResponse) {
		int idFactura = (int) (wsResponse.getIdObjetoCreado());

		ventaDto.setIdFactura(idFactura);
		// Guardar el IdFactura en la sesion
		((DatosSesion) getApplicationContext()).setPedidoActual(ventaDto);

		String msgFactura = "La factura fue generada.";
		// If any part of the fiscal data is null, the catch keeps the short message, so the dialog
		// still appears.
		try {
			msgFactura = "La factura fue generada." + "\n"
					+ " UUID Fiscal: \n"
					+ wsResponse.getTimbreFiscalDigitalResponse().getUUID()
					+ "\n RFC Emisor: \n"
					+ wsResponse.getComprobanteFiscalDigital().getEmisor()
							.getRfc()
					+ "\n RFC Receptor \n: "
					+ wsResponse.getComprobanteFiscalDigital().getReceptor()
							.getRfc();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The server message is always appended, even on success.
		msgFactura += "\n" + wsResponse.getMsgError();
		// Mostrar informacion de la factura y continuar hacia la siguiente
		// Activity
		MessageBox mbox2 = new MessageBox(VentaRapidaActivity.this);
		mbox2.setListenerButtonPositive(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				actionFinalActivity(true);
			}
		});
		ultimoDialogoMostrado = mbox2.infoBoxAction(
				VentaRapidaActivity.this,
				"Factura con ID: " + idFactura + " generada",
				msgFactura, Toast.LENGTH_LONG,
				"Continuar");
		ultimoDialogoMostrado.show();
	}

	/**
	 * Invoice failure still continues to the print menu, because the sale itself was registered.
	 */
	public void crearFacturaServidor_Error(CrearFacturaResponse wsResponse) {
		// Ir al \uFFFDltimo Activity
		MessageBox mbox2 = new MessageBox(VentaRapidaActivity.this);
		mbox2.setListenerButtonPositive(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				actionFinalActivity(true);
			}
		});
		ultimoDialogoMostrado = mbox2.infoBoxAction(
				VentaRapidaActivity.this,
				"Factura no generada, error",
				wsResponse.getMsgError(), Toast.LENGTH_LONG,
				"Continuar");
		ultimoDialogoMostrado.show();
	}

	/**
	 * A timeout or disconnection is treated like an error: the user is told to check the server,
	 * and the flow continues to printing.
	 */
	public void crearFacturaServidor_SinConexion() {
		// Avisar de la desconexion y continuar hacia la siguiente Activity
		MessageBox mbox2 = new MessageBox(VentaRapidaActivity.this);
		mbox2.setListenerButtonPositive(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				actionFinalActivity(true);
			}
		});
		ultimoDialogoMostrado = mbox2
				.infoBoxAction(
						VentaRapidaActivity.this,
						"Desconexion",
						"Ocurrio una desconexion con el servidor o tardo mucho en responder, verifique en el servidor si se genero la factura.",
						Toast.LENGTH_LONG, "Continuar");
		ultimoDialogoMostrado.show();
	}

	/**
	 * Both answers set facturarVenta and then recompute the amounts. The dialog is the only way to
	 * reach addImpuestos from cobrar.
	 */
	protected void askDialogFacturar() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Facturaci\uFFFDn Digital de Venta");
		builder.setMessage("\n\uFFFDRequiere Facturar la Venta al finalizar el cobro?");
		builder.setIcon(R.drawable.ic_question);
		builder.setPositiveButton("S\uFFFD, Facturar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						setFacturarVenta(true);
						addImpuestos();
					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				setFacturarVenta(false);
				addImpuestos();
			}
		});
		builder.show();
	}

	/**
	 * Metodo para agregar informacion de impuestos y total. Genera los impuestos
	 * correspondientes (en caso de aplicar)
	 */
	protected void addImpuestos() {

		// Clearing the tax list first means that re-running this after a cancelled summary never
		// stacks IVA entries.
		ventaDto.getImpuestosVenta().clear();

		subtotal = 0;
		impuestos = 0;
		total = 0;

		// Calculos de montos para enviar a la BD
		subtotal += Converter.roundDouble(paymentCardDto.getTotal());

		if (isFacturarVenta()) {
			impuestos += Converter.roundDouble(paymentCardDto.getTotal() * 0.16);
			VentaImpuestoSesion ventaImpuesto = new VentaImpuestoSesion();
			ventaImpuesto.setMonto(impuestos);
			ventaImpuesto.setNombre("IVA");
			ventaImpuesto.setPorcentaje(16);
			ventaDto.getImpuestosVenta().add(ventaImpuesto);
		}
		// Recalcular total
		total = Converter.roundDouble(subtotal) + Converter.roundDouble(impuestos);
		// From here on paymentCardDto holds the taxed total, which is the amount offered later as
		// the default payment.
		paymentCardDto.setTotal(total);
		// Agregar montos a la venta
		ventaDto.setSubtotal(subtotal);
		ventaDto.setImpuestos(impuestos);
		ventaDto.setTotal(total);

		// Mostrar el resumen de impuestos
		showCobroImpuestos();

	}

	/**
	 * Mostrar administracion de Impuestos y total
	 * 
	 */
	protected void showCobroImpuestos() {
		// The currency symbol comes from the app permissions, looked up afresh for each amount.
		// Cancel only dismisses and leaves ventaDto filled until the next cobrar.
		final PrettyDialog alertDialog = new PrettyDialog(this);
		alertDialog.setTitle("Detalles del cobro");
		if (isFacturarVenta()) {
			alertDialog
					.setMessage("Subtotal:\t "
							+ new PermisoAplicacionMovilBO(this)
									.getPermisosAplicacion().getMonedaSimbolo()
							+ Converter.doubleToStringFormatMexico(subtotal)
							+ "\nIVA 16%:\t"
							+ new PermisoAplicacionMovilBO(this)
									.getPermisosAplicacion().getMonedaSimbolo()
							+ Converter.doubleToStringFormatMexico(impuestos)
							+ "\nTotal:\t"
							+ new PermisoAplicacionMovilBO(this)
									.getPermisosAplicacion().getMonedaSimbolo()
							+ Converter.doubleToStringFormatMexico(total));
		} else {
			alertDialog
					.setMessage("Total:    "
							+ new PermisoAplicacionMovilBO(this)
									.getPermisosAplicacion().getMonedaSimbolo()
							+ Converter.doubleToStringFormatMexico(total));
		}
		alertDialog.setIcon(R.drawable.pdlg_icon_info,
				R.color.pdlg_color_blue, new PrettyDialogCallback() {
					@Override
					public void onClick() {

					}
				});

		alertDialog.addButton("Continuar", R.color.pdlg_color_white,
				R.color.pdlg_color_green, new PrettyDialogCallback() {
					@Override
					public void onClick() {
						alertDialog.dismiss();
						// Selecccion del tipo de cobro
						selectTipoPago();

					}

				});

		alertDialog.addButton("Cancelar", R.color.pdlg_color_white,
				R.color.pdlg_color_red, new PrettyDialogCallback() {
					@Override
					public void onClick() {
						alertDialog.dismiss();

					}

				});

		// Not cancelable, so only Continuar or Cancelar can close it, and Continuar is the only
		// path to selectTipoPago.
		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	/**
	 * Permitir al usuario elegir la forma de cobro a aplicar
	 * 
	 */

	protected void selectTipoPago() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecciona M\uFFFDtodo de Pago:");

		// The chosen list position maps to a method id through metodosPago: position 0 gives id 1
		// and position 3 gives id 4. procesarPago_generico relies on these being 1 to 4.
		final CharSequence[] items = VentaBO.items_metodo_pago_descripcion;
		final int[] metodosPago = { 1, 2, 3, 4 };
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						int ventaMetodoPago = metodosPago[item];// (Ordinal met
																// pago)
						askEnviarCorreo(ventaMetodoPago);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Pregunta al usuario si desea enviar por correo electronico el pedido y
	 * representaci\uFFFDn impresa de la factura generada
	 * 
	 * @param ventaMetodoPago
	 */
	private void askEnviarCorreo(final int ventaMetodoPago) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\uFFFDEnv\uFFFDo electr\uFFFDnico?");
		builder.setMessage("\uFFFDDesea enviar por correo electr\uFFFDnico los comprobantes de esta venta?");
		builder.setIcon(R.drawable.boton_cobrar);
		builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				ventaDto.setEnviarCorreoComprobantePago(true);
				ventaDto.setEnviarCorreoPedido(true);

				// Invocar captura de correo(s) electronico(s) del destinatario
				// o CONTINUAR COBRO
				askCorreosElectronicosDestino(ventaMetodoPago);
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				ventaDto.setEnviarCorreoComprobantePago(false);
				ventaDto.setEnviarCorreoPedido(false);
				ventaDto.setListaCorreosDestinatarios(new ArrayList<String>());

				// Continuar con cobro
				procesarPago_generico(ventaMetodoPago);

			}
		});
		builder.show();

	}

	/**
	 * Pregunta al usuario por las cuentas de correo electr\uFFFDnico de a quien
	 * desea enviar las im\uFFFDgenes de comprobantes de pago, y/o la
	 * representaci\uFFFDn impresa de la factura
	 * 
	 * @param ventaMetodoPago
	 */
	private void askCorreosElectronicosDestino(final int ventaMetodoPago) {

		// Elaborar Listado de correos
		String listaCorreos = "";
		// The list comes from ventaDto, so every address already added is shown under the prompt.
		for (Iterator iterator = ventaDto.getListaCorreosDestinatarios()
				.iterator(); iterator.hasNext();) {
			String cuenta = (String) iterator.next();
			listaCorreos += "\n >>" + cuenta;
		}

		final PrettyDialog inputBox = new PrettyDialog(this);
		inputBox.setTitle("Captura e-mail");

		inputBox.setMessage("Indique un correo electr\u00f3nico de destino."
				+ listaCorreos);
		inputBox.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue,
				new PrettyDialogCallback() {
					@Override
					public void onClick() {

					}
				});
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		input.setText("");
		inputBox.setView(input);

		// Adds the typed address if it is valid and then reopens this same dialog through
		// recursion. That is how several addresses are collected one at a time.
		inputBox.addButton("Capturar otro", R.color.pdlg_color_white,
				R.color.pdlg_color_green, new PrettyDialogCallback() {
					@Override
					public void onClick() {
						String correoValido = input.getText().toString();
						GenericValidator gvalidator = new GenericValidator();
						if (gvalidator.isEmail(correoValido)) {
							inputBox.dismiss();

							ventaDto.getListaCorreosDestinatarios().add(
									correoValido);
							Toast.makeText(VentaRapidaActivity.this,
									"Correo agregado!", Toast.LENGTH_SHORT)
									.show();
						} else {
							inputBox.dismiss();
							Toast.makeText(VentaRapidaActivity.this,
									"El correo especificado no es v\uFFFDlido!",
									Toast.LENGTH_LONG).show();
						}

						// Volver a invocarse en busca de otro correo
						askCorreosElectronicosDestino(ventaMetodoPago);

					}
				});

		// Adds the typed address if it is valid but continues to payment either way. An empty
		// field just shows the invalid toast before moving on.
		inputBox.addButton("Continuar Pago", R.color.pdlg_color_white,
				R.color.pdlg_color_gray, new PrettyDialogCallback() {
					@Override
					public void onClick() {
						// Agregar correo electr\uFFFDnico pero ahora ya
						// continuar con Cobro
						String correoValido = input.getText().toString();
						GenericValidator gvalidator = new GenericValidator();
						if (gvalidator.isEmail(correoValido)) {
							ventaDto.getListaCorreosDestinatarios().add(
									correoValido);
							Toast.makeText(VentaRapidaActivity.this,
									"Correo agregado!", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(VentaRapidaActivity.this,
									"El correo especificado no es v\uFFFDlido!",
									Toast.LENGTH_LONG).show();
						}
						inputBox.dismiss();

						// Continuar con el cobro
						procesarPago_generico(ventaMetodoPago);
					}
				});

		inputBox.show();

	}

	/**
	 * Procesar pago con forma de pago generica (otra forma de cobro que NO sea
	 * Pago a credito)
	 * 
	 * @param ventaMetodoPago
	 *            Int significando el metodo de pago asociado a la venta (ver
	 *            clase VentaBO en items_metodo_pago_descripcion
	 */
	protected void procesarPago_generico(final int ventaMetodoPago) {
		// Agregar ventaDto los datos del METODO DE PAGO ELEGIDO
		ventaDto.getDatosMetodoPago().setMetodoPagoId(ventaMetodoPago);// (ordinal
																		// MetodoPago)
		ventaDto.getDatosMetodoPago()
				.setMetodoPagoDescripcion(
						VentaBO.items_metodo_pago_descripcion[ventaMetodoPago - 1]
								.toString());

		// Id 4 is refused with a toast and nothing else happens. The method id has already been
		// stored on ventaDto by then.
		if (ventaMetodoPago != 4) {
			// Captura monto total o parcial a pagar

			final PrettyDialog inputBox = new PrettyDialog(this);
			inputBox.setTitle("Indique Pago Parcial o Total");

			inputBox.setMessage("Total: "
					+ new PermisoAplicacionMovilBO(this)
							.getPermisosAplicacion().getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(total)
					+ "\n\nIndique el monto a cobrar: ");

			// The default amount is the full total as text. For example, 116.0 pre-fills "116.0".
			BigDecimal bdTotalPedido = new BigDecimal("" + total);
			String valorInicialPago = bdTotalPedido.toString();

			inputBox.setIcon(R.drawable.pdlg_icon_info,
					R.color.pdlg_color_blue, new PrettyDialogCallback() {
						@Override
						public void onClick() {

						}
					});
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			input.setText(valorInicialPago);
			inputBox.setView(input);

			inputBox.addButton("Pagar", R.color.pdlg_color_white,
					R.color.pdlg_color_green, new PrettyDialogCallback() {
						@Override
						public void onClick() {
							String montoPago = input.getText().toString();
							GenericValidator gvalidator = new GenericValidator();

							// An amount rejected by the validator dismisses the dialog with a
							// toast. The user has to start again from cobrar.
							if (gvalidator.isDecimalMinMaxValue(montoPago, 1,
									16, .01, total)) {
								inputBox.dismiss();

								// Poner el monto del pago al objeto
								// paymentCardDto
								double nuevoTotal = Converter.roundDouble(Double
										.parseDouble(montoPago));
								paymentCardDto.setTotal(nuevoTotal);
								ventaDto.setAbonoInicial(nuevoTotal);

								// Saltar al proceso correspondiente de
								// acuerdo a metodo de pago
								switch (ventaMetodoPago) {
								case 1:
									procesarPago_TDC();
									break;
								case 2:
									procesarPago_Efectivo();
									break;
								case 3:
									procesarPago_Documento();
									break;
								default:
									Toast.makeText(getApplicationContext(),
											"No se eligio un m\uFFFDtodo de pago v\uFFFDlido",
											Toast.LENGTH_SHORT).show();

								}

							} else {
								inputBox.dismiss();
								Toast.makeText(
										VentaRapidaActivity.this,
										"El monto especificado no es v\uFFFDlido o supera el Total de la venta!",
										Toast.LENGTH_LONG).show();
							}

						}
					});

			inputBox.addButton("Cancelar", R.color.pdlg_color_white,
					R.color.pdlg_color_red, new PrettyDialogCallback() {
						@Override
						public void onClick() {
							inputBox.dismiss();
						}
					});

			inputBox.show();

		} else {
			Toast.makeText(
					this,
					"La opci\uFFFDn de pago a cr\uFFFDddito no es aceptada en una venta r\uFFFDpida/gen\uFFFDrica!",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Valida el monto maximo permitido para cobro con tarjeta y permite elegir
	 * el lector de tarjeta a utilizar.
	 * 
	 */
	protected void procesarPago_TDC() {

		// Validar si se tiene permiso para cobrar esta cantidad con Tarjeta
		// Consultar la configuracion de la app
		if (appSesion.getDatosServicio() == null) {
			MessageBox
					.infoBox(this, "Configuracion incorrecta",
							"Avise a su proveedor que su cuenta de empresa no esta bien configurada en el servidor",
							Toast.LENGTH_LONG).show();
			return;
		}
		double montoMaximoCobroTDC = appSesion.getDatosServicio()
				.getMontoMaximoCobroTDC();

		// Compares against the amount being charged now, which may be partial. An amount equal to
		// the maximum is allowed, while one cent more is refused.
		if (montoMaximoCobroTDC < paymentCardDto.getTotal()) {
			// La cantidad a cobrar no es permitida
			MessageBox
					.infoBox(this, "M\uFFFDximo excedido",
							"Seg\uFFFDn el plan contratado, los cobros con tarjeta no pueden exceder de "
									+ new PermisoAplicacionMovilBO(this)
											.getPermisosAplicacion()
											.getMonedaSimbolo()
									+ Converter
											.doubleToStringFormatMexico(montoMaximoCobroTDC),
							Toast.LENGTH_LONG).show();
			return;
		}

		// Mostrar la lista de lectores disponibles
		final CharSequence[] listaLectores = {"Manual",
				"Lector Tiny",
				"Impresora B. Bamboo",
				"QPay Audio"};
		
		
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setTitle("Selecciona Lector");
				builder.setSingleChoiceItems(listaLectores, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								dialog.dismiss();
								// The positions follow listaLectores. Only position 3 starts a
								// reading; the other three show a toast.
								switch(item){
								case 0:
									Toast.makeText(VentaRapidaActivity.this, "Dispositivo obsoleto", Toast.LENGTH_LONG).show();
									break;
								case 1:
									Toast.makeText(VentaRapidaActivity.this, "Dispositivo obsoleto", Toast.LENGTH_LONG).show();
									break;
								case 2:
									Toast.makeText(VentaRapidaActivity.this, "Dispositivo obsoleto", Toast.LENGTH_LONG).show();
									break;
								case 3:
									lecturaTarjeta_QPayAudio();
									break;
									
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();		

	}

	/**
	 * Cobrar con el metodo de pago en efectivo. Registrar la venta
	 * 
	 * 
	 */
	protected void procesarPago_Efectivo() {
		// After the user confirms the cash was received, the sale is registered through
		// almacenarVenta. Declining only dismisses, leaving the chosen method on ventaDto.
		final PrettyDialog alertDialog = new PrettyDialog(this);
		alertDialog.setTitle("Cobrar");
		alertDialog.setMessage("Recibio "
				+ new PermisoAplicacionMovilBO(this).getPermisosAplicacion()
						.getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(paymentCardDto
						.getTotal()) + "  en Efectivo? ");
		alertDialog.setIcon(R.drawable.boton_cobrar);

		alertDialog
				.addButton("Si, registrar", R.color.pdlg_color_white,
						R.color.pdlg_color_green, new PrettyDialogCallback() {
							@Override
							public void onClick() {
								alertDialog.dismiss();
								// Almacenar Venta
								almacenarVenta();
							}
						});

		alertDialog.addButton("No, cancelar cobro.", R.color.pdlg_color_white,
				R.color.pdlg_color_red, new PrettyDialogCallback() {
					@Override
					public void onClick() {
						alertDialog.dismiss();
					}

				});

		alertDialog.show();

	}

	/**
	 * Pedir a traves de un dialog inputbox el identificador (numero) del
	 * documento (Cheque/Vale) con el que se realizara el pago
	 * 
	 * 
	 */
	protected void procesarPago_Documento() {

		AlertDialog.Builder inputBox = new AlertDialog.Builder(this);
		inputBox.setTitle("Ingresar Documento");
		inputBox.setMessage("Cobrar con documento: "
				+ new PermisoAplicacionMovilBO(this).getPermisosAplicacion()
						.getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(paymentCardDto
						.getTotal())
				+ "\n\nIndique el N\uFFFDmero/Identificador del Documento (Cheque/Vale): ");

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setText("");
		inputBox.setView(input);
		inputBox.setIcon(R.drawable.boton_cobrar);

		inputBox.setPositiveButton("Registrar",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						String nuevoValor = input.getText().toString();
						GenericValidator gvalidator = new GenericValidator();
						// The typed identifier must pass isValidString before it is stored as the
						// document number and the sale is registered. Otherwise a toast ends this
						// attempt.
						if (gvalidator.isValidString(nuevoValor)) {
							dialog.dismiss();

							// Poner el numero capturado como identificador
							// del documento del metodo de pago elegido
							ventaDto.getDatosMetodoPago()
									.setMetodoPagoDocumentoNumero(nuevoValor);

							// Almacenar Venta con Documento
							almacenarVenta();

						} else {
							dialog.dismiss();
							Toast.makeText(
									VentaRapidaActivity.this,
									"No se espec\uFFFDfico un identificador de documento v\uFFFDlido!",
									Toast.LENGTH_LONG).show();
						}

					}
				});

		inputBox.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		inputBox.show();
	}

	/**
	 * Dismisses only a dialog that is still showing. The field is nulled afterwards, so repeated
	 * calls from the lifecycle methods do nothing.
	 */
	private void cerrarUltimoDialogoMostrado() {
		if (ultimoDialogoMostrado != null) {// Cerrar Dialogo si no se ha
											// cerrado:
			if (ultimoDialogoMostrado.isShowing()) {
				ultimoDialogoMostrado.dismiss();
			}
			ultimoDialogoMostrado = null;
		}
	}

	/**
	 * Saltar a la Activity de Captura de FIRMA ELECTRONICA MOVIL
	 * 
	 */
	private void capturaFirma() {
		Intent i = new Intent(this, CapturarFirmaActivity.class);
		i.putExtra("Tipo firma", "");
		startActivityForResult(i, FIRMA_ACTIVITY);

	}

	/**
	 * Launches the manual card capture with the amount to charge. Its result is handled under
	 * LECTURA_TARJETA_MANUAL, which also collects the ID and card photos.
	 */
	private void lecturaTarjeta_Manual() {
		// Mostrar Activity de toma de fotografias y lectura Manual de
		// parametros Fisicos de TDC

		Intent i = new Intent(this, LectorTarjetaManualActivity.class);

		Bundle parametros = new Bundle();
		parametros.putString("nombre_banco", "N/A");

		parametros.putDouble("monto_cobrar", paymentCardDto.getTotal());
		i.putExtras(parametros);

		startActivityForResult(i, LECTURA_TARJETA_MANUAL);
	}

	/**
	 * Same extras as the manual reader plus an immediate-read flag. The result shares handling
	 * with the printer reader.
	 */
	private void lecturaTarjeta_Tiny() {
		// Lanzar Activity con capacidad de Leer tarjetas electronicas mediante
		// Tiny

		Intent i = new Intent(this, LectorTarjetaUniMagActivity.class);

		Bundle parametros = new Bundle();
		parametros.putString("nombre_banco", "N/A");

		parametros.putDouble("monto_cobrar", paymentCardDto.getTotal());
		parametros.putBoolean("iniciar_lectura_inmediata", true);

		i.putExtras(parametros);

		Toast.makeText(this,
				"ESPERE... Iniciando espacio de trabajo para leer tarjeta.",
				Toast.LENGTH_LONG).show();
		startActivityForResult(i, LECTURA_TARJETA_TINY);

	}

	private void lecturaTarjeta_ImpresoraBB() {
		// Lanzar Activity con capacidad de Leer tarjetas electronicas mediante
		// la impresora Blue Bamboo

		Intent i = new Intent(this, LectorTarjetaFenriNoActivity.class);

		Bundle parametros = new Bundle();
		parametros.putString("nombre_banco", "N/A");

		parametros.putDouble("monto_cobrar", paymentCardDto.getTotal());
		parametros.putBoolean("iniciar_lectura_inmediata", true);

		i.putExtras(parametros);

		Toast.makeText(this,
				"ESPERE... Iniciando espacio de trabajo para leer tarjeta.",
				Toast.LENGTH_LONG).show();
		startActivityForResult(i, LECTURA_TARJETA_IMPRESORA_BB);

	}
	
	
	/**
	 * The first call only builds the listener and the controller, choosing the test environment
	 * unless the session URL equals the production one. The transaction is started here only on a
	 * later call, when both exist and the listener reports the reader as connected.
	 */
	private void lecturaTarjeta_QPayAudio() {
		// Leer tarjetas electronicas mediante QPay

		// Crear Objeto LECTOR QPAY
		if (qplclController == null || qplclListener == null) {
			final QpayControlador.qpAmbiente modoCompilacion;
			if (!appSesion.getUrlWS_SCTPOS().equals(
					Configuration.URL_WS_PRODUCTIVO)) {
				modoCompilacion = QpayControlador.qpAmbiente.qpPRUEBAS;
			} else {
				modoCompilacion = QpayControlador.qpAmbiente.qpPRODUCCION;

			}
			qplclListener = new QPayListenerSDK(this, QPayListenerSDK.PARENT_ACTIVITY_VENTA_RAPIDA);
			qplclController = QpayControlador.ObtenerInstancia(this,
					qplclListener, modoCompilacion, QpayControlador.qpLector.qpAudio);

		} else {// El objeto ya existe...
			if (qplclListener.isLectorConectado()) {
					invocarProcesoTarjetaQPay();
			}
				
		}

	}
	

	/**
	 * Checks the reader connection again and charges paymentCardDto's total, with a concept that
	 * includes the current date and hour.
	 */
	public void invocarProcesoTarjetaQPay() {
		if (qplclListener.isLectorConectado()) {
			String concepto = "Venta desde EVC Movil en "
					+ DateManage.getDateHourString();

			qplclController.qpRealizaTransaccion(userQPay, passQPay,
					paymentCardDto.getTotal(), concepto, pDiferimiento, pPlan,
					pNumeroPagos);
		}

	}

	/**
	 * Copies the QPay result into paymentCardDto and into the sale's bank operation, keeping an
	 * existing one. Each paymentCardDto field has its own try, while the bank setters share one,
	 * so a failure keeps only those applied before it.
	 */
	public void postPagoQPay(QPayTransaccionResponse resultado) {

		// Pago Exitoso. Continuar con captura de Firma, luego
		// almacenar
		// Aqui se sacan datos campos ricos de la transaccion
		try {
			paymentCardDto
					.setBanco(StringManage.getValidString(resultado.getBancoEmisor()));
		} catch (Exception er) {
		}

		try {
			paymentCardDto
					.setTipoTarjeta(StringManage.getValidString(resultado.getMarcaTarjeta()));
		} catch (Exception er) {
		}

		try {
			paymentCardDto.setOrderID(StringManage
					.getValidString(resultado.getNumeroTransaccion()));
		} catch (Exception er) {
		}

		// Guardar los datos bancarios de la operacion con tarjeta
		BancoOperacionMovil bancoOperDto = ventaDto.getWsBancoOperacionRequest();
		if (bancoOperDto == null) {
			bancoOperDto = new BancoOperacionMovil();
		}
		try {
			bancoOperDto.setBancoAuth(StringManage.getValidString(resultado
					.getCodigoAprobacion()));

			// Date and hour are joined with a space. The QPay signature branch of onActivityResult
			// parses this text with the pattern "M/d/yyyy h:mm:ss a", so the two parts must keep
			// that shape.
			bancoOperDto.setBancoOperFecha(resultado.getFechaTransaccion()
					+ " " + resultado.getHoraTransaccion());
			bancoOperDto.setBancoOperIssuingBank((StringManage.getValidString(resultado.getBancoEmisor())));
			bancoOperDto.setBancoOperType(StringManage.getValidString(resultado.getMarcaTarjeta()));
			bancoOperDto.setBancoOrderId((StringManage.getValidString(resultado.getNumeroTransaccion())));

			bancoOperDto.setDataArqc((StringManage.getValidString(resultado.getARQC())));
			bancoOperDto.setDataAid((StringManage.getValidString(resultado.getAID())));
			bancoOperDto.setDataTsi((StringManage.getValidString(resultado.getTSI())));
			bancoOperDto.setDataRef((StringManage.getValidString(resultado.getReferencia())));
			bancoOperDto.setDataExtra1((StringManage.getValidString(resultado.getCodigoTransaccion())));
			bancoOperDto.setDataExtra2((StringManage.getValidString(resultado.getICLP())));

			bancoOperDto.setIdEstatus(1);

			bancoOperDto.setMonto(resultado.getMonto());
			// The card digits go through StringManage.getExactString with length 16 and fill
			// character '0'.
			bancoOperDto.setNoTarjeta(StringManage.getExactString(
					resultado.getDigitosTarjeta(), 16, '0', 1));
			bancoOperDto.setNombreTitular(StringManage.getValidString(resultado.getTitular()));

		} catch (Exception er) {
			er.printStackTrace();
		}
		ventaDto.setWsBancoOperacionRequest(bancoOperDto);

		// Mostrar al usuario que el cobro fue un exito y pasar a la captura
		// de firma
		Toast.makeText(VentaRapidaActivity.this, "Pago aprobado, captura de firma a continuaci\uFFFDn...",
				Toast.LENGTH_LONG).show();
		capturaFirmaQPay();
	}

	/**
	 * Identical to capturaFirma except for the request code. That code routes the result to the
	 * branch that also sends the signature to QPay.
	 */
	private void capturaFirmaQPay() {
		Intent i = new Intent(this, CapturarFirmaActivity.class);
		i.putExtra("Tipo firma", "");
		startActivityForResult(i, FIRMA_ACTIVITY_QPAY);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		switch (requestCode) {
		case FIRMA_ACTIVITY:/* FIRMA */

			// On "done" the signature file, if it exists, is stored on the sale as a name plus
			// Base64 text. "cancel", another result code or a read error only shows a warning
			// before the sale is still registered.
			if (resultCode == Activity.RESULT_OK) {

				String status = data.getExtras().getString("status");

				if (status.equalsIgnoreCase("done")) {
					String filePathImagen = data.getExtras().getString(
							"imgSrc");

					Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG SRC: "
							+ filePathImagen);

					ImageManage imageManage = new ImageManage();
					String image64 = null;
					try {
						File fileFirma = new File(filePathImagen);
						if (fileFirma.exists()) {
							// Leer la imagen de archivo y convertirla a
							// Base64
							image64 = imageManage.fileImageToBase64Bytes(fileFirma);
							
							ventaDto.getDatosMetodoPago().setNombreImagenFirma(fileFirma.getName());
							ventaDto.getDatosMetodoPago().setImagenFirmaBytesBase64(image64);
							System.out.println("imagen base 64:\n------\n " + image64+"\n-----------");
						}

					} catch (Exception e) {
						e.printStackTrace();
						ultimoDialogoMostrado = MessageBox
								.infoBox(this,
										"Sin Firma",
										"Error al guardar la firma electr\uFFFDnica del boucher. El registro se guardara sin firma. \n\n"
												+ e.toString(),
										Toast.LENGTH_LONG);
						ultimoDialogoMostrado.show();

					}

				} else if (status.equalsIgnoreCase("cancel")) {
					ultimoDialogoMostrado = MessageBox
							.infoBox(this,
									"Sin Firma",
									"No se capturo la firma electr\uFFFDnica del boucher. El registro se guardara sin firma.",
									Toast.LENGTH_LONG);
					ultimoDialogoMostrado.show();
				}

			} else {
				ultimoDialogoMostrado = MessageBox
						.infoBox(this,
								"Sin Firma",
								"No se capturo correctamente la firma electr\uFFFDnica del boucher. El registro se guardara sin firma.",
								Toast.LENGTH_LONG);
				ultimoDialogoMostrado.show();
			}

			// Almacenar Venta
			almacenarVenta();

			break;
			
		case FIRMA_ACTIVITY_QPAY:/* FIRMA */
						if (resultCode == Activity.RESULT_OK) {
		
							// Besides storing the signature on the sale, this branch sends raw PNG
							// bytes to QPay together with the order id, auth code and the
							// transaction date split into date and time.
							String status = data.getExtras().getString("status");
			
							if (status.equalsIgnoreCase("done")) {
								String filePathImagen = data.getExtras().getString(
										"imgSrc");
			
								Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG SRC: "
										+ filePathImagen);
			
								ImageManage imageManage = new ImageManage();
								String image64 = null;
								try {
									File fileFirma = new File(filePathImagen);
									if (fileFirma.exists()) {
										// Leer la imagen de archivo y convertirla a
										// Base64
										image64 = imageManage.fileImageToBase64Bytes(fileFirma);
			
										// Bytes PNG de la firma para su verificacion
										// en QPay
										byte[] firmaBytesPNG = imageManage.fileImageToBase64BytesRawPNG(fileFirma);
										
										ventaDto.getDatosMetodoPago().setNombreImagenFirma(fileFirma.getName());
										ventaDto.getDatosMetodoPago().setImagenFirmaBytesBase64(image64);
										
										System.out.println("imagen base 64:\n------\n " + image64+"\n-----------");
									
										//Cargar Fecha de Transaccion en Formato coherente
										BancoOperacionMovil bancoOperDto = ventaDto.getWsBancoOperacionRequest();
										// Reparses the text built in postPagoQPay and splits it
										// into two strings. A parse failure jumps to the catch and
										// shows the no-signature warning.
										Date fechaBanco = DateManage.parseDateGeneric(bancoOperDto.getBancoOperFecha(), "M/d/yyyy h:mm:ss a");
										String fecha = DateManage.formatDateGeneric(fechaBanco, "M/d/yyyy");
										String hora = DateManage.formatDateGeneric(fechaBanco, "h:mm:ss a");
										
										//Enviar la firma a QPay
										String sIdValidation = "1"; //Dato de verificacion de firma
										qplclController.qpProcesaFirma(userQPay, passQPay, bancoOperDto.getBancoOrderId(), firmaBytesPNG, bancoOperDto.getBancoAuth(), fecha, hora, sIdValidation);
										
									}
			
								} catch (Exception e) {
									e.printStackTrace();
									ultimoDialogoMostrado = MessageBox
											.infoBox(this,
													"Sin Firma",
													"Error al guardar la firma electr\uFFFDnica del boucher. El registro se guardara sin firma. \n\n"
															+ e.toString(),
													Toast.LENGTH_LONG);
									ultimoDialogoMostrado.show();
			
								}
			
							} else if (status.equalsIgnoreCase("cancel")) {
								ultimoDialogoMostrado = MessageBox
										.infoBox(this,
												"Sin Firma",
												"No se capturo la firma electr\uFFFDnica del boucher. El registro se guardara sin firma.",
												Toast.LENGTH_LONG);
								ultimoDialogoMostrado.show();
							}
			
						} else {
							ultimoDialogoMostrado = MessageBox
									.infoBox(this,
											"Sin Firma",
											"No se capturo correctamente la firma electr\uFFFDnica del boucher. El registro se guardara sin firma.",
											Toast.LENGTH_LONG);
							ultimoDialogoMostrado.show();
						}
			
						// Almacenar Venta
						almacenarVenta();
			
						break;

		case LECTURA_TARJETA_MANUAL:/* LECTURA DE TARJETA */
			if (resultCode == Activity.RESULT_OK) {

				String status = data.getExtras().getString("status");

				// On "done" the CVV, bank and card are read from the extras and loaded into
				// paymentCardDto, then the payment web service is called. The photos are attached
				// first so they are already on the sale's bank operation.
				if (status.equalsIgnoreCase("done")) {

					Bundle params = data.getExtras();
					String cvv = params.getString("cvv");
					String banco = params.getString("banco");
					double monto = params.getDouble("monto");
					Card card = (Card) params
							.getSerializable("com.fenrino.p25.data.Card");

					// Recoger las fotografias de la operacion, solo cuando
					// el metodo de lectura de tarjeta corresponde a MANUAL
					if (requestCode == LECTURA_TARJETA_MANUAL) {
						String imgIFEsrc = params.getString("imgIFESrc");
						String imgTDCsrc = params.getString("imgTDCSrc");

						if (imgIFEsrc != null) {
							Log.d(VentaRapidaActivity.class.getSimpleName(),
									"IMG IFE SRC: " + imgIFEsrc);

							ImageManage imageManage = new ImageManage();
							String image64 = null;
							try {
								File fileIFE = new File(imgIFEsrc);
								if (fileIFE.exists()) {
									// Leer la imagen de archivo y convertirla
									// a Base64
									image64 = imageManage
											.fileImageToBase64Bytes(fileIFE);
									// The bank operation is created when missing, so the photos
									// survive into recoverCardInfo, which reuses the existing
									// object.
									if (ventaDto.getWsBancoOperacionRequest() == null) {
										ventaDto.setWsBancoOperacionRequest(new BancoOperacionMovil());
									}
									ventaDto.getWsBancoOperacionRequest()
											.setNombreImagenIFEmovil(
													fileIFE.getName());
									ventaDto.getWsBancoOperacionRequest()
											.setImagenIFEBytesBase64(image64);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}// Fin IFE

						// Tambien hay Imagen de TDC -->
						if (imgTDCsrc != null) {
							Log.d(VentaRapidaActivity.class.getSimpleName(),
									"IMG TDC SRC: " + imgTDCsrc);

							ImageManage imageManage = new ImageManage();
							String image64 = null;
							try {
								File fileTDC = new File(imgTDCsrc);
								if (fileTDC.exists()) {
									// Leer la imagen de archivo y convertirla
									// a Base64
									image64 = imageManage
											.fileImageToBase64Bytes(fileTDC);
									if (ventaDto.getWsBancoOperacionRequest() == null) {
										ventaDto.setWsBancoOperacionRequest(new BancoOperacionMovil());
									}
									ventaDto.getWsBancoOperacionRequest()
											.setNombreImagenTDCmovil(
													fileTDC.getName());
									ventaDto.getWsBancoOperacionRequest()
											.setImagenTDCBytesBase64(image64);

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}// Fin TDC

					}// Fin Recuperacion de imagenes ID y TDC

					// Cargar con los datos en paymentCard
					paymentCardDto.setCvv(cvv);
					paymentCardDto.setBanco(banco);
					paymentCardDto.setCard(card);

					// Realizar cobro invocando al WS que corresponde
					doInvokeWsCobroTarjeta();
				} else {
					// Statuses other than "done" and "cancel" are ignored silently.
					if (status.equalsIgnoreCase("cancel")) {
						MessageBox
								.infoBox(
										this,
										"Lectura Cancelada",
										"Operaci\uFFFDn de lectura de tarjeta Cancelada por Usuario",
										Toast.LENGTH_LONG).show();
					}
				}

			} else {
				MessageBox
						.infoBox(
								this,
								"Sin Datos de Tarjeta",
								"No se recuperaron los datos de la tarjeta, operaci\uFFFDn cancelada por el usuario de forma inesperada.",
								Toast.LENGTH_LONG).show();
			}

			break;

		case LECTURA_TARJETA_TINY:
		// Same handling as the manual reader minus the photos. Both codes load the card into
		// paymentCardDto and call the payment web service.
		case LECTURA_TARJETA_IMPRESORA_BB:{// LECTURA DE TARJETA
			if (resultCode == Activity.RESULT_OK) {

				String status = data.getExtras().getString("status");

				if (status.equalsIgnoreCase("done")) {

					Bundle params = data.getExtras();
					String cvv = params.getString("cvv");
					String banco = params.getString("banco");
					double monto = params.getDouble("monto");
					Card card = (Card) params
							.getSerializable("com.fenrino.p25.data.Card");

					// Cargar con los datos en paymentCard
					paymentCardDto.setCvv(cvv);
					paymentCardDto.setBanco(banco);
					paymentCardDto.setCard(card);
					
					// Realizar cobro invocando al WS que corresponde
					doInvokeWsCobroTarjeta();
				} else {
					if (status.equalsIgnoreCase("cancel")) {
						MessageBox
								.infoBox(
										this,
										"Lectura Cancelada",
										"Operaci\uFFFDn de lectura de tarjeta Cancelada por Usuario",
										Toast.LENGTH_LONG).show();
					}
				}

			} else {
				MessageBox
						.infoBox(
								this,
								"Sin Datos de Tarjeta",
								"No se recuperaron los datos de la tarjeta, operaci\uFFFDn cancelada por el usuario de forma inesperada.",
								Toast.LENGTH_LONG).show();
			}

			break;
		}
		case MENU_IMPRESION_FINAL:{
			//Volviendo de imprimir el pedido/venta/factura
						if (resultCode == Activity.RESULT_OK) {
							//Se concluye el flujo general de la aplicacion
							String status = data.getExtras().getString("status");
	
							if (status.equalsIgnoreCase("close")) {
								// Ir al \uFFFDltimo Activity
								actionFinalActivity(false);
							}
	
						} else{
							//Se concluye el flujo general de la aplicacion
							actionFinalActivity(false);
						}
	
						break;
		}

		}// Fin Switch Response
	}

	/**
	 * With true, opens the print menu and passes only the ids greater than 0, so each extra may be
	 * absent. With false, closes the tracked dialog, clears the session order and finishes.
	 */
	protected void actionFinalActivity(boolean procederImpresion) {
		if (procederImpresion) {
			// Ir al menu para envio y/o impresion, con los identificadores
			// de la venta generada
			Intent i = new Intent(this, MenuImpresionPedidoActivity.class);
			if (pedidoMovilRegistrado != null
					&& pedidoMovilRegistrado.getIdMovilPedido() > 0) {
				i.putExtra("id_movil_pedido",
						pedidoMovilRegistrado.getIdMovilPedido());
			}

			if (ventaDto.getIdFactura() > 0) {
				i.putExtra("id_comprobante_fiscal", ventaDto.getIdFactura());
			}

			if (cobranzaAbonoMovilDtoRegistrado != null
					&& cobranzaAbonoMovilDtoRegistrado.getIdMovilCobranzaAbono() > 0) {
				i.putExtra("id_movil_cobranza",
						cobranzaAbonoMovilDtoRegistrado
								.getIdMovilCobranzaAbono());
			}

			if (bancoOperacionMovilRegistrado != null
					&& bancoOperacionMovilRegistrado
							.getIdMovilOperacionBancaria() > 0) {
				i.putExtra("id_movil_operacion_bancaria",
						bancoOperacionMovilRegistrado
								.getIdMovilOperacionBancaria());
			}
			

			// Started for a result so that returning from the print menu reaches the
			// MENU_IMPRESION_FINAL branch, which closes this activity.
			startActivityForResult(i, MENU_IMPRESION_FINAL);
		} else {
			// Cerrar esta activity
			cerrarUltimoDialogoMostrado();
			cancelarNuevoPedido();
			this.finish();
		}
	}

}
