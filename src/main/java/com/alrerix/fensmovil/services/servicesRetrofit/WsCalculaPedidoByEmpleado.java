/*
 * Builds an order-calculation request from the held sale and the session user, sends it as a SOAP
 * envelope through Retrofit, and passes the server's recalculated order back to the calling
 * screen. Before calling execute(), the caller sets the context, the sale, the parent activity id
 * and the management type through setters. execute() first saves any pending gift offers held in
 * the session, then derives a base URL from the session's service URL and serialises the employee
 * and order data to JSON strings inside the XML envelope. The reply is handled asynchronously. On
 * success, a new Venta is rebuilt from the returned lines and taxes and passed to
 * PedidoNuevoProActivity. Most failure paths cancel the progress dialog, call errorCalculo or
 * almacenarVentaFinish depending on tipoGestion, and clear the session's background-connection
 * flag.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaImpuestoSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.CrearPedidoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.calculoPedido.CalculoPedidoBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.calculoPedido.CalculoPedidoData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.calculoPedido.CalculoPedidoEnvelope;
import com.alrerix.sgfens.ws.request.WsItemConceptoRequest;
import com.alrerix.sgfens.ws.request.WsItemImpuestoRequest;
import com.alrerix.sgfens.ws.response.RetrofitResponse.calculoPedidoResponse.CalculoPedidoResponseEnvelope;
import com.alrerix.sgfens.ws.response.WSResponse;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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

/**
 * Each instance keeps its call settings in fields filled through setters. execute() reads the
 * context, sale, parent activity id, management type and new-record flag from them, and it writes
 * the dialog, session, preference, permission and cancellation fields as it runs.
 */
public class WsCalculaPedidoByEmpleado {
    /**
     * Parent activity ids are compared against parent_activity_id. Only
     * PARENT_ACTIVITY_PEDIDO_NUEVO_PRO causes execute() and its callbacks to call back into the
     * screen.
     */
    public static final int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 3;
    public static final int PARENT_ACTIVITY_PEDIDO_NUEVO_PRO = 6;
    /**
     * Management types. The value is sent to the server as tipoGestion. With 0, a success goes to
     * procesarCalculoPedido and a failure to errorCalculo. With 1, a success goes to
     * continueCalculoPedido and a failure to almacenarVentaFinish.
     */
    public static final int TIPO_VALIDAR_CON_EXISTENCIA = 0;
    public static final int TIPO_AJUSTE_EXISTENCIA = 1;
    public final static String PROCESO_PEDIDOS = "Proceso: Sincroniza pedidos";
    public final static String PROCESO_CREAR_PEDIDO = "Proceso: Crear pedido";

    /**
     * Static, so one session reference is shared by every instance. execute() overwrites it at
     * each call, and the callbacks read whatever it holds when they run. It is set to null when
     * the Retrofit client cannot be built, which sends execute() into its final failure branch.
     */
    private static DatosSesion appSesion;
    /**
     * Created by execute() before any network work. Every completion branch cancels it if it is
     * non-null.
     */
    private ProgressDialog dialog;
    /**
     * Must be a PedidoNuevoProActivity whose Application is DatosSesion. execute() casts its
     * application context to DatosSesion, and the callbacks cast this context to the activity
     * itself.
     */
    private Context applicationContext;
    /**
     * Built from the context in execute(). It supplies the idAuto placed in the employee request.
     */
    private Preference preference;
    /**
     * Reloaded from the context at the start of each execute() call.
     */
    PermisoAplicacionMovil permisoAplicacionMovil;
    private boolean duplicado = false;
    /**
     * Set to true by the branches that report a failure to the screen. The branch for a missing
     * user at the second user check reads it first, so that the cancel work is not repeated.
     */
    private boolean onCancelCall = false;

    /**
     * Serialises the employee and order requests to JSON strings, and parses the responseJson
     * string from the reply into either WSResponse or CrearPedidoRequest.
     */
    private Gson gson = new Gson();
    private List<ExistenciaLoteEmpleado> listaLotes = null;
    /**
     * Starts at -1, which matches no parent id. It must equal PARENT_ACTIVITY_PEDIDO_NUEVO_PRO for
     * any result or failure to reach the screen.
     */
    private int parent_activity_id = -1;
    private int idPedido = -1;
    private double descuento = -1;
    /**
     * Inside execute() this value is only written to the log, once for each tax line.
     */
    private int impuestoProductos = -1;
    private ExistenciaLoteEmpleado loteExist = null;
    private BancoOperacionMovil bancoOperacionMovil = null;
    /**
     * Required before execute(). The method dereferences its client, its product list and its tax
     * list without null checks, so a null sale or a null list throws a NullPointerException.
     */
    private Venta ventaDto = null;
    private CobranzaAbonoMovil cobranzaAbonoMovilDto = null;
    private boolean sincronizacionForzadaUsuario = false;
    /**
     * When true, execute() sets enviarInfo to false. The request is still built and sent
     * afterwards.
     */
    private boolean canceladoPorProcesoBGActivo = false;
    private boolean marcarEntrega = false;
    /**
     * Selects how the delivered quantity and weight of each line are filled in. When true, they
     * depend on the warehouse flag and the sale status. When false, the values recorded on the
     * line are sent unchanged.
     */
    private boolean nuevoRegistro = false;
    private int tipoGestion = TIPO_VALIDAR_CON_EXISTENCIA;
    /**
     * Starts true and is set to false as soon as any line is a return. Nothing in execute() sets
     * it back to true, so it stays false for later calls on the same instance.
     */
    private boolean actualizarInv = true;
    private List<CobranzaAbonoMovil> cobranzaRecompensas = null;
    private CobranzaAbonoMovil cobranzaSeleccionada = null;
    private boolean enCamino = false;
    private boolean historialRegistrado = false;
    private List<HistorialPromocionCliente> historial = new ArrayList<>();
    /**
     * Starts true. It is cleared when another background process is flagged, or when the client
     * exists only on the device.
     */
    boolean enviarInfo = Boolean.TRUE;

    /**
     * The shared Administracion instance, captured once in the constructor.
     */
    private Administracion administracion;

    /**
     * Only captures the shared Administracion. Every other setting has to come through the setters
     * before execute() runs.
     */
    public WsCalculaPedidoByEmpleado() {
        administracion = Administracion.INSTANCE;
    }

    private int tipoHorario = 0;

    /**
     * Runs on the calling thread. It shows the dialog, saves pending offers, builds the client and
     * the request, and enqueues the call, then returns before any reply arrives. The result or
     * failure reaches the screen later through the callbacks, or directly from the failure
     * branches below when no request can be built. Preconditions: applicationContext and ventaDto
     * are set, and the Application class is DatosSesion.
     */
    public void execute() {
        // Takes this instance's stored context, asks it for its application context and casts that
        // to DatosSesion. A different Application class throws a ClassCastException here, before
        // the dialog is shown.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        preference = new Preference(applicationContext);
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion();
        // Only a null session leads to a reload from stored preferences through DatosSesionBO. The
        // reloaded session then replaces the shared static field.
        if (appSesion == null) {
            DatosSesionBO sesionBO = new DatosSesionBO(applicationContext, null);
            sesionBO.loadPreferences();
            appSesion = sesionBO.getAppSesion();
        }

        // An indeterminate dialog shown before any network work. Each callback and failure branch
        // cancels it.
        dialog = ProgressDialog.show(applicationContext, "Espere", "Calculado pedido...", true);

        // A client with a device id but no server id gets a warning toast. For example, idCliente
        // 0 and idMovilCliente 7 show the toast, and the same test at the next check clears
        // enviarInfo. The request still carries idClienteReceptor 0.
        if (ventaDto.getCliente().getIdCliente() <= 0 && ventaDto.getCliente().getIdMovilCliente() > 0) {
            Toast.makeText(applicationContext, " *** INFO: Cliente Aun no Registrado en Servidor. Debera sincronizar primero el cliente y despues el pedido.", Toast.LENGTH_LONG).show();
        }
        if (appSesion != null) {

            Log.v("OfertaPendiente", "Sesion no es null");

            // Writes pending offers to the local store before the calculation. Each non-null offer
            // is marked modificado 1. An offer with a positive id is updated, and any other offer
            // is inserted. The session list is then set to null so that a later call does not
            // write the same offers again.
            List<OfertaRegaloPendienteMovil> ofertaPendienteMoviles = appSesion.getOfertasPendientes();

            if (ofertaPendienteMoviles != null && ofertaPendienteMoviles.size() > 0) {
                Log.v("OfertaPendiente", "existe pendientes");
                for (OfertaRegaloPendienteMovil ofertasListDto : ofertaPendienteMoviles) {
                    if (ofertasListDto != null) {
                        Log.v("OfertaPendiente", "Datos: " + ofertasListDto.toString());
                        if (ofertasListDto.getIdOfertaPendienteMovil() > 0) {
                            ofertasListDto.setModificado(1);
                            new OfertaPendienteDaoImpl(getApplicationContext()).update(ofertasListDto);
                            Log.v("OfertaPendiente", "Actualizado");
                        } else {
                            ofertasListDto.setModificado(1);
                            new OfertaPendienteDaoImpl(getApplicationContext()).insert(ofertasListDto);
                            Log.v("OfertaPendiente", "Creado");
                        }
                    }
                }

                // Reached only when the list held at least one entry. A null or empty list is left
                // as it was.
                appSesion.setOfertasPendientes(null);
            }

        }

        Log.d("EL PROCESO  BG", "doInBG - - - isCancelled=  cancelProcBG = " + canceladoPorProcesoBGActivo);
        // Only marks the request as not to be sent. The method does not return here.
        if (canceladoPorProcesoBGActivo) {
            Log.d("EL PROCESO  BG", "doInBG - - - Hay un proceso activo en BG se cancelará el actualproceso");
            enviarInfo = Boolean.FALSE;
        }
        if (ventaDto.getCliente().getIdCliente() <= 0 && ventaDto.getCliente().getIdMovilCliente() > 0) {
            enviarInfo = Boolean.FALSE;
        }

        // A malformed or null service URL is caught, which leaves url null and the base URL empty.
        // Retrofit then rejects the empty base URL when building, the client stays null, and the
        // session is dropped a few lines below.
        String urlWS_SCTPOS = appSesion.getUrlWS_SCTPOS();
        URL url = null;
        Retrofit retrofit = null;
        String urlPrincipal = "";
        try {
            url = new URL(urlWS_SCTPOS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base URL: protocol, host, port (when given) and the first path segment (when present) of the configured service URL
        if (url != null) {
            String[] segmentosRuta = url.getPath().split("/");
            urlPrincipal = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + "/" + (segmentosRuta.length > 1 ? segmentosRuta[1] + "/" : "");
        }

        // BASIC level logs the request line and the response status for each call, without headers
        // or bodies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // AnnotationStrategy lets the Simple XML Persister apply the @Convert annotations on the
        // mapped classes. The converter uses it both to write the envelope and to read the reply
        // envelope.
        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister persister = new Persister(strategy);

        // The connect timeout is fixed at 10 seconds. The read and write timeouts come from the
        // session value in milliseconds, so a value of 30000 allows 30 seconds for each.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .build();
        // Building fails on an unusable base URL. The exception is caught, which leaves retrofit
        // null.
        try {
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                    .baseUrl(urlPrincipal)
                    .client(client)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nulling the shared session routes execute() into its final else branch, which reports
        // the failure without sending anything. That branch wraps its last session call in a try
        // because appSesion is null there.
        if (retrofit == null) {
            appSesion = null;
        }
        // The data object carries the two JSON strings and tipoGestion. It goes into the body, and
        // the body goes into the envelope, in the nesting that the SOAP call expects.
        CalculoPedidoData calculoPedidoData = new CalculoPedidoData();
        CalculoPedidoBody con_CalculoPedidoBody = new CalculoPedidoBody();
        CalculoPedidoEnvelope con_CalculoPedidoEnvelope = new CalculoPedidoEnvelope();

        if (appSesion != null) {
            if (appSesion.getUser_2() != null) {
                String latitud = appSesion.getDispositivo_latitud();
                String longitud = appSesion.getDispositivo_longitud();
                // The employee request carries the session user's login fields, the device IMEI,
                // the last known coordinates, the current time in the service date format, the
                // battery percentage and the stored idAuto. It is serialised to JSON further down.
                EmpleadoDtoRequest empleadoDto = new EmpleadoDtoRequest();
                empleadoDto.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDto.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDto.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDto.setUbicacionLatitud(latitud);
                empleadoDto.setUbicacionLongitud(longitud);
                empleadoDto.setFechaHora(DateManage.dateToWsString(new Date()));
                empleadoDto.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());
                empleadoDto.setIdAuto(preference.getIdAuto());

                // Repeats the user check from the enclosing branch. The else part handles the user
                // becoming null between the two checks, and it relies on onCancelCall.
                if (appSesion.getUser_2() != null) {
                    String getEmpleadoRequest = gson.toJson(empleadoDto);
                    CrearPedidoRequest crearPedidoRequest = new CrearPedidoRequest();


                    // The array has one slot per sale line. cont advances once per line, so slot i
                    // mirrors the i-th line of getProductosVenta().
                    WsItemConceptoRequest[] productos = new WsItemConceptoRequest[ventaDto.getProductosVenta().size()];
                    int cont = 0;
                    for (VentaProductoDto producto : ventaDto.getProductosVenta()) {
                        productos[cont] = new WsItemConceptoRequest();
                        productos[cont].setMontoComisionEmpleado(producto.getMontoComision());
                        productos[cont].setIdConcepto(producto.getProducto().getIdConcepto());
                        productos[cont].setDescripcionAlternativa(producto.getProducto().getNombre());
                        productos[cont].setCantidad(producto.getCantidad());
                        productos[cont].setCantidadPeso(producto.getCantidadPeso());
                        productos[cont].setIsDevolucion(producto.getIsDevolucion());
                        productos[cont].setIdPedProdMovil(producto.getIdPedidoProductoMovilAsignado());
                        productos[cont].setIdPedidoProducto(producto.getIdPedidoProductoServer());
                        productos[cont].setTipo(producto.getTipo());
                        productos[cont].setPieza(producto.getPiezas());
                        productos[cont].setAfectaInventario(producto.getAfectarInventario());

                        Log.e("===-.==BG_server", "" + producto.getIdPedidoProductoServer());
                        Log.d(":::::::", "Nuevo registro: " + nuevoRegistro);
                        if (nuevoRegistro) {
                            Log.d("::::::::::::", "Estatus " + ventaDto.getIdEstatus());

                            // When the sale is discounted from warehouse stock (flag 1), the
                            // line's own delivered values are sent whatever the status is.
                            if (ventaDto.getDescontarInventarioAlmacen() == 1) {
                                productos[cont].setCantidadEntregada(producto.getCantidadEntregada());
                                productos[cont].setCantidadEntregadaPeso(producto.getCantidadEntregadaPeso());
                            } else {


                                // When the sale is not discounted from warehouse stock, the
                                // delivered quantity sent depends on the sale status. Statuses 4
                                // and 6 send the values recorded on the line, statuses 2
                                // and 5 mark the full quantity and weight as delivered, and any
                                // other status sends zero.
                                if (ventaDto.getIdEstatus() != 4 && ventaDto.getIdEstatus() != 6) {
                                    // Example: status 5 with quantity 3 and weight 1.5 sends
                                    // delivered 3 and 1.5. Status 3 sends 0 and 0.
                                    if (ventaDto.getIdEstatus() == 2 || ventaDto.getIdEstatus() == 5) {
                                        Log.d(":::::::", "Entra 2");
                                        productos[cont].setCantidadEntregada(productos[cont].getCantidad());
                                        productos[cont].setCantidadEntregadaPeso(productos[cont].getCantidadPeso());

                                    } else {
                                        Log.d(":::::::", "Entra 3");
                                        productos[cont].setCantidadEntregada(0);
                                        productos[cont].setCantidadEntregadaPeso(0);
                                    }
                                } else {
                                    Log.d(":::::::", "Entra 1");
                                    // The delivered quantity and weight recorded on the sale
                                    // line are sent as they are.
                                    productos[cont].setCantidadEntregada(producto.getCantidadEntregada());
                                    productos[cont].setCantidadEntregadaPeso(producto.getCantidadEntregadaPeso());

                                }
                            }
                        } else {
                            // Existing records keep the delivered quantity and weight stored on
                            // the line, whatever the status or the warehouse flag.
                            productos[cont].setCantidadEntregadaPeso(producto.getCantidadEntregadaPeso());

                            productos[cont].setCantidadEntregada(producto.getCantidadEntregada());
                        }

                        Log.d(":::::::::::::", "Cantidad entregada " + productos[cont].getCantidadEntregada() + " p: " + productos[cont].getCantidadEntregadaPeso());
                        productos[cont].setIdInventarioEmpleado(producto.getIdInventarioEmpleado());

                        // A galon flag of 1 forces the unit text to GALON. Otherwise the line's
                        // own unit is sent.
                        if (producto.getProducto().getGalon() == 1) {
                            productos[cont].setUnidad("GALON");
                        } else {
                            productos[cont].setUnidad(producto.getUnidad());
                        }

                        // The unit price is rounded to 6 decimals. The real price and the amount
                        // go through the default roundDouble overload.
                        productos[cont].setPrecioUnitario(Converter.roundDouble(producto.getProducto().getPrecio(), 6));
                        Log.e("costoReal::: ", "-- " + Converter.roundDouble(producto.getCostoReal()));
                        productos[cont].setPrecioRealAplicado(Converter.roundDouble(producto.getCostoReal()));
                        productos[cont].setMonto(Converter.roundDouble(producto.getImporte()));
                        productos[cont].setEstatus(producto.getEstatus());
                        productos[cont].setFechaEntrega(DateManage.dateToWsString(producto.getFechaEntrega()));
                        productos[cont].setPorcentajeDescuento(producto.getDescuentoPorcentaje());
                        productos[cont].setMontoDescuento(producto.getDescuentoMonto());
                        productos[cont].setLecturaInicial(producto.getLecturaInicia());
                        productos[cont].setLecturaFinal(producto.getLecturaFinal());
                        // The offer flag comes from the gift quantity. For example, a gift
                        // quantity of 2 sends isOferta 1 and cantidadOferta 2, while 0 or less
                        // sends 0 and 0.
                        if (producto.getCantidadRegaloOferta() > 0) {
                            productos[cont].setIsOferta(1);
                            productos[cont].setCantidadOferta(producto.getCantidadRegaloOferta());
                        } else {
                            productos[cont].setIsOferta(0);
                            productos[cont].setCantidadOferta(0);
                        }

                        // Runs after every delivered-quantity assignment above, so a return line
                        // always leaves with zero delivered quantity and weight. It also clears
                        // actualizarInv.
                        if (producto.getIsDevolucion() == 1) {
                            actualizarInv = false;
                            productos[cont].setCantidadEntregada(0);
                            productos[cont].setCantidadEntregadaPeso(0);
                        }
                        cont++;
                    }

                    int contImpuesto = 0;
                    WsItemImpuestoRequest[] arrayImp;

                    // An empty tax list leaves listaImpuestos unset on the request. A tax with
                    // traslado other than 1 keeps the request object's default trasladado value.
                    if (ventaDto.getImpuestosVenta().size() > 0) {

                        arrayImp = new WsItemImpuestoRequest[ventaDto.getImpuestosVenta().size()];
                        for (VentaImpuestoSesion impuesto : ventaDto.getImpuestosVenta()) {
                            arrayImp[contImpuesto] = new WsItemImpuestoRequest();
                            arrayImp[contImpuesto].setDescripcion(impuesto.getNombre());
                            arrayImp[contImpuesto].setNombre(impuesto.getNombre());
                            arrayImp[contImpuesto].setPorcentaje(impuesto.getPorcentaje());
                            arrayImp[contImpuesto].setIdImpuesto(impuesto.getIdImpuesto());
                            if (impuesto.getTraslado() == 1) {
                                arrayImp[contImpuesto].setTrasladado(Boolean.TRUE);
                            }
                            arrayImp[contImpuesto].setIdConcepto(impuesto.getIdConcepto());
                            Log.v("TipoImpuesto", String.valueOf(impuestoProductos));

                            contImpuesto++;
                        }
                        // This JSON copy of the tax array is built only for the log.
                        String jsonImpuestos = gson.toJson(arrayImp);
                        Log.v("JsonImpuestos", jsonImpuestos);
                        crearPedidoRequest.setListaImpuestos(arrayImp);
                    }

                    crearPedidoRequest.setIepsMonto(ventaDto.getIepsMonto());
                    crearPedidoRequest.setIepsPorcentaje(ventaDto.getIepsPorcentaje());
                    crearPedidoRequest.setComprobadoAlmacen(ventaDto.getPedidoComprobadoAlmacen());

                    Log.e("-->metodoPago", "---> 0: " + ventaDto.getDatosMetodoPago());
                    if (ventaDto.getDatosMetodoPago() != null) {
                        Log.e("-->metodoPago", "---> 01: " + ventaDto.getDatosMetodoPago().getMetodoPagoId());
                    }
                    crearPedidoRequest.setWsDatosMetodoPagoRequest(ventaDto.getDatosMetodoPago());

                    crearPedidoRequest.setBancoOperacion(ventaDto.getWsBancoOperacionRequest());
                    crearPedidoRequest.setWsItemConceptoRequest(productos);
                    crearPedidoRequest.setSubtotal(ventaDto.getSubtotal());
                    crearPedidoRequest.setTotal(ventaDto.getTotal());
                    crearPedidoRequest.setComentarios(ventaDto.getComentarios());
                    crearPedidoRequest.setIdClienteReceptor(ventaDto.getCliente().getIdCliente());
                    crearPedidoRequest.setVentaGenerica(Boolean.FALSE);
                    // Later checks override earlier ones, so the last matching rule wins. Status 1
                    // sends 1 and any other status starts at 2. A partial sale changes it to 4,
                    // and statuses 4, 5 and 6 then send their own number. For example, status 1
                    // with a partial sale sends 4, and status 3 sends 2.
                    if (ventaDto.getIdEstatus() == 1) {
                        crearPedidoRequest.setEntregado(1);
                    } else {
                        crearPedidoRequest.setEntregado(2);
                    }

                    if (ventaDto.isVentaParcial()) {
                        crearPedidoRequest.setEntregado(4);
                    }

                    if (ventaDto.getIdEstatus() == 4) {
                        crearPedidoRequest.setEntregado(4);
                    }
                    if (ventaDto.getIdEstatus() == 5) {
                        crearPedidoRequest.setEntregado(5);
                    }
                    if (ventaDto.getIdEstatus() == 6) {
                        crearPedidoRequest.setEntregado(6);
                    }

                    // Only status 3 is sent as the current status. Every other status sends the
                    // sale's original status instead.
                    if (ventaDto.getIdEstatus() == 3) {
                        crearPedidoRequest.setIdEstatus(3);
                    } else
                        crearPedidoRequest.setIdEstatus(ventaDto.getEstatusOriginal());

                    crearPedidoRequest.setDescontarInventarioAlmacen(ventaDto.getDescontarInventarioAlmacen());
                    // Both the delivery date and the order date are stamped with the device's
                    // current time in the service format, not taken from the sale.
                    crearPedidoRequest.setFechaEntrega(DateManage.dateToWsString(new Date()));

                    crearPedidoRequest.setFechaPedido(DateManage.dateToWsString(new Date()));
                    crearPedidoRequest.setDescuentoMonto(ventaDto.getDescuentoMonto());
                    crearPedidoRequest.setDescuentoTasa(ventaDto.getDescuentoTasa());
                    crearPedidoRequest.setDescuentoMotivo(ventaDto.getDescuentoMotivo());
                    crearPedidoRequest.setPorcentajeBonificacion(0);
                    crearPedidoRequest.setMontoBonificacion(0);


                    // A null recipient list leaves the list and both mail flags unset. An empty
                    // list is copied into an empty array but is not attached, so the flags also
                    // stay unset.
                    if (ventaDto.getListaCorreosDestinatarios() != null) {
                        String[] listaCorreos = new String[ventaDto.getListaCorreosDestinatarios().size()];
                        int count = 0;
                        for (String correos : ventaDto.getListaCorreosDestinatarios()) {
                            listaCorreos[count] = correos;
                            count++;
                        }

                        if (ventaDto.getListaCorreosDestinatarios().size() > 0) {
                            crearPedidoRequest.setEnviarCorreoPedido(ventaDto.isEnviarCorreoPedido());
                            crearPedidoRequest.setEnviarCorreoReciboPago(ventaDto.isEnviarCorreoComprobantePago());
                            crearPedidoRequest.setListaCorreosDestinatarios(listaCorreos);
                        }
                    }

                    crearPedidoRequest.setPuntosUsados(ventaDto.getPuntos());

                    // The order request is sent as a JSON string inside the XML envelope, next to
                    // the employee JSON and the management type.
                    String pedidoRequest = gson.toJson(crearPedidoRequest);
                    Log.e("CalculoPedidoRequest", pedidoRequest);

                    calculoPedidoData.setEmpleadoDtoRequestJson(getEmpleadoRequest);
                    calculoPedidoData.setCrearPedidoRequestJson(pedidoRequest);
                    calculoPedidoData.setTipoGestion(getTipoGestion());

                    con_CalculoPedidoBody.setData(calculoPedidoData);
                    con_CalculoPedidoEnvelope.setBody(con_CalculoPedidoBody);

                    // enqueue runs the call on OkHttp's threads. On Android, Retrofit delivers
                    // onResponse and onFailure on the main thread, which is what allows the toasts
                    // and the activity calls inside them.
                    SoapRetrofitApi soapRetrofitApi = retrofit.create(SoapRetrofitApi.class);

                    Call<CalculoPedidoResponseEnvelope> responseCall = soapRetrofitApi.getCalculoPedido(con_CalculoPedidoEnvelope);
                    responseCall.enqueue(new Callback<CalculoPedidoResponseEnvelope>() {
                        @Override
                        public void onResponse(Call<CalculoPedidoResponseEnvelope> call, Response<CalculoPedidoResponseEnvelope> response) {
                            appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                            Log.e("onResponseCalculo", "CalculoPedidoResponseEnvelope: " + response.code());
                            // Only status 200 is parsed. Any other code takes the else branch
                            // below, which behaves like a failed call.
                            if (response.code() == 200) {
                                boolean cancelado = false;
                                String json = null;
                                try {
                                    // Any missing level of the reply (body, body response or data)
                                    // throws inside this chain. The exception is swallowed, json
                                    // stays null, and the disconnection branch further down
                                    // handles it.
                                    json = response.body().getBodyResponse().getDataResponse().getResponseJson();
                                } catch (Exception e) {
                                }
                                if (json != null) {
                                    Log.e("onResponseCalculo", "Respuesta WS CalculoPedido: " + json);
                                    // A reply that is only whitespace counts as incomplete. It
                                    // shows a toast and marks the call as cancelled.
                                    if (!json.trim().equals("")) {
                                        // Any reply containing the text error anywhere is parsed
                                        // as WSResponse, and its message goes to
                                        // errorCalculoPedido. cancelado stays false, so
                                        // errorCalculo and almacenarVentaFinish are not called
                                        // afterwards, although the dialog is still cancelled.
                                        if (json.contains("error")) {
                                            cancelado = false;
                                            WSResponse wsResponse = gson.fromJson(json, WSResponse.class);
                                            ((PedidoNuevoProActivity) applicationContext).errorCalculoPedido(wsResponse.getMsgError());
                                        } else {
                                            // A null parse result counts as cancelled, which
                                            // triggers the failure callback below.
                                            CrearPedidoRequest crearPedidoRequest = gson.fromJson(json, CrearPedidoRequest.class);

                                            if (crearPedidoRequest == null) {
                                                cancelado = true;
                                                Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
                                            } else {
                                                // Any other parent id drops the parsed result. The
                                                // session's lot list is still cleared.
                                                if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_NUEVO_PRO) {
                                                    try {


                                                        Venta pedidoTemp = new Venta();
                                                        VentaProductoDto dtoTemp;
                                                        List<VentaProductoDto> productosTempList = new ArrayList<>();
                                                        // Rebuilds each line from the server's copy and
                                                        // looks the product up locally by its server id. If
                                                        // the lookup returns null, setting the price throws.
                                                        // The catch below then shows a toast and routes to
                                                        // the failure callback.
                                                        for (WsItemConceptoRequest itemConcepto : crearPedidoRequest.getWsItemConceptoRequest()) {
                                                            ConceptoMovilDaoImpl daoImpl = new ConceptoMovilDaoImpl(applicationContext);
                                                            dtoTemp = new VentaProductoDto();
                                                            dtoTemp.setProducto(daoImpl.findByPrimaryKeyServer(" id_server_concepto=", itemConcepto.getIdConcepto()));
                                                            dtoTemp.setMontoComision(itemConcepto.getMontoComisionEmpleado());
                                                            dtoTemp.setCantidad(itemConcepto.getCantidad());
                                                            dtoTemp.setCantidadPeso(itemConcepto.getCantidadPeso());
                                                            dtoTemp.setIsDevolucion(itemConcepto.getIsDevolucion());
                                                            dtoTemp.setIdPedidoProductoMovilAsignado(itemConcepto.getIdPedProdMovil());
                                                            dtoTemp.setIdPedidoProductoServer(itemConcepto.getIdPedidoProducto());
                                                            dtoTemp.setTipo(itemConcepto.getTipo());
                                                            dtoTemp.setPiezas(itemConcepto.getPieza());
                                                            dtoTemp.setAfectarInventario(itemConcepto.getAfectaInventario());
                                                            // The server price is written onto the product
                                                            // object returned by the lookup, rounded to 6
                                                            // decimals as on the way out.
                                                            dtoTemp.getProducto().setPrecio(Converter.roundDouble(itemConcepto.getPrecioUnitario(), 6));
                                                            dtoTemp.setCostoReal(Converter.roundDouble(itemConcepto.getPrecioRealAplicado()));
                                                            dtoTemp.setImporte(Converter.roundDouble(itemConcepto.getMonto()));
                                                            dtoTemp.setEstatus(itemConcepto.getEstatus());
                                                            dtoTemp.setFechaEntrega(DateManage.parseDateWs(itemConcepto.getFechaEntrega()));
                                                            dtoTemp.setDescuentoPorcentaje(itemConcepto.getPorcentajeDescuento());
                                                            dtoTemp.setDescuentoMonto(itemConcepto.getMontoDescuento());
                                                            // Unlike the rounded real price above, this field
                                                            // stores the server's real applied price unrounded.
                                                            dtoTemp.setCostoRealSinEspecial(itemConcepto.getPrecioRealAplicado());
                                                            if (itemConcepto.getIsOferta() > 0) {
                                                                dtoTemp.setCantidadRegaloOferta(itemConcepto.getCantidadOferta());
                                                            } else {
                                                                dtoTemp.setCantidadRegaloOferta(0);
                                                            }
                                                            productosTempList.add(dtoTemp);
                                                        }
                                                        pedidoTemp.setProductosVenta(productosTempList);
                                                        // Server tax amounts are replaced by the local
                                                        // sale's amount whenever the tax ids match. For
                                                        // example, server id 2 with amount 16 and local id 2
                                                        // with amount 15.5 gives 15.5. With several local
                                                        // matches, the last one wins. A tax with no local
                                                        // match keeps the server amount.
                                                        if (crearPedidoRequest.getListaImpuestos() != null) {
                                                            List<VentaImpuestoSesion> ImpuestosList = new ArrayList<>();
                                                            VentaImpuestoSesion impuestoDto;
                                                            for (WsItemImpuestoRequest impuestoResponse : crearPedidoRequest.getListaImpuestos()) {
                                                                impuestoDto = new VentaImpuestoSesion();
                                                                impuestoDto.setNombre(impuestoResponse.getNombre());
                                                                impuestoDto.setPorcentaje(impuestoResponse.getPorcentaje());
                                                                impuestoDto.setIdImpuesto(impuestoResponse.getIdImpuesto());
                                                                impuestoDto.setMonto(impuestoResponse.getMontoImpuesto());
                                                                if (impuestoResponse.isTrasladado()) {
                                                                    impuestoDto.setTraslado(1);
                                                                }
                                                                impuestoDto.setIdConcepto(impuestoResponse.getIdConcepto());

                                                                for (VentaImpuestoSesion impuestoVenta : ventaDto.getImpuestosVenta()) {
                                                                    if (impuestoVenta.getIdImpuesto() == impuestoResponse.getIdImpuesto()) {
                                                                        impuestoDto.setMonto(impuestoVenta.getMonto());
                                                                        Log.e("VentaImpuestoSesion::", " " + impuestoVenta.getMonto());
                                                                    }
                                                                }
                                                                ImpuestosList.add(impuestoDto);
                                                            }
                                                            pedidoTemp.setImpuestosVenta(ImpuestosList);
                                                        }

                                                        // The totals, discounts, status and comments are
                                                        // taken from the server's reply. Both bonus fields
                                                        // are reset to 0, just as they were sent.
                                                        pedidoTemp.setIepsMonto(crearPedidoRequest.getIepsMonto());
                                                        pedidoTemp.setIepsPorcentaje(crearPedidoRequest.getIepsPorcentaje());
                                                        pedidoTemp.setPedidoComprobadoAlmacen(crearPedidoRequest.getComprobadoAlmacen());

                                                        pedidoTemp.setSubtotal(crearPedidoRequest.getSubtotal());
                                                        pedidoTemp.setTotal(crearPedidoRequest.getTotal());
                                                        pedidoTemp.setComentarios(crearPedidoRequest.getComentarios());
                                                        ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(applicationContext);
                                                        // The client is resolved again from the local store
                                                        // by the receptor id returned by the server.
                                                        pedidoTemp.setCliente(clienteMovilDao.findByServerKey(crearPedidoRequest.getIdClienteReceptor()));
                                                        pedidoTemp.setIdEstatus(crearPedidoRequest.getIdEstatus());
                                                        pedidoTemp.setDescontarInventarioAlmacen(crearPedidoRequest.getDescontarInventarioAlmacen());
                                                        pedidoTemp.setDescuentoMonto(crearPedidoRequest.getDescuentoMonto());
                                                        pedidoTemp.setDescuentoTasa(crearPedidoRequest.getDescuentoTasa());
                                                        pedidoTemp.setDescuentoMotivo(crearPedidoRequest.getDescuentoMotivo());
                                                        pedidoTemp.setPorcentajeBonificacion(0);
                                                        pedidoTemp.setMontoBonificacion(0);

                                                        // These values are not part of the exchange, so they
                                                        // are copied from the original sale: initial
                                                        // payment, credit flag, CFDI use, payment and
                                                        // payment method.
                                                        pedidoTemp.setAbonoInicial(ventaDto.getAbonoInicial());
                                                        pedidoTemp.setVenta_credito(ventaDto.isVenta_credito());
                                                        pedidoTemp.setUsoCFDI(ventaDto.getUsoCFDI());
                                                        pedidoTemp.setPago(ventaDto.getPago());
                                                        Log.e("-->metodoPago", "---> 1: " + ventaDto.getDatosMetodoPago());
                                                        if (ventaDto.getDatosMetodoPago() != null) {
                                                            Log.e("-->metodoPago", "---> 2: " + ventaDto.getDatosMetodoPago().getMetodoPagoId());
                                                        }
                                                        pedidoTemp.setDatosMetodoPago(ventaDto.getDatosMetodoPago());


                                                        // Marks the rebuilt sale as calculated and carries
                                                        // the order key assigned by the server.
                                                        pedidoTemp.setCalculoPedido(true);
                                                        pedidoTemp.setClavePedido(crearPedidoRequest.getClavePedido());

                                                        // The management type is read at callback time, so
                                                        // changing it after execute() but before the reply
                                                        // arrives changes the routing.
                                                        if (getTipoGestion() == TIPO_VALIDAR_CON_EXISTENCIA) {
                                                            ((PedidoNuevoProActivity) applicationContext).procesarCalculoPedido(pedidoTemp);
                                                        } else {
                                                            Log.e("onResponseCalculo", "Respuesta de AJUSTE DE EXISTENCIA");
                                                            ((PedidoNuevoProActivity) applicationContext).continueCalculoPedido(pedidoTemp);
                                                        }
                                                    } catch (Exception e) {
                                                        cancelado = true;
                                                        Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                        Log.d(getClass().getSimpleName(), e.toString());
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // Runs for every non-null parsed reply, including
                                                // those for other parent ids and those whose rebuild
                                                // failed.
                                                appSesion.setListaLotes(null);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                                        Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA ");
                                        cancelado = true;
                                    }

                                } else {
                                    cancelado = true;
                                    Toast.makeText(applicationContext, "Sincronización no efectuada. Posible desconexión.", Toast.LENGTH_SHORT).show();
                                }
                                // Only cancelled replies on the PRO screen reach errorCalculo or
                                // almacenarVentaFinish. Error-text replies were already reported
                                // through errorCalculoPedido.
                                if (cancelado == true && parent_activity_id == PARENT_ACTIVITY_PEDIDO_NUEVO_PRO) {
                                    try {
                                        PedidoNuevoProActivity parent_form = (PedidoNuevoProActivity) applicationContext;
                                        if (getTipoGestion() == TIPO_VALIDAR_CON_EXISTENCIA) {
                                            parent_form.errorCalculo();
                                        } else {
                                            parent_form.almacenarVentaFinish();
                                        }
                                    } catch (Exception e) {
                                        LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                                    }
                                }
                                // Every 200 reply ends here, so the dialog closes after either the
                                // screen callback or the failure callback.
                                if (dialog != null) {
                                    dialog.cancel();
                                    Log.d("DIALOG_TRACE", "se cancela 1");
                                }
                            } else {
                                // Handles non-200 codes: it clears the flag, routes to the failure
                                // callback, closes the dialog and sets onCancelCall.
                                if (appSesion.isServicioBackgroundConexionActivo()) {
                                    appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                                }
                                Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                                if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_NUEVO_PRO) {
                                    try {
                                        PedidoNuevoProActivity parent_form = (PedidoNuevoProActivity) applicationContext;
                                        if (getTipoGestion() == TIPO_VALIDAR_CON_EXISTENCIA) {
                                            parent_form.errorCalculo();
                                        } else {
                                            parent_form.almacenarVentaFinish();
                                        }
                                    } catch (Exception e) {
                                        LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                                    }
                                }
                                if (dialog != null) {
                                    dialog.cancel();
                                    Log.d("DIALOG_TRACE", "se cancela 2");
                                }

                                if (appSesion.isServicioBackgroundConexionActivo()) {
                                    appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                                }

                                onCancelCall = true;
                            }
                        }

                        @Override
                        public void onFailure(Call<CalculoPedidoResponseEnvelope> call, Throwable t) {
                            if (appSesion.isServicioBackgroundConexionActivo()) {
                                appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                            }
                            Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");

                            Log.e("onFailure", "CalculoPedidoResponseEnvelope: ");

                            if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_NUEVO_PRO) {
                                try {
                                    PedidoNuevoProActivity parent_form = (PedidoNuevoProActivity) applicationContext;
                                    if (getTipoGestion() == TIPO_VALIDAR_CON_EXISTENCIA) {
                                        parent_form.errorCalculo();
                                    } else {
                                        parent_form.almacenarVentaFinish();
                                    }
                                } catch (Exception e) {
                                    LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                                }
                            }
                            if (dialog != null) {
                                dialog.cancel();
                                Log.d("DIALOG_TRACE", "se cancela 2");
                            }
                            if (appSesion.isServicioBackgroundConexionActivo()) {
                                appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                            }
                            onCancelCall = true;
                        }
                    });
                } else {
                    // The user became null after the outer check. No request is sent, and the
                    // cancel work runs only if no earlier branch of this instance has done it.
                    if (appSesion.isServicioBackgroundConexionActivo()) {
                        appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                    }
                    if (!onCancelCall) {
                        Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                        if (dialog != null) {
                            dialog.cancel();
                            Log.d("DIALOG_TRACE", "se cancela 3");
                        }
                        if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_NUEVO_PRO) {
                            try {
                                PedidoNuevoProActivity parent_form = (PedidoNuevoProActivity) applicationContext;
                                if (getTipoGestion() == TIPO_VALIDAR_CON_EXISTENCIA) {
                                    parent_form.errorCalculo();
                                } else {
                                    parent_form.almacenarVentaFinish();
                                }
                            } catch (Exception e) {
                                LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                            }
                        }

                        if (appSesion.isServicioBackgroundConexionActivo()) {
                            appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                        }

                        onCancelCall = true;
                    }
                }
            } else {
                // The session has no user, so nothing is sent and the failure is reported to the
                // screen straight away.
                if (appSesion.isServicioBackgroundConexionActivo()) {
                    appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                }
                Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                if (dialog != null) {
                    dialog.cancel();
                    Log.d("DIALOG_TRACE", "se cancela 4");
                }
                if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_NUEVO_PRO) {
                    try {
                        PedidoNuevoProActivity parent_form = (PedidoNuevoProActivity) applicationContext;
                        if (getTipoGestion() == TIPO_VALIDAR_CON_EXISTENCIA) {
                            parent_form.errorCalculo();
                        } else {
                            parent_form.almacenarVentaFinish();
                        }
                    } catch (Exception e) {
                        LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                    }
                }


                if (appSesion.isServicioBackgroundConexionActivo()) {
                    appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                }

                onCancelCall = true;
            }
        } else {

            // The session could not be loaded, or the Retrofit client could not be built. In both
            // cases the failure is reported without any request.
            Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
            if (dialog != null) {
                dialog.cancel();
                Log.d("DIALOG_TRACE", "se cancela 4");
            }
            if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_NUEVO_PRO) {
                try {
                    PedidoNuevoProActivity parent_form = (PedidoNuevoProActivity) applicationContext;
                    if (getTipoGestion() == TIPO_VALIDAR_CON_EXISTENCIA) {
                        parent_form.errorCalculo();
                    } else {
                        parent_form.almacenarVentaFinish();
                    }
                } catch (Exception e) {
                    LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                }
            }
            onCancelCall = true;
            // appSesion may be null in this branch, so the flag reset is wrapped in a try and any
            // exception is only printed.
            try {
                if (appSesion.isServicioBackgroundConexionActivo()) {
                    appSesion.setServicioBackgroundConexionActivo(Boolean.FALSE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adds up montoAbono over the reward payments. The getter creates the list on demand, so an
     * empty or unset list returns 0. For example, payments of 50 and 25.5 return 75.5.
     */
    public double getTotalFromAbonoRecompensas() {
        double total = 0;
        if (getCobranzaRecompensas().size() > 0) {
            for (CobranzaAbonoMovil cobranza : getCobranzaRecompensas()) {
                total += cobranza.getMontoAbono();
            }
        }
        return total;
    }

    public int getTipoHorario() {
        return tipoHorario;
    }

    public void setTipoHorario(int tipoHorario) {
        this.tipoHorario = tipoHorario;
    }

    /**
     * Creates and keeps an empty list on first access, so callers never get null.
     */
    public List<ExistenciaLoteEmpleado> getListaLotes() {
        if (listaLotes == null)
            listaLotes = new ArrayList<>();
        return listaLotes;
    }

    public void setListaLotes(List<ExistenciaLoteEmpleado> listaLotes) {
        // The size is logged before the assignment, so passing null throws a NullPointerException
        // and leaves the field unchanged.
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
     * Returns the stored context itself. execute() calls getApplicationContext() on this value to
     * reach the session.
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

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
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

    /**
     * Creates an empty list on first access. getTotalFromAbonoRecompensas relies on this to avoid
     * a null check.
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


    public List<HistorialPromocionCliente> getHistorial() {
        return historial;
    }

    public void setHistorial(List<HistorialPromocionCliente> historial) {
        this.historial = historial;
    }

    /**
     * Read both when the request is built and again inside each callback, so the routing uses
     * whatever value is held at the time the callback runs.
     */
    public int getTipoGestion() {
        return tipoGestion;
    }

    public void setTipoGestion(int tipoGestion) {
        this.tipoGestion = tipoGestion;
    }
}
