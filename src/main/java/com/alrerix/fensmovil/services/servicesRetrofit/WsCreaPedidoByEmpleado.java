/*
 * Stores a sale on the device and sends it to the server as a SOAP request through Retrofit, then
 * reports the outcome to the screen or service that started it. A caller sets the context,
 * parent_activity_id and either a Venta for a new sale or a stored PedidoMovil for a resend,
 * optionally lots and reward payments, and then calls execute(). For a new sale execute() writes
 * the order, bank operation, payments, product lines, returns, taxes and reward history to SQLite;
 * for a resend it rebuilds the Venta from the stored rows so one request builder serves both
 * paths. It then serializes three JSON payloads with Gson, enqueues the call, and in the callback
 * copies server ids into the local rows and calls the caller's methods chosen by
 * parent_activity_id. Session data comes from a static DatosSesion shared by every instance, whose
 * background-connection flag is raised before sending and lowered in the response, failure and
 * cancellation branches.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import com.google.gson.Gson;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.Preference;
import java.util.ArrayList;
import java.util.List;
import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.HistorialPromocionClienteMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoImpuestoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroSincronizacionBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AcumuladoresPedidoUsadosDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FoliosMovilEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.PedidoEvidenciaEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dao.RegistroSincronizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.AcumuladoresPedidoUsadosMovil;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.FoliosMovilEmpleado;
import com.alrerix.fensmovil.dto.ImpuestoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.dto.RegistroSincronizacionMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertPedidoEvidenciaEntrega;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaImpuestoSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.util.NotificationAndroidManage;
import com.alrerix.fensmovil.vista.pedidos.EntregaPedidoActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.entrega.evidencia.PedidoEntregaEvidenciaActivity;
import com.alrerix.fensmovil.vista.tracking.TrackingPedidoActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.cobrar.VentaRapidaActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.CrearPedidoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RecoleccionUsado;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CreaPedido.CreaPedidoBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CreaPedido.CreaPedidoData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CreaPedido.CreaPedidoEnvelope;
import com.alrerix.sgfens.ws.request.WsItemConceptoRequest;
import com.alrerix.sgfens.ws.request.WsItemImpuestoRequest;
import com.alrerix.sgfens.ws.request.WsItemInventarioLoteRequest;
import com.alrerix.sgfens.ws.response.CrearLoteRequest;
import com.alrerix.sgfens.ws.response.CrearPedidoResponse;
import com.alrerix.sgfens.ws.response.ItemConceptoAlmacen;
import com.alrerix.sgfens.ws.response.RetrofitResponse.CreaPedidoResponse.CreaPedidoResponseEnvelope;
import com.alrerix.sgfens.ws.response.WsItemConcepto;
import com.alrerix.sgfens.ws.response.WsItemPedidoProductoResponse;
import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;

/**
 * execute() leaves its results in instance fields that the enqueued callback reads later, such as
 * pedidoMovilDto, cobranzaSeleccionada, bancoOperacionMovil and idPedido. Flags such as duplicado,
 * enviarInfo, historialRegistrado, nuevoRegistro and actualizarInv are not reset when execute()
 * starts, so a second execute() on the same instance begins with whatever values the first one
 * left behind.
 */
public class WsCreaPedidoByEmpleado {



    // Dialog para lanzar mensajes de progreso
    private ProgressDialog dialog;
    /**
     * Context used for SQLite access, toasts, the progress dialog and notifications. The callback
     * casts it to the caller's own type according to parent_activity_id (PedidoNuevoActivity,
     * VentaRapidaActivity, SyncPedidosAndCobranzaService and others), and execute() casts its
     * application context to DatosSesion, so it has to be a component of this app and of the type
     * that matches the caller id.
     */
    private Context applicationContext;
    /**
     * Set when a stored order with the same client, total and order time already exists. It ends
     * the save early, clears enviarInfo, skips the reward step, and keeps every caller callback
     * that checks it from running, so the screen is not told about a second copy of the same sale.
     */
    private boolean duplicado = false;

    /**
     * Static, so the session read by one instance is seen by all of them, background-connection
     * flag included. execute() replaces it on every call with the cast application object and
     * loads it from preferences only if that result is null; a failed Retrofit build sets it to
     * null, which routes the run into the not-sent branch.
     */
    private static DatosSesion appSesion;
    /**
     * Sale being processed. A caller creating a new order supplies it with client, products,
     * payment data and totals; for a resend execute() replaces it with a Venta rebuilt from the
     * stored order, so the request code after the two paths always reads from this object.
     */
    private Venta ventaDto = null;
    private Gson gson = new Gson();
    /**
     * Employee stock lots picked for the sale. For a new order they are serialized into the
     * order's lotesSeleccionados; when a fully delivered order (status 2 or 5) is discounted from
     * the employee's stock, a non-empty lot list reported back by PedidoMovilBO replaces them
     * before the request is built.
     */
    private List<ExistenciaLoteEmpleado> listaLotes = null;
    /**
     * Created in execute(); it only supplies getIdAuto() for the employee data sent with the
     * request.
     */
    private Preference preference;

    //IDENTIFICADORES PARA DETERMINAR LA ACTIVIDAD QUE LLAMO A WS
    public final static int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
    /**
     * Identifiers of the component that started the call, stored in parent_activity_id. They
     * choose the progress message, whether a dialog is shown (not for BACKGROUND_SERVICE or
     * SOLO_ENVIAR), whether the request goes as a generic sale, and the type the context is cast
     * to when the result is reported.
     */
    public final static int PARENT_ACTIVITY_VENTA_RAPIDA = 2;
    public final static int PARENT_ACTIVITY_BACKGROUND_SERVICE = 3;
    public final static int PARENT_ACTIVITY_VENTA_RAPIDA_PRO = 5;
    public final static int PARENT_ACTIVITY_PEDIDO_NUEVO_PRO = 6;
    public final static int PARENT_ACTIVITY_ENTREGA_ACTION = 7;
public final static int PARENT_ACTIVITY_ENTREGA_PEDIDO = 9;

    /**
     * MODIFICAR_ACTION, MODIFICAR_ACTION_V2, ENTREGA_ACTION, ENTREGA_PEDIDO and TRACKING_PEDIDO
     * resend an order already stored, so execute() copies idPedido from the supplied PedidoMovil.
     * On a success answer each of them reacts only when the server message contains
     * "entregado:ok".
     */
    public final static int PARENT_ACTIVITY_MODIFICAR_ACTION = 4;
    public final static int PARENT_ACTIVITY_MODIFICAR_ACTION_V2 = 8;
    /**
     * SOLO_GUARDAR stores the order without sending it and hands it to
     * PedidoNuevoProActivity.finGuardar(); SOLO_ENVIAR sends without a dialog and, after a parsed
     * answer, uploads the first delivery evidence stored for the order.
     */
    public final static int PARENT_ACTIVITY_SOLO_GUARDAR = 10;
    public final static int PARENT_ACTIVITY_SOLO_ENVIAR = 11;
    /**
     * Result goes to PedidoAbonoFormActivity.respuestaTrackingPedido(), either when the server
     * message confirms delivery or when marcarEntrega is set.
     */
    public final static int PARENT_ACTIVITY_TRACKING_PEDIDO = 15;

    /**
     * Local id of the order, -1 until known. Set from the stored order right after a new save, or
     * from the supplied order for resend callers; the list screens receive it to refresh that one
     * row.
     */
    private int idPedido = -1;
    /**
     * Read and written only through its accessors in this class.
     */
    private double descuento = -1;
    /**
     * Only logged while the tax items of the request are built; otherwise reached through its
     * accessors.
     */
    private int impuestoProductos = -1;
    /**
     * Single lot picked by the caller. When set, it is handed to PedidoMovilBO instead of
     * listaLotes when a fully delivered order is discounted from the employee's stock.
     */
    private ExistenciaLoteEmpleado loteExist = null;

    /**
     * Caller identifier, one of the PARENT_ACTIVITY_ constants. The default -1 matches no case, so
     * such a run shows the dialog with the generic text and reports its result to no caller.
     */
    private int parent_activity_id = -1;
    /**
     * Bank operation taken from the sale's getWsBancoOperacionRequest(). It is saved before the
     * payments so they can copy its local id into idOperacionBancaria, and it receives the server
     * id and nuevo=0 after an answer in which the server created it. Null on resends, whose
     * rebuilt sale carries none.
     */
    private BancoOperacionMovil bancoOperacionMovil = null;
    /**
     * Cash payment for the initial amount less the reward payments. Stays null for credit sales,
     * for resends, and when the reward payments cover the whole initial amount.
     */
    private CobranzaAbonoMovil cobranzaAbonoMovilDto = null;
    /**
     * Order being processed. Null when execute() starts means a new sale is built from ventaDto;
     * non-null means that stored order is resent and ventaDto is rebuilt from it.
     */
    private PedidoMovil pedidoMovilDto = null;

    /**
     * Passed on to the background sync, the evidence upload and the payment sync. When the
     * background service gets an error answer, syncAll still runs only if this is true.
     */
    private boolean sincronizacionForzadaUsuario = false;

    /**
     * Process names for the sync log; a successful send updates the record whose name has the same
     * text as PROCESO_PEDIDOS.
     */
    public final static String PROCESO_CREAR_PEDIDO = "Proceso: Crear pedido";
    public final static String PROCESO_PEDIDOS = "Proceso: Sincroniza pedidos";

    /**
     * Set once the outcome has been reported as not sent. In the branch for a missing user inside
     * the request builder, the offline callbacks run only while it is still false, so one run
     * reports that outcome once.
     */
    private boolean onCancelCall = false;
    /**
     * Delivery evidence record created for each new order, holding the sale comments, the payment
     * photo path and the signature path.
     */
    PedidoEvidenciaEntregaMovil pedidoEvidenciaEntrega = null;

    /**
     * Set when offline mode is on, in either path; just before the send decision it clears
     * enviarInfo again.
     */
    private boolean canceladoPorProcesoBGActivo = false;

    /**
     * When true, a 200 answer also notifies the delivery or list screen and saves the order again,
     * whether the server reported success or an error.
     */
    private boolean marcarEntrega = false;

    /**
     * Application permissions loaded at the start of execute(). They supply the last
     * initial-inventory date, the folio rule, the collecting employee, the product label mode, the
     * employee route and the flag that decides generic sales.
     */
    PermisoAplicacionMovil permisoAplicacionMovil;

    /**
     * Set when a product line is built for a new order. While true, the request derives delivered
     * quantities from the order status; while false, as on resends, it sends the delivered
     * quantities stored in the rows.
     */
    private boolean nuevoRegistro = false;

    /**
     * Reward types. The reward switch in execute() uses the same numbers, 1 to 5, as literal case
     * labels, so changing a value here does not change that switch.
     */
    private final int PUNTOS_GENERAL = 1;
    private final int PUNTOS_PRODUCTO = 2;
    private final int ACUMULACION_COMPRA = 3;

    private final int DINERO_ELECTRONICO_GENERAL = 4;
    private final int DINERO_ELECTRONICO_PRODUCTO = 5;

    /**
     * Inventory flag values; the flag sent for each product is copied from
     * VentaProductoDto.getAfectarInventario().
     */
    private int AFECTA_INVENTARIO = 1;
    private int NO_AFECTAR_INVENTARIO = 2;
    /**
     * Cleared when any product in the request is a return. While true, an answer with a created
     * order updates the local warehouse stock of each concept the server lists.
     */
    private boolean actualizarInv = true;

    /**
     * Payments made with points or e-money, each tagged "Puntos" or "E-Dinero" in its referencia.
     * Their sum is taken off both the cash payment and the initial amount sent, and each one is
     * linked to the order and written as a USADO history entry.
     */
    private List<CobranzaAbonoMovil> cobranzaRecompensas = null;

    /**
     * Payment whose folio travels with the request and which receives the server's payment id: the
     * cash payment when there is one, otherwise the first reward payment.
     */
    private CobranzaAbonoMovil cobranzaSeleccionada = null;

    /**
     * Read and written only through its accessors.
     */
    private boolean enCamino = false;
    /**
     * Makes the USADO history for reward payments be written once per execute(), although the
     * check that writes it sits inside the loop over the client's rewards.
     */
    private boolean historialRegistrado = false;
    /**
     * Read and written only through its accessors.
     */
    private List<HistorialPromocionCliente> historial  = new ArrayList<>();

    /**
     * Decides whether the request is built and sent. It is cleared by a duplicate, a failed save,
     * offline mode, a product missing from the catalog, a client that is not yet on the server, or
     * SOLO_GUARDAR.
     */
    boolean enviarInfo = true;

    /**
     * Shared configuration: getTrabajarFueraLinea() == 1 keeps orders on the device, and
     * getDescontarPedidoAlmacen() == 1 makes new orders take their stock from the warehouse.
     */
    private Administracion administracion = Administracion.INSTANCE;
    /**
     * Schedule type copied into the new order and, from there, into the request.
     */
    private int tipoHorario = 0;

    /**
     * Runs the local save and the request building on the calling thread and returns after
     * enqueuing the call; the server answer arrives later in the Callback. It needs
     * applicationContext and parent_activity_id set, plus ventaDto for a new sale or
     * pedidoMovilDto for a resend; resend callers in the first switch must supply pedidoMovilDto,
     * because its id is read there. The dialog opened here is closed in the callback or in the
     * not-sent branches.
     */
    public void execute(){
        // Casts the context's application object to DatosSesion, so a context from another
        // application class throws ClassCastException here before anything is stored.
        appSesion = (DatosSesion)this.getApplicationContext().getApplicationContext();

        preference =  new Preference(applicationContext);

        // Loaded before anything else because the new-order path reads the inventory date, folio
        // rule, collecting employee and product label mode from it.
        permisoAplicacionMovil = (new PermisoAplicacionMovilBO(applicationContext)).getPermisosAplicacion();

        // Falls back to the session saved in preferences when the cast yields no session.
        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(applicationContext, null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }

        // Default text, kept for BACKGROUND_SERVICE, SOLO_ENVIAR and any caller id not listed
        // below.
        String msgDialog = "Sincronizando información con servidor. \nEste proceso puede tardar varios minutos...";
        switch (parent_activity_id){
            case PARENT_ACTIVITY_PEDIDO_NUEVO:
                msgDialog = "Almacenando datos del Pedido/Venta en servidor...";
                break;
            case PARENT_ACTIVITY_VENTA_RAPIDA:
                msgDialog = "Almacenando datos de la Venta rápida en servidor...";
                break;
            case PARENT_ACTIVITY_MODIFICAR_ACTION:
            case PARENT_ACTIVITY_ENTREGA_ACTION:
            case PARENT_ACTIVITY_MODIFICAR_ACTION_V2:
            case PARENT_ACTIVITY_ENTREGA_PEDIDO:
                // Resend callers: idPedido comes from the supplied order, which must already be
                // set at this point.
                setIdPedido(getPedidoMovilDto().getIdMovilPedido());
                msgDialog = "Actualizando pedido/venta en servidor...";
                break;
            case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
                msgDialog = "Almacenando datos de la Venta rápida en servidor...";
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                msgDialog = "Almacenando datos del Pedido/Venta en servidor...";
                break;
            case PARENT_ACTIVITY_SOLO_GUARDAR:
                msgDialog = "Almacenando información del Pedido/Venta...";
                break;
            case PARENT_ACTIVITY_TRACKING_PEDIDO:
                setIdPedido(getPedidoMovilDto().getIdMovilPedido());
                msgDialog = "Actualizando pedido/venta en servidor...";
                break;
        }

        // Background and send-only runs get no dialog; every other caller, including an unset id,
        // gets one with the message chosen above.
        if (parent_activity_id != PARENT_ACTIVITY_BACKGROUND_SERVICE && parent_activity_id != PARENT_ACTIVITY_SOLO_ENVIAR){
            try {
                // Exceptions from showing the dialog are ignored; dialog then stays null and each
                // later cancel() is skipped by its null check.
                dialog = ProgressDialog.show(applicationContext,"Espere",msgDialog, true);
                Log.d("DIALOG_TRACE", "se muestra!!");
            }catch (Exception e){}
        }else{
            Log.v("BackgroundProcess","Proceso Activo");
        }

        // New sale: every local record is built from ventaDto. The label lets the duplicate check
        // leave the whole try block with a break, skipping the rest of the save.
        if (this.pedidoMovilDto == null) {
            guardarPedido:
            try {
                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                this.pedidoMovilDto = new PedidoMovil();

                // Both stay 0 when the session lacks company or employee data; the folios below
                // are then generated with 0.
                int idEmpresa=0;
                int idEmpleado=0;

                try {
                    // Each id is read in its own try, so a missing company does not stop the
                    // employee id from being read.
                    idEmpresa = appSesion.getDatosEmpresa().getIdEmpresa();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    idEmpleado = appSesion.getIdEmpleado();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Device coordinates for the payments; they stay 0 when the session strings are
                // missing or are not numbers.
                double latitud = 0;
                double longitud = 0;

                try {
                    // Double.parseDouble throws on null or non-numeric text, which is logged and
                    // leaves both values at 0.
                    latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
                    longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
                }
                catch (Exception e) {
                    LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                }

                // Saved before the payments, which copy its local id, and marked nuevo=1,
                // modificado=0 as the order and payments are.
                if (this.ventaDto.getWsBancoOperacionRequest() != null) {
                    this.bancoOperacionMovil = this.ventaDto.getWsBancoOperacionRequest();
                    this.bancoOperacionMovil.setIdEmpresa(idEmpresa);
                    bancoOperacionMovil.setIdEstatus(1);
                    bancoOperacionMovil.setModificado((short) 0);
                    bancoOperacionMovil.setNuevo((short) 1);
                    BancoOperacionMovilBO bancoOperacionMovilBO = new BancoOperacionMovilBO(applicationContext);
                    bancoOperacionMovilBO.updateOrCreate(bancoOperacionMovil);
                }

                // IEPS amounts, warehouse check, addenda and their data are copied as given by the
                // sale, without recalculation.
                pedidoMovilDto.setIepsMonto(ventaDto.getIepsMonto());
                pedidoMovilDto.setIepsPorcentaje(ventaDto.getIepsPorcentaje());
                pedidoMovilDto.setPedidoComprobadoAlmacen(ventaDto.getPedidoComprobadoAlmacen());
                pedidoMovilDto.setAddenda(ventaDto.getAddenda());
                pedidoMovilDto.setDatosAddenda(ventaDto.getDatosAddenda());

                /* AGREGANDO EL COSTO DE ENVIO AL PEDIDO sqlite */
                if (ventaDto.getCliente().getCobroEnvio() == 1){
                    // Shipping is charged only to clients whose cobroEnvio is 1; any other value
                    // stores 0.
                    pedidoMovilDto.setCostoEnvio(ventaDto.getCostoEnvio());
                }else{
                    pedidoMovilDto.setCostoEnvio(0.);
                }

                // The same instant serves as order date and default tentative payment date. A
                // credit date in the payment data replaces the tentative date, and a resend later
                // treats a tentative date after the order date as a credit sale.
                Date dateNow = new Date();
                pedidoMovilDto.setFechaTentativaPago(dateNow);
                Log.d(getClass().getSimpleName(), "FP 1");
                if(ventaDto.getDatosMetodoPago() != null) {
                    Log.d(getClass().getSimpleName(), "FP 2");
                    if (ventaDto.getDatosMetodoPago().getMetodoPagoCreditoFechaDate() != null) {
                        Date fechaTentativaPago = ventaDto.getDatosMetodoPago().getMetodoPagoCreditoFechaDateDt();
                        Log.d(getClass().getSimpleName(), "Fecha tentativa pago: "+ DateManage.dateTimeToHumanReadableString(fechaTentativaPago));
                        pedidoMovilDto.setFechaTentativaPago(fechaTentativaPago);
                    }
                }

                /* AGREGANDO LA FACTURA ASOCIADA AL PEDIDO sqlite */
                if (ventaDto.getIdFactura()>0) {
                    // The invoice id is copied only when positive; otherwise the order keeps its
                    // default.
                    pedidoMovilDto.setIdComprobanteFiscal(ventaDto.getIdFactura());
                }

                // The local client id links the order to the client row on the device; the server
                // id is read from the client only when the request is built.
                pedidoMovilDto.setIdCliente(ventaDto.getCliente().getIdMovilCliente());
                pedidoMovilDto.setIdEstatusPedido(ventaDto.getIdEstatus());
                // The starting status is kept as estatusOriginal on both objects; the request
                // sends it as the status unless the sale is cancelled (3) or the stored order has
                // status 7.
                ventaDto.setEstatusOriginal(ventaDto.getIdEstatus());
                pedidoMovilDto.setEstatusOriginal(ventaDto.getIdEstatus());

                try {
                    pedidoMovilDto.setLatitud(Double.parseDouble(appSesion.getDispositivo_latitud()));
                    pedidoMovilDto.setLongitud(Double.parseDouble(appSesion.getDispositivo_longitud()));
                }
                catch (Exception e) {
                    LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                }

                pedidoMovilDto.setAdelanto(0.);


                // Concatenating with "" stores the text "null" when the sale has no comments or no
                // lot number, instead of a null value.
                pedidoMovilDto.setComentarios(""+ventaDto.getComentarios());
                pedidoMovilDto.setNumeroLote(""+ventaDto.getNumeroLote());

                /* Descuentos */
                pedidoMovilDto.setDescuentoTasa(ventaDto.getDescuentoTasa());
                pedidoMovilDto.setDescuentoMonto(ventaDto.getDescuentoMonto());
                pedidoMovilDto.setDescuentoMotivo(ventaDto.getDescuentoMotivo());

                // The delivery date from the sale may be moved forward below to the last initial
                // inventory.
                pedidoMovilDto.setFechaEntrega(ventaDto.getFechaEntrega());
                pedidoMovilDto.setFechaPedido(dateNow);


                // With warehouse discount enabled, the order is flagged to take stock from the
                // warehouse with delivery type 1, and the sale flag makes the request carry the
                // same setting; the products loop then counts every line as fully delivered.
                if(administracion.getDescontarPedidoAlmacen() == 1){
                    pedidoMovilDto.setDescontarPedidoAlmacen(1);
                    pedidoMovilDto.setPedidoTipoEntrega(1);
                    ventaDto.setDescontarInventarioAlmacen(1);
                }
                // Company id is 0 when the session had none; the payments copy it from here.
                pedidoMovilDto.setIdEmpresa(idEmpresa);

                // nuevo=1 and modificado=0 mark the order as created on the device and not yet
                // sent; an answer with a created server id sets both to 0.
                pedidoMovilDto.setModificado((short) 0);
                pedidoMovilDto.setNuevo((short) 1);
                pedidoMovilDto.setTiempoEntregaDias(0);
                pedidoMovilDto.setTipoMoneda("MXN");
                // saldoPagado starts at the initial amount; the prompt-payment bonus may raise it
                // further down.
                pedidoMovilDto.setSaldoPagado(ventaDto.getAbonoInicial());
                pedidoMovilDto.setSubtotal(ventaDto.getSubtotal());
                pedidoMovilDto.setTotal(ventaDto.getTotal());
                pedidoMovilDto.setNombreRuta(ventaDto.getNombreRuta());
                // Credit flag, used points and creating employee are stored as the sale gives
                // them.
                pedidoMovilDto.setVentaCredito(ventaDto.isVenta_credito());
                pedidoMovilDto.setActivo((short) 1);
                pedidoMovilDto.setPuntosUsados(ventaDto.getPuntos());
                // Creating employee comes from the session directly, while the payments may use
                // the employee in the permissions instead.
                pedidoMovilDto.setIdEmpleadoCreo(appSesion.getIdEmpleado());
                pedidoMovilDto.setTipoHorario(getTipoHorario());
                pedidoMovilDto.setMontoBonificacion(ventaDto.getMontoBonificacion());
                pedidoMovilDto.setPorcentajeBonificacion(ventaDto.getPorcentajeBonificacion());
                pedidoMovilDto.setPorcentajeBonificacion(ventaDto.getPorcentajeBonificacion());

                // Boolean stored as 1 or 0; the resend path turns it back into a boolean.
                pedidoMovilDto.setPedidoCalculado(ventaDto.isCalculoPedido()?1:0);
                pedidoMovilDto.setIdFlete(ventaDto.getIdFlete());
                pedidoMovilDto.setClavePedido(ventaDto.getClavePedido());

                Log.e("tipoHorarioWS::","--->"+getTipoHorario());


                /* Envio de correo electronico:
                 * Si hay correos en la lista de destinatarios, se guardan en el pedido
                 * separados por coma.
                 **/
                if (ventaDto.getListaCorreosDestinatarios() != null) {
                    // Joins the addresses with commas. For a list of two addresses a and b the
                    // loop yields "a,b," and the trim below leaves "a,b".
                    String listaCorreos = "";
                    for(String correo : ventaDto.getListaCorreosDestinatarios()){
                        listaCorreos += correo+",";
                    }


                    /* Eliminar la ultima coma de la lista de correos */
                    if(listaCorreos != null && listaCorreos.length() > 0 && listaCorreos.charAt(listaCorreos.length()-1)==',') {
                        listaCorreos = listaCorreos.substring(0, listaCorreos.length() - 1);
                    }

                    // Only a non-empty list is stored; envioCorreos 0 marks the addresses as
                    // pending, the request rebuilds the recipient list from them, and a successful
                    // send sets it to 1.
                    if (ventaDto.getListaCorreosDestinatarios().size() > 0) {
                        pedidoMovilDto.setEnvioCorreos(0);
                        pedidoMovilDto.setCorreos(listaCorreos);
                    }
                }

                Log.d("ruta_imagentask", "r" +ventaDto.getNombreRuta());

                Log.d("Subtotal::","CallWS: "+ventaDto.getSubtotal());
                Log.d("total::1","CallWS : "+ventaDto.getTotal());

                try {
                    // A failed folio generation is only logged; the order is still stored, without
                    // this folio.
                    pedidoMovilDto.setFolioPedidoMovil(pedidoMovilBO.generaFolio(idEmpresa, idEmpleado));
                }
                catch (Exception e) {
                    LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                }

                // The folio DAO outlives the try so the updated counter can be written after the
                // order is stored.
                FoliosMovilEmpleadoDaoImpl folioDao = new FoliosMovilEmpleadoDaoImpl(applicationContext);
                FoliosMovilEmpleado folio = null;

                try {
                    // Ajuste de fechas al ultimo inventario inicial y asignacion del folio del empleado
                    if (permisoAplicacionMovil != null) {
                        // Dates earlier than the last initial inventory are moved up to it. For an
                        // inventory taken at 10:00 and an order created at 09:30, the order date
                        // becomes 10:00, and so does the delivery date if it was earlier too.
                        if (permisoAplicacionMovil.getFechaHoraUltimoInventarioInicial() != null) {
                            if (permisoAplicacionMovil.getFechaHoraUltimoInventarioInicial().after(this.pedidoMovilDto.getFechaPedido())) {
                                this.pedidoMovilDto.setFechaPedido(permisoAplicacionMovil.getFechaHoraUltimoInventarioInicial());
                            }
                            if (permisoAplicacionMovil.getFechaHoraUltimoInventarioInicial().after(this.pedidoMovilDto.getFechaEntrega())) {
                                this.pedidoMovilDto.setFechaEntrega(permisoAplicacionMovil.getFechaHoraUltimoInventarioInicial());
                            }
                        }



                        /* Guardando folio */

                        List<FoliosMovilEmpleado> folioList = folioDao.findByDynamicWhere(" tipo_folio_movil=1 and id_estatus=1 ");
                        // Only the first active folio of type 1 is used, and only when the
                        // permission to show folios is 1. The incremented counter stays in memory
                        // until the order is stored.
                        if (folioList.size() > 0) {
                            if (permisoAplicacionMovil.getTkMovilMostrarFolio() == 1) {
                                folio = folioList.get(0);
                                // Next number after the last one used: with serie "A" and
                                // ultimoFolio 41 the order gets "A42" and the counter becomes 42.
                                int folioMask = folio.getUltimoFolio() + 1;
                                pedidoMovilDto.setIdServerFolioMovilEmpleado(folio.getIdFolioMovilEmpleado());
                                // The server id of the folio record goes with the request so the
                                // server knows which series the number came from.
                                pedidoMovilDto.setFolioMovilEmpleadoGenerado(folio.getSerie() + "" + folioMask);
                                folio.setUltimoFolio(folioMask);
                            }
                        }

                    }
                }
                catch (Exception e) {
                    LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                }

                //guardado de lotes:
                CrearLoteRequest crearLoteRequestWs = new CrearLoteRequest();

                // The chosen lots are stored as JSON in the order, so the same lot selection
                // travels with the order to any later resend.
                if (listaLotes != null) {
                    Log.v("loteByEmpleadoSize", "Save: "+listaLotes.size());
                    if (listaLotes.size() > 0) {
                        // One request item per chosen lot, with lot, order, concept and quantity.
                        WsItemInventarioLoteRequest[] arrayLote = new WsItemInventarioLoteRequest[listaLotes.size()];
                        for (int j = 0; j < listaLotes.size(); j++) {
                            Log.v("loteByEmpleadoItem", "Save:" + listaLotes.get(j).getIdLote());
                            WsItemInventarioLoteRequest wsItemInventarioLoteRequest = new WsItemInventarioLoteRequest();

                            wsItemInventarioLoteRequest.setIdLote(listaLotes.get(j).getIdLote());
                            wsItemInventarioLoteRequest.setIdPedido(listaLotes.get(j).getIdPedido());
                            wsItemInventarioLoteRequest.setIdConcepto(listaLotes.get(j).getConcepto());
                            wsItemInventarioLoteRequest.setExistenciaLote(listaLotes.get(j).getCantidad());

                            arrayLote[j] = wsItemInventarioLoteRequest;
                        }

                        crearLoteRequestWs.setLoteEmpleado(arrayLote);
                        String loteByEmpleado = gson.toJson(crearLoteRequestWs);
                        Log.v("loteByEmpleado Save: ", loteByEmpleado);
                        // Stored only when at least one lot was chosen; otherwise the column keeps
                        // its default.
                        pedidoMovilDto.setLotesSeleccionados(loteByEmpleado);
                    }
                }

                // Un pedido con el mismo cliente, total y fecha se considera duplicado
                String nuevoCriterio = " AND id_cliente=" + pedidoMovilDto.getIdCliente() + " AND total=" + pedidoMovilDto.getTotal() + " AND fecha_pedido like'%" + DateManage.dateToSQLDateTime(pedidoMovilDto.getFechaPedido()) +"%'";

                PedidoMovilBO pedidoMovilBO2 = new PedidoMovilBO(getApplicationContext());

                // Runs before the order is first saved, so it cannot match the new order itself.
                // The date is compared with LIKE on its SQL text. On a match the labeled break
                // leaves the try block before the order, payments, lines or taxes are written; the
                // bank operation saved above stays stored.
                if (pedidoMovilBO2.findPedidos(nuevoCriterio).size() > 0) {
                    duplicado = true;
                    enviarInfo = false;
                    break guardarPedido;
                } else {
                    // The local id read just after this save is the key that evidence, payments,
                    // product lines, taxes and used discounts point to, so everything below comes
                    // after it.
                    pedidoMovilBO.updateOrCreate(pedidoMovilDto);
                }



                Log.d("TRACEIDPEDIDO","IDP: "+this.pedidoMovilDto.getIdMovilPedido());
                // idPedido is set only here in the new-order path, after the save, so list screens
                // get the stored id.
                idPedido = pedidoMovilDto.getIdMovilPedido();

                // Every new order gets a delivery evidence record; any failure while building or
                // saving it is ignored, so the order still proceeds.
                try {
                    String repositorioImagen = new Configuration(applicationContext).getRepositorioApp_imagenes() + File.separator;
                    pedidoEvidenciaEntrega = new PedidoEvidenciaEntregaMovil();
                    PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(getApplicationContext());
                    pedidoEvidenciaEntrega.setIdPedidoMovil(idPedido);
                    pedidoEvidenciaEntrega.setIdPedido(-1);
                    pedidoEvidenciaEntrega.setComentarios(ventaDto.getComentarios());
                    pedidoEvidenciaEntrega.setPersonaRecibe("");
                    // The photo path joins the app's image folder and the evidence image name from
                    // the payment data.
                    if(ventaDto.getDatosMetodoPago().getNombreImagenEvidencia() != null) {
                        pedidoEvidenciaEntrega.setRutaFoto(repositorioImagen + ventaDto.getDatosMetodoPago().getNombreImagenEvidencia());
                    }
                    // The signature path is stored only when nombreRuta is not empty.
                    if (!ventaDto.getNombreRuta().equals(""))
                    pedidoEvidenciaEntrega.setRutaFirma(ventaDto.getNombreRuta());
                    pedidoEvidenciaEntregaMovilBO.updateOrCreate(pedidoEvidenciaEntrega);
                    Log.d("SaveEvidencia","Listo. se guardo la evidencia");
                }catch (Exception e){
                }

                // The folio counter is saved only after the order is stored.
                if (folio != null) {
                    folioDao.update(folio);
                }

                // Prompt-payment totals over the lines flagged 1: the bonus amount and the amount
                // due after the bonus. For 3 units at 100 with 10%, montoProntoPago is 30 and
                // totalProntoPagoDescontado is 270.
                double montoProntoPago = 0;
                double totalProntoPagoDescontado = 0;

                for(VentaProductoDto ventaProductoDto : ventaDto.getProductosVenta()){
                    if (ventaProductoDto.getProntoPago() == 1){

                        // Uses the retail price of the product, while the discounted line price
                        // further down uses getPrecio().
                        montoProntoPago += ventaProductoDto.getCantidad()*(ventaProductoDto.getProducto().getPrecioMenudeo()*(ventaProductoDto.getPorcentajeProntoPago()/100));
                        Converter.roundDouble(ventaProductoDto.getPorcentajeProntoPago(),2);
                        totalProntoPagoDescontado += Converter.roundDouble(ventaProductoDto.getCantidad()*(ventaProductoDto.getProducto().getPrecioMenudeo()*(1-(ventaProductoDto.getPorcentajeProntoPago()/(double)100))),2);

                    }
                }

                Log.e("wsCreaPedido", "montoProntoPago: "+montoProntoPago);
                Log.e("wsCreaPedido", "totalProntoPagoDescontado: "+totalProntoPagoDescontado);
                Log.e("wsCreaPedido", "ventaDto.getAbonoInicial(): "+ventaDto.getAbonoInicial());
                Log.e("wsCreaPedido", "ventaDto.getTotal(): "+ventaDto.getTotal());

                boolean aplicarDescuento = false;

                // The bonus applies when the initial amount covers at least the discounted total
                // and does not exceed the sale total. With 270 discounted and a total of 300, an
                // initial amount of 280 applies it and 260 does not.
                if (totalProntoPagoDescontado > 0 && ventaDto.getAbonoInicial() >= totalProntoPagoDescontado && ventaDto.getAbonoInicial() <= ventaDto.getTotal()){
                    aplicarDescuento = true;
                }

                Log.e("wsCreaPedido", "aplicarDescuento: "+aplicarDescuento);

                /* Almacenando abono SQLite */
                CobranzaAbonoMovilBO cobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(applicationContext);
                // Credit sales create no cash payment. Otherwise a payment is created only for the
                // part not covered by reward payments: an initial amount of 300 with 50 paid in
                // points gives a cash payment of 250, while 50 with 50 in points gives none.
                if (ventaDto.getDatosMetodoPago().getMetodoPagoId() != VentaBO.METODO_PAGO_CREDITO){ // 4. es metodo crédito
                    if(ventaDto.getAbonoInicial() - getTotalFromAbonoRecompensas() > 0){
                        // The payment is dated with the order date, which may already have been
                        // moved to the last initial inventory.
                        cobranzaAbonoMovilDto = new CobranzaAbonoMovil();
                        cobranzaAbonoMovilDto.setFechaAbono(pedidoMovilDto.getFechaPedido());
                        cobranzaAbonoMovilDto.setIdEstatus(1);
                        cobranzaAbonoMovilDto.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                        cobranzaAbonoMovilDto.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
                        // 0 when the sale has no bank operation; otherwise the local id of the
                        // operation saved above.
                        cobranzaAbonoMovilDto.setIdOperacionBancaria(bancoOperacionMovil == null? 0 : bancoOperacionMovil.getIdMovilOperacionBancaria());
                        // Method id and document number come straight from the payment data of the
                        // sale.
                        cobranzaAbonoMovilDto.setIdCobranzaMetodoPago(ventaDto.getDatosMetodoPago().getMetodoPagoId());
                        cobranzaAbonoMovilDto.setIdentificadorOperacion(ventaDto.getDatosMetodoPago().getMetodoPagoDocumentoNumero());
                        /* Al monto del abono se le restan los pagos hechos con recompensas. */
                        cobranzaAbonoMovilDto.setMontoAbono(ventaDto.getAbonoInicial() - getTotalFromAbonoRecompensas());
                        cobranzaAbonoMovilDto.setNuevo((short) 1);
                        cobranzaAbonoMovilDto.setComentarios("Pago registrado desde app móvil.");
                        cobranzaAbonoMovilDto.setLatitud(latitud);
                        cobranzaAbonoMovilDto.setLongitud(longitud);
                        cobranzaAbonoMovilDto.setPorcentajeBonificacion(ventaDto.getPorcentajeBonificacion());
                        cobranzaAbonoMovilDto.setMontoBonificacion(ventaDto.getMontoBonificacion());

                        // The prompt-payment bonus becomes its own payment with the bonus payment
                        // method, and saldoPagado rises by it: 270 paid plus a 30 bonus stores
                        // 300.
                        if(montoProntoPago > 0 && aplicarDescuento){
                            CobranzaAbonoMovil cobranzaAbonoMovilDtoDescuento = new CobranzaAbonoMovil();
                            cobranzaAbonoMovilDtoDescuento.setFechaAbono(pedidoMovilDto.getFechaPedido());
                            cobranzaAbonoMovilDtoDescuento.setIdEstatus(1);
                            cobranzaAbonoMovilDtoDescuento.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                            cobranzaAbonoMovilDtoDescuento.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
                            cobranzaAbonoMovilDtoDescuento.setIdOperacionBancaria(bancoOperacionMovil == null? 0 : bancoOperacionMovil.getIdMovilOperacionBancaria());
                            cobranzaAbonoMovilDtoDescuento.setIdCobranzaMetodoPago(VentaBO.METODO_PAGO_BONIFICACION); //Metodo de pago por descuento
                            cobranzaAbonoMovilDtoDescuento.setMontoAbono(montoProntoPago);
                            cobranzaAbonoMovilDtoDescuento.setNuevo((short) 1);
                            cobranzaAbonoMovilDtoDescuento.setComentarios("Pago registrado desde app móvil. Descuento bonificación, Se aplicó el monto: "+montoProntoPago);
                            cobranzaAbonoMovilDtoDescuento.setLatitud(latitud);
                            cobranzaAbonoMovilDtoDescuento.setLongitud(longitud);
                            cobranzaAbonoMovilDtoDescuento.setPorcentajeBonificacion(ventaDto.getPorcentajeBonificacion());
                            cobranzaAbonoMovilDtoDescuento.setMontoBonificacion(ventaDto.getMontoBonificacion());

                            // Collecting employee: the one in the permissions when positive,
                            // otherwise the session employee. The cash and reward payments below
                            // apply the same rule.
                            if (permisoAplicacionMovil.getIdEmpleado() <= 0){
                                cobranzaAbonoMovilDtoDescuento.setIdEmpleadoCobro(appSesion.getIdEmpleado());
                            }else{
                                cobranzaAbonoMovilDtoDescuento.setIdEmpleadoCobro(permisoAplicacionMovil.getIdEmpleado());
                            }

                            if(this.ventaDto.getDatosMetodoPago().getNombreImagenFirma() != null) {
                                cobranzaAbonoMovilDtoDescuento.setNombreImagenFirma(ventaDto.getDatosMetodoPago().getNombreImagenFirma());
                            }

                            if(this.ventaDto.getDatosMetodoPago().getNombreImagenEvidencia() != null) {
                                cobranzaAbonoMovilDtoDescuento.setEvidenciaAbono(ventaDto.getDatosMetodoPago().getNombreImagenEvidencia());
                            }

                            try {
                                // Each payment gets its own folio; a failure is only logged and
                                // the payment is stored without it.
                                cobranzaAbonoMovilDtoDescuento.setFolioCobranzaMovil(cobranzaAbonoMovilBO.generaFolio(idEmpresa, idEmpleado));
                            }
                            catch (Exception e) {
                                LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                            }

                            cobranzaAbonoMovilBO.updateOrCreate(cobranzaAbonoMovilDtoDescuento);
                            // Written into the order object here and stored by the order save that
                            // closes this block.
                            pedidoMovilDto.setSaldoPagado(ventaDto.getAbonoInicial()+montoProntoPago);
                        }

                        // Same collecting-employee rule as the bonus payment, written with the
                        // condition the other way round.
                        if (permisoAplicacionMovil.getIdEmpleado() > 0){
                            cobranzaAbonoMovilDto.setIdEmpleadoCobro(permisoAplicacionMovil.getIdEmpleado());
                        }else {
                            cobranzaAbonoMovilDto.setIdEmpleadoCobro(appSesion.getIdEmpleado());
                        }

                        // Signature and evidence image names are copied only when the payment data
                        // has them.
                        if(this.ventaDto.getDatosMetodoPago().getNombreImagenFirma() != null){
                            cobranzaAbonoMovilDto.setNombreImagenFirma(ventaDto.getDatosMetodoPago().getNombreImagenFirma());
                        }

                        if (this.ventaDto.getDatosMetodoPago().getNombreImagenEvidencia() != null){
                            cobranzaAbonoMovilDto.setEvidenciaAbono(ventaDto.getDatosMetodoPago().getNombreImagenEvidencia());
                        }

                        try {
                            // Folio for the cash payment, generated after the bonus payment's
                            // folio when both exist.
                            cobranzaAbonoMovilDto.setFolioCobranzaMovil(cobranzaAbonoMovilBO.generaFolio(idEmpresa, idEmpleado));
                        }
                        catch (Exception e) {
                            LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                        }
                        cobranzaAbonoMovilBO.updateOrCreate(cobranzaAbonoMovilDto);
                        // The order is saved again so that a saldoPagado raised by the bonus is
                        // stored.
                        pedidoMovilBO.updateOrCreate(pedidoMovilDto);
                    }
                }

                /**
                 * Actualizando cobranza De recompensas
                 */
                if (getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0){
                    // Reward payments prepared by the caller are dated now, linked to the new
                    // order and its client, and share the bank operation, document number,
                    // coordinates and images of the sale.
                    for (CobranzaAbonoMovil cobranzaRecompensas : getCobranzaRecompensas()){
                        cobranzaRecompensas.setFechaAbono(new Date());
                        cobranzaRecompensas.setIdEstatus(1);
                        // The caller's objects are changed in place, so the list held in
                        // cobranzaRecompensas now carries the order id.
                        cobranzaRecompensas.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
                        cobranzaRecompensas.setIdCliente(pedidoMovilDto.getIdCliente());
                        cobranzaRecompensas.setIdOperacionBancaria(bancoOperacionMovil == null?0:bancoOperacionMovil.getIdMovilOperacionBancaria());
                        cobranzaRecompensas.setIdentificadorOperacion(ventaDto.getDatosMetodoPago().getMetodoPagoDocumentoNumero());
                        cobranzaRecompensas.setNuevo((short) 1);
                        cobranzaRecompensas.setComentarios("Pago registrado desde app móvil.");
                        cobranzaRecompensas.setLatitud(latitud);
                        cobranzaRecompensas.setLongitud(longitud);

                        if (permisoAplicacionMovil.getIdEmpleado() > 0){
                            cobranzaRecompensas.setIdEmpleadoCobro(permisoAplicacionMovil.getIdEmpleado());
                        }else {
                            cobranzaRecompensas.setIdEmpleadoCobro(appSesion.getIdEmpleado());
                        }

                        if(this.ventaDto.getDatosMetodoPago().getNombreImagenFirma() != null){
                            cobranzaRecompensas.setNombreImagenFirma(ventaDto.getDatosMetodoPago().getNombreImagenFirma());
                        }

                        if (this.ventaDto.getDatosMetodoPago().getNombreImagenEvidencia() != null){
                            cobranzaRecompensas.setEvidenciaAbono(ventaDto.getDatosMetodoPago().getNombreImagenEvidencia());
                        }

                        try {
                            cobranzaRecompensas.setFolioCobranzaMovil(cobranzaAbonoMovilBO.generaFolio(idEmpresa, idEmpleado));
                        }
                        catch (Exception e) {
                            Log.d(this.getClass().getSimpleName(), "Error al generar Folio para Cobranza. "+e.toString());
                        }
                        // Each reward payment is written with its own folio; a folio failure is
                        // only logged.
                        cobranzaAbonoMovilBO.updateOrCreate(cobranzaRecompensas);
                    }
                }

                PedidoProductoMovilDaoImpl pedidoProductoMovilDao;
                // One stored line per sale product. A failure on one line is logged and the loop
                // goes on with the next.
                if (ventaDto.getProductosVenta().size() > 0) {
                    pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
                    for (VentaProductoDto ventaProductoDto : ventaDto.getProductosVenta()) {
                        try {
                            // Quantity, weight, discounts and reward quantity are copied first;
                            // some of them are set again further down.
                            PedidoProductoMovil pedidoProductoMovil = new PedidoProductoMovil();
                            pedidoProductoMovil.setCantidad(ventaProductoDto.getCantidad());
                            pedidoProductoMovil.setDescuentoMonto(ventaProductoDto.getDescuentoMonto());
                            pedidoProductoMovil.setDescuentoPorcentaje(ventaProductoDto.getDescuentoPorcentaje());
                            pedidoProductoMovil.setCantidadPeso(ventaProductoDto.getCantidadPeso());
                            pedidoProductoMovil.setCantidadEntregadaPeso(ventaProductoDto.getCantidadEntregadaPeso());
                            // Employee inventory id of the product, sent back to the server in the
                            // request.
                            pedidoProductoMovil.setIdInventario(ventaProductoDto.getIdInventarioEmpleado());
                            pedidoProductoMovil.setCantidadRecompensa(ventaProductoDto.getCantidadRecompensa());
                            pedidoProductoMovil.setDescuentoPorcentaje(ventaProductoDto.getDescuentoPorcentaje());
                            pedidoProductoMovil.setDescuentoMonto(ventaProductoDto.getDescuentoMonto());
                            // Line text: product name when the ticket permission is 1, otherwise
                            // the product description; tipo 1 adds "[Caja] " and tipo 2 adds
                            // "[Pieza] ", so a box of a product named X stores "[Caja] X".
                            if(permisoAplicacionMovil.getPrintTkProds() == 1) {
                                pedidoProductoMovil.setDescripcion(ventaProductoDto.getTipo() == 1? "[Caja] "+ventaProductoDto.getProducto().getNombre() : ventaProductoDto.getTipo() == 2? "[Pieza] "+ventaProductoDto.getProducto().getNombre(): ventaProductoDto.getProducto().getNombre());
                            }else{
                                pedidoProductoMovil.setDescripcion(ventaProductoDto.getTipo() == 1? "[Caja] "+ventaProductoDto.getProducto().getDescripcion() : ventaProductoDto.getTipo() == 2? "[Pieza] "+ventaProductoDto.getProducto().getDescripcion(): ventaProductoDto.getProducto().getDescripcion());
                            }
                            // Both the local and the server concept id are taken from the
                            // product's getIdConcepto().
                            pedidoProductoMovil.setIdentificacion(ventaProductoDto.getProducto().getIdentificacion());
                            pedidoProductoMovil.setIdMovilConcepto(ventaProductoDto.getProducto().getIdConcepto());
                            pedidoProductoMovil.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
                            pedidoProductoMovil.setIdServerConcepto(ventaProductoDto.getProducto().getIdConcepto());
                            pedidoProductoMovil.setModificado((short) 0);
                            // The line is stored with nuevo=0; the upload is driven by the order's
                            // own flags.
                            pedidoProductoMovil.setNuevo((short) 0);
                            pedidoProductoMovil.setPrecioUnitario(ventaProductoDto.getProducto().getPrecio());
                            pedidoProductoMovil.setPrecioAplicado(ventaProductoDto.getCostoReal());

                            // Line subtotal is the sale's importe for the product, copied without
                            // recalculation.
                            pedidoProductoMovil.setSubtotal(ventaProductoDto.getImporte());
                            pedidoProductoMovil.setUnidad(ventaProductoDto.getUnidad());

                            // Return flag and condition decide further down whether a return
                            // record is created.
                            pedidoProductoMovil.setIsDevolucion((ventaProductoDto.getIsDevolucion()));
                            pedidoProductoMovil.setCondicionDevolucion(ventaProductoDto.getCondicionDevolucion());

                            pedidoProductoMovil.setCantidadRecompensa(ventaProductoDto.getCantidadRecompensa());
                            pedidoProductoMovil.setDescuentoMonto(ventaProductoDto.getDescuentoMonto());
                            pedidoProductoMovil.setDescuentoPorcentaje(ventaProductoDto.getDescuentoPorcentaje());
                            pedidoProductoMovil.setLecturaInicial(ventaProductoDto.getLecturaInicia());
                            pedidoProductoMovil.setLecturaFinal(ventaProductoDto.getLecturaFinal());

                            // Prompt-payment flag and percentage are stored so a resend can send
                            // them again.
                            pedidoProductoMovil.setProntoPago(ventaProductoDto.getProntoPago());
                            pedidoProductoMovil.setPorcentajeProntoPago(ventaProductoDto.getPorcentajeProntoPago());

                            // When the prompt-payment bonus applies, flagged lines store the
                            // discounted unit price and the discount per unit: price 100 with 10%
                            // stores 90 and 10, with 10 as the percentage.
                            if (aplicarDescuento && ventaProductoDto.getProntoPago() == 1){
                                pedidoProductoMovil.setPrecioUnitario(ventaProductoDto.getProducto().getPrecio()*(1-(ventaProductoDto.getPorcentajeProntoPago()/(double)100)));
                                pedidoProductoMovil.setDescuentoMonto(ventaProductoDto.getProducto().getPrecio()*(ventaProductoDto.getPorcentajeProntoPago()/(double)100));
                                pedidoProductoMovil.setDescuentoPorcentaje(ventaProductoDto.getPorcentajeProntoPago());
                            }

                            //Ofertas
                            if (ventaProductoDto.getCantidadRegaloOferta() > 0) {
                                // Lines with gift units are flagged as offers with that quantity;
                                // the others store 0.
                                pedidoProductoMovil.setEsOferta(1);
                                pedidoProductoMovil.setCantidadOferta(ventaProductoDto.getCantidadRegaloOferta());
                            }else{
                                pedidoProductoMovil.setEsOferta(0);
                                pedidoProductoMovil.setCantidadOferta(0);
                            }

                            // Commission is computed only for sold lines, from the concept's
                            // server record: a percentage of the line subtotal, then a fixed
                            // amount per unit that replaces it when both are set. A subtotal of
                            // 500 at 2% gives 10; a fixed 1.5 on 4 units gives 6 instead.
                            if (ventaProductoDto.getIsDevolucion() == 0){
                                //Obtener concepto del producto para el calculo de la comisión
                                ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(applicationContext);
                                // The concept is looked up by its server id, so a product not yet
                                // downloaded gives no commission.
                                ConceptoMovil conceptoMovil = conceptoMovilDao.findByPrimaryKeyServer("id_server_concepto=", ventaProductoDto.getProducto().getIdConcepto());

                                Log.v("ConceptoMovil", String.valueOf(ventaProductoDto.getProducto().getIdConcepto()));

                                double comisionMonto = 0;
                                if (conceptoMovil != null){
                                    //Comisión del concepto por porcentaje
                                    if (conceptoMovil.getPorcentajeComision() > 0){
                                        // Percentage commission is taken from the subtotal already
                                        // stored on the line.
                                        try {
                                            comisionMonto = pedidoProductoMovil.getSubtotal() * (conceptoMovil.getPorcentajeComision() / 100);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    //Comisión del concepto por monto, por cantidad vendida
                                    if (conceptoMovil.getMontoComision() > 0){
                                        // A positive fixed amount per unit overwrites any
                                        // percentage result computed just above.
                                        try {
                                            Log.e("comisiones::", "cantidadCrearWs: "+pedidoProductoMovil.getCantidad());
                                            comisionMonto = conceptoMovil.getMontoComision() * pedidoProductoMovil.getCantidad();
                                            Log.e("comisiones::", "comisionMontoCrearWs: "+comisionMonto);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                Log.e("comisiones::", "comisionMontoCrearWs3: "+comisionMonto);
                                // The commission is written to the sale product too, because the
                                // request reads it from there.
                                ventaProductoDto.setMontoComision(comisionMonto);
                                pedidoProductoMovil.setMontoComisionEmpleado(comisionMonto);

                                // Pieces, type, inventory flag and special-price values are set
                                // here for sold lines and again after the return handling for
                                // every line.
                                pedidoProductoMovil.setPieza(ventaProductoDto.getPiezas());
                                pedidoProductoMovil.setTipo(ventaProductoDto.getTipo());
                                pedidoProductoMovil.setAfectaInventario(ventaProductoDto.getAfectarInventario());
                                pedidoProductoMovil.setMontoDescontadoPreEsp(ventaProductoDto.getMontoDescontadoPreEsp());
                                pedidoProductoMovil.setCostoReal(ventaProductoDto.getCostoRealSinEspecial());

                                Log.e( "PreEsp1:::",(""+ventaProductoDto.getMontoDescontadoPreEsp()));
                                Log.e( "PreEsp11:::",(""+ventaProductoDto.getCostoRealSinEspecial()));
                            }

                            // Delivered quantities by sale status: 4 and 6 keep what the sale
                            // recorded, 2 and 5 count the whole quantity as delivered with line
                            // status 1, and any other status stores 0 with line status 0.
                            if (ventaDto.getIdEstatus() == 4 || ventaDto.getIdEstatus() == 6){
                                pedidoProductoMovil.setCantidadEntregada(ventaProductoDto.getCantidadEntregada());
                                pedidoProductoMovil.setCantidadEntregadaPeso(ventaProductoDto.getCantidadEntregadaPeso());
                                pedidoProductoMovil.setEstatus(ventaProductoDto.getEstatus());
                            }else if (ventaDto.getIdEstatus() == 2 || ventaDto.getIdEstatus() == 5) {
                                pedidoProductoMovil.setCantidadEntregada(ventaProductoDto.getCantidad());
                                pedidoProductoMovil.setCantidadEntregadaPeso(ventaProductoDto.getCantidadPeso());
                                pedidoProductoMovil.setEstatus(1);
                            }
                            else{
                                pedidoProductoMovil.setCantidadEntregada(0);
                                pedidoProductoMovil.setCantidadEntregadaPeso(0.0);
                                pedidoProductoMovil.setEstatus(0);
                            }

                            // Marks the run as a new order, which changes how delivered quantities
                            // are sent in the request.
                            this.nuevoRegistro = true;

                            Log.d(":::::::::::::","Cantidad entregada "+pedidoProductoMovil.getCantidad()+" p: "+pedidoProductoMovil.getCantidadPeso());

                            // Warehouse-discounted orders count the full quantity as delivered on
                            // both the line and the sale product, overriding the status rule
                            // above; the weight keeps the value already on the sale product.
                            if(pedidoMovilDto.getDescontarPedidoAlmacen() == 1){
                                pedidoProductoMovil.setCantidadEntregada(ventaProductoDto.getCantidad());
                                pedidoProductoMovil.setCantidadEntregadaPeso(ventaProductoDto.getCantidadEntregadaPeso());
                                ventaProductoDto.setCantidadEntregada(ventaProductoDto.getCantidad());
                                ventaProductoDto.setCantidadEntregadaPeso(ventaProductoDto.getCantidadEntregadaPeso());
                            }

                            // Each returned line creates a return record of the default type and
                            // classification, linked to the order, with its own folio and marked
                            // new.
                            if (ventaProductoDto.getIsDevolucion() == 1) {
                                DevolucionMovil devolucionMovil = new DevolucionMovil();
                                devolucionMovil.setIdMovilDevolucion(-1);
                                devolucionMovil.setIdServerDevolucion(-1);
                                devolucionMovil.setIdMovilPedido(pedidoProductoMovil.getIdMovilPedido());
                                // Company and employee come from the session; a session without
                                // company data throws here, and the line's catch logs it.
                                devolucionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                                devolucionMovil.setIdEmpleado(appSesion.getIdEmpleado());
                                devolucionMovil.setIdTipoDevolucion(DevolucionMovilBO.ID_TIPO_DEVOLUCION);
                                devolucionMovil.setIdEstatus(1);

                                // The return points to the server concept of the line, not to the
                                // local one.
                                devolucionMovil.setIdConcepto(pedidoProductoMovil.getIdServerConcepto());
                                devolucionMovil.setIdClasificacion(DevolucionMovilBO.ID_CLASIFICACION_OTRO);
                                // The description names the order by its mobile folio.
                                devolucionMovil.setDescripcion("Devolución registrada desde pedido "+pedidoMovilDto.getFolioPedidoMovil());

                                // La cantidad se registra como apta o no apta segun la condicion de la devolucion
                                if (ventaProductoDto.getCondicionDevolucion() == 1 ){
                                    devolucionMovil.setApto(-ventaProductoDto.getCantidad());
                                }else{
                                    devolucionMovil.setNoApto(-ventaProductoDto.getCantidad());
                                }

                                devolucionMovil.setIdConceptoEntregado(-1);
                                devolucionMovil.setMontoResultant(0.);
                                devolucionMovil.setDiferenciaFavor(0.);

                                devolucionMovil.setFecha(new Date());
                                // The returned quantity is the negated line quantity: a line of 2
                                // records -2 here and in the apto or no-apto column above.
                                devolucionMovil.setCantidadDevuelta(-ventaProductoDto.getCantidad());
                                devolucionMovil.setFolioMovil(DevolucionMovilBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado()));
                                devolucionMovil.setNuevo((short) 1);
                                devolucionMovil.setModificado((short) 0);
                                devolucionMovil.setDevolucionEfectivo(0.);
                                devolucionMovil.setAplicoBonificacion(0);

                                DevolucionMovilBO devolucionMovilBO = new DevolucionMovilBO(applicationContext);
                                // Saved through the BO, so the return exists locally even if the
                                // order is never sent.
                                devolucionMovilBO.updateOrcreate(devolucionMovil);
                            }

                            // Returned lines never count as delivered, whatever the status rule or
                            // warehouse flag set above.
                            if (ventaProductoDto.getIsDevolucion() == 1){
                                pedidoProductoMovil.setCantidadEntregada(0.0);
                                pedidoProductoMovil.setCantidadEntregadaPeso(0.0);
                                ventaProductoDto.setCantidadEntregada(0.0);
                                ventaProductoDto.setCantidadEntregadaPeso(0.0);
                            }

                            // Set again after the return handling so every line, returns included,
                            // carries these values; the block above sets them only for sold lines.
                            pedidoProductoMovil.setAfectaInventario(ventaProductoDto.getAfectarInventario());
                            pedidoProductoMovil.setMontoDescontadoPreEsp(ventaProductoDto.getMontoDescontadoPreEsp());
                            pedidoProductoMovil.setCostoReal(ventaProductoDto.getCostoRealSinEspecial());

                            Log.e( "PreEsp2:::",(""+ventaProductoDto.getMontoDescontadoPreEsp()));
                            Log.e( "PreEsp22:::",(""+ventaProductoDto.getCostoRealSinEspecial()));

                            // The insert returns the new row id, kept on the sale product so the
                            // request can send it and the answer can map each server line id back
                            // to this row.
                            int productoLocal = (int)pedidoProductoMovilDao.insert(pedidoProductoMovil);
                            // The server line id is still unset for a new line, so the request
                            // sends whatever default the line holds.
                            ventaProductoDto.setIdPedidoProductoMovilAsignado(productoLocal);
                            ventaProductoDto.setIdPedidoProductoServer(pedidoProductoMovil.getIdPedidProductoServer());
                            ventaProductoDto.setTipo(pedidoProductoMovil.getTipo());
                            ventaProductoDto.setPiezas(pedidoProductoMovil.getPieza());
                        } catch (Exception e) {
                            LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                        }
                    }

                    // Descuento del inventario segun el tipo de entrega del pedido
                    if (pedidoMovilDto.getDescontarPedidoAlmacen() == 1) {
                        Log.d(":::::::::", "- Entro, descontará?");
                        // Warehouse orders take the whole order from warehouse stock; orders
                        // counted as fully delivered (2 or 5) are taken from the employee's stock
                        // through the chosen lot or lots; statuses 4 and 6 go through
                        // descontarProductosRepartidorVP; any other status takes no stock here.
                        pedidoMovilBO.descontarProductosAlmacen(pedidoMovilDto, false);
                    } else if (pedidoMovilDto.getIdEstatusPedido() == 2 || pedidoMovilDto.getIdEstatusPedido() == 5) {
                        if (pedidoMovilDto != null) {
                            Log.v("PedidoMovil", "null");
                        }
                        // A single chosen lot takes precedence over the lot list; with neither,
                        // the BO discounts without lots.
                        if (getLoteExist() != null) {
                            pedidoMovilBO.setLoteExist(getLoteExist());
                            Log.v("LOTENuevaWs", "Lote Exist");
                        } else if (getListaLotes().size() > 0) {
                            Log.v("LISTALOTENuevaWs", "Lista Lote Exist");
                            Log.v("LISTALOTENuevaWs", String.valueOf(getListaLotes().size()));
                            pedidoMovilBO.setLoteListExist(getListaLotes());
                        }
                        // The false argument is passed the same way for all three discount
                        // routines.
                        pedidoMovilBO.descontarProductosRepartidor(pedidoMovilDto, false);
                        // Lots reported back by the discount replace listaLotes for the request; a
                        // null or empty report keeps the current list.
                        if (pedidoMovilBO.getLoteEmpleadoList() != null) {
                            if (pedidoMovilBO.getLoteEmpleadoList().size() > 0) {
                                listaLotes = pedidoMovilBO.getLoteEmpleadoList();
                            }
                        } else {
                            Log.v("LoteExistCallWsTask", "NULL");
                        }
                    } else if (pedidoMovilDto.getIdEstatusPedido() == 4 || pedidoMovilDto.getIdEstatusPedido() == 6) {
                        pedidoMovilBO.descontarProductosRepartidorVP(pedidoMovilDto, false, true);
                    }
                }

                Log.e("ListaUsadosDesc", "size: " + ventaDto.getListaUsadosDescuento().size());
                // Each used discount accumulator is linked to the new order with its applied
                // amount; the request later reads these rows back by order id.
                if (ventaDto.getListaUsadosDescuento().size() > 0) {
                    AcumuladoresPedidoUsadosDaoImpl pedidoUsadosDao = new AcumuladoresPedidoUsadosDaoImpl(applicationContext);
                    AcumuladoresPedidoUsadosMovil pedidoUsados;
                    for (AcumuladoresUsadosMovil usados : ventaDto.getListaUsadosDescuento()) {
                        Log.e("ListaUsadosDesc", "montoProcesando: " + usados.getMontoTotal());
                        pedidoUsados = new AcumuladoresPedidoUsadosMovil();
                        // The server id of the accumulator is kept, since that is what the request
                        // sends.
                        pedidoUsados.setIdAcumuladoresUsadosServer(usados.getIdAcumuladorUsadoServer());
                        pedidoUsados.setIdPedidoMovil(pedidoMovilDto.getIdMovilPedido());
                        pedidoUsados.setMontoAplicado(usados.getMontoTotal());
                        pedidoUsadosDao.insert(pedidoUsados);
                    }
                }

                Log.e("wsCreaPedido", " comenzando a validar impuestos");

                // Sale taxes are copied into rows of the new order, marked nuevo=0; a failing tax
                // is logged and the others are still stored.
                if(ventaDto.getImpuestosVenta() != null) {
                    Log.e("wsCreaPedido", " entrando validacion");
                    if (ventaDto.getImpuestosVenta().size() > 0) {
                        Log.e("wsCreaPedido", " validando a validar impuestos " + ventaDto.getImpuestosVenta().size());
                        PedidoImpuestoMovilDaoImpl pedidoImpuestoMovilDao = new PedidoImpuestoMovilDaoImpl(applicationContext);

                        for (PedidoImpuestoMovil pImpuesto : ventaDto.getImpuestosVenta()) {
                            try {
                                Log.e("wsCreaPedido", " PedidoImpuestoMovil " + pImpuesto.getNombre());
                                PedidoImpuestoMovil pedidoImpuestoMovil = new PedidoImpuestoMovil();
                                pedidoImpuestoMovil.setIdImpuesto(pImpuesto.getIdImpuesto());
                                pedidoImpuestoMovil.setIdConcepto(pImpuesto.getIdConcepto());
                                // Each tax row points to the new order's local id, which is how
                                // the resend path finds them.
                                pedidoImpuestoMovil.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
                                pedidoImpuestoMovil.setMonto(pImpuesto.getMonto());
                                pedidoImpuestoMovil.setNombre(pImpuesto.getNombre());
                                pedidoImpuestoMovil.setNuevo((short) 0);
                                pedidoImpuestoMovil.setPorcentaje(pImpuesto.getPorcentaje());
                                pedidoImpuestoMovilDao.insert(pedidoImpuestoMovil);
                            } catch (Exception e) {
                                LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                            }
                        }
                    }
                }

                /* Con trabajar fuera de linea activado no se envia el pedido al servidor. */
                Log.d("EL PROCESO BG", "Se verifica el estado de los servicios activos: "+appSesion.isServicioBackgroundConexionActivo());
                // Otherwise the session's background-connection flag is raised here; the callback
                // and the not-sent branches lower it again.
                if (administracion.getTrabajarFueraLinea() == 1) {
                    Log.d("EL PROCESO BG", "Hay un proceso activo");
                    canceladoPorProcesoBGActivo = true;
                    enviarInfo = false;
                }else{
                    // Raised only when the order is going to be sent; offline runs leave the flag
                    // unchanged.
                    appSesion.setServicioBackgroundConexionActivo(true);
                }
            }catch (Exception e) {
                // Any exception while storing shows a toast with its text and clears enviarInfo,
                // so the order is not sent.
                LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                Toast.makeText(applicationContext, "No se pudo almacenar la venta en el dispositivo."+e.toString(),Toast.LENGTH_LONG).show();
                e.printStackTrace();
                enviarInfo = false;
            }

            Log.e("RecompValidacion", "Antes de validacr pedidoMovilDto");

            /*Validacion de recompensas*/
            if(pedidoMovilDto != null && !duplicado) {
                // Rewards are granted only in the new-order path and not for duplicates;
                // saldoPagado, bonus included, is the base for points and e-money.
                Log.e("RecompValidacion", "No fue NULL");
                PedidoMovil pedido = pedidoMovilDto;
                double saldoPagado = pedido.getSaldoPagado();
                ClienteMovilBO clienteMovilBO = new ClienteMovilBO(applicationContext, pedido.getIdCliente());
                // The client is loaded by local id; a client without a positive server id gets no
                // rewards.
                ClienteMovil clienteMovil = clienteMovilBO.getClienteMovil();
                if (clienteMovil != null && clienteMovil.getIdCliente() > 0) {

                    RecompensasDaoImpl recompensasDao = new RecompensasDaoImpl(applicationContext);

                    String dateSql = DateManage.dateToSQLDate(new Date());
                    // Client rewards whose expiry date is today or later, ordered by type, so each
                    // reward is handled once in this loop.
                    List<RecompensasMovil> recompensasList = recompensasDao.findByDynamicWhere(" id_cliente=" + clienteMovil.getIdCliente() + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + dateSql + "') ORDER BY id_tipo ASC");
                    List<HistorialPromocionCliente> historialList = new ArrayList<>();
                    Log.d(getClass().getSimpleName(), "<<<Lista>>>: " + recompensasList.size());

                    if (recompensasList != null && recompensasList.size() > 0) {
                        Log.d("RespuestaRegistroPedido", "Recompensas no es null, sizeRecompensa: " + recompensasList.size());
                        // Running tally of granted amounts across all rewards of this sale; it is
                        // only logged.
                        int cantidadRecompensa = 0;

                        for (RecompensasMovil recompensa : recompensasList) {
                            HistorialPromocionCliente historialPromocionCliente = new HistorialPromocionCliente();
                            Log.e("ForRespuesta", "TipoRecompensa: " + recompensa.getIdTipo());

                            // Case labels 1 to 5 are the same values as PUNTOS_GENERAL through
                            // DINERO_ELECTRONICO_PRODUCTO; other types grant nothing.
                            switch (recompensa.getIdTipo()) {
                                //PUNTOS GENERAL
                                case 1:
                                    Log.v("RecompensaValidar", "PUNTOS GENERAL");
                                    // General points need a positive paid amount of at least the
                                    // reward's purchase price. Points are saldoPagado /
                                    // precioCompra * puntosCompra, truncated when stored: 250 paid
                                    // with 10 points per 100 gives 25.
                                    if (saldoPagado > 0 && saldoPagado >= recompensa.getPrecioCompra()) {
                                        Log.v("RespuestaRegistroPedido", "Almacenando Puntos General");
                                        double recompensasGenerales;
                                        double puntosCantidad = 0;
                                        double precioCompra = 0;

                                        new HistorialPromocionCliente();

                                        puntosCantidad = saldoPagado;
                                        precioCompra = recompensa.getPrecioCompra();
                                        // Number of purchase units the paid amount covers,
                                        // fractional: 250 over 100 is 2.5.
                                        recompensasGenerales = puntosCantidad / precioCompra;

                                        puntosCantidad = recompensa.getPuntosCompra();
                                        // Scaled by the points per unit: 2.5 times 10 gives 25
                                        // points.
                                        recompensasGenerales *= puntosCantidad;

                                        double puntosInsertar = 0;
                                        // Paid amount over porcentajeCompra only feeds the running
                                        // tally; the client and history get recompensasGenerales.
                                        puntosInsertar = (saldoPagado / recompensa.getPorcentajeCompra());

                                        cantidadRecompensa += (int) puntosInsertar;
                                        Log.v("CantidadRecompensa", String.valueOf(cantidadRecompensa));

                                        HistorialPromocionCliente historialPuntos = new HistorialPromocionCliente();
                                        historialPuntos.setIdMovilHistorial(-1);
                                        historialPuntos.setIdServerHistorial(-1);
                                        historialPuntos.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                        // The history entry truncates the points to an int, while
                                        // the client balance below adds the fractional value.
                                        historialPuntos.setPuntosCompra((int) recompensasGenerales);
                                        historialPuntos.setCantidadRegalo(recompensa.getCantidadRegalo());
                                        historialPuntos.setCantidadCompra(recompensa.getCantidadCompra());
                                        historialPuntos.setDineroElectronico(0);
                                        historialPuntos.setFechaEntrega(new Date());
                                        historialPuntos.setFechaInicio(recompensa.getFechaInicio());
                                        historialPuntos.setFechaVencimiento(recompensa.getFechaVencimiento());
                                        historialPuntos.setIdCliente(pedido.getIdCliente());
                                        historialPuntos.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                        historialPuntos.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                        historialPuntos.setIdEmpresa(pedido.getIdEmpresa());
                                        historialPuntos.setIdPromocion(recompensa.getIdServerRecompensa());
                                        historialPuntos.setIdTipo(recompensa.getIdTipo());
                                        // OTORGADO entries record granted rewards; USADO entries
                                        // further down record rewards spent as payment.
                                        historialPuntos.setTipoMovs("OTORGADO");

                                        Log.v("RecompensaValidar", "DATOS HISTORIAL: " + historialPuntos.toString());
                                        // Server ids of -1 mark the history entry as created on
                                        // the device.
                                        new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(historialPuntos);

                                        // The client row is read again by server id so the points
                                        // are added to the stored balance and then written back.
                                        ClienteMovil clienteMovilActualizado = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());
                                        if (clienteMovilActualizado != null) {
                                            System.out.println(" Puntos Actuales: " + recompensasGenerales);
                                            clienteMovilActualizado.setPuntosAcumulables(clienteMovilActualizado.getPuntosAcumulables() + recompensasGenerales);
                                            Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE PUNTOS TOTAL: " + clienteMovilActualizado.getPuntosAcumulables());
                                            new ClienteMovilDaoImpl(applicationContext).update(clienteMovilActualizado);
                                        }
                                    }
                                    break;

                                //PUNTOS POR PRODUCTO
                                case 2:
                                    Log.v("RecompensaValidar", "PUNTOS PRODUCTO");
                                    // Points per product need the purchased concept on this order
                                    // and the minimum paid amount; they grant the fixed
                                    // puntosCompra once, whatever the quantity bought.
                                    if (pedido != null
                                            && new PedidoProductoMovilDaoImpl(applicationContext).findByProducto(recompensa.getIdConceptoCompra(), pedido.getIdMovilPedido()) != null
                                            && saldoPagado > 0 && saldoPagado >= recompensa.getPrecioCompra()) {
                                        Log.v("RespuestaRegistroPedido", "Almacenando puntos por producto");
                                        double puntosCantidad = 0;

                                        HistorialPromocionCliente historialPuntos = new HistorialPromocionCliente();

                                        puntosCantidad = recompensa.getPuntosCompra();
                                        // The tally grows by the fixed points, while the history
                                        // and balance get the same value as a double.
                                        cantidadRecompensa += recompensa.getPuntosCompra();
                                        Log.v("CantidadRecompensa", String.valueOf(cantidadRecompensa));

                                        historialPuntos.setIdMovilHistorial(-1);
                                        historialPuntos.setIdServerHistorial(-1);
                                        historialPuntos.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                        historialPuntos.setPuntosCompra((int) puntosCantidad);
                                        historialPuntos.setCantidadRegalo(recompensa.getCantidadRegalo());
                                        historialPuntos.setCantidadCompra(recompensa.getCantidadCompra());
                                        historialPuntos.setDineroElectronico(0);
                                        historialPuntos.setFechaEntrega(new Date());
                                        historialPuntos.setFechaInicio(recompensa.getFechaInicio());
                                        historialPuntos.setFechaVencimiento(recompensa.getFechaVencimiento());
                                        historialPuntos.setIdCliente(pedido.getIdCliente());
                                        historialPuntos.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                        historialPuntos.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                        historialPuntos.setIdEmpresa(pedido.getIdEmpresa());
                                        historialPuntos.setIdPromocion(recompensa.getIdServerRecompensa());
                                        historialPuntos.setIdTipo(recompensa.getIdTipo());
                                        historialPuntos.setTipoMovs("OTORGADO");

                                        Log.v("RecompensaValidar", "DATOS HISTORIAL: " + historialPuntos.toString());
                                        new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(historialPuntos);

                                        ClienteMovil clienteMovilActualizado = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());
                                        if (clienteMovilActualizado != null) {
                                            System.out.println(" Puntos Actuales: " + puntosCantidad);
                                            clienteMovilActualizado.setPuntosAcumulables(clienteMovilActualizado.getPuntosAcumulables() + puntosCantidad);
                                            Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE PUNTOS TOTAL: " + clienteMovilActualizado.getPuntosAcumulables());
                                            new ClienteMovilDaoImpl(applicationContext).update(clienteMovilActualizado);
                                        }
                                    }
                                    break;

                                //ACUMULACION POR PRODUCTO
                                case 3:
                                    Log.v("RecompensaValidar", "ENTRO ACUMULACION");
                                    // Accumulation per product: each order line of the purchased
                                    // concept adds to the quantity the client has gathered toward
                                    // the next gift.
                                    if (pedido != null) {
                                        Log.v("RecompensaValidar", "PEDIDO NO ES NULL");
                                        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
                                        // All lines of the concept in this order, each processed
                                        // on its own.
                                        List<PedidoProductoMovil> pedidoProductoList = pedidoProductoMovilDao.findByProductos(recompensa.getIdConceptoCompra(), pedido.getIdMovilPedido());

                                        if (pedidoProductoList != null && pedidoProductoList.size() > 0) {

                                            for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoList) {
                                                Log.v("RecompensaValidar", "PRODUCTO PEDIDO NO ES NULL");

                                                ProductoAcumulacionMovil productoAcumulacionMovil = null;

                                                try {
                                                    // A parse failure in the lookup is logged and
                                                    // treated as no accumulation yet.
                                                    productoAcumulacionMovil = new ProductoAcumulacionDaoImpl(applicationContext).findByIdPromocionAndCliente(recompensa.getIdServerRecompensa(), clienteMovil.getIdCliente());
                                                } catch (ParseException e) {
                                                    Log.v("RecompensaValidar", "EXCEPTION: " + e.toString());
                                                    e.printStackTrace();
                                                }

                                                // Rewards earned are the whole multiples of
                                                // cantidadCompra in the line quantity plus the
                                                // previous accumulation, and the remainder carries
                                                // over.
                                                double cantidadRecompensas = 0, cantidadAcumulada = 0, limiteGeneral = 0, cantidadAux = 0, cuentaFinal = 0;

                                                if (productoAcumulacionMovil != null) {

                                                    Log.v("RecompensaValidar", "ACUMULACION EXISTE");

                                                    cantidadAcumulada = productoAcumulacionMovil.getAcumulacionCompra();
                                                }
                                                //Cantidad de producto a recompensar
                                                cantidadAux = pedidoProductoMovil.getCantidad();
                                                Log.v("RecompensaValidar", "Cantidad Total: " + pedidoProductoMovil.getCantidad() + " + " + cantidadAcumulada + " = " + (cantidadAux + cantidadAcumulada));
                                                //Suma con lo acumulado
                                                cantidadAux += cantidadAcumulada;
                                                //Calculando prox recompensa
                                                limiteGeneral = recompensa.getCantidadCompra();
                                                // Total over threshold: 7 bought plus 4 accumulated
                                                // with a threshold of 5 gives 11 / 5 = 2.2.
                                                cuentaFinal = cantidadAux / limiteGeneral;
                                                Log.v("RecompensaValidar", "ValueAux: " + cantidadAux + " / " + limiteGeneral);

                                                //Calculando la cantidad de recompensas
                                                cantidadRecompensas = (int) cuentaFinal;
                                                // The int cast above kept 2 whole rewards from 2.2.
                                                Log.v("RecompensaValidar", "Cantidad recompensa: " + cuentaFinal);

                                                //Proxima recompensa, operando el decimal
                                                cuentaFinal = cantidadAux - (recompensa.getCantidadCompra() * cantidadRecompensas);
                                                // Remainder carried to the next order: 11 - 5 * 2 =
                                                // 1.
                                                Log.v("RecompensaValidar", "Cantidad prox recompensa: " + recompensa.getCantidadCompra() + " - (" + cantidadAux + " - (" + cantidadRecompensas + " * " + recompensa.getCantidadCompra() + ")) = " + cuentaFinal);

                                                // First accumulation for this client and promotion:
                                                // created with server id -1 and modificado 1,
                                                // holding the remainder and the rewards earned.
                                                if (productoAcumulacionMovil == null) {

                                                    Log.v("RecompensaValidar", "INSERTANDO ACUMULACION");

                                                    productoAcumulacionMovil = new ProductoAcumulacionMovil();
                                                    productoAcumulacionMovil.setIdPromocion(recompensa.getIdServerRecompensa());
                                                    productoAcumulacionMovil.setIdEmpresa(pedido.getIdEmpresa());
                                                    productoAcumulacionMovil.setIdConceptoAcumulacion(recompensa.getIdConceptoCompra());
                                                    productoAcumulacionMovil.setFechaUltimaRecompensa(new Date());
                                                    // The stored accumulation is the remainder, not the
                                                    // total bought.
                                                    productoAcumulacionMovil.setAcumulacionCompra(cuentaFinal);

                                                    productoAcumulacionMovil.setCantidadRecompensa(cantidadRecompensas);
                                                    productoAcumulacionMovil.setIdCliente(clienteMovil.getIdCliente());
                                                    productoAcumulacionMovil.setIdServer(-1);
                                                    productoAcumulacionMovil.setModificado(1);

                                                    new ProductoAcumulacionDaoImpl(applicationContext).insert(productoAcumulacionMovil);
                                                } else {

                                                    Log.v("RecompensaValidar", "ACTUALIZAR ACUMULACION");

                                                    // Existing accumulation: the reward count grows and
                                                    // the last reward date moves only when a reward was
                                                    // earned, but the remainder replaces the old
                                                    // accumulated quantity in every case.
                                                    if (cantidadRecompensas > 0) {
                                                        cantidadAux = productoAcumulacionMovil.getCantidadRecompensa();
                                                        // With 3 rewards stored and 2 earned now, the record
                                                        // holds 5.
                                                        productoAcumulacionMovil.setCantidadRecompensa(cantidadAux + cantidadRecompensas);
                                                        productoAcumulacionMovil.setFechaUltimaRecompensa(new Date());

                                                    }
                                                    productoAcumulacionMovil.setModificado(1);
                                                    // modificado 1 marks the record as changed on the
                                                    // device.
                                                    productoAcumulacionMovil.setAcumulacionCompra(cuentaFinal);
                                                    new ProductoAcumulacionDaoImpl(applicationContext).update(productoAcumulacionMovil);
                                                }

                                                Log.v("RecompensaValidar", "Almacenando puntos por producto");
                                                recompensa.getPorcentajeCompra();
                                                cantidadRecompensa += recompensa.getPuntosCompra();
                                                Log.v("RecompensaValidar", String.valueOf(cantidadRecompensa));

                                                // The history entry records the rewards earned as
                                                // regalo and the line quantity as compra, with no
                                                // points.
                                                HistorialPromocionCliente historialPuntos = new HistorialPromocionCliente();
                                                historialPuntos.setIdMovilHistorial(-1);
                                                historialPuntos.setIdServerHistorial(-1);
                                                historialPuntos.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                                historialPuntos.setPuntosCompra(0);
                                                // cantidadRegalo is 0 when the line did not reach
                                                // the threshold, so an entry is written for every
                                                // line.
                                                historialPuntos.setCantidadRegalo(cantidadRecompensas);
                                                historialPuntos.setCantidadCompra(pedidoProductoMovil.getCantidad());
                                                historialPuntos.setDineroElectronico(0);
                                                historialPuntos.setFechaEntrega(new Date());
                                                historialPuntos.setFechaInicio(recompensa.getFechaInicio());
                                                historialPuntos.setFechaVencimiento(recompensa.getFechaVencimiento());
                                                historialPuntos.setIdCliente(pedido.getIdCliente());
                                                historialPuntos.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                                historialPuntos.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                                historialPuntos.setIdEmpresa(pedido.getIdEmpresa());
                                                historialPuntos.setIdPromocion(recompensa.getIdServerRecompensa());
                                                historialPuntos.setIdTipo(recompensa.getIdTipo());
                                                historialPuntos.setTipoMovs("OTORGADO");

                                                Log.v("RecompensaValidar", "DATOS HISTORIAL: " + historialPuntos.toString());
                                                // The result of the save is only logged.
                                                Log.v("RecompensaValidar", "REGISTRO REALIZADO: " + new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(historialPuntos));
                                            }
                                        }

                                    }
                                    break;

                                //E-DINERO GENERAL
                                case 4:
                                    Log.v("RecompensaValidar", "EDINERO GENERAL");
                                    // General e-money needs a positive paid amount of at least the
                                    // purchase price; it grants porcentajeCompra percent of
                                    // saldoPagado, truncated to whole units: 5% of 230 gives 11.5,
                                    // stored as 11.
                                    if (saldoPagado > 0) {
                                        if (saldoPagado >= recompensa.getPrecioCompra()) {
                                            Log.v("RespuestaRegistroPedido", "Almacenando dinero electronico");
                                            double eDinero;
                                            // Percentage to fraction before applying it to the
                                            // paid amount: 5 becomes 0.05.
                                            eDinero = recompensa.getPorcentajeCompra();
                                            eDinero /= 100;
                                            eDinero *= saldoPagado;

                                            HistorialPromocionCliente historialPuntos = new HistorialPromocionCliente();

                                            double puntosInsertar = 0;
                                            puntosInsertar = (saldoPagado / recompensa.getPorcentajeCompra());

                                            cantidadRecompensa += (int) puntosInsertar;
                                            Log.v("CantidadRecompensa", String.valueOf(cantidadRecompensa));

                                            historialPuntos.setIdMovilHistorial(-1);
                                            historialPuntos.setIdServerHistorial(-1);
                                            historialPuntos.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                            historialPuntos.setPuntosCompra(0);
                                            historialPuntos.setCantidadRegalo(recompensa.getCantidadRegalo());
                                            historialPuntos.setCantidadCompra(recompensa.getCantidadCompra());
                                            // Both the history entry and the client balance use
                                            // the truncated amount.
                                            historialPuntos.setDineroElectronico((int) eDinero);
                                            historialPuntos.setFechaEntrega(new Date());
                                            historialPuntos.setFechaInicio(recompensa.getFechaInicio());
                                            historialPuntos.setFechaVencimiento(recompensa.getFechaVencimiento());
                                            historialPuntos.setIdCliente(pedido.getIdCliente());
                                            historialPuntos.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                            historialPuntos.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                            historialPuntos.setIdEmpresa(pedido.getIdEmpresa());
                                            historialPuntos.setIdPromocion(recompensa.getIdServerRecompensa());
                                            historialPuntos.setIdTipo(recompensa.getIdTipo());
                                            historialPuntos.setTipoMovs("OTORGADO");

                                            Log.v("RecompensaValidar", "DATOS HISTORIAL: " + historialPuntos.toString());
                                            // The history entry is stored before the client
                                            // balance is updated.
                                            new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(historialPuntos);

                                            ClienteMovil clienteMovilActualizado = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());
                                            if (clienteMovilActualizado != null) {
                                                System.out.println(" edinero Actuales: " + (int) eDinero);
                                                // E-money goes to porcentajeAcumulables on the
                                                // stored client, not to the points balance.
                                                clienteMovilActualizado.setPorcentajeAcumulables(clienteMovilActualizado.getPorcentajeAcumulables() + (int) eDinero);
                                                Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE EDINERO TOTAL: " + clienteMovilActualizado.getPorcentajeAcumulables());
                                                new ClienteMovilDaoImpl(applicationContext).update(clienteMovilActualizado);
                                            }
                                        }
                                    }
                                    break;

                                //E-DINERO POR PRODUCTO
                                case 5:
                                    Log.v("RecompensaValidar", "EDINERO PRODUCTO");
                                    // E-money per product needs the concept on this order and any
                                    // positive payment, with no minimum price; the amount is a
                                    // percentage of the whole saldoPagado, as in the general type.
                                    if (pedido != null) {
                                        PedidoProductoMovilDaoImpl pedidoProductoByServer = new PedidoProductoMovilDaoImpl(applicationContext);
                                        // Only one line of the concept is needed; the quantity
                                        // bought does not change the amount.
                                        PedidoProductoMovil pedidoProductoMovil = pedidoProductoByServer.findByProducto(recompensa.getIdConceptoCompra(), pedido.getIdMovilPedido());

                                        if (pedidoProductoMovil != null) {
                                            if (saldoPagado > 0) {
                                                Log.v("RespuestaRegistroPedido", "Almacenando dinero electronico por puntos");
                                                double eDinero;

                                                eDinero = recompensa.getPorcentajeCompra();
                                                eDinero /= 100;
                                                eDinero *= saldoPagado;

                                                HistorialPromocionCliente historialPuntos = new HistorialPromocionCliente();

                                                double puntosInsertar = 0;
                                                puntosInsertar = (saldoPagado / recompensa.getPorcentajeCompra());

                                                cantidadRecompensa += (int) puntosInsertar;
                                                Log.v("CantidadRecompensa", String.valueOf(cantidadRecompensa));

                                                historialPuntos.setIdMovilHistorial(-1);
                                                historialPuntos.setIdServerHistorial(-1);
                                                historialPuntos.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                                historialPuntos.setPuntosCompra(0);
                                                historialPuntos.setCantidadRegalo(recompensa.getCantidadRegalo());
                                                historialPuntos.setCantidadCompra(recompensa.getCantidadCompra());
                                                // Truncated to whole units, as in the general type.
                                                historialPuntos.setDineroElectronico((int) eDinero);
                                                historialPuntos.setFechaEntrega(new Date());
                                                historialPuntos.setFechaInicio(recompensa.getFechaInicio());
                                                historialPuntos.setFechaVencimiento(recompensa.getFechaVencimiento());
                                                historialPuntos.setIdCliente(pedido.getIdCliente());
                                                historialPuntos.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                                historialPuntos.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                                historialPuntos.setIdEmpresa(pedido.getIdEmpresa());
                                                historialPuntos.setIdPromocion(recompensa.getIdServerRecompensa());
                                                historialPuntos.setIdTipo(recompensa.getIdTipo());
                                                historialPuntos.setTipoMovs("OTORGADO");

                                                Log.v("RecompensaValidar", "DATOS HISTORIAL: " + historialPuntos.toString());
                                                new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(historialPuntos);

                                                ClienteMovil clienteMovilActualizado = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());
                                                if (clienteMovilActualizado != null) {
                                                    System.out.println(" edinero Actuales: " + (int) eDinero);
                                                    clienteMovilActualizado.setPorcentajeAcumulables(clienteMovilActualizado.getPorcentajeAcumulables() + (int) eDinero);
                                                    Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE EDINERO TOTAL: " + clienteMovilActualizado.getPorcentajeAcumulables());
                                                    new ClienteMovilDaoImpl(applicationContext).update(clienteMovilActualizado);
                                                }
                                            }
                                        }

                                    }
                                    break;

                            }

                            // Registro de las recompensas usadas como pago del pedido
                            if (getTotalFromAbonoRecompensas() > 0 && getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0 && !historialRegistrado){
                                // Setting the flag first keeps the USADO entries from being
                                // written again for the next reward in the loop; they take their
                                // dates and promotion id from the reward being processed when this
                                // runs.
                                historialRegistrado = true;
                                HistorialPromocionClienteMovilBO historialPromocionClienteMovilBO1;

                                // One USADO entry per reward payment supplied by the caller.
                                for(CobranzaAbonoMovil cobranzaAbonoMovil : getCobranzaRecompensas()){

                                    HistorialPromocionCliente historialUsados = new HistorialPromocionCliente();
                                    historialUsados.setIdMovilHistorial(-1);
                                    historialUsados.setIdServerHistorial(-1);
                                    // referencia decides which balance the payment came from; any
                                    // other value leaves both amounts at their defaults.
                                    switch (cobranzaAbonoMovil.getReferencia()) {
                                        case "Puntos":
                                            // Points are whole numbers, so a points payment of
                                            // 40.7 records 40.
                                            historialUsados.setPuntosCompra((int)cobranzaAbonoMovil.getMontoAbono());
                                            historialUsados.setDineroElectronico(0);
                                            break;
                                        case "E-Dinero":
                                            historialUsados.setPuntosCompra(0);
                                            historialUsados.setDineroElectronico(cobranzaAbonoMovil.getMontoAbono());
                                            break;
                                    }
                                    historialUsados.setCantidadRegalo(0);
                                    historialUsados.setCantidadCompra(0);
                                    // porcentajeCompra carries the paid amount in a USADO entry.
                                    historialUsados.setPorcentajeCompra(cobranzaAbonoMovil.getMontoAbono());
                                    historialUsados.setFechaEntrega(new Date());
                                    // Dates and promotion id come from the reward whose turn
                                    // triggered this block.
                                    historialUsados.setFechaInicio(recompensa.getFechaInicio());
                                    historialUsados.setFechaVencimiento(recompensa.getFechaVencimiento());
                                    historialUsados.setIdCliente(pedido.getIdCliente());
                                    historialUsados.setIdConceptoCompra(0);
                                    historialUsados.setIdConceptoRegalo(0);
                                    historialUsados.setIdEmpresa(pedido.getIdEmpresa());
                                    historialUsados.setIdPromocion(recompensa.getIdServerRecompensa());
                                    // Type 0 and USADO mark an entry that spends rewards instead
                                    // of granting them.
                                    historialUsados.setIdTipo(0);
                                    historialUsados.setTipoMovs("USADO");

                                    Log.v("RecompensaValidar", "DATOS HISTORIAL: "+historialUsados.toString());
                                    historialPromocionClienteMovilBO1 = new HistorialPromocionClienteMovilBO(applicationContext);
                                    historialPromocionClienteMovilBO1.updateOrCreate(historialUsados);

                                    ClienteMovil clienteMovilActualizado = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());

                                    if(clienteMovilActualizado != null) {
                                        // The reward payment is subtracted from the matching
                                        // balance: 40 paid in points lowers puntosAcumulables by
                                        // 40 and leaves the e-money balance unchanged.
                                        clienteMovilActualizado.setPuntosAcumulables(clienteMovilActualizado.getPuntosAcumulables() - historialUsados.getPuntosCompra());
                                        clienteMovilActualizado.setPorcentajeAcumulables(clienteMovilActualizado.getPorcentajeAcumulables() - historialUsados.getDineroElectronico());
                                        Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE RESTANDO PUNTOS TOTAL: " + clienteMovilActualizado.getPuntosAcumulables());
                                        Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE RESTANDO EDINERO TOTAL: " + clienteMovilActualizado.getPorcentajeAcumulables());
                                        new ClienteMovilDaoImpl(applicationContext).update(clienteMovilActualizado);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }else{
            // Resend path: the stored order is sent again. A tracking screen lowers the background
            // flag first.
            if (getApplicationContext() instanceof TrackingPedidoActivity){
                appSesion.setServicioBackgroundConexionActivo(false);
            }

            appSesion.isServicioBackgroundConexionActivo();
            // Offline mode shows a notice and blocks the send, as in the new-order path.
            if (administracion.getTrabajarFueraLinea() == 1) {
                Toast.makeText(applicationContext, " *** 002 TRABAJAR FUERA DE LINEA ACTIVADO ", Toast.LENGTH_LONG).show();
            }
            if (administracion.getTrabajarFueraLinea() == 1) {
                Log.d("EL  PROCESO  BG", "Hay un proceso activo");
                canceladoPorProcesoBGActivo = true;
                enviarInfo = false;
            }
            else{
                appSesion.setServicioBackgroundConexionActivo(true);
            }
            // The sale is rebuilt from the stored order so the request code below serves both
            // paths; e-mail sending is switched off and there is no bank operation.
            this.ventaDto = new Venta();

            // Orders without a client get an empty ClienteMovil, so the client checks below read
            // an object instead of null.
            if (pedidoMovilDto.getIdCliente() > 0){
                ClienteMovil clienteMovil = new ClienteMovilBO(applicationContext, pedidoMovilDto.getIdCliente()).getClienteMovil();
                this.ventaDto.setCliente(clienteMovil);
            }else{
                this.ventaDto.setCliente(new ClienteMovil());
            }

            DatosMetodoPagoRequest wsDatosMetodoPagoRequest = null;

            // A tentative payment date after the order date marks a credit sale: an order on the
            // 1st with payment expected on the 15th is sent with credit payment data; otherwise no
            // payment data is sent.
            if (pedidoMovilDto.getFechaTentativaPago().after(pedidoMovilDto.getFechaPedido())){
                wsDatosMetodoPagoRequest = new DatosMetodoPagoRequest();
                wsDatosMetodoPagoRequest.setMetodoPagoCreditoFecha(DateManage.dateToWsString(pedidoMovilDto.getFechaTentativaPago()));
                wsDatosMetodoPagoRequest.setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(pedidoMovilDto.getFechaTentativaPago()));
                wsDatosMetodoPagoRequest.setMetodoPagoDescripcion(VentaBO.METODO_PAGO_CREDITO_STR);
                // The credit method id and text come from VentaBO constants, the same id the
                // new-order path checks.
                wsDatosMetodoPagoRequest.setMetodoPagoId(VentaBO.METODO_PAGO_CREDITO);
            }
            this.ventaDto.setDatosMetodoPago(wsDatosMetodoPagoRequest);
            this.ventaDto.setIepsMonto(pedidoMovilDto.getIepsMonto());
            this.ventaDto.setIepsPorcentaje(pedidoMovilDto.getIepsPorcentaje());
            this.ventaDto.setPedidoComprobadoAlmacen(pedidoMovilDto.getPedidoComprobadoAlmacen());
            this.ventaDto.setEnviarCorreoComprobantePago(false);
            this.ventaDto.setEnviarCorreoPedido(false);
            this.ventaDto.setFechaEntrega(pedidoMovilDto.getFechaEntrega());
            // The current status and the original status are both copied, since the request
            // chooses between them.
            this.ventaDto.setIdEstatus(pedidoMovilDto.getIdEstatusPedido());

            this.ventaDto.setEstatusOriginal(pedidoMovilDto.getEstatusOriginal());

            this.ventaDto.setComentarios(pedidoMovilDto.getComentarios());
            this.ventaDto.setDescontarInventarioAlmacen(pedidoMovilDto.getDescontarPedidoAlmacen());
            // The server order id is carried so the server can match the order it already has.
            this.ventaDto.setIdVenta(pedidoMovilDto.getIdServerPedido());
            /* AGREGANDO EL COSTO DE ENVIO AL PEDIDO WS */
            if (ventaDto.getCliente().getCobroEnvio() == 1){
                // Shipping follows the same cobroEnvio rule as the new-order path.
                this.ventaDto.setCostoEnvio(pedidoMovilDto.getCostoEnvio());
            }else{
                this.ventaDto.setCostoEnvio(0.);
            }

            /**
             * Obtención de impuestos del pedido
             * */
            PedidoImpuestoMovilBO pedidoImpuestoMovilBO = new PedidoImpuestoMovilBO(applicationContext);
            // Tax rows of the order become session taxes; the trasladado flag comes from the tax
            // catalog and stays unset when the tax is not there.
            List<PedidoImpuestoMovil> lPedidoImpuestoMovil = pedidoImpuestoMovilBO.findPedidoImpuestosWS(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
            List<VentaImpuestoSesion> listImpuestos = new ArrayList<>();

            Log.e("wsCreaPedido", " obteniendo impuestos de BD para Session");
            for (PedidoImpuestoMovil pedidoImpuestoMovilDto : lPedidoImpuestoMovil){
                Log.e("wsCreaPedido", " for imp: "+pedidoImpuestoMovilDto.getNombre());
                VentaImpuestoSesion impuestoDto = new VentaImpuestoSesion();
                impuestoDto.setIdImpuesto(pedidoImpuestoMovilDto.getIdImpuesto());
                impuestoDto.setIdConcepto(pedidoImpuestoMovilDto.getIdConcepto());
                impuestoDto.setIdMovilPedido(pedidoImpuestoMovilDto.getIdMovilPedido());
                impuestoDto.setMonto(pedidoImpuestoMovilDto.getMonto());
                impuestoDto.setNombre(pedidoImpuestoMovilDto.getNombre());
                impuestoDto.setNuevo(pedidoImpuestoMovilDto.getNuevo());
                impuestoDto.setPorcentaje(pedidoImpuestoMovilDto.getPorcentaje());
                ImpuestoMovilDaoImpl impuestoMovilDao =new ImpuestoMovilDaoImpl(applicationContext);
                // Looked up by the server tax id stored on the row.
                ImpuestoMovil impuestoMovil = impuestoMovilDao.findByServerKey(pedidoImpuestoMovilDto.getIdImpuesto());
                if(impuestoMovil != null){
                    impuestoDto.setTraslado(impuestoMovil.getTrasladado());
                }
                listImpuestos.add(impuestoDto);
            }

            this.ventaDto.setImpuestosVenta(listImpuestos);

            this.ventaDto.setListaCorreosDestinatarios(null);
            PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(applicationContext);
            // Product rows of the order become sale products, carrying their local and server line
            // ids and the stored delivered quantities.
            List<PedidoProductoMovil> listPedidoProductosMovil = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
            List<VentaProductoDto> productoVentas = new ArrayList<>();
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(applicationContext);

            for(PedidoProductoMovil pedidoProductoMovilDto : listPedidoProductosMovil){
                VentaProductoDto ventaProductoDto = new VentaProductoDto();
                ventaProductoDto.setCantidad(pedidoProductoMovilDto.getCantidad());
                ventaProductoDto.setCantidadPeso(pedidoProductoMovilDto.getCantidadPeso());
                ventaProductoDto.setCantidadEntregadaPeso(pedidoProductoMovilDto.getCantidadEntregadaPeso());
                ventaProductoDto.setIdInventarioEmpleado(pedidoProductoMovilDto.getIdInventario());
                ventaProductoDto.setImporte(pedidoProductoMovilDto.getSubtotal());
                ventaProductoDto.setUnidad(pedidoProductoMovilDto.getUnidad());
                ventaProductoDto.setCantidadRecompensa(pedidoProductoMovilDto.getCantidadRecompensa());
                ventaProductoDto.setDescuentoMonto(pedidoProductoMovilDto.getDescuentoMonto());
                ventaProductoDto.setDescuentoPorcentaje(pedidoProductoMovilDto.getDescuentoPorcentaje());
                ventaProductoDto.setCantidadEntregada(pedidoProductoMovilDto.getCantidadEntregada());
                ventaProductoDto.setEstatus(pedidoProductoMovilDto.getEstatus());
                ventaProductoDto.setFechaEntrega(pedidoProductoMovilDto.getFechaEntrega());
                // Quantities to deliver and delivery dates come from the stored row, as updated by
                // delivery screens.
                ventaProductoDto.setCantidadAEntregar(pedidoProductoMovilDto.getCantidadAEntregar());

                ventaProductoDto.setCantidadRegaloOferta(pedidoProductoMovilDto.getCantidadOferta());

                // These ids let the server update existing lines instead of adding new ones.
                ventaProductoDto.setIdPedidoProductoMovilAsignado(pedidoProductoMovilDto.getIdPedidProductoMovil());
                ventaProductoDto.setIdPedidoProductoServer(pedidoProductoMovilDto.getIdPedidProductoServer());
                ventaProductoDto.setTipo(pedidoProductoMovilDto.getTipo());
                ventaProductoDto.setPiezas(pedidoProductoMovilDto.getPieza());

                ventaProductoDto.setAfectarInventario(pedidoProductoMovilDto.getAfectaInventario());
                ventaProductoDto.setMontoDescontadoPreEsp(pedidoProductoMovilDto.getMontoDescontadoPreEsp());
                ventaProductoDto.setCostoRealSinEspecial(pedidoProductoMovilDto.getCostoReal());
                // The price stored as applied is sent again as the real applied price.
                ventaProductoDto.setCostoReal(pedidoProductoMovilDto.getPrecioAplicado());
                ventaProductoDto.setLecturaInicia(pedidoProductoMovilDto.getLecturaInicial());
                ventaProductoDto.setLecturaFinal(pedidoProductoMovilDto.getLecturaFinal());
                ventaProductoDto.setProntoPago(pedidoProductoMovilDto.getProntoPago());
                ventaProductoDto.setPorcentajeProntoPago(pedidoProductoMovilDto.getPorcentajeProntoPago());

                Log.e( "PreEsp:::3",(""+pedidoProductoMovilDto.getMontoDescontadoPreEsp()));
                Log.e( "PreEsp:::33",(""+pedidoProductoMovilDto.getCostoReal()));

                Log.e( "===-= server:",(""+pedidoProductoMovilDto.getIdPedidProductoServer()));

                ConceptoMovil productoConcepto;
                WsItemConcepto concepto = new WsItemConcepto();

                // Lines with a server concept take the catalog concept at the stored unit price; a
                // concept missing from the catalog shows a toast and blocks the send. Lines
                // without one get an ad-hoc concept from the stored text and price.
                if (pedidoProductoMovilDto.getIdServerConcepto() > 0) {
                    productoConcepto = conceptoMovilBO.findByServerConcepto2(pedidoProductoMovilDto.getIdServerConcepto());
                        if (productoConcepto != null){
                            // The stored unit price replaces the catalog price, so a discounted
                            // line keeps its discount.
                            productoConcepto.setPrecio(pedidoProductoMovilDto.getPrecioUnitario());
                        }else{
                            Toast.makeText(getApplicationContext(),"No se encontró el producto "+pedidoProductoMovilDto.getDescripcion()+" con id: "+pedidoProductoMovilDto.getIdServerConcepto()+" verifique que el producto se encuentre activo en la consola, y descargue los productos nuevamente", Toast.LENGTH_SHORT).show();
                            enviarInfo = false;
                        }
                } else {
                    // Ad-hoc concepts have no server id, so the request sends the default id with
                    // the stored text.
                    productoConcepto = new ConceptoMovil();
                    productoConcepto.setDescripcion(pedidoProductoMovilDto.getDescripcion());
                    productoConcepto.setIdentificacion(pedidoProductoMovilDto.getIdentificacion());
                    productoConcepto.setPrecio(pedidoProductoMovilDto.getPrecioUnitario());
                }

                if (productoConcepto != null) {
                    // Both description and name of the request concept come from the concept's
                    // name.
                    concepto.setDescripcion(productoConcepto.getNombre());
                    concepto.setIdAlmacen(productoConcepto.getIdAlmacen());
                    concepto.setIdCategoria(productoConcepto.getIdCategoria());
                    concepto.setIdConcepto(productoConcepto.getIdConcepto());
                    concepto.setIdentificacion(productoConcepto.getIdentificacion());
                    concepto.setNombre(productoConcepto.getNombre());
                    concepto.setPrecio(productoConcepto.getPrecio());
                    concepto.setStock(productoConcepto.getStock());
                }
                // A missing catalog concept leaves an empty WsItemConcepto on the sale product.
                ventaProductoDto.setProducto(concepto);
                Log.e("comisiones::", "loadVentaDtoWS: "+pedidoProductoMovilDto.getMontoComisionEmpleado());
                // The commission stored on the line is sent again instead of being recomputed.
                ventaProductoDto.setMontoComision(pedidoProductoMovilDto.getMontoComisionEmpleado());
                productoVentas.add(ventaProductoDto);
            }
            this.ventaDto.setProductosVenta(productoVentas);
            this.ventaDto.setSubtotal(pedidoMovilDto.getSubtotal());
            this.ventaDto.setTotal(pedidoMovilDto.getTotal());




            this.ventaDto.setWsBancoOperacionRequest(null);
            // Stored 1 or 0 turned back into a boolean.
            this.ventaDto.setCalculoPedido(pedidoMovilDto.getPedidoCalculado() == 1);
            this.ventaDto.setIdFlete(pedidoMovilDto.getIdFlete());
            this.ventaDto.setClavePedido(pedidoMovilDto.getClavePedido());
        }

        // A client that exists only on the device has no server id yet; this warning is followed
        // by the block on the send below.
        if (this.ventaDto.getCliente().getIdCliente() <= 0 && this.ventaDto.getCliente().getIdMovilCliente() > 0){
            Toast.makeText(applicationContext," *** INFO: Cliente Aun no Registrado en Servidor. Debera sincronizar primero el cliente y despues el pedido.",Toast.LENGTH_LONG).show();
        }

        /*Verificar si existen oferta pendiente para almacenarla*/
        if (appSesion != null) {
            // Offers left pending in the session are stored, updated when they already have a
            // local id and inserted otherwise, all marked modified; the session list is then
            // cleared so they are not stored twice.
            Log.v("OfertaPendiente", "Sesion no es null");
            List<OfertaRegaloPendienteMovil> ofertasPendientes = appSesion.getOfertasPendientes();
            if (ofertasPendientes != null && ofertasPendientes.size() > 0) {
                Log.v("OfertaPendiente", "existe pendientes");

                for (OfertaRegaloPendienteMovil item : ofertasPendientes) {
                    if (item != null) {
                        Log.v("OfertaPendiente", "Datos: " + item.toString());

                        // A positive local id means the offer was stored before.
                        if (item.getIdOfertaPendienteMovil() > 0) {
                            item.setModificado(1);
                            new OfertaPendienteDaoImpl(getApplicationContext()).update(item);
                            Log.v("OfertaPendiente", "Actualizado");
                        } else {
                            item.setModificado(1);
                            new OfertaPendienteDaoImpl(getApplicationContext()).insert(item);
                            Log.v("OfertaPendiente", "Creado");
                        }
                    }
                }

                // Cleared only when the list had entries.
                appSesion.setOfertasPendientes(null);
            }
        }

        Log.d("EL PROCESO  BG", "doInBG - - - isCancelled=  cancelProcBG = " + canceladoPorProcesoBGActivo);
        // Offline mode, whichever path set it, blocks the send here.
        if (canceladoPorProcesoBGActivo) {
            Log.d("EL PROCESO  BG", "doInBG - - - Hay un proceso activo en BG se cancelará el actualproceso");
            enviarInfo = false;
        }
        // Chooses the payment that goes with the request: the cash payment whenever it exists,
        // otherwise the first reward payment; with neither, the previous value stays.
        if (cobranzaAbonoMovilDto != null && (getCobranzaRecompensas() == null || getCobranzaRecompensas().size() == 0)) {
            Log.v("COBRANZA", "PRIMER IF RECOMPENSAS NULL");
            cobranzaSeleccionada = cobranzaAbonoMovilDto;
        }
        else if (cobranzaAbonoMovilDto !=  null && getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0) {
            Log.v("COBRANZA", "SEGUNDO IF RECOMPENSAS Y COBRANZA");
            cobranzaSeleccionada = cobranzaAbonoMovilDto;
        }
        else if (getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0) {
            Log.v("COBRANZA", "TERCER IF RECOMPENSAS");
            cobranzaSeleccionada = getCobranzaRecompensas().get(0);
        }

        // Orders whose client is not yet on the server stay on the device.
        if (ventaDto.getCliente().getIdCliente() <= 0 && ventaDto.getCliente().getIdMovilCliente() > 0) {
            enviarInfo = false;
        }

        // Save-only runs never send.
        if(parent_activity_id == PARENT_ACTIVITY_SOLO_GUARDAR){
            enviarInfo = false;
        }

        // Send path: build the Retrofit client, the three JSON payloads and the SOAP envelope,
        // then enqueue the call.
        if (enviarInfo) {
            String urlWS_SCTPOS = appSesion.getUrlWS_SCTPOS();
            URL endPointUrl = null;
            try {
                // A session address that is not a valid URL leaves endPointUrl null and the base
                // URL empty.
                endPointUrl = new URL(urlWS_SCTPOS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String urlSOAPRetrofit = "";
            if (endPointUrl != null) {
                // The base URL keeps protocol, host, explicit port and the first path segment: a
                // service path of /ctx/ws/Servicio gives a base ending in /ctx/. getPort() is -1
                // when the address names no port, which leaves the port out.
                urlSOAPRetrofit = endPointUrl.getProtocol() + "://" + endPointUrl.getHost() + (endPointUrl.getPort() != -1 ? ":" + endPointUrl.getPort() : "") + "/" + endPointUrl.getPath().split("/")[1] + "/";
            }

            // El cuerpo de la peticion lleva las credenciales del empleado, por eso no se registra
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            AnnotationStrategy strategy = new AnnotationStrategy();

            // The persister reads the annotation strategy of the envelope classes.
            Persister persister = new Persister(strategy);

            // Connect timeout is 10 seconds; read and write use the session's server wait, taken
            // as milliseconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                    .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                    .build();

            Retrofit retrofit = null;
            try {
                // Answers are parsed as XML with Simple XML. An empty base URL, left when the
                // session address could not be parsed, makes build() throw, which is caught and
                // leaves retrofit null.
                retrofit = new Retrofit.Builder()
                        .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                        .baseUrl(urlSOAPRetrofit)
                        .client(okHttpClient)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a client the session reference is cleared, so the request is not built and
            // the not-sent branch below runs.
            if (retrofit == null) {
                appSesion = null;
            }

            CreaPedidoData creaPedidoDatas = new CreaPedidoData();
            CreaPedidoBody creaPedidoBody = new CreaPedidoBody();
            CreaPedidoEnvelope requestCreaPedido = new CreaPedidoEnvelope();

            // Employee credentials, device IMEI, position, order time, battery and vehicle id go
            // in the first payload; both checks require a logged-in user.
            if (appSesion != null) {
                if (appSesion.getUser_2() != null) {
                    String latitud_String;
                    // Order coordinates are preferred; a value of exactly 0 falls back to the
                    // session's raw text.
                    latitud_String = "" + (pedidoMovilDto.getLatitud() != 0 ? pedidoMovilDto.getLatitud() : appSesion.getDispositivo_latitud());
                    String longitud_String;
                    longitud_String = "" + (pedidoMovilDto.getLongitud() != 0 ? pedidoMovilDto.getLongitud() : appSesion.getDispositivo_longitud());

                    EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                    empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                    empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                    empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                    empleadoDtoRequest.setUbicacionLatitud(latitud_String);
                    empleadoDtoRequest.setUbicacionLongitud(longitud_String);
                    // The request time is the order date, not the time of sending, so a resend
                    // keeps the original time.
                    empleadoDtoRequest.setFechaHora(DateManage.dateToWsString(pedidoMovilDto.getFechaPedido()));
                    empleadoDtoRequest.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());
                    empleadoDtoRequest.setIdAuto(preference.getIdAuto());

                    if (appSesion.getUser_2() != null) {
                        String empleadoDtoRequestJson = gson.toJson(empleadoDtoRequest);

                        CrearPedidoRequest crearPedidoRequestWs = new CrearPedidoRequest();
                        // One request item per sale product, in the same order as the sale list.
                        WsItemConceptoRequest[] wsItemConceptoRequest = new WsItemConceptoRequest[this.ventaDto.getProductosVenta().size()];
                        int i = 0;
                        for (VentaProductoDto ventaProductoDto : this.ventaDto.getProductosVenta()) {
                            wsItemConceptoRequest[i] = new WsItemConceptoRequest();

                            Log.e("comisiones::", "comisionMontoCrearWs4Request: "+ventaProductoDto.getMontoComision());
                            wsItemConceptoRequest[i].setMontoComisionEmpleado(ventaProductoDto.getMontoComision());
                            // Concept id and name come from the product built in either path.
                            wsItemConceptoRequest[i].setIdConcepto(ventaProductoDto.getProducto().getIdConcepto());
                            wsItemConceptoRequest[i].setDescripcionAlternativa(ventaProductoDto.getProducto().getNombre());
                            wsItemConceptoRequest[i].setCantidad(ventaProductoDto.getCantidad());
                            wsItemConceptoRequest[i].setCantidadPeso(ventaProductoDto.getCantidadPeso());
                            wsItemConceptoRequest[i].setIsDevolucion(ventaProductoDto.getIsDevolucion());
                            // The local line id lets the answer map server line ids back to the
                            // stored rows.
                            wsItemConceptoRequest[i].setIdPedProdMovil(ventaProductoDto.getIdPedidoProductoMovilAsignado());
                            wsItemConceptoRequest[i].setIdPedidoProducto(ventaProductoDto.getIdPedidoProductoServer());
                            wsItemConceptoRequest[i].setTipo(ventaProductoDto.getTipo());
                            wsItemConceptoRequest[i].setPieza(ventaProductoDto.getPiezas());
                            wsItemConceptoRequest[i].setAfectaInventario(ventaProductoDto.getAfectarInventario());

                            Log.e("===-.==BG_server",""+ventaProductoDto.getIdPedidoProductoServer());

                            Log.d(":::::::","Nuevo registro: "+this.nuevoRegistro);

                            // For a new order delivered quantities follow the status: warehouse
                            // orders and statuses 4 or 6 send what the sale product recorded, 2 or
                            // 5 send the full quantity, other statuses send 0. A resend copies the
                            // stored values.
                            if(this.nuevoRegistro) {
                                Log.d("::::::::::::", "Estatus " + ventaDto.getIdEstatus());
                                if (ventaDto.getDescontarInventarioAlmacen() == 1) {
                                    wsItemConceptoRequest[i].setCantidadEntregada(ventaProductoDto.getCantidadEntregada());
                                    wsItemConceptoRequest[i].setCantidadEntregadaPeso(ventaProductoDto.getCantidadEntregadaPeso());
                                } else if (ventaDto.getIdEstatus() == 4 || ventaDto.getIdEstatus() == 6) {
                                    Log.d(":::::::", "Entra 1");
                                    wsItemConceptoRequest[i].setCantidadEntregada(ventaProductoDto.getCantidadEntregada());
                                    wsItemConceptoRequest[i].setCantidadEntregadaPeso(ventaProductoDto.getCantidadEntregadaPeso());
                                }else if (ventaDto.getIdEstatus() == 2 || ventaDto.getIdEstatus() == 5) {
                                    Log.d(":::::::", "Entra 2");
                                    // Full quantity and weight, read back from the item just
                                    // filled.
                                    wsItemConceptoRequest[i].setCantidadEntregada(wsItemConceptoRequest[i].getCantidad());
                                    wsItemConceptoRequest[i].setCantidadEntregadaPeso(wsItemConceptoRequest[i].getCantidadPeso());
                                }else {
                                    Log.d(":::::::", "Entra 3");
                                    wsItemConceptoRequest[i].setCantidadEntregada(0);
                                    wsItemConceptoRequest[i].setCantidadEntregadaPeso(0.0);
                                }
                            }else{

                                wsItemConceptoRequest[i].setCantidadEntregadaPeso(ventaProductoDto.getCantidadEntregadaPeso());
                                wsItemConceptoRequest[i].setCantidadEntregada(ventaProductoDto.getCantidadEntregada());

                            }


                            Log.d(":::::::::::::","Cantidad entregada "+wsItemConceptoRequest[i].getCantidadEntregada()+" p: "+wsItemConceptoRequest[i].getCantidadEntregadaPeso());

                            wsItemConceptoRequest[i].setIdInventarioEmpleado(ventaProductoDto.getIdInventarioEmpleado());
                            // Products flagged as gallons are sent with unit GALON instead of
                            // their own.
                            if (ventaProductoDto.getProducto().getGalon() == 1){
                                wsItemConceptoRequest[i].setUnidad("GALON");
                            }else {
                                wsItemConceptoRequest[i].setUnidad(ventaProductoDto.getUnidad());
                            }

                            // Unit price rounded to 6 decimals; the applied price and amount use
                            // Converter's default rounding.
                            wsItemConceptoRequest[i].setPrecioUnitario(Converter.roundDouble(ventaProductoDto.getProducto().getPrecio(), 6));

                            Log.e("costoReal::: ", "-- "+Converter.roundDouble(ventaProductoDto.getCostoReal()));
                            wsItemConceptoRequest[i].setPrecioRealAplicado(Converter.roundDouble(ventaProductoDto.getCostoReal()));
                            wsItemConceptoRequest[i].setMonto(Converter.roundDouble(ventaProductoDto.getImporte()));
                            wsItemConceptoRequest[i].setEstatus(ventaProductoDto.getEstatus());
                            // Line delivery date in the web service date format.
                            wsItemConceptoRequest[i].setFechaEntrega(DateManage.dateToWsString(ventaProductoDto.getFechaEntrega()));
                            wsItemConceptoRequest[i].setPorcentajeDescuento(ventaProductoDto.getDescuentoPorcentaje());
                            wsItemConceptoRequest[i].setMontoDescuento(ventaProductoDto.getDescuentoMonto());

                            wsItemConceptoRequest[i].setLecturaInicial(ventaProductoDto.getLecturaInicia());
                            wsItemConceptoRequest[i].setLecturaFinal(ventaProductoDto.getLecturaFinal());
                            wsItemConceptoRequest[i].setProntoPago(ventaProductoDto.getProntoPago());
                            wsItemConceptoRequest[i].setPorcentajeProntoPago(ventaProductoDto.getPorcentajeProntoPago());

                            // Gift units flag the item as an offer with that quantity.
                            if (ventaProductoDto.getCantidadRegaloOferta() > 0){
                                wsItemConceptoRequest[i].setIsOferta(1);
                                wsItemConceptoRequest[i].setCantidadOferta(ventaProductoDto.getCantidadRegaloOferta());
                            }else{
                                wsItemConceptoRequest[i].setIsOferta(0);
                                wsItemConceptoRequest[i].setCantidadOferta(0);
                            }

                            // Returned items send 0 delivered, and one return in the order stops
                            // the local stock update from the answer.
                            if(ventaProductoDto.getIsDevolucion() == 1){
                                actualizarInv = false;
                                wsItemConceptoRequest[i].setCantidadEntregada(0);
                                wsItemConceptoRequest[i].setCantidadEntregadaPeso(0.0);
                            }

                            i++;
                        }
                        crearPedidoRequestWs.setWsItemConceptoRequest(wsItemConceptoRequest);
                        Log.e("wsCreaPedido", " impuestos de session to ws "+this.ventaDto.getImpuestosVenta().size());
                        //Lista de usados descuentos
                        Log.e("ListaUsadosDescSend", "size: "+ventaDto.getListaUsadosDescuento().size());
                        // Used discount accumulators are read back from the rows stored for this
                        // order and sent with their server ids and amounts.
                        if (ventaDto.getListaUsadosDescuento().size() > 0) {
                            List<RecoleccionUsado> recoleccionUsadoList = new ArrayList();
                            RecoleccionUsado recoleccionUsado = null;
                            AcumuladoresPedidoUsadosDaoImpl pedidoUsadosDao = new AcumuladoresPedidoUsadosDaoImpl(applicationContext);
                            List<AcumuladoresPedidoUsadosMovil> pedidoUsadosList = pedidoUsadosDao.findDynamicWhere("id_pedido_movil = "+pedidoMovilDto.getIdMovilPedido());

                            for (AcumuladoresPedidoUsadosMovil pedidoUsados : pedidoUsadosList) {
                                Log.e("ListaUsadosDescSend", "montoProcesando: " + pedidoUsados.getMontoAplicado());
                                recoleccionUsado = new RecoleccionUsado();
                                recoleccionUsado.setIdRecoleccionUsado(pedidoUsados.getIdAcumuladoresUsadosServer());
                                recoleccionUsado.setMonto(pedidoUsados.getMontoAplicado());
                                recoleccionUsadoList.add(recoleccionUsado);
                            }
                            crearPedidoRequestWs.setRecoleccionUsados(recoleccionUsadoList);
                        }

                        //Pedido de impuestos
                        if(this.ventaDto.getImpuestosVenta().size() > 0) {
                            // Tax items mirror the session taxes; trasladado is set to true only
                            // when the flag is 1 and otherwise left at its default.
                            WsItemImpuestoRequest[] impuestoRequests = new WsItemImpuestoRequest[this.ventaDto.getImpuestosVenta().size()];
                            int impuestoCounter = 0;
                            for (VentaImpuestoSesion impuesto : this.ventaDto.getImpuestosVenta()) {
                                Log.e("wsCreaPedido", " for impuestos " + impuesto.getNombre());

                                impuestoRequests[impuestoCounter] = new WsItemImpuestoRequest();
                                impuestoRequests[impuestoCounter].setDescripcion(impuesto.getNombre());
                                impuestoRequests[impuestoCounter].setNombre(impuesto.getNombre());
                                impuestoRequests[impuestoCounter].setPorcentaje(impuesto.getPorcentaje());
                                impuestoRequests[impuestoCounter].setIdImpuesto(impuesto.getIdImpuesto());

                                if (impuesto.getTraslado() == 1) {
                                    impuestoRequests[impuestoCounter].setTrasladado(true);
                                }

                                impuestoRequests[impuestoCounter].setIdConcepto(impuesto.getIdConcepto());
                                Log.v("TipoImpuesto", String.valueOf(impuestoProductos));

                            // The counter indexes the array built with the list's size.
                            impuestoCounter++;
                            }

                            Log.v("JsonImpuestos", gson.toJson(impuestoRequests));
                            crearPedidoRequestWs.setListaImpuestos(impuestoRequests);
                        }

                        crearPedidoRequestWs.setIepsMonto(this.ventaDto.getIepsMonto());
                        crearPedidoRequestWs.setIepsPorcentaje(this.ventaDto.getIepsPorcentaje());
                        crearPedidoRequestWs.setComprobadoAlmacen(this.ventaDto.getPedidoComprobadoAlmacen());
                        crearPedidoRequestWs.setWsDatosMetodoPagoRequest(this.ventaDto.getDatosMetodoPago());
                        // Null on resends, since the rebuilt sale has no bank operation.
                        crearPedidoRequestWs.setBancoOperacion(this.ventaDto.getWsBancoOperacionRequest());
                        crearPedidoRequestWs.setSubtotal(this.ventaDto.getSubtotal());
                        crearPedidoRequestWs.setTotal(this.ventaDto.getTotal());
                        crearPedidoRequestWs.setComentarios(this.ventaDto.getComentarios());
                        // Server client id; the generic-sale rule below may replace it with 0.
                        crearPedidoRequestWs.setIdClienteReceptor(this.ventaDto.getCliente().getIdCliente());
                        /* AGREGANDO EL COSTO DE ENVIO AL PEDIDO */
                        if (ventaDto.getCliente().getCobroEnvio() == 1){
                            crearPedidoRequestWs.setCostoEnvio(ventaDto.getCostoEnvio());
                        }else{
                            crearPedidoRequestWs.setCostoEnvio(0.);
                        }

                        // Quick sales, and background sends of orders without a client, are sent
                        // as generic sales with no receiving client unless the Kepler permission
                        // is 1; the delivery code set here is set again below from the status.
                        if (parent_activity_id == PARENT_ACTIVITY_VENTA_RAPIDA || parent_activity_id == PARENT_ACTIVITY_VENTA_RAPIDA_PRO || (parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE && pedidoMovilDto.getIdCliente() <= 0)){
                            if (permisoAplicacionMovil.getPermisoKepler() != 1){
                                crearPedidoRequestWs.setIdClienteReceptor(0);
                                crearPedidoRequestWs.setVentaGenerica(true);
                            }else{
                                crearPedidoRequestWs.setVentaGenerica(false);
                            }

                            crearPedidoRequestWs.setEntregado(2);
                        }else{
                            crearPedidoRequestWs.setVentaGenerica(false);
                        }

                        // Only the cash part goes as initial amount: 300 with 50 in reward
                        // payments sends 250.
                        crearPedidoRequestWs.setAbonoInicial(this.ventaDto.getAbonoInicial() - getTotalFromAbonoRecompensas());
                        if (cobranzaSeleccionada != null) {
                            // The folio lets the server tie the initial payment to the payment
                            // stored on the device.
                            crearPedidoRequestWs.setAbonoInicialFolioCobranzaMovil(cobranzaSeleccionada.getFolioCobranzaMovil());
                        }

                        // The mobile folio identifies the order across resends.
                        crearPedidoRequestWs.setFolioPedidoMovil(pedidoMovilDto.getFolioPedidoMovil());

                        // Delivery code: 1 for status 1 and 2 otherwise, then 4 when
                        // isVentaParcial() or status 4, 5 for status 5 and 6 for status 6; the
                        // later checks win.
                        crearPedidoRequestWs.setEntregado((ventaDto.getIdEstatus() == 1 ? 1 : 2));

                        if (ventaDto.isVentaParcial()){
                            crearPedidoRequestWs.setEntregado(4);
                        }
                        if (this.ventaDto.getIdEstatus() == 4){
                            crearPedidoRequestWs.setEntregado(4);
                        }
                        if (this.ventaDto.getIdEstatus() == 5){
                            crearPedidoRequestWs.setEntregado(5);
                        }
                        if (this.ventaDto.getIdEstatus() == 6){
                            crearPedidoRequestWs.setEntregado(6);
                        }

                        // The status sent is 3 for cancelled sales, otherwise the original status,
                        // and 7 when the stored order has status 7.
                        if (this.ventaDto.getIdEstatus() == 3){
                            crearPedidoRequestWs.setIdEstatus(3);
                        }else{
                            crearPedidoRequestWs.setIdEstatus(ventaDto.getEstatusOriginal());
                        }
                        if (getPedidoMovilDto().getIdEstatusPedido() == 7){
                            crearPedidoRequestWs.setIdEstatus(7);
                        }
                        // Same warehouse flag the stored order was created with.
                        crearPedidoRequestWs.setDescontarInventarioAlmacen(ventaDto.getDescontarInventarioAlmacen());
                        // Missing dates are sent as the current time.
                        crearPedidoRequestWs.setFechaEntrega(DateManage.dateToWsString(pedidoMovilDto.getFechaEntrega() != null ? pedidoMovilDto.getFechaEntrega() : new Date()));
                        crearPedidoRequestWs.setFechaPedido(DateManage.dateToWsString(pedidoMovilDto.getFechaPedido() != null ? pedidoMovilDto.getFechaPedido() : new Date()));
                        crearPedidoRequestWs.setBonificacionDevolucion(pedidoMovilDto.getBonificacionDevolucion());

                        crearPedidoRequestWs.setDescuentoMonto(pedidoMovilDto.getDescuentoMonto());
                        crearPedidoRequestWs.setDescuentoTasa(pedidoMovilDto.getDescuentoTasa());
                        crearPedidoRequestWs.setDescuentoMotivo(pedidoMovilDto.getDescuentoMotivo());
                        crearPedidoRequestWs.setTipoHorario(pedidoMovilDto.getTipoHorario());
                        // Bonus percentage and amount go as 0 regardless of the sale.
                        crearPedidoRequestWs.setPorcentajeBonificacion(0);
                        crearPedidoRequestWs.setMontoBonificacion(0);

                        crearPedidoRequestWs.setPedidoCalculado(ventaDto.isCalculoPedido()?1:0);
                        crearPedidoRequestWs.setFlete(ventaDto.getIdFlete());
                        crearPedidoRequestWs.setClavePedido(ventaDto.getClavePedido());
                        Log.e("tipoHorarioWSReq::","--->"+pedidoMovilDto.getTipoHorario());

                        try {
                            // A missing route is ignored and the field left unset.
                            crearPedidoRequestWs.setRutaEmpleado(permisoAplicacionMovil.getRutaEmpleado());
                        }catch (Exception e){ }

                        // Employee folio series and the generated number, empty when no folio was
                        // assigned.
                        crearPedidoRequestWs.setIdServidorFolioMovilEmpleado(pedidoMovilDto.getIdServerFolioMovilEmpleado());
                        crearPedidoRequestWs.setFolioMovilEmpleadoGenerado(pedidoMovilDto.getFolioMovilEmpleadoGenerado());


                        // Recipients from the sale go with its own e-mail flags; a resend clears
                        // the list so this block is skipped.
                        if (ventaDto.getListaCorreosDestinatarios() != null) {
                            String[] arregloCorreos = new String[ventaDto.getListaCorreosDestinatarios().size()];
                            int i2 = 0;
                            for (String correo : ventaDto.getListaCorreosDestinatarios()) {
                                arregloCorreos[i2] = correo;
                                i2++;
                            }

                            if (ventaDto.getListaCorreosDestinatarios().size() > 0) {
                                crearPedidoRequestWs.setEnviarCorreoPedido(ventaDto.isEnviarCorreoPedido());
                                crearPedidoRequestWs.setEnviarCorreoReciboPago(ventaDto.isEnviarCorreoComprobantePago());
                                crearPedidoRequestWs.setListaCorreosDestinatarios(arregloCorreos);
                            }
                        }

                        // Addresses still pending on the stored order replace the list above and
                        // ask for both the order and payment e-mails; the comma string is split
                        // back, so "a,b" becomes two recipients.
                        if (pedidoMovilDto.getEnvioCorreos() == 0 && pedidoMovilDto.getCorreos() != null && !pedidoMovilDto.getCorreos().equals("")){
                            String[] arregloCorreos = pedidoMovilDto.getCorreos().split(",");
                            if (arregloCorreos.length > 0){
                                crearPedidoRequestWs.setEnviarCorreoPedido(true);
                                crearPedidoRequestWs.setEnviarCorreoReciboPago(true);
                                crearPedidoRequestWs.setListaCorreosDestinatarios(arregloCorreos);
                            }
                        }

                        if (this.ventaDto.getImagenFirmaElectronicaBase64()!=""){
                            crearPedidoRequestWs.setImagenBase64(this.ventaDto.getImagenFirmaElectronicaBase64());
                        }
                        crearPedidoRequestWs.setPuntosUsados(this.ventaDto.getPuntos());
                        // The order payload is this object serialized with Gson.
                        String jsonCrearPedidoRequest = gson.toJson(crearPedidoRequestWs);
                        Log.v("PedidoRequest", jsonCrearPedidoRequest);

                        // Lotes a enviar: los guardados en el pedido tienen prioridad sobre la lista actual
                        String loteByEmpleado = null;
                        CrearLoteRequest crearLoteRequest = new CrearLoteRequest();
                        // Lots are sent as JSON in every case, an empty array when there are none.
                        if (listaLotes != null) {
                            Log.v("loteByEmpleadoSize", "" + listaLotes.size());
                            if (listaLotes.size() > 0) {
                                WsItemInventarioLoteRequest[] arrayLote = new WsItemInventarioLoteRequest[listaLotes.size()];
                                for (int j = 0; j < listaLotes.size(); j++) {
                                    Log.v("loteByEmpleadoItem", "" + listaLotes.get(j).getIdLote());
                                    WsItemInventarioLoteRequest wsItemInventarioLoteRequest = new WsItemInventarioLoteRequest();

                                    wsItemInventarioLoteRequest.setIdLote(listaLotes.get(j).getIdLote());
                                    wsItemInventarioLoteRequest.setIdPedido(listaLotes.get(j).getIdPedido());
                                    wsItemInventarioLoteRequest.setIdConcepto(listaLotes.get(j).getConcepto());
                                    wsItemInventarioLoteRequest.setExistenciaLote(listaLotes.get(j).getCantidad());

                                    arrayLote[j] = wsItemInventarioLoteRequest;
                                }

                                crearLoteRequest.setLoteEmpleado(arrayLote);
                                loteByEmpleado = gson.toJson(crearLoteRequest);
                                Log.v("loteByEmpleado", loteByEmpleado);
                            } else {
                                WsItemInventarioLoteRequest[] arrayLote = new WsItemInventarioLoteRequest[0];
                                WsItemInventarioLoteRequest wsItemInventarioLoteRequest = new WsItemInventarioLoteRequest();
                                Log.v("loteByEmpleado", "es size 0");
                                crearLoteRequest.setLoteEmpleado(arrayLote);
                                loteByEmpleado = gson.toJson(crearLoteRequest);
                                Log.v("loteByEmpleado", loteByEmpleado);
                            }

                        } else {
                            WsItemInventarioLoteRequest[] arrayLote = new WsItemInventarioLoteRequest[0];
                            WsItemInventarioLoteRequest wsItemInventarioLoteRequest = new WsItemInventarioLoteRequest();
                            Log.v("loteByEmpleado", "es null");
                            crearLoteRequest.setLoteEmpleado(arrayLote);
                            loteByEmpleado = gson.toJson(crearLoteRequest);
                            Log.v("loteByEmpleado", loteByEmpleado);
                        }


                        if (pedidoMovilDto.getLotesSeleccionados() != null) {
                            if (!pedidoMovilDto.getLotesSeleccionados().equals("")) {
                                Log.v("loteByEmpleado", "Si existe");
                                loteByEmpleado = pedidoMovilDto.getLotesSeleccionados();
                                Log.v("loteByEmpleado", loteByEmpleado);
                            }
                        }

                        // The SOAP body carries three JSON strings: employee data, order and lots.
                        creaPedidoDatas.setEmpleadoDtoRequestJson(empleadoDtoRequestJson);
                        creaPedidoDatas.setCrearPedidoRequestJson(jsonCrearPedidoRequest);
                        creaPedidoDatas.setLoteByEmpleado(loteByEmpleado);
                        creaPedidoBody.setData(creaPedidoDatas);
                        requestCreaPedido.setBody(creaPedidoBody);

                        // retrofit is not null here, because a null client cleared appSesion and
                        // skipped this branch.
                        SoapRetrofitApi api = retrofit.create(SoapRetrofitApi.class);
                        // The call runs asynchronously; on Android Retrofit delivers the callback
                        // on the main thread after execute() has returned.
                        api.creaPedidoByEmpleado(requestCreaPedido).enqueue(new Callback<CreaPedidoResponseEnvelope>() {
                            // Any HTTP answer: a 200 is parsed, anything else is handled as not
                            // sent.
                            @Override
                            public void onResponse(Call<CreaPedidoResponseEnvelope> call, Response<CreaPedidoResponseEnvelope> response) {
                                // The connection is over, so the background flag is lowered before
                                // anything else.
                                appSesion.setServicioBackgroundConexionActivo(false);

                                // Only 200 is read; other codes go to the not-sent branch at the
                                // end.
                                if ((response.code() == 200)) {
                                    boolean huboError = false;

                                    String responseJson = null;

                                    // Any null along the envelope chain leaves responseJson null,
                                    // reported as a possible disconnection.
                                    try {
                                        responseJson = response.body().getBodyResponse().getDataResponse().getResponseJson();
                                    } catch (Exception e) {}

                                    if (responseJson != null) {
                                        Log.d(getClass().getSimpleName(), "Respuesta WS: " + responseJson);
                                        if (!responseJson.trim().equals("")) {
                                            // The JSON inside the SOAP envelope is parsed into
                                            // CrearPedidoResponse.
                                            CrearPedidoResponse crearPedidoResponse = gson.fromJson(responseJson, CrearPedidoResponse.class);
                                            if (crearPedidoResponse != null) {
                                                Log.d(getClass().getSimpleName(), "Respuesta WS: " + crearPedidoResponse.getMsgError());
                                                // Success: when the server returns a created order
                                                // id, the local rows get the server ids and
                                                // nuevo/modificado are cleared.
                                                if (!crearPedidoResponse.isError()) {
                                                    //El pedido fue guardado correctamente.
                                                    //Si se creo el pedido en el servidor se actualizan los datos locales
                                                    if (crearPedidoResponse.getIdObjetoCreado() > 0) {
                                                        // Stock per concept comes from the server's
                                                        // warehouse figures, unless a return was sent.
                                                        if (actualizarInv && crearPedidoResponse.getRelacionConceptoAlmacen().size() > 0) {
                                                            for (ItemConceptoAlmacen item : crearPedidoResponse.getRelacionConceptoAlmacen()) {
                                                                Log.v("ConceptoMovil", String.valueOf(item.getIdConcepto()));
                                                                ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(getApplicationContext());
                                                                // Concepts not present locally are skipped.
                                                                ConceptoMovil conceptoMovil = conceptoMovilDao.findByPrimaryKeyServer("id_server_concepto=", item.getIdConcepto());
                                                                Log.v("ConceptoMovil", String.valueOf(item.getIdConcepto()));
                                                                if (conceptoMovil != null) {
                                                                    conceptoMovil.setStockAlmacen(item.getStock_almacen());
                                                                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(getApplicationContext());
                                                                    conceptoMovilBO.updateOrCreate(conceptoMovil);
                                                                }
                                                            }
                                                        }
                                                        // The server id and folio replace the local
                                                        // placeholders on the order.
                                                        pedidoMovilDto.setIdServerPedido((int) crearPedidoResponse.getIdObjetoCreado());
                                                        pedidoMovilDto.setFolioPedido(crearPedidoResponse.getFolioPedidoCreado());
                                                        pedidoMovilDto.setNuevo((short) 0);
                                                        pedidoMovilDto.setModificado((short) 0);
                                                        pedidoMovilDto.setActivo((short) 1);
                                                        // Stored addresses are marked as sent, so a later
                                                        // resend no longer e-mails them.
                                                        pedidoMovilDto.setEnvioCorreos(1);

                                                        // Server line ids are matched to local rows by the
                                                        // local id sent with each item.
                                                        if (crearPedidoResponse.getListPedidoProducto().size() > 0) {
                                                            for (WsItemPedidoProductoResponse itemPedidoProductoMovil : crearPedidoResponse.getListPedidoProducto()) {

                                                                Log.d("ResponsePedProd", "id_movil: " + itemPedidoProductoMovil.getIdPedidoProductoMovil() + "  --  id_server: " + itemPedidoProductoMovil.getIdPedidoProductoServer());
                                                                PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
                                                                PedidoProductoMovil pedidoProductoMovil = pedidoProductoMovilDao.findByPrimaryKey(itemPedidoProductoMovil.getIdPedidoProductoMovil());

                                                                if (pedidoProductoMovil != null) {
                                                                    pedidoProductoMovil.setIdPedidProductoServer(itemPedidoProductoMovil.getIdPedidoProductoServer());
                                                                    new PedidoProductoMovilDaoImpl(applicationContext).updateByPrimaryKey(pedidoProductoMovil);
                                                                }
                                                            }
                                                        }

                                                        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                                                        // The order is saved once, after all its fields and
                                                        // lines are updated.
                                                        pedidoMovilBO.updateOrCreate(pedidoMovilDto);

                                                        //Actualización del registro de abono
                                                        if (crearPedidoResponse.getIdAbonoCreado() > 0 && cobranzaSeleccionada != null) {
                                                            // The payment chosen for the request receives the
                                                            // server's payment id and client and stops being
                                                            // new.
                                                            cobranzaSeleccionada.setIdServerCobranzaAbono(crearPedidoResponse.getIdAbonoCreado());
                                                            cobranzaSeleccionada.setIdCliente(pedidoMovilDto.getIdCliente());
                                                            cobranzaSeleccionada.setNuevo((short) 0);
                                                            (new CobranzaAbonoMovilBO(applicationContext)).updateOrCreate(cobranzaSeleccionada);
                                                        }

                                                        // The bank operation is updated only when the server
                                                        // reports having created one.
                                                        if (bancoOperacionMovil != null && crearPedidoResponse.getIdBancoOperacionCreado() > 0) {
                                                            bancoOperacionMovil.setIdServerOperacionBancaria(crearPedidoResponse.getIdBancoOperacionCreado());
                                                            bancoOperacionMovil.setNuevo((short) 0);
                                                            (new BancoOperacionMovilBO(applicationContext)).updateOrCreate(bancoOperacionMovil);
                                                        }
                                                    } else {
                                                        // No created id: the order is only saved as active
                                                        // and keeps its pending flags.
                                                        pedidoMovilDto.setActivo((short) 1);
                                                        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                                                        pedidoMovilBO.updateOrCreate(pedidoMovilDto);
                                                    }
                                                } else {
                                                    // Error answer: the order is flagged with a console
                                                    // error, unless the server still returned a created
                                                    // id, in which case the same updates as on success
                                                    // are applied and the flag is cleared.
                                                    pedidoMovilDto.setErrorConsola(1);
                                                    if (crearPedidoResponse.getIdObjetoCreado() > 0) {
                                                        //El pedido fue guardado correctamente.
                                                        pedidoMovilDto.setErrorConsola(0);

                                                        if (actualizarInv && crearPedidoResponse.getRelacionConceptoAlmacen().size() > 0) {
                                                            for (ItemConceptoAlmacen item : crearPedidoResponse.getRelacionConceptoAlmacen()) {
                                                                Log.v("ConceptoMovil", String.valueOf(item.getIdConcepto()));
                                                                ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(getApplicationContext());
                                                                ConceptoMovil conceptoMovil = conceptoMovilDao.findByPrimaryKeyServer("id_server_concepto=", item.getIdConcepto());
                                                                Log.v("ConceptoMovil", String.valueOf(item.getIdConcepto()));
                                                                if (conceptoMovil != null) {
                                                                    conceptoMovil.setStockAlmacen(item.getStock_almacen());
                                                                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(getApplicationContext());
                                                                    conceptoMovilBO.updateOrCreate(conceptoMovil);
                                                                }
                                                            }
                                                        }
                                                        pedidoMovilDto.setIdServerPedido((int) crearPedidoResponse.getIdObjetoCreado());
                                                        pedidoMovilDto.setFolioPedido(crearPedidoResponse.getFolioPedidoCreado());
                                                        pedidoMovilDto.setNuevo((short) 0);
                                                        pedidoMovilDto.setModificado((short) 0);
                                                        pedidoMovilDto.setActivo((short) 1);

                                                        if (crearPedidoResponse.getListPedidoProducto().size() > 0) {
                                                            for (WsItemPedidoProductoResponse itemPedidoProductoMovil : crearPedidoResponse.getListPedidoProducto()) {

                                                                Log.d("ResponsePedProd", "id_movil: " + itemPedidoProductoMovil.getIdPedidoProductoMovil() + "  --  id_server: " + itemPedidoProductoMovil.getIdPedidoProductoServer());
                                                                PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
                                                                PedidoProductoMovil pedidoProductoMovil = pedidoProductoMovilDao.findByPrimaryKey(itemPedidoProductoMovil.getIdPedidoProductoMovil());

                                                                if (pedidoProductoMovil != null) {
                                                                    pedidoProductoMovil.setIdPedidProductoServer(itemPedidoProductoMovil.getIdPedidoProductoServer());
                                                                    new PedidoProductoMovilDaoImpl(applicationContext).updateByPrimaryKey(pedidoProductoMovil);
                                                                }
                                                            }
                                                        }

                                                        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                                                        pedidoMovilBO.updateOrCreate(pedidoMovilDto);

                                                        //Actualización del registro de abono
                                                        if (crearPedidoResponse.getIdAbonoCreado() > 0 && cobranzaSeleccionada != null) {
                                                            cobranzaSeleccionada.setIdServerCobranzaAbono(crearPedidoResponse.getIdAbonoCreado());
                                                            cobranzaSeleccionada.setIdCliente(pedidoMovilDto.getIdCliente());
                                                            cobranzaSeleccionada.setNuevo((short) 0);
                                                            (new CobranzaAbonoMovilBO(applicationContext)).updateOrCreate(cobranzaSeleccionada);
                                                        }

                                                        if (bancoOperacionMovil != null && crearPedidoResponse.getIdBancoOperacionCreado() > 0) {
                                                            bancoOperacionMovil.setIdServerOperacionBancaria(crearPedidoResponse.getIdBancoOperacionCreado());
                                                            bancoOperacionMovil.setNuevo((short) 0);
                                                            (new BancoOperacionMovilBO(applicationContext)).updateOrCreate(bancoOperacionMovil);
                                                        }
                                                    }

                                                    // Every error answer raises a notification and a
                                                    // toast with the server message and saves the order.
                                                    pedidoMovilDto.setActivo((short) 1);
                                                    //El servidor devolvio un error.
                                                    NotificationAndroidManage notificationAndroidManage = new NotificationAndroidManage(applicationContext);
                                                    notificationAndroidManage.addNotificationNewMessage(
                                                            "Error al enviar el pedido",
                                                            "El pedido " + pedidoMovilDto.getFolioPedidoMovil() + " Se regresó el siguiente error: " + crearPedidoResponse.getMsgError(),
                                                            R.drawable.boton_pedidos, null);

                                                    Toast.makeText(applicationContext, "Error al intentar sincronizar el pedido " + pedidoMovilDto.getFolioPedidoMovil() + " Se regresó el siguiente error: " + crearPedidoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                                    PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                                                    pedidoMovilBO.updateOrCreate(pedidoMovilDto);

                                                    // Almacenar cancelacion
                                                    if (crearPedidoResponse.getNumError() == 801) {
                                                        // Error number 801 is the only one that also runs
                                                        // the local cancellation.
                                                        almacenarCancelacion();
                                                    }
                                                }

                                                // Reports the parsed answer to the caller, cast from
                                                // the context by parent_activity_id; a failing cast
                                                // or callback is caught in every case except
                                                // SOLO_ENVIAR.
                                                switch (parent_activity_id) {
                                                    case PARENT_ACTIVITY_PEDIDO_NUEVO:
                                                        try {
                                                            // Duplicates are not reported; otherwise success or
                                                            // error goes to the screen's own handler.
                                                            if (!duplicado) {
                                                                PedidoNuevoActivity p = (PedidoNuevoActivity) applicationContext;
                                                                if (!crearPedidoResponse.isError()) {
                                                                    p.registroVentaServidor_Exito(crearPedidoResponse, pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                                } else {
                                                                    p.registroVentaServidor_Error(crearPedidoResponse);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), e.toString());
                                                        }
                                                        break;
                                                    case PARENT_ACTIVITY_VENTA_RAPIDA:
                                                        try {
                                                            if (!duplicado){
                                                            VentaRapidaActivity pedidoNuevoActivity = (VentaRapidaActivity) applicationContext;
                                                            Log.d("Respuesta ws",  "La respuesta: "+crearPedidoResponse.getMsgError());
                                                                if (!crearPedidoResponse.isError()){
                                                                    Log.d("Venta rápida", "respuesta:"+crearPedidoResponse);
                                                                    pedidoNuevoActivity.registroVentaServidor_Exito(crearPedidoResponse, pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                                }else {
                                                                    pedidoNuevoActivity.registroVentaServidor_Error(crearPedidoResponse);
                                                                }
                                                            }

                                                        } catch (Exception e) {
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), e.toString());
                                                        }
                                                        break;
                                                    // The background service goes on with its full sync
                                                    // after a success; after an error it goes on only
                                                    // for a sync forced by the user, with an empty
                                                    // message.
                                                    case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                                                        try{
                                                            SyncPedidosAndCobranzaService syncPedidosAndCobranzaService = (SyncPedidosAndCobranzaService) applicationContext;
                                                            String mensajeError = crearPedidoResponse.isError() ? "Error al insertar el registro de pedido " + crearPedidoResponse.getMsgError() + "\n" : "";
                                                            if (!crearPedidoResponse.isError()) {
                                                                syncPedidosAndCobranzaService.syncAll(sincronizacionForzadaUsuario, mensajeError);
                                                            } else {
                                                                if (sincronizacionForzadaUsuario) {
                                                                    syncPedidosAndCobranzaService.syncAll(sincronizacionForzadaUsuario, "");
                                                                }
                                                            }

                                                            Log.i(this.getClass().getSimpleName(), "Nuevo Pedido sincronizado con servidor. Folio Movil " + pedidoMovilDto.getFolioPedidoMovil());
                                                        } catch (Exception e) {
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), e.toString());
                                                        }
                                                        break;
                                                    case PARENT_ACTIVITY_MODIFICAR_ACTION:{
                                                        try {
                                                            // An error shows the server message; a success
                                                            // refreshes the list only on "entregado:ok".
                                                            if (crearPedidoResponse.isError()) {
                                                                //Error marcando pedido como entregado en consola.
                                                                Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio " + pedidoMovilDto.getFolioPedidoMovil() + ": " + crearPedidoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                                            } else {
                                                                if (crearPedidoResponse.getMsgError().contains("entregado:ok")) {
                                                                    //Pedido marcado como entregado.

                                                                    try {
                                                                        // Only the older list screen is refreshed; a
                                                                        // tracking screen gets nothing here.
                                                                        if (getApplicationContext() instanceof PedidosListActivity) {
                                                                            PedidosListActivity pedidosListActivity = (PedidosListActivity) getApplicationContext();
                                                                            pedidosListActivity.updAll(idPedido);
                                                                        } else if (getApplicationContext() instanceof TrackingPedidoActivity) {
                                                                        }
                                                                    } catch (Exception e) {
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception exception) {
                                                            Log.d(getClass().getSimpleName(), exception.toString());
                                                        }
                                                    }
                                                    break;
                                                    case PARENT_ACTIVITY_VENTA_RAPIDA_PRO: {
                                                        try {
                                                            if (!duplicado){
                                                                PedidoNuevoProActivity pedidoNuevoProActivity = (PedidoNuevoProActivity) applicationContext;
                                                                Log.d("Respuesta ws",  "La respuesta: "+crearPedidoResponse.getMsgError());
                                                                if (!crearPedidoResponse.isError()) {
                                                                    Log.d("Venta rápida", "respuesta:"+crearPedidoResponse);
                                                                    pedidoNuevoProActivity.registroVentaServidor_Exito(crearPedidoResponse, pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                                } else {
                                                                    pedidoNuevoProActivity.registroVentaServidor_Error(crearPedidoResponse);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), e.toString());
                                                        }
                                                    }
                                                    break;
                                                    case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO: {
                                                        try {
                                                            if (!duplicado){
                                                                PedidoNuevoProActivity pedidoNuevoProActivity = (PedidoNuevoProActivity) applicationContext;
                                                                if (!crearPedidoResponse.isError()) {
                                                                    pedidoNuevoProActivity.registroVentaServidor_Exito(crearPedidoResponse, pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                                } else {
                                                                    pedidoNuevoProActivity.registroVentaServidor_Error(crearPedidoResponse);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), e.toString());
                                                        }
                                                    }
                                                    break;
                                                    case PARENT_ACTIVITY_ENTREGA_ACTION: {
                                                        try {
                                                            // On error nothing is called here; the catch shows
                                                            // the server message if the cast fails.
                                                            if (!crearPedidoResponse.isError()) {
                                                                if (crearPedidoResponse.getMsgError().contains("entregado:ok")) {
                                                                    //Pedido marcado como entregado.
                                                                    ((PedidoEntregaEvidenciaActivity)getApplicationContext()).postEnvioConsola();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio " + pedidoMovilDto.getFolioPedidoMovil() + ": " + crearPedidoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                    break;
                                                    case PARENT_ACTIVITY_MODIFICAR_ACTION_V2: {
                                                        try {
                                                            if (!crearPedidoResponse.isError()) {
                                                                if (crearPedidoResponse.getMsgError().contains("entregado:ok")) {
                                                                    PedidosListActivityV2 pedidosListActivity = (PedidosListActivityV2) getApplicationContext();
                                                                    pedidosListActivity.fillAndResetRecycler(idPedido);
                                                                }
                                                            } else {
                                                                //Error al marcar pedido como entregado en consola.
                                                                Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio " + pedidoMovilDto.getFolioPedidoMovil() + ": " + crearPedidoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    break;
                                                    case PARENT_ACTIVITY_ENTREGA_PEDIDO: {
                                                        try {
                                                            if (!crearPedidoResponse.isError()) {
                                                                // Both success with confirmation and error end the
                                                                // delivery screen.
                                                                if (crearPedidoResponse.getMsgError().contains("entregado:ok")) {
                                                                    //Pedido marcado como entregado.
                                                                    ((EntregaPedidoActivity)getApplicationContext()).finalizarEntrega();
                                                                }
                                                            } else {
                                                                //Error al marcar pedido como entregado en consola.
                                                                ((EntregaPedidoActivity)getApplicationContext()).finalizarEntrega();
                                                                Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio " + pedidoMovilDto.getFolioPedidoMovil() + ": " + crearPedidoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    break;
                                                    // Send-only runs go on to upload the order's first
                                                    // stored delivery evidence, after a success or an
                                                    // error answer.
                                                    case PARENT_ACTIVITY_SOLO_ENVIAR:

                                                        List<PedidoEvidenciaEntregaMovil> pedidoEvidenciaEntregaMovilList = new PedidoEvidenciaEntregaMovilDaoImpl(applicationContext).findByDynamicWhere("id_pedido_movil = "+ pedidoMovilDto.getIdMovilPedido() );
                                                        if (pedidoEvidenciaEntregaMovilList.size() > 0){
                                                            CallWsTask_InsertPedidoEvidenciaEntrega evidenciaEntrega = new CallWsTask_InsertPedidoEvidenciaEntrega();
                                                            evidenciaEntrega.setApplicationContext(applicationContext);
                                                            evidenciaEntrega.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
                                                            evidenciaEntrega.setEvidenciaEntregaMovil(pedidoEvidenciaEntregaMovilList.get(0));
                                                            evidenciaEntrega.execute();
                                                        }
                                                        break;

                                                    case PARENT_ACTIVITY_TRACKING_PEDIDO:
                                                        try {
                                                            if (!crearPedidoResponse.isError()) {
                                                                if (crearPedidoResponse.getMsgError().contains("entregado:ok")) {
                                                                    //Pedido marcado como entregado.
                                                                    ((PedidoAbonoFormActivity)getApplicationContext()).respuestaTrackingPedido();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio " + pedidoMovilDto.getFolioPedidoMovil() + ": " + crearPedidoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                                        }
                                                }

                                                // The session's lot list is cleared after any parsed
                                                // answer.
                                                appSesion.setListaLotes(null);

                                                // A success records the time of the last order sync,
                                                // creating the log entry on first use.
                                                if (!crearPedidoResponse.isError()) {
                                                    RegistroSincronizacionMovil registroSincronizacionMovilDto = (new RegistroSincronizacionMovilDaoImpl(getApplicationContext())).findProcess("Proceso: Sincroniza pedidos");
                                                    if (registroSincronizacionMovilDto == null) {
                                                        registroSincronizacionMovilDto = new RegistroSincronizacionMovil();
                                                        registroSincronizacionMovilDto.setProceso("Proceso: Sincroniza pedidos");
                                                    }

                                                    Date date = new Date();
                                                    registroSincronizacionMovilDto.setFecha(DateManage.dateTimeToHumanReadableString(date));
                                                    registroSincronizacionMovilDto.setTipoSincronizacion(RegistroSincronizacionBO.SINCRONIZACION_PEDIDOS);
                                                    (new RegistroSincronizacionBO(getApplicationContext())).updateOrCreate(registroSincronizacionMovilDto);
                                                }
                                            } else {
                                                Log.d(this.getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
                                                huboError = true;
                                            }

                                            // After any non-empty answer, pending payments of
                                            // orders without console errors are sent.
                                            sincronizarCobranza();

                                        } else {
                                            // A blank answer counts as incomplete and is reported
                                            // as not sent.
                                            Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. " +
                                                    "Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                                            Log.d(this.getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA ");
                                            huboError = true;
                                        }

                                    } else {
                                        // No JSON inside the envelope: reported as a possible
                                        // disconnection.
                                        Toast.makeText(applicationContext, "Sincronización no efectuada. Posible desconexión.", Toast.LENGTH_SHORT).show();
                                        huboError = true;
                                    }

                                    // Empty, unparsed or missing answers are reported to the
                                    // caller as if the sale had been stored without connection.
                                    if(huboError) {
                                        switch (parent_activity_id) {
                                            case PARENT_ACTIVITY_PEDIDO_NUEVO:
                                                try {
                                                    if (!duplicado) {
                                                        PedidoNuevoActivity p = (PedidoNuevoActivity) applicationContext;
                                                        p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                    }
                                                } catch (Exception e) {
                                                    LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                                                }
                                                break;
                                            case PARENT_ACTIVITY_VENTA_RAPIDA:
                                                try {
                                                    if (!duplicado) {
                                                        VentaRapidaActivity p = (VentaRapidaActivity) applicationContext;
                                                        p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                    }
                                                } catch (Exception e) {
                                                    LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                                                }
                                                break;
                                            case PARENT_ACTIVITY_MODIFICAR_ACTION:
                                                // List screens are refreshed whatever the outcome,
                                                // so the row reflects the stored state.
                                                if (getApplicationContext() instanceof PedidosListActivity) {
                                                    PedidosListActivity p = (PedidosListActivity) getApplicationContext();
                                                    p.updAll(idPedido);
                                                }
                                                break;
                                            case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
                                                try {
                                                    if (!duplicado) {
                                                        PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                                        p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                    }
                                                } catch (Exception e) {
                                                    LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                                                }
                                                break;
                                            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                                                try {
                                                    if (!duplicado) {
                                                        PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                                        p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                    }
                                                } catch (Exception e) {
                                                    LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                                                }
                                                break;
                                            case PARENT_ACTIVITY_ENTREGA_ACTION:
                                                ((PedidoEntregaEvidenciaActivity)getApplicationContext()).postEnvioConsola();
                                                break;
                                            case PARENT_ACTIVITY_MODIFICAR_ACTION_V2:
                                                if (getApplicationContext() instanceof PedidosListActivityV2) {
                                                    PedidosListActivityV2 p = (PedidosListActivityV2) getApplicationContext();
                                                    p.fillAndResetRecycler(idPedido);
                                                }
                                                break;
                                            case PARENT_ACTIVITY_ENTREGA_PEDIDO:
                                                if (getApplicationContext() instanceof EntregaPedidoActivity) {
                                                    EntregaPedidoActivity p = (EntregaPedidoActivity) getApplicationContext();
                                                    p.finalizarEntrega();
                                                }
                                                break;
                                        }
                                    }

                                    LOG.g(getClass().getSimpleName(), "Crearpedido", "Marcar entrega: " + marcarEntrega, applicationContext);

                                    // Delivery-marking runs notify the screen they came from,
                                    // checked by caller id first and then by context type, falling
                                    // back to PedidosListActivity.
                                    if (marcarEntrega) {
                                        Log.d("A T E N C I O N", "Entre se actualizará");
                                        if (parent_activity_id == PARENT_ACTIVITY_ENTREGA_ACTION){
                                            ((PedidoEntregaEvidenciaActivity) getApplicationContext()).postEnvioConsola();
                                        }else if (parent_activity_id == PARENT_ACTIVITY_TRACKING_PEDIDO){
                                            ((PedidoAbonoFormActivity) getApplicationContext()).respuestaTrackingPedido();
                                        }else if (applicationContext instanceof EntregaPedidoActivity) {
                                            ((EntregaPedidoActivity) getApplicationContext()).finalizarEntrega();
                                        } else if (applicationContext instanceof PedidosListActivityV2) {
                                            PedidosListActivityV2 p = (PedidosListActivityV2) getApplicationContext();
                                            p.fillAndResetRecycler(idPedido);
                                        } else {
                                            PedidosListActivity p = (PedidosListActivity) applicationContext;
                                            p.updAll(idPedido);
                                        }
                                        // Saved again after the screen is notified.
                                        pedidoMovilDto.setActivo((short) 1);
                                        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                                        pedidoMovilBO.updateOrCreate(pedidoMovilDto);
                                    }
                                    // Every 200 answer leaves the order active and saved, then
                                    // closes the dialog.
                                    pedidoMovilDto.setActivo((short) 1);
                                    PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                                    pedidoMovilBO.updateOrCreate(pedidoMovilDto);
                                    if (dialog != null) {
                                        dialog.cancel();
                                        Log.d("DIALOG_TRACE", "se cancela 1" );
                                    }
                                } else {
                                    // Non-200 answer: lower the background flag, report the sale
                                    // as stored without connection and close the dialog.
                                    if (appSesion.isServicioBackgroundConexionActivo()){
                                        appSesion.setServicioBackgroundConexionActivo(false);
                                    }
                                    Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                                    switch (parent_activity_id) {
                                        case PARENT_ACTIVITY_PEDIDO_NUEVO:
                                            try {
                                                if (!duplicado) {
                                                    PedidoNuevoActivity p = (PedidoNuevoActivity) applicationContext;
                                                    p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                }
                                            } catch (Exception e) {
                                                LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                        " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                            }
                                            break;
                                        case PARENT_ACTIVITY_VENTA_RAPIDA:
                                            try {
                                                if (!duplicado) {
                                                    VentaRapidaActivity p = (VentaRapidaActivity) applicationContext;
                                                    p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                }
                                            } catch (Exception e) {
                                                LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                        " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                            }
                                            break;
                                        case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
                                            try {
                                                if (!duplicado) {
                                                    PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                                    p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                }
                                            } catch (Exception e) {
                                                LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                        " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                            }
                                            break;
                                        case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                                            try {
                                                if (!duplicado) {
                                                    PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                                    p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                                }
                                            } catch (Exception e) {
                                                LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                        " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                            }
                                            break;
                                        case PARENT_ACTIVITY_ENTREGA_ACTION:
                                            ((PedidoEntregaEvidenciaActivity)getApplicationContext()).postEnvioConsola();
                                            break;
                                        case PARENT_ACTIVITY_ENTREGA_PEDIDO:
                                            try {
                                                ((EntregaPedidoActivity)getApplicationContext()).finalizarEntrega();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                    if (dialog != null) {
                                        dialog.cancel();
                                        Log.d("DIALOG_TRACE", "se cancela 2" );
                                    }
                                    if (appSesion.isServicioBackgroundConexionActivo()) {
                                        appSesion.setServicioBackgroundConexionActivo(false);
                                    }
                                    // Marks the outcome as reported as not sent.
                                    onCancelCall = true;
                                }
                            }

                            // Network failure, or an answer Retrofit could not convert: handled
                            // like a non-200 answer.
                            @Override
                            public void onFailure(Call<CreaPedidoResponseEnvelope> call, Throwable t) {
                                if (appSesion.isServicioBackgroundConexionActivo()){
                                    appSesion.setServicioBackgroundConexionActivo(false);
                                }

                                Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                                // Same offline reports as for a non-200 answer.
                                switch (parent_activity_id) {
                                    case PARENT_ACTIVITY_PEDIDO_NUEVO:
                                        try {
                                            if (!duplicado) {
                                                PedidoNuevoActivity p = (PedidoNuevoActivity) applicationContext;
                                                p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                            }
                                        } catch (Exception e) {
                                            LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                    " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                        }
                                        break;
                                    case PARENT_ACTIVITY_VENTA_RAPIDA:
                                        try {
                                            if (!duplicado) {
                                                VentaRapidaActivity p = (VentaRapidaActivity) applicationContext;
                                                p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                            }
                                        } catch (Exception e) {
                                            LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                    " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                        }
                                        break;
                                    case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
                                        try {
                                            if (!duplicado) {
                                                PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                                p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                            }
                                        } catch (Exception e) {
                                            LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                    " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                        }
                                        break;
                                    case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                                        try {
                                            if (!duplicado) {
                                                PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                                p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                            }
                                        } catch (Exception e) {
                                            LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                    " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                        }
                                        break;
                                    case PARENT_ACTIVITY_ENTREGA_ACTION:
                                        ((PedidoEntregaEvidenciaActivity)getApplicationContext()).postEnvioConsola();
                                        break;
                                    case PARENT_ACTIVITY_ENTREGA_PEDIDO:
                                        try {
                                            ((EntregaPedidoActivity)getApplicationContext()).finalizarEntrega();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                                if (dialog != null) {
                                    dialog.cancel();
                                    Log.d("DIALOG_TRACE", "se cancela 2" );
                                }
                                if (appSesion.isServicioBackgroundConexionActivo()) {
                                    appSesion.setServicioBackgroundConexionActivo(false);
                                }
                                // Marks the outcome as reported as not sent.
                                onCancelCall = true;
                            }
                        });
                    }
                    else {
                        // No user to send as: the offline report runs only if it has not already
                        // been made.
                        if (appSesion.isServicioBackgroundConexionActivo()){
                            appSesion.setServicioBackgroundConexionActivo(false);
                        }
                        if (!onCancelCall) {
                            Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                            if (dialog != null) {
                                dialog.cancel();
                                Log.d("DIALOG_TRACE", "se cancela 3" );
                            }
                            switch (parent_activity_id) {
                                case PARENT_ACTIVITY_PEDIDO_NUEVO:
                                    try {
                                        if (!duplicado) {
                                            PedidoNuevoActivity p = (PedidoNuevoActivity) applicationContext;
                                            p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                        }
                                    } catch (Exception e) {
                                        LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                    }
                                    break;
                                case PARENT_ACTIVITY_VENTA_RAPIDA:
                                    try {
                                        if (!duplicado) {
                                            VentaRapidaActivity p = (VentaRapidaActivity) applicationContext;
                                            p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                        }
                                    } catch (Exception e) {
                                        LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                    }
                                    break;
                                case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
                                    try {
                                        if (!duplicado) {
                                            PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                            p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                        }
                                    } catch (Exception e) {
                                        LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                    }
                                    break;
                                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                                    try {
                                        if (!duplicado) {
                                            PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                            p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                        }
                                    } catch (Exception e) {
                                        LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                                " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                                    }
                                    break;
                                case PARENT_ACTIVITY_ENTREGA_ACTION:
                                    ((PedidoEntregaEvidenciaActivity)getApplicationContext()).postEnvioConsola();
                                    break;
                                case PARENT_ACTIVITY_ENTREGA_PEDIDO:
                                    try {
                                        ((EntregaPedidoActivity)getApplicationContext()).finalizarEntrega();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                            if (appSesion.isServicioBackgroundConexionActivo()) {
                                appSesion.setServicioBackgroundConexionActivo(false);
                            }
                            onCancelCall = true;
                        }
                    }
                } else {
                    // No logged-in user: reported as not sent.
                    if (appSesion.isServicioBackgroundConexionActivo()){
                        appSesion.setServicioBackgroundConexionActivo(false);
                    }
                    Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                    if (dialog != null) {
                        dialog.cancel();
                        Log.d("DIALOG_TRACE", "se cancela 4" );
                    }
                    switch (parent_activity_id) {
                        case PARENT_ACTIVITY_PEDIDO_NUEVO:
                            try {
                                if (!duplicado) {
                                    PedidoNuevoActivity p = (PedidoNuevoActivity) applicationContext;
                                    p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                }
                            } catch (Exception e) {
                                LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                        " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                            }
                            break;
                        case PARENT_ACTIVITY_VENTA_RAPIDA:
                            try {
                                if (!duplicado) {
                                    VentaRapidaActivity p = (VentaRapidaActivity) applicationContext;
                                    p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                }
                            } catch (Exception e) {
                                LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                        " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                            }
                            break;
                        case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
                            try {
                                if (!duplicado) {
                                    PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                    p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                }
                            } catch (Exception e) {
                                LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                        " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                            }
                            break;
                        case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                            try {
                                if (!duplicado) {
                                    PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                    p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                                }
                            } catch (Exception e) {
                                LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                        " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                            }
                            break;
                        case PARENT_ACTIVITY_ENTREGA_ACTION:
                            ((PedidoEntregaEvidenciaActivity)getApplicationContext()).postEnvioConsola();
                            break;
                    }
                    if (appSesion.isServicioBackgroundConexionActivo()) {
                        appSesion.setServicioBackgroundConexionActivo(false);
                    }
                    onCancelCall = true;
                }
            } else {
                // No session or no Retrofit client: reported as not sent; the session access at
                // the end sits in its own try.
                Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                if (dialog != null) {
                    dialog.cancel();
                    Log.d("DIALOG_TRACE", "se cancela 4" );
                }

                switch (parent_activity_id) {
                    case PARENT_ACTIVITY_PEDIDO_NUEVO:
                        try {
                            if (!duplicado) {
                                PedidoNuevoActivity p = (PedidoNuevoActivity) applicationContext;
                                p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                            }
                        } catch (Exception e) {
                            LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                    " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                        }
                        break;
                    case PARENT_ACTIVITY_VENTA_RAPIDA:
                        try {
                            if (!duplicado) {
                                VentaRapidaActivity p = (VentaRapidaActivity) applicationContext;
                                p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                            }
                        } catch (Exception e) {
                            LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                    " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                        }
                        break;
                    case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
                        try {
                            if (!duplicado) {
                                PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                            }
                        } catch (Exception e) {
                            LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                    " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                        }
                        break;
                    case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                        try {
                            if (!duplicado) {
                                PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                                p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                            }
                        } catch (Exception e) {
                            LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                                    " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                        }
                        break;
                    case PARENT_ACTIVITY_ENTREGA_ACTION:
                        ((PedidoEntregaEvidenciaActivity)getApplicationContext()).postEnvioConsola();
                        break;
                }

                // Set before the session access, so it is recorded even if that access throws.
                onCancelCall = true;

                try {
                    if (appSesion.isServicioBackgroundConexionActivo()) {
                        appSesion.setServicioBackgroundConexionActivo(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        else if(parent_activity_id == PARENT_ACTIVITY_SOLO_GUARDAR) {
            // Save-only: close the dialog and hand the stored order and its local id to the Pro
            // order screen.
            if (dialog != null) {
                dialog.cancel();
            }
            ((PedidoNuevoProActivity) applicationContext).finGuardar(pedidoMovilDto.getIdMovilPedido(), pedidoMovilDto);

        }else {
        // Any other blocked send (offline, duplicate, failed save, unknown product or unregistered
        // client): report to the caller as stored without connection; duplicates skip the screen
        // callbacks.
        if (appSesion.isServicioBackgroundConexionActivo()){
            appSesion.setServicioBackgroundConexionActivo(false);
        }
        Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
            if (dialog != null) {
                dialog.cancel();
                Log.d("DIALOG_TRACE", "se cancela 5" );
            }
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_PEDIDO_NUEVO:
                try {
                    if (!duplicado) {
                        PedidoNuevoActivity p = (PedidoNuevoActivity) applicationContext;
                        p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                    }
                } catch (Exception e) {
                    LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                            " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                }
                break;
            case PARENT_ACTIVITY_VENTA_RAPIDA:
                try {
                    if (!duplicado) {
                        VentaRapidaActivity p = (VentaRapidaActivity) applicationContext;
                        p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                    }
                } catch (Exception e) {
                    LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                            " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                }
                break;
            case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
                try {
                    if (!duplicado){
                        PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                        p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil,cobranzaSeleccionada);
                    }
                } catch (Exception e) {
                    LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                            " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                }
                break;

            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                try {
                    if (!duplicado) {
                        PedidoNuevoProActivity p = (PedidoNuevoProActivity) applicationContext;
                        p.registroVentaServidor_SinConexion(pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
                    }
                } catch (Exception e) {
                    LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line" +
                            " debido a proceso bg activo: "+ GenericMethods.exceptionStackTraceToString(e), applicationContext);
                }
                break;
            case PARENT_ACTIVITY_ENTREGA_ACTION:
                ((PedidoEntregaEvidenciaActivity)getApplicationContext()).postEnvioConsola();
                break;
            case PARENT_ACTIVITY_ENTREGA_PEDIDO:
                // Delivery screens are ended only when the context really is one.
                if (getApplicationContext() instanceof EntregaPedidoActivity) {
                    EntregaPedidoActivity p = (EntregaPedidoActivity) getApplicationContext();
                    p.finalizarEntrega();
                }
                break;
        }
        if (appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }
        // Marks the outcome as reported as not sent, then closes the dialog if still open.
        onCancelCall = true;
        if (dialog != null) {
            dialog.cancel();
            Log.d("DIALOG_TRACE", "se cancela 6" );
        }
}
    }

    /**
     * Looks for payments still to upload: status 1, new or modified, without console error, and
     * belonging to an order without console error. Only the first is sent, through
     * WsRegistraAbonoPedido with its order; the return value is the number found, not the number
     * sent, so with 3 pending it sends one and returns 3. A query failure shows a toast and
     * returns 0.
     */
    public int sincronizarCobranza() {
        int enviados = 0;
        CobranzaAbonoMovilBO cam = new CobranzaAbonoMovilBO(applicationContext);
        List<CobranzaAbonoMovil> listCobrazaAbono = new ArrayList<>();

        try {
            listCobrazaAbono = cam.findCobranzaAbonos(" AND id_estatus=1 AND (nuevo=1 OR modificado=1) AND not id_movil_pedido in (select id_movil_pedido from pedido_movil where error_consola=1) "
                    + " and error_consola=0 "
                    + "and id_movil_pedido in (select id_movil_pedido from pedido_movil where error_consola=0)");
            // The count of pending payments, including those not sent in this call.
            enviados = listCobrazaAbono.size();
            Log.v("AbonoSync", "Existen " + enviados + " abonos por sincronizar");
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), e.toString());
            Toast.makeText(applicationContext, "Error enc consultar los registros de cobranza: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        if (enviados > 0) {
            // The order is loaded by the payment's local order id so the abono service gets both.
            PedidoMovilBO pedidoBo = new PedidoMovilBO(applicationContext, listCobrazaAbono.get(0).getIdMovilPedido());
            WsRegistraAbonoPedido ws = new WsRegistraAbonoPedido();
            ws.setApplicationContext(applicationContext);
            // The abono service is told it was started from order creation.
            ws.setParent_activity_id(WsRegistraAbonoPedido.PARENT_ACTIVITY_CREA_PEDIDO);
            ws.setIdCliente(listCobrazaAbono.get(0).getIdCliente());
            ws.setCobranzaAbonoMovilDto(listCobrazaAbono.get(0));
            ws.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            ws.setPedidoMovilDto(pedidoBo.getPedidoMovil());
            ws.execute();
        }

        return enviados;
    }

    /**
     * Sum of the reward payments: two payments of 30 and 20 give 50, and none gives 0, since the
     * getter never returns null.
     */
    public double getTotalFromAbonoRecompensas() {
        double totalAbono = 0;
        if(getCobranzaRecompensas().size() > 0) {
            for (CobranzaAbonoMovil item : getCobranzaRecompensas()) {
                totalAbono += item.getMontoAbono();
            }
        }
        return totalAbono;
    }


    public int getTipoHorario() {
        return tipoHorario;
    }

    public void setTipoHorario(int tipoHorario) {
        this.tipoHorario = tipoHorario;
    }

    /**
     * Never returns null: a missing list is replaced by an empty one stored in the field.
     */
    public List<ExistenciaLoteEmpleado> getListaLotes() {
        if (listaLotes == null) {
            listaLotes = new ArrayList<>();
        }
        return listaLotes;
    }

    /**
     * The size is logged first, so passing null throws NullPointerException.
     */
    public void setListaLotes(List<ExistenciaLoteEmpleado> listaLotes) {
        Log.e("callWSPedido", "setListaLotes " + listaLotes.size());
        this.listaLotes = listaLotes;
    }

    public ExistenciaLoteEmpleado getLoteExist() {
        return loteExist;
    }

    public void setLoteExist(ExistenciaLoteEmpleado loteExist) {
        this.loteExist = loteExist;
    }

    /**
     * Returns the context given by the caller, not Android's application context; execute() calls
     * getApplicationContext() on the returned value to reach the session.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public boolean isDuplicado() {
        return duplicado;
    }

    public void setDuplicado(boolean duplicado) {
        this.duplicado = duplicado;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public double getDescuento() {
        return descuento;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public int getImpuestoProductos() {
        return impuestoProductos;
    }

    public void setImpuestoProductos(int impuestoProductos) {
        this.impuestoProductos = impuestoProductos;
    }

    public Venta getVentaDto() {
        return ventaDto;
    }

    public void setVentaDto(Venta ventaDto) {
        this.ventaDto = ventaDto;
    }

    public BancoOperacionMovil getBancoOperacionMovil() {
        return bancoOperacionMovil;
    }

    public void setBancoOperacionMovil(BancoOperacionMovil bancoOperacionMovil) {
        this.bancoOperacionMovil = bancoOperacionMovil;
    }

    public CobranzaAbonoMovil getCobranzaAbonoMovilDto() {
        return cobranzaAbonoMovilDto;
    }

    public void setCobranzaAbonoMovilDto(CobranzaAbonoMovil cobranzaAbonoMovilDto) {
        this.cobranzaAbonoMovilDto = cobranzaAbonoMovilDto;
    }

    public PedidoMovil getPedidoMovilDto() {
        return pedidoMovilDto;
    }

    public void setPedidoMovilDto(PedidoMovil pedidoMovilDto) {
        this.pedidoMovilDto = pedidoMovilDto;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public boolean isOnCancelCall() {
        return onCancelCall;
    }

    public void setOnCancelCall(boolean onCancelCall) {
        this.onCancelCall = onCancelCall;
    }

    public boolean isCanceladoPorProcesoBGActivo() {
        return canceladoPorProcesoBGActivo;
    }

    public void setCanceladoPorProcesoBGActivo(boolean canceladoPorProcesoBGActivo) {
        this.canceladoPorProcesoBGActivo = canceladoPorProcesoBGActivo;
    }

    public boolean isMarcarEntrega() {
        return marcarEntrega;
    }

    public void setMarcarEntrega(boolean marcarEntrega) {
        this.marcarEntrega = marcarEntrega;
    }

    public boolean isNuevoRegistro() {
        return nuevoRegistro;
    }

    public void setNuevoRegistro(boolean nuevoRegistro) {
        this.nuevoRegistro = nuevoRegistro;
    }

    public boolean isActualizarInv() {
        return actualizarInv;
    }

    public void setActualizarInv(boolean actualizarInv) {
        this.actualizarInv = actualizarInv;
    }

    /**
     * Never returns null: a missing list becomes an empty one stored in the field, which is why
     * the totals can call size() directly.
     */
    public List<CobranzaAbonoMovil> getCobranzaRecompensas() {
        if (cobranzaRecompensas == null) {
            cobranzaRecompensas = new ArrayList<>();
        }
        return cobranzaRecompensas;
    }

    public void setCobranzaRecompensas(List<CobranzaAbonoMovil> cobranzaRecompensas) {
        this.cobranzaRecompensas = cobranzaRecompensas;
    }

    public CobranzaAbonoMovil getCobranzaSeleccionada() {
        return cobranzaSeleccionada;
    }

    public void setCobranzaSeleccionada(CobranzaAbonoMovil cobranzaSeleccionada) {
        this.cobranzaSeleccionada = cobranzaSeleccionada;
    }

    public boolean isEnCamino() {
        return enCamino;
    }

    public void setEnCamino(boolean enCamino) {
        this.enCamino = enCamino;
    }

    public boolean isHistorialRegistrado() {
        return historialRegistrado;
    }

    public void setHistorialRegistrado(boolean historialRegistrado) {
        this.historialRegistrado = historialRegistrado;
    }

    public List<HistorialPromocionCliente> getHistorial() {
        return historial;
    }

    public void setHistorial(List<HistorialPromocionCliente> historial) {
        this.historial = historial;
    }

    /**
     * Runs when an error answer carries number 801. Each payment of the sale is set to status 2
     * and modified and its amount taken off saldoPagado, which is clamped at 0: 500 paid with
     * payments of 300 and 250 leaves 0. The order becomes status 3, inactive and unmodified. Stock
     * goes back to the warehouse when warehouse discount is on, or to the employee and lots when
     * the order had status 2. Any exception is only printed.
     */
    public void almacenarCancelacion() {
        try {
            // Loaded by local id so the stored saldo and payments are used.
            PedidoMovilBO pedido = new PedidoMovilBO(getApplicationContext(), pedidoMovilDto.getIdMovilPedido());
            // Rounded before subtracting so the comparison with 0 is not thrown off by small
            // fractions.
            double saldoPagado = Converter.roundDouble(pedido.getPedidoMovil().getSaldoPagado());
            List<CobranzaAbonoMovil> abonos = pedido.getAbonosByVenta();
            CobranzaAbonoMovilBO cam = new CobranzaAbonoMovilBO(getApplicationContext());

            // Every payment of the sale is cancelled, including the reward and bonus payments.
            for (CobranzaAbonoMovil abono : abonos) {
                abono.setModificado((short) 1);
                abono.setIdEstatus(2);
                saldoPagado -= Converter.roundDouble(abono.getMontoAbono());
                cam.updateOrCreate(abono);
            }
            // More payments than paid amount leaves 0 instead of a negative saldo.
            saldoPagado = saldoPagado < 0 ? 0 : saldoPagado;
            int estatusPedidoTemp = pedidoMovilDto.getIdEstatusPedido();
            //Actualizamos estatus del pedido a CANCELADO
            pedidoMovilDto.setModificado((short) 0);
            // The status is overwritten with 3 only after the previous one was kept in
            // estatusPedidoTemp, since the stock return below depends on it.
            pedidoMovilDto.setIdEstatusPedido(3);
            pedidoMovilDto.setSaldoPagado(Converter.roundDouble(saldoPagado));
            pedidoMovilDto.setActivo((short) 0);
            pedido.updateOrCreate(pedidoMovilDto);
            Log.d(":::::::::", "Estatus pedido " + estatusPedidoTemp);
            //Regresar producto al almacen
            if (Administracion.INSTANCE.getDescontarPedidoAlmacen() == 1) {
                // Warehouse orders give the whole order back to the warehouse.
                pedido.regresarProductoAlmacen(pedidoMovilDto);
            }else {
                //Regresar el producto a la existencia del empleado
                if (estatusPedidoTemp == 2) {
                    // Only orders that had been counted as fully delivered (status 2) give stock
                    // back to the employee and lots.
                    pedido.regresarProductosRepartidor(pedidoMovilDto);
                    retornarExistenciaLote(pedidoMovilDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //Regresar a la existencia de los lotes los productos del pedido.
    public void retornarExistenciaLote(PedidoMovil pedidoMovil) {
        // Adds each sold lot quantity of the order back to every employee lot row with that lot
        // id: a lot at 8 with 3 sold returns to 11.
        PedidoExistenciaLoteDaoImpl pedidoExistenciaLote = new PedidoExistenciaLoteDaoImpl(getApplicationContext());
        // Lot links of the order, found by its local id.
        List<PedidoExistenciaLote> listaPEL = pedidoExistenciaLote.findByDynamicWhere(" id_pedido_movil = " + pedidoMovil.getIdMovilPedido());
        for (PedidoExistenciaLote pel : listaPEL) {
            ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(getApplicationContext());
            // Every employee row of the lot is updated with the same quantity.
            List<ExistenciaLoteEmpleado> listaELE = existenciaLoteEmpleadoDao.findByDynamicWhere(" id_lote = " + String.valueOf(pel.getIdLote()));
            for (ExistenciaLoteEmpleado ele : listaELE) {
                //Regresamos a la existencia del lote la cantidad de productos que se vendio
                ele.setExistenciaLote(ele.getExistenciaLote() + pel.getCantidad());
                // Written by the row's own id.
                existenciaLoteEmpleadoDao.update(ele, ele.getId());
            }
        }
    }

}
