/*
 * Records one payment against one order. The pending balance is derived from the order's total and
 * what has been paid, and it both fills in the amount field and caps what may be entered. The
 * amount is then validated and sent to WsRegistraAbonoPedido. A cash, document or bonus payment
 * goes straight to registration. A card payment first goes through the manual reader with the
 * payment service, or through the Bluetooth QPay reader, and then through signature capture,
 * before registrarAbono runs. After the server callbacks, finalizarRegistro either sends pending
 * reward history and may mark a tracked order as delivered, or opens the print menu, and the
 * activity then finishes.
 */
package com.alrerix.fensmovil.vista.pedidos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrino.p25.data.Card;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.HistorialPromocionClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaHistorialPromociones;
import com.alrerix.fensmovil.services.CallWsTask_PagosMoviles;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClienteById;
import com.alrerix.fensmovil.services.servicesRetrofit.WsRegistraAbonoPedido;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionAbonoActivity;
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.include.lectormanual.LectorTarjetaManualActivity;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayListenerSDK;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayTransaccionResponse;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.CrearAbonoPedidoResponse;
import com.alrerix.ws.GpWsResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mx.calmeria.qpaysdk.QpayControlador;

/**
 * Formulario para registrar un abono (pago) a un pedido: monto, metodo de pago y referencia.
 * El abono se guarda en el dispositivo y se envia al servidor con {@link WsRegistraAbonoPedido},
 * que avisa el resultado con registroAbonoServidor_Exito / _Error / _SinConexion (o registroGuardado
 * cuando solo se guarda). Los pagos con tarjeta pasan antes por el lector (manual o QPay) y por la
 * captura de firma.
 * Extras: el pedido bajo "com.alrerix.fensmovil.dto.PedidoMovil" y "parent_activity" (1 = cierre de
 * consigna desde el pedido nuevo, 2 = entrega de un pedido en seguimiento).
 */
public class PedidoAbonoFormActivity extends BaseAppCompatActivity {

    /**
     * These values arrive in the "parent_activity" extra and are compared in registrarAbono and
     * finalizarRegistro. Any other value, including the default 0, leads straight to the print
     * menu.
     */
    public static final int PARENT_ACTIVITY_CIERRE_CONSIGNA = 1;
    public static final int PARENT_ACTIVITY_TRACKING = 2;

    /** Request codes de las pantallas que se abren desde el formulario. */
    private static final int REQUEST_FIRMA = 1, REQUEST_LECTOR_MANUAL = 2, REQUEST_FIRMA_QPAY = 10;

    /** Metodos de pago de un abono, alineados con VentaBO.items_metodo_pago_descripcion_sin_credito. */
    private static final int[] ITEMS_METODO_PAGO = {VentaBO.METODO_PAGO_TDC, VentaBO.METODO_PAGO_EFECTIVO,
            VentaBO.METODO_PAGO_DOCUMENTO, VentaBO.METODO_PAGO_BONIFICACION};

    /**
     * The one progress dialog. showProgressMsg replaces it and hideProgressMsg clears it, so at
     * most one is shown at a time.
     */
    public ProgressDialog pDialogo;

    private DatosSesion appSesion;
    private PedidoMovil pedidoMovil;
    private int parentActivity = 0;

    private TextView lblFolioPedido, lblTotalPedido, lblSaldoPagado, lblSaldoPendiente, lblPuntosCliente;
    private EditText txtMontoAbono, txtReferencia;
    private Spinner spMetodoPago;
    private Button btnRegistrarAbono;

    /**
     * Set in btnRegistrarAbono_click, and later read by registrarAbono and postPago, which can run
     * much later after the reader and signature screens return.
     */
    private double montoAbono = 0;
    private int idMetodoPago = VentaBO.METODO_PAGO_EFECTIVO;
    private String referencia = "";
    /** Ruta del archivo de la firma capturada (solo pagos con tarjeta). */
    private String firmaAbono = "";
    /**
     * Filled only in onActivityResult when the signature file exists, so it is added to the
     * request only for card payments that have a signature.
     */
    private String nombreImagenFirma = null;

    /**
     * A new one is created for each card attempt in btnRegistrarAbono_click. The manual reader
     * result later fills its card, CVV and bank.
     */
    private PaymentCardDto paymentCardDto;
    /**
     * Set either by setResultadoPagoDto from the payment service or by postPagoQPayAprobada, and
     * read by postPago.
     */
    private GpWsResponse resultadoPagoDto;
    /**
     * Stays null for payments made without a card, and is passed as it is to the registration
     * request.
     */
    private BancoOperacionMovil bancoOperacionMovil;

    /** Puntos y porcentaje acumulables del cliente, -1 hasta que dialogoPuntos los recibe. */
    private double puntosCliente = -1, dineroCliente = -1;

    /** Abono registrado por el ultimo envio, para el menu de impresion. */
    private CobranzaAbonoMovil cobranzaRegistrada;

    // QPay
    private String userQPay = "", passQPay = "";
    private QPayListenerSDK qplclListener;
    private QpayControlador qplclController;
    /**
     * Set true when a QPay charge is requested and cleared just before the transaction starts, so
     * later connection callbacks do not start a second charge.
     */
    private boolean transaccionQPayPendienteConectarLector = false;
    /**
     * Passed as the wait argument to every qpObtenDispositivos call.
     */
    private int qpayTiempoEsperaBuscaBT = 45;
    private BluetoothDevice qpayDispositivoBT = null;
    /**
     * Passed unchanged to qpRealizaTransaccion and never changed here.
     */
    private int pDiferimiento = 0, pPlan = 3, pNumeroPagos = 0;
    /**
     * Never assigned here, so qpObtenDispositivos always receives null for this argument.
     */
    private String[] arregloNombresLector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_abono_form);
        appSesion = (DatosSesion) getApplicationContext();

        // The order is read from the extra keyed by PedidoMovil's canonical class name.
        pedidoMovil = (PedidoMovil) getIntent().getSerializableExtra(PedidoMovil.class.getCanonicalName());
        parentActivity = getIntent().getIntExtra("parent_activity", 0);
        // With no order there is nothing to pay, so the activity finishes before any view is set
        // up or read.
        if (pedidoMovil == null) {
            Toast.makeText(this, getString(R.string.abono_sin_pedido), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // If the session has no user, the QPay credentials stay empty strings and are still sent
        // if a QPay charge is made.
        try {
            userQPay = appSesion.getUser_2().getUser_name();
            passQPay = appSesion.getUser_2().getUser_pass();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initControls must run before fillControls, which writes into the views.
        // actualizarCliente runs last because its reply writes to lblPuntosCliente.
        initControls();
        fillControls();
        actualizarCliente();
    }

    private void initControls() {
        lblFolioPedido = (TextView) findViewById(R.id.lblFolioPedido);
        lblTotalPedido = (TextView) findViewById(R.id.lblTotalPedido);
        lblSaldoPagado = (TextView) findViewById(R.id.lblSaldoPagado);
        lblSaldoPendiente = (TextView) findViewById(R.id.lblSaldoPendiente);
        lblPuntosCliente = (TextView) findViewById(R.id.lblPuntosCliente);
        txtMontoAbono = (EditText) findViewById(R.id.txtMontoAbono);
        txtReferencia = (EditText) findViewById(R.id.txtReferencia);
        spMetodoPago = (Spinner) findViewById(R.id.spMetodoPago);
        btnRegistrarAbono = (Button) findViewById(R.id.btnRegistrarAbono);

        // The spinner positions follow this VentaBO list and are mapped back through
        // ITEMS_METODO_PAGO, so the two must keep the same order.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, VentaBO.items_metodo_pago_descripcion_sin_credito);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMetodoPago.setAdapter(adapter);
        // Efectivo por omision.
        spMetodoPago.setSelection(1);

        btnRegistrarAbono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRegistrarAbono_click(v);
            }
        });
    }

    private void fillControls() {
        lblFolioPedido.setText(StringManage.getValidString(pedidoMovil.getFolioPedidoMovil()));
        lblTotalPedido.setText("$" + Converter.doubleToStringFormatMexico(pedidoMovil.getTotal()));
        lblSaldoPagado.setText("$" + Converter.doubleToStringFormatMexico(getSaldoPagado()));
        lblSaldoPendiente.setText("$" + Converter.doubleToStringFormatMexico(getSaldoPendiente()));
        // The amount field starts at the full pending balance, so pressing the button right away
        // pays off the order.
        txtMontoAbono.setText(Converter.doubleToStringFormatWebService(getSaldoPendiente()));
    }

    /**
     * Lo pagado cuenta la bonificacion por devolucion solo cuando es negativa, como en la lista
     * de pedidos y el estado de cuenta.
     */
    private double getSaldoPagado() {
        // Example: 300 paid with a return bonus of -50 gives 250, while a bonus of +20 leaves the
        // 300 unchanged.
        return pedidoMovil.getSaldoPagado()
                + (pedidoMovil.getBonificacionDevolucion() < 0 ? pedidoMovil.getBonificacionDevolucion() : 0);
    }

    /**
     * Example: a total of 1000 with 250 counted as paid gives 750. Overpayment is clamped to 0,
     * and then any positive amount fails the check against this value.
     */
    private double getSaldoPendiente() {
        double saldo = Converter.roundDouble(pedidoMovil.getTotal() - getSaldoPagado(), 2);
        return saldo < 0 ? 0 : saldo;
    }

    /** Pide al servidor los datos actuales del cliente del pedido; la respuesta llega a dialogoPuntos. */
    private void actualizarCliente() {
        try {
            // The update is requested only for a customer that has a positive server id. Any
            // exception is only logged, and lblPuntosCliente is made visible only by
            // dialogoPuntos.
            ClienteMovil cliente = new ClienteMovilBO(this, pedidoMovil.getIdCliente()).getClienteMovil();
            if (cliente != null && cliente.getIdCliente() > 0) {
                new WsGetClienteById(this, WsGetClienteById.Companion.getPARENT_PEDIDO_ABONO(), cliente, -1).execute();
            }
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "No se pudo actualizar el cliente: " + e);
        }
    }

    /** Recibe el cliente actualizado y muestra sus puntos acumulables. */
    public void dialogoPuntos(ClienteMovil clienteMovil) {
        // The argument is used without a null check. Both values replace the -1 placeholders.
        puntosCliente = clienteMovil.getPuntosAcumulables();
        dineroCliente = clienteMovil.getPorcentajeAcumulables();
        lblPuntosCliente.setText(getString(R.string.abono_puntos_cliente,
                Converter.doubleToStringFormatSimpleDecimal(puntosCliente), Converter.doubleToStringFormatSimpleDecimal(dineroCliente)));
        lblPuntosCliente.setVisibility(View.VISIBLE);
    }

    /**
     * Valida el monto (no vacio, numero mayor a cero y no mayor al saldo pendiente) y sigue segun el
     * metodo de pago: tarjeta pasa por el lector, los demas se registran directamente.
     */
    public void btnRegistrarAbono_click(View v) {
        String monto = txtMontoAbono.getText().toString().trim();
        txtMontoAbono.setError(null);
        if (monto.length() == 0) {
            txtMontoAbono.setError(getString(R.string.abono_monto_vacio));
            return;
        }
        // The same checks as the global collection screen. parseDouble runs only after isDecimal
        // has accepted the text.
        if (!new GenericValidator().isDecimal(monto, 2, 15) || Double.parseDouble(monto) <= 0) {
            txtMontoAbono.setError(getString(R.string.abono_monto_invalido));
            return;
        }
        montoAbono = Converter.roundDouble(Double.parseDouble(monto), 2);
        // The amount is rounded to cents before the comparison, so an amount equal to the pending
        // balance is allowed.
        if (montoAbono > getSaldoPendiente()) {
            txtMontoAbono.setError(getString(R.string.abono_monto_excedido,
                    Converter.doubleToStringFormatMexico(getSaldoPendiente())));
            return;
        }
        // The spinner position indexes ITEMS_METODO_PAGO directly. Position 0 is card payment.
        idMetodoPago = ITEMS_METODO_PAGO[spMetodoPago.getSelectedItemPosition()];
        referencia = txtReferencia.getText().toString().trim();

        // A card payment only starts the reader flow here. registrarAbono runs later, from
        // onActivityResult after the signature step.
        if (idMetodoPago == VentaBO.METODO_PAGO_TDC) {
            paymentCardDto = new PaymentCardDto();
            paymentCardDto.setTotal(montoAbono);
            seleccionarLectorTarjeta();
        } else {
            registrarAbono();
        }
    }

    /**
     * Guarda el abono en el dispositivo y lo envia al servidor. En cierre de consigna solo se guarda
     * (el envio lo hace la sincronizacion).
     */
    private void registrarAbono() {
        // The button is disabled until a callback decides the outcome. It is enabled again only on
        // a server error or when the server reports an excess payment, because the other outcomes
        // finish the activity.
        btnRegistrarAbono.setEnabled(false);
        DatosMetodoPagoRequest datosMetodoPago = new DatosMetodoPagoRequest();
        datosMetodoPago.setMetodoPagoId(idMetodoPago);
        datosMetodoPago.setMetodoPagoDescripcion(VentaBO.getMetodoPagoDescripcion(idMetodoPago));
        datosMetodoPago.setMetodoPagoDocumentoNumero(referencia);
        if (nombreImagenFirma != null)
            datosMetodoPago.setNombreImagenFirma(nombreImagenFirma);

        WsRegistraAbonoPedido ws = new WsRegistraAbonoPedido();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsRegistraAbonoPedido.PARENT_ACTIVITY_PEDIDO_ABONO_FORM);
        ws.setPedidoMovilDto(pedidoMovil);
        ws.setIdCliente(pedidoMovil.getIdCliente());
        ws.setMontoAbono(montoAbono);
        ws.setDatosMetodoPago(datosMetodoPago);
        ws.setFirmaAbono(firmaAbono);
        // Null unless a card payment was approved in postPago or postPagoQPayAprobada.
        ws.setWsBancoOperacionRequest(bancoOperacionMovil);
        ws.setCobranzaRecompensas(new ArrayList<CobranzaAbonoMovil>());
        // Both flags are derived from the same extra, so at most one of them can be true.
        ws.setCierreConsigna(parentActivity == PARENT_ACTIVITY_CIERRE_CONSIGNA);
        ws.setCierreTracking(parentActivity == PARENT_ACTIVITY_TRACKING);
        LOG.g(getClass().getSimpleName(), "registrarAbono", "Abono de " + montoAbono + " al pedido "
                + pedidoMovil.getIdMovilPedido() + " con metodo " + idMetodoPago, this);
        ws.execute();
    }

    /** El abono quedo guardado en el dispositivo sin envio (modo solo guardar). */
    public void registroGuardado(String mensaje, CobranzaAbonoMovil cobranzaAbonoMovil) {
        cobranzaRegistrada = cobranzaAbonoMovil;
        // Falls back to the default saved message when the service sends a null or empty message.
        Toast.makeText(this, mensaje == null || mensaje.length() == 0
                ? getString(R.string.abono_guardado) : mensaje, Toast.LENGTH_LONG).show();
        finalizarRegistro();
    }

    public void registroAbonoServidor_Exito(CrearAbonoPedidoResponse response, PedidoMovil pedido, CobranzaAbonoMovil cobranzaAbonoMovil) {
        cobranzaRegistrada = cobranzaAbonoMovil;
        // Takes the order returned by the callback so that later steps use its updated state.
        if (pedido != null)
            pedidoMovil = pedido;
        // On an excess payment the record is still kept in cobranzaRegistrada, but the flow stops
        // here. The form stays open with the button enabled again.
        if (response != null && response.isAbonoExcedido()) {
            MessageBox.infoBox(this, getString(R.string.abono_titulo),
                    getString(R.string.abono_excedido_servidor, StringManage.getValidString(response.getMsgError())), 1).show();
            btnRegistrarAbono.setEnabled(true);
            return;
        }
        Toast.makeText(this, getString(R.string.abono_registrado), Toast.LENGTH_LONG).show();
        finalizarRegistro();
    }

    public void registroAbonoServidor_Error(CrearAbonoPedidoResponse response) {
        btnRegistrarAbono.setEnabled(true);
        // A null response still shows the dialog, with an empty detail.
        MessageBox.infoBox(this, getString(R.string.abono_titulo),
                getString(R.string.abono_error_servidor, response != null ? StringManage.getValidString(response.getMsgError()) : ""), 1).show();
    }

    /** Sin respuesta del servidor: el abono queda en el dispositivo y lo envia la sincronizacion. */
    public void registroAbonoServidor_SinConexion(PedidoMovil pedido, CobranzaAbonoMovil cobranzaAbonoMovil) {
        // The callback's order and record are kept, and the flow continues as if the send had
        // succeeded.
        cobranzaRegistrada = cobranzaAbonoMovil;
        if (pedido != null)
            pedidoMovil = pedido;
        Toast.makeText(this, getString(R.string.abono_sin_conexion), Toast.LENGTH_LONG).show();
        finalizarRegistro();
    }

    /**
     * Tras registrar el abono: en cierre de consigna o seguimiento se envia antes el historial de
     * recompensas pendiente del cliente; en otro caso se abre el menu de impresion del abono.
     */
    private void finalizarRegistro() {
        if (parentActivity == PARENT_ACTIVITY_CIERRE_CONSIGNA || parentActivity == PARENT_ACTIVITY_TRACKING) {
            List<HistorialPromocionCliente> pendientes = new ArrayList<HistorialPromocionCliente>();
            try {
                // Only history rows without a server id and belonging to this order's customer are
                // sent. A failed read is logged and counts as nothing pending.
                for (HistorialPromocionCliente h : new HistorialPromocionClienteMovilDaoImpl(this)
                        .findByDynamicWhere("id_server_historial_promo_cliente <= 0 ")) {
                    if (h.getIdCliente() == pedidoMovil.getIdCliente())
                        pendientes.add(h);
                }
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), "No se pudo leer el historial de recompensas: " + e);
            }
            // When something is pending, this method returns after starting the call. The rest of
            // the flow is left to that call's reply.
            if (pendientes.size() > 0) {
                CallWsTask_InsertaHistorialPromociones call = new CallWsTask_InsertaHistorialPromociones();
                call.setApplicationContext(this);
                call.setParent_activity_id(parentActivity == PARENT_ACTIVITY_TRACKING
                        ? CallWsTask_InsertaHistorialPromociones.PARENT_ACTIVITY_TRACKING
                        : CallWsTask_InsertaHistorialPromociones.PARENT_ACTIVITY_CONSIGNA);
                call.setSincronizacionForzadaUsuario(false);
                call.setPedido(pedidoMovil);
                call.setListHistorial(pendientes);
                call.execute();
                return;
            }
            // With nothing to send, the same success handlers are called directly, so both paths
            // end at the print menu or at the delivery mark.
            if (parentActivity == PARENT_ACTIVITY_TRACKING)
                registroHistorialRecompensaTracking_Exito(pedidoMovil);
            else
                registroHistorialRecompensaCierre_Exito();
            return;
        }
        muestraMenuImpresion();
    }

    /** Historial de recompensas del cierre de consigna enviado: se muestra el menu de impresion. */
    public void registroHistorialRecompensaCierre_Exito() {
        muestraMenuImpresion();
    }

    /** Historial enviado en la entrega de un pedido en seguimiento: se marca el pedido como entregado. */
    public void registroHistorialRecompensaTracking_Exito(PedidoMovil pedido) {
        PedidoMovil pedidoEnvio = pedido != null ? pedido : pedidoMovil;
        // The locally saved copy of the order is sent when one exists, and otherwise the order in
        // memory is sent.
        PedidoMovil guardado = new PedidoMovilDaoImpl(this).findByPrimaryKey(pedidoEnvio.getIdMovilPedido());
        if (guardado != null)
            pedidoEnvio = guardado;
        // This progress dialog stays up until respuestaTrackingPedido hides it.
        showProgressMsg(getString(R.string.abono_marcando_entrega));
        WsCreaPedidoByEmpleado ws = new WsCreaPedidoByEmpleado();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsCreaPedidoByEmpleado.PARENT_ACTIVITY_TRACKING_PEDIDO);
        ws.setPedidoMovilDto(pedidoEnvio);
        ws.setMarcarEntrega(true);
        ws.setSincronizacionForzadaUsuario(false);
        ws.execute();
    }

    /** El servidor marco el pedido en seguimiento como entregado. */
    public void respuestaTrackingPedido() {
        hideProgressMsg();
        Toast.makeText(this, getString(R.string.abono_pedido_entregado), Toast.LENGTH_LONG).show();
        muestraMenuImpresion();
    }

    private void muestraMenuImpresion() {
        // The print menu opens only for a record with a positive mobile id. Either way the
        // activity finishes.
        if (cobranzaRegistrada != null && cobranzaRegistrada.getIdMovilCobranzaAbono() > 0) {
            Intent intent = new Intent(this, MenuImpresionAbonoActivity.class);
            intent.putExtra("id_movil_pedido", pedidoMovil.getIdMovilPedido());
            intent.putExtra("id_movil_cobranza", cobranzaRegistrada.getIdMovilCobranzaAbono());
            intent.putExtra("RegistroAbono", 1);
            startActivity(intent);
        }
        finish();
    }

    // ---------------------------------------------------------------- Pago con tarjeta

    private void seleccionarLectorTarjeta() {
        CharSequence[] items = {getString(R.string.abono_lector_manual), getString(R.string.abono_lector_qpay)};
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.abono_lector_titulo)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Index 0 is the manual reader and any other index is QPay, matching the
                        // order of the items above.
                        if (which == 0)
                            lecturaTarjeta_Manual();
                        else
                            lecturaTarjeta_QPayBluetooth();
                    }
                }).show();
    }

    private void lecturaTarjeta_Manual() {
        Intent intent = new Intent(this, LectorTarjetaManualActivity.class);
        Bundle b = new Bundle();
        // The manual reader gets "N/A" as the bank name, together with the amount to charge. Its
        // result comes back under REQUEST_LECTOR_MANUAL.
        b.putString("nombre_banco", "N/A");
        b.putDouble("monto_cobrar", paymentCardDto.getTotal());
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_LECTOR_MANUAL);
    }

    /** Envia los datos de la tarjeta al servicio de pagos; el resultado llega a setResultadoPagoDto/postPago. */
    private void doInvokeWsCobroTarjeta() {
        CallWsTask_PagosMoviles wsTask = new CallWsTask_PagosMoviles(paymentCardDto);
        wsTask.setApplicationContext(this);
        wsTask.setParent_activity_id(CallWsTask_PagosMoviles.PARENT_ACTIVITY_PEDIDO_ABONO_FORM);
        // Sends an authorisation transaction for the amount stored in paymentCardDto.
        wsTask.setTransType(CallWsTask_PagosMoviles.TRANSTYPE_AUTH);
        wsTask.execute();
    }

    public void setResultadoPagoDto(GpWsResponse resultadoPagoDto) {
        this.resultadoPagoDto = resultadoPagoDto;
    }

    /** Pago aprobado por el servicio de pagos: se guarda la operacion bancaria y se pide la firma. */
    public void postPago() {
        // Without a result no payment is recorded. The button was never disabled, so the user can
        // try again.
        if (resultadoPagoDto == null) {
            Toast.makeText(this, getString(R.string.abono_pago_no_procesado), Toast.LENGTH_SHORT).show();
            return;
        }
        BancoOperacionMovil bom = new BancoOperacionMovil();
        // If any getter throws here, including getCard() when no card was read, the operation
        // keeps the fields set so far and the flow still goes on to the signature.
        try {
            paymentCardDto.setBanco(StringManage.getValidString(resultadoPagoDto.getIssuingBank()));
            paymentCardDto.setTipoTarjeta(StringManage.getValidString(resultadoPagoDto.getOperType()) + " "
                    + StringManage.getValidString(resultadoPagoDto.getCardType()));
            paymentCardDto.setOrderID(resultadoPagoDto.getOrderId());
            bom.setBancoAuth(resultadoPagoDto.getAuthCode());
            bom.setBancoOperFecha(resultadoPagoDto.getTimeOut());
            bom.setBancoOperIssuingBank(paymentCardDto.getBanco());
            bom.setBancoOperType(paymentCardDto.getTipoTarjeta());
            bom.setBancoOrderId(resultadoPagoDto.getOrderId());
            bom.setIdEstatus(1);
            bom.setMonto(montoAbono);
            bom.setNoTarjeta(paymentCardDto.getCard().getNumber());
            bom.setNombreTitular(paymentCardDto.getCard().getOwner());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bancoOperacionMovil = bom;
        Toast.makeText(this, getString(R.string.abono_pago_aprobado), Toast.LENGTH_LONG).show();
        // After the signature step, onActivityResult calls registrarAbono, which sends
        // bancoOperacionMovil along with the payment.
        capturaFirma(REQUEST_FIRMA);
    }

    private void capturaFirma(int requestCode) {
        Intent intent = new Intent(this, CapturarFirmaActivity.class);
        intent.putExtra("tipo_recibo", "");
        startActivityForResult(intent, requestCode);
    }

    private void lecturaTarjeta_QPayBluetooth() {
        // Three cases are handled. With no controller yet, one is created and devices are listed.
        // With a controller but no chosen device, devices are listed again. With a device, the
        // connection is checked, and invocarProcesoTarjetaQPay charges once the reader is
        // connected.
        if (qplclController == null || qplclListener == null) {
            // Any URL other than the production one selects the test environment.
            QpayControlador.qpAmbiente ambiente = (appSesion.getUrlWS_SCTPOS().equals(Configuration.URL_WS_PRODUCTIVO))
                    ? QpayControlador.qpAmbiente.qpPRODUCCION : QpayControlador.qpAmbiente.qpPRUEBAS;
            qplclListener = new QPayListenerSDK(this, QPayListenerSDK.PARENT_ACTIVITY_PEDIDO_ABONO_FORM);
            transaccionQPayPendienteConectarLector = true;
            qplclController = QpayControlador.ObtenerInstancia(this, qplclListener, ambiente, QpayControlador.qpLector.qpBluetooth);
            showProgressMsg(getString(R.string.abono_qpay_listando));
            qplclController.qpObtenDispositivos(arregloNombresLector, qpayTiempoEsperaBuscaBT);
            return;
        } else if (qpayDispositivoBT == null) {
            showProgressMsg(getString(R.string.abono_qpay_buscando));
            qplclController.qpObtenDispositivos(arregloNombresLector, qpayTiempoEsperaBuscaBT);
            return;
        }
        transaccionQPayPendienteConectarLector = true;
        qplclController.qpVerificaLectorConectado();
    }

    public void setQpayDispositivoBT(BluetoothDevice qpayDispositivoBT) {
        this.qpayDispositivoBT = qpayDispositivoBT;
    }

    /** Muestra los lectores Bluetooth encontrados para elegir el lector QPay. */
    public void seleccionLectorQPayBluetooth(final List<BluetoothDevice> dispositivosBT) {
        // An empty list only shows a message. The pending flag stays set, so a later connection
        // can still start the charge.
        if (dispositivosBT.size() <= 0) {
            MessageBox.infoBox(this, getString(R.string.abono_qpay_sin_dispositivos_titulo),
                    getString(R.string.abono_qpay_sin_dispositivos), 1).show();
            return;
        }
        List<String> nombres = new ArrayList<String>();
        for (BluetoothDevice bt : dispositivosBT)
            nombres.add(bt.getName());
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this, R.layout.lista_dispositivos_bt, R.id.label, nombres);
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setAdapter(arrAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen device is stored, so the next QPay attempt skips the device
                        // search and only checks the connection.
                        qpayDispositivoBT = dispositivosBT.get(which);
                        dialog.dismiss();
                        showProgressMsg(getString(R.string.abono_qpay_conectando));
                        qplclController.qpConectaDispositivo(qpayDispositivoBT);
                    }
                })
                .setNeutralButton(R.string.abono_cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.abono_qpay_seleccione)
                .setCancelable(false)
                .show();
    }

    /** Lector QPay conectado con una transaccion pendiente: se cobra el monto del abono. */
    public void invocarProcesoTarjetaQPay() {
        // The charge runs only when the reader reports a connection and a charge is pending.
        if (qplclListener.isLectorConectado() && transaccionQPayPendienteConectarLector) {
            showProgressMsg(getString(R.string.abono_qpay_inicializando));
            // The transaction id is the "EVCMov" prefix followed by the current date and time
            // text.
            String idTransaccionQPAY = "EVCMov" + DateManage.getDateHourString();
            // The flag is cleared before the call, so repeated connection callbacks cannot start
            // the charge twice.
            transaccionQPayPendienteConectarLector = false;
            qplclController.qpRealizaTransaccion(userQPay, passQPay, paymentCardDto.getTotal(), idTransaccionQPAY, pDiferimiento, pPlan, pNumeroPagos);
        }
    }

    public void postPagoQPayAprobada(QPayTransaccionResponse resultQPay) {
        // Builds the same response type the payment service returns, so the rest of the flow
        // treats both readers alike.
        resultadoPagoDto = new GpWsResponse();
        resultadoPagoDto.setAprobado(true);
        resultadoPagoDto.setProcesado(true);
        resultadoPagoDto.setAuthCode(StringManage.getValidString(resultQPay.getCodigoAprobacion()));
        resultadoPagoDto.setCardType(StringManage.getValidString(resultQPay.getMarcaTarjeta()));
        resultadoPagoDto.setIssuingBank(StringManage.getValidString(resultQPay.getBancoEmisor()));
        resultadoPagoDto.setOrderId(StringManage.getValidString(resultQPay.getNumeroTransaccion()));
        // The QPay amount becomes text for this field. The stored operation keeps it as a number
        // below.
        resultadoPagoDto.setTotal(resultQPay.getMonto() + "");

        BancoOperacionMovil bom = new BancoOperacionMovil();
        try {
            bom.setBancoAuth(StringManage.getValidString(resultQPay.getCodigoAprobacion()));
            bom.setBancoOperFecha(resultQPay.getFechaTransaccion() + " " + resultQPay.getHoraTransaccion());
            bom.setBancoOperIssuingBank(StringManage.getValidString(resultQPay.getBancoEmisor()));
            bom.setBancoOperType(StringManage.getValidString(resultQPay.getMarcaTarjeta()));
            bom.setBancoOrderId(StringManage.getValidString(resultQPay.getNumeroTransaccion()));
            bom.setDataArqc(StringManage.getValidString(resultQPay.getARQC()));
            bom.setDataAid(StringManage.getValidString(resultQPay.getAID()));
            bom.setDataTsi(StringManage.getValidString(resultQPay.getTSI()));
            bom.setDataRef(StringManage.getValidString(resultQPay.getReferencia()));
            bom.setDataExtra1(StringManage.getValidString(resultQPay.getCodigoTransaccion()));
            bom.setDataExtra2(StringManage.getValidString(resultQPay.getICLP()));
            bom.setIdEstatus(1);
            bom.setMonto(resultQPay.getMonto());
            bom.setNoTarjeta(StringManage.getExactString(resultQPay.getDigitosTarjeta(), 16, '0', 1));
            bom.setNombreTitular(StringManage.getValidString(resultQPay.getTitular()));
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        bancoOperacionMovil = bom;
        hideProgressMsg();
        Toast.makeText(this, getString(R.string.abono_pago_aprobado), Toast.LENGTH_LONG).show();
        // The signature result returns under REQUEST_FIRMA_QPAY and is handled exactly like
        // REQUEST_FIRMA.
        capturaFirma(REQUEST_FIRMA_QPAY);
    }

    public void postPagoQPayDeclinada(QPayTransaccionResponse resultQPay) {
        // No payment is recorded on a decline or when there is no response. The form stays usable
        // for another attempt.
        hideProgressMsg();
        MessageBox.infoBox(this, getString(R.string.abono_rechazado),
                getString(R.string.abono_pago_no_aprobado, StringManage.getValidString(resultQPay.getDescripcionCodigo())), 1).show();
    }

    public void postPagoQPaySinRespuesta() {
        hideProgressMsg();
        MessageBox.infoBox(this, getString(R.string.abono_sin_banco_titulo), getString(R.string.abono_sin_banco), 1).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent yields null extras, which the checks below treat as a cancellation.
        Bundle extras = data != null ? data.getExtras() : null;
        switch (requestCode) {
            case REQUEST_LECTOR_MANUAL:
                // The manual reader counts as successful only with RESULT_OK and a "done" status.
                // Otherwise no charge is attempted.
                if (resultCode == Activity.RESULT_OK && extras != null && "done".equalsIgnoreCase(extras.getString("status"))) {
                    paymentCardDto.setCvv(extras.getString("cvv"));
                    paymentCardDto.setBanco(extras.getString("banco"));
                    // The card object is read from the extra keyed by the Card class's canonical
                    // name.
                    paymentCardDto.setCard((Card) extras.getSerializable("com.fenrino.p25.data.Card"));
                    doInvokeWsCobroTarjeta();
                } else {
                    MessageBox.infoBox(this, getString(R.string.abono_lectura_cancelada_titulo),
                            getString(R.string.abono_lectura_cancelada), 1).show();
                }
                break;
            case REQUEST_FIRMA:
            case REQUEST_FIRMA_QPAY:
                if (resultCode == Activity.RESULT_OK && extras != null && "done".equalsIgnoreCase(extras.getString("status"))) {
                    String imgSrc = extras.getString("imgSrc");
                    File file = new File(imgSrc);
                    // The signature path and name are stored only when the file exists.
                    // Registration goes ahead either way.
                    if (file.exists()) {
                        firmaAbono = file.getAbsolutePath();
                        nombreImagenFirma = file.getName();
                    }
                    registrarAbono();
                } else {
                    // El cobro con tarjeta ya fue aprobado: el abono se registra aunque falte la firma.
                    Toast.makeText(this, getString(R.string.abono_sin_firma), Toast.LENGTH_LONG).show();
                    registrarAbono();
                }
                break;
        }
    }

    public void showProgressMsg(String pMsj) {
        // Any dialog already showing is dismissed first, so a new message replaces the old one.
        if (pDialogo != null && pDialogo.isShowing())
            pDialogo.dismiss();
        pDialogo = new ProgressDialog(this);
        pDialogo.setMessage(pMsj);
        // The dialog cannot be dismissed by the user while a reader or server step is running.
        pDialogo.setCancelable(false);
        pDialogo.setCanceledOnTouchOutside(false);
        pDialogo.show();
    }

    public void hideProgressMsg() {
        if (pDialogo != null) {
            if (pDialogo.isShowing())
                pDialogo.dismiss();
            // Clearing the field lets this be called again when no dialog is shown.
            pDialogo = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window, and the QPay references are dropped.
        hideProgressMsg();
        qplclListener = null;
        qplclController = null;
        super.onDestroy();
    }
}
