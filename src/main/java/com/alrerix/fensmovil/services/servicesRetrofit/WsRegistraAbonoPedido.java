/*
 * Saves a payment against an order in the device database and then, depending on the calling mode
 * and the offline settings, sends it to the server as a SOAP envelope that carries JSON strings
 * through Retrofit. The caller fills the instance through setters and then calls execute. execute
 * either reuses a stored collection record or creates the cash, prompt-payment bonus and reward
 * records, grants loyalty rewards and can close the order. It then queues the request. The
 * asynchronous callback writes server ids back into the selected record, the bank operation and
 * the order, rebuilds the client's points through generarPuntos, and notifies the caller. Instance
 * fields carry state from execute into the callback, and the session field is static, so all
 * instances share it.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.HistorialPromocionClienteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroSincronizacionBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.HistorialPromocionClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dao.PurifficLocationManagerDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dao.RegistroSincronizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.dto.PurifficLocationManagerMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.dto.RegistroSincronizacionMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Base64;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.cobrar.agrupar.AgruparReferenciasActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RegistrarAbonoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.registrarAbonos.RegistraAbonoBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.registrarAbonos.RegistraAbonoData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.registrarAbonos.RegistraAbonoEnvelope;
import com.alrerix.sgfens.ws.response.CrearAbonoPedidoResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.registraAbonoResponse.RegistraAbonoResponseEnvelope;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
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
 * Clase que contiene la logica para mandar los datos de un abono de pedido al servidor
 */
public class WsRegistraAbonoPedido {
    /**
     * When true, execute turns off the server send, both when it reuses a stored record and when
     * it creates new ones. In the abono form mode, a skipped send, a non-200 reply and a network
     * failure are then all reported to the form through its success callback rather than its
     * no-connection callback.
     */
    private boolean cierreConsigna = false;
    /**
     * One Gson instance serves both directions. It turns the employee and payment request objects
     * into the JSON strings placed in the envelope, and it parses the JSON string taken from the
     * response envelope into CrearAbonoPedidoResponse.
     */
    private Gson gson = new Gson();
    /**
     * Calling mode that picks the progress dialog, whether the server send stays enabled, and
     * which object receives the result. The default of -1 matches no case in the first switch, so
     * the send is turned off unless a caller sets one of the PARENT_ACTIVITY constants.
     */
    private int parent_activity_id = -1;
    /**
     * Used for the database objects, for toasts and for dialogs. It is also cast to
     * PedidoAbonoFormActivity, SyncPedidosAndCobranzaService or AgruparReferenciasActivity
     * according to parent_activity_id. The object passed must therefore match the mode, or those
     * casts throw, and in the agrupar branch no try block catches the throw.
     */
    private Context applicationContext;

    /**
     * Process key under which a successful send records its timestamp in the synchronization
     * registry. The registry entry is looked up by this exact string and created when it is
     * absent.
     */
    public static final String PROCESO_ABONOS = "Proceso: Sincroniza cobranza";
    public static final String PROCESO_REGISTRA_ABONO = "Proceso: Registra abono pedido";
    /**
     * Created only in the agrupar and abono form modes, so every cancel call checks it for null
     * first.
     */
    private ProgressDialog dialog;

    /**
     * Rebuilt at the start of every execute call. It supplies the image repository folder from
     * which the signature and evidence files are read in base64.
     */
    private Configuration appConfig;
    /**
     * Static, so every instance shares it, and each execute call reassigns it before use. The
     * asynchronous callback reads it later, so a newer execute on another instance changes the
     * session that a pending callback sees.
     */
    private static DatosSesion appSesion;

    /**
     * Only agrupar, background service, bg activity, crea pedido and abono form keep the send
     * enabled in the first switch. Solo guardar and any unlisted value turn it off. After a
     * response, only background service, abono form and agrupar get a notification, and the bg
     * activity and crea pedido modes just receive the local updates.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1; //PORQUE MANDO A LLAMAR DESDE EL SERVICIO DE BACKGROUND
    public static final int PARENT_ACTIVITY_PEDIDO_ABONO_FORM = 2; //SE MANDO A LLAMAR DESDE EL FORMULARIO DE ABONO DEL PEDIDO
    public static final int PARENT_ACTIVITY_AGRUPAR = 3; //DESDE LA AGRUPACION DE PAGOS
    public static final int PARENT_ACTIVITY_SOLO_GUARDAR = 4; //SOLO GUARDAR EN EL DISPOSITIVO, NO HAY SINC
    public static final int PARENT_ACTIVITY_BG_ACTIVITY = 5; //SINCRONIZA SOLO SINCRONIZA COBRANZA
    public static final int PARENT_ACTIVITY_CREA_PEDIDO = 6; //MANDADO DESDE LA ACTIVIDAD DE CREAR PEDIDO PARA HACER SINCRONIZACION DE LA COBRANZA

    /**
     * For a new payment the caller must supply this order, because the new-record path reads its
     * ids and balance without a null check. When execute reuses a stored collection record, it
     * replaces this field with the order loaded by that record's mobile order id.
     */
    private PedidoMovil pedidoMovilDto = null;
    /**
     * Not derived from the order inside execute. It is copied into the selected record after a
     * server reply that carries a created id, and passed to generarPuntos, so the caller must set
     * it for those updates to target the right client.
     */
    private int idCliente = 0;
    /**
     * Whole amount paid, including any part covered by reward records. The cash record receives
     * this amount minus the rewards total, the order's paid balance grows by the whole amount, and
     * the request sends it rounded to two decimals. Reusing a stored record overwrites it with
     * that record's amount.
     */
    private double montoAbono;

    //CONTIENE LA INFO DE LA FIRMA DEL COBRO
    private String firmaAbono = "";
    /**
     * For a new payment the caller must set this, since its method id is read without a null
     * check. For a reused record execute rebuilds it from the stored record and the image files.
     * The request carries it as a whole object.
     */
    private DatosMetodoPagoRequest datosMetodoPago;
    /**
     * Optional bank operation handed in by the caller. When present it is stamped with the company
     * and status, saved locally and adopted as bancoOperacionMovilDto before any collection record
     * copies its mobile id.
     */
    private BancoOperacionMovil wsBancoOperacionRequest;
    /**
     * Recipients of the payment receipt. They are joined into one comma-separated string on the
     * cash record and later split back into an array for the request.
     */
    private List<String> listaCorreosDestinatarios;
    private boolean enviarCorreoReciboPago = false;
    /**
     * A non-null value before execute makes the call a resend of an already stored record, so no
     * new records, rewards or balance changes are produced. When it is null, execute sets it only
     * if the cash part of the payment is above zero.
     */
    private CobranzaAbonoMovil cobranzaAbonoMovilDto = null;
    /**
     * Bank operation tied to the payment, either loaded from a stored record or taken from
     * wsBancoOperacionRequest. It receives the server id when a reply reports a created bank
     * operation.
     */
    private BancoOperacionMovil bancoOperacionMovilDto = null;
    /**
     * Passed to syncAll in background service mode after a reply without error.
     */
    private  boolean sincronizacionForzadaUsuario = false;
    /**
     * Set to true when cierreConsigna or the offline setting stops the send. Callers read it
     * through its getter. execute never resets it to false.
     */
    private boolean canceladoPorProcesoBGActivo = false;

    /**
     * Reward type ids compared with RecompensasMovil.getIdTipo in the grant switch. A reward of
     * any other type grants nothing, but it still lets the usage history block run.
     */
    private final int PUNTOS_GENERAL = 1;
    private final int PUNTOS_PRODUCTO = 2;
    private final int ACUMULACION_COMPRA = 3;
    private final int DINERO_ELECTRONICO_GENERAL = 4;
    private final int DINERO_ELECTRONICO_PRODUCTO = 5;

    /**
     * When true, execute closes the order after the payment: it may deduct products and it changes
     * the order status.
     */
    private boolean cierreTracking = false;
    /**
     * Collection records that pay part of the amount with points or e-money. Their amounts add up
     * in getTotalFromAbonoRecompensas. Each one is completed and saved by execute, and their
     * referencia value ("Puntos" or "E-Dinero") decides how the usage history subtracts from the
     * client.
     */
    private List<CobranzaAbonoMovil> cobranzaRecompensas = null;
    //Flag que indica si ya se registró el historial del uso de recompensas
    private boolean historialRegistrado = false;
    /**
     * Record whose folio, date, signature, reference and emails are sent to the server. It also
     * receives the server id and error data from the reply. It is the cash record when one exists,
     * and otherwise the first reward record.
     */
    private CobranzaAbonoMovil cobranzaSeleccionada = null;

    /**
     * Copied into the cash record, into each reward record and into the request.
     */
    private int tipoPago = 0;

    /**
     * Copied into the new cash record and into the request. After a reply with a created id, they
     * are written back from the selected record into the order.
     */
    private double porcentajeBonificacion = 0.0d;
    private double montoBonificacion = 0.0d;

    /***
     * Registra el abono en el dispositivo y lo envia al servidor
     */
    public void execute() {
        // execute runs in four stages. It resolves the session, shows a dialog by mode, saves or
        // reloads the local records, and finally queues the server request when nothing turned the
        // send off. It returns before the reply arrives, so the callback relies on the instance
        // fields set here.
        appConfig = new Configuration(applicationContext);
        ClienteMovil clienteNuevo = null;

        // Starts true and is cleared by an unsupported mode, an unavailable session, the consigna
        // or offline rule, or an exception while saving locally. It alone decides between queuing
        // the request and the no-send notification branch.
        boolean procesoGeneraEmpleadoWS = true;

        // applicationContext must be non-null here, or this call throws before the try block. A
        // non-null application context is cast directly to DatosSesion. When it is null, the
        // session is loaded from stored preferences instead, and a missing session turns the send
        // off.
        Context context = applicationContext.getApplicationContext();
        if (context == null) {
            DatosSesionBO sesionBO = new DatosSesionBO(applicationContext, null);
            sesionBO.loadPreferences();
            if ((appSesion = sesionBO.getAppSesion()) == null) {
                procesoGeneraEmpleadoWS = false;
            }
        } else {
            appSesion = (DatosSesion) context;
        }

        // The dialog is shown only in the two modes that run in front of the user. The background
        // modes fall through with no user interface. The default case covers solo guardar and
        // unset modes and turns the send off, so those calls save locally only.
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_AGRUPAR:
                //MOSTRAR MENSAJE
                dialog = ProgressDialog.show(applicationContext, "Espere", "Almacenando datos agrupación en servidor...", true);
            break;
            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
            case PARENT_ACTIVITY_BG_ACTIVITY:
            case PARENT_ACTIVITY_CREA_PEDIDO:
            break;
            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                dialog = ProgressDialog.show(applicationContext, "Espere", "Almacenando datos de abono en servidor...", true);
                dialog.show();
            break;
            default:
             procesoGeneraEmpleadoWS = false;
            break;
        }

        // A failure anywhere in the local save is caught once below. It shows a toast and turns
        // the send off, so execute continues into the no-send branch rather than queuing a request
        // for data that may be half written.
        try {
            /***
             * VALIDAMOS LA ASIGNACION DEL
             * COBRANZA ABONO MOVIL
             */
            if (this.cobranzaAbonoMovilDto != null) {
                //SI LO ENVIAN POR SEGUNDA VEZ, NI SIQUIERA LO DEBRIA DE DEJAR EN MODO NUEVO
                if (parent_activity_id == PARENT_ACTIVITY_SOLO_GUARDAR &&
                        getApplicationContext() instanceof PedidoAbonoFormActivity) {
                    (( PedidoAbonoFormActivity )getApplicationContext()).registroGuardado("El abono ya se ha almacenado anteriormente",
                           this.cobranzaAbonoMovilDto);
                    // Returning here skips both the send and the final dialog cancel. The first
                    // switch creates no dialog in solo guardar mode, and the stored record is
                    // handed back to the form unchanged.
                    return;
                }

                // Resend path: the amount, the order and the optional bank operation are all
                // reloaded from the database by the ids kept in the stored record. The request is
                // thus built from what was saved, not from what the caller set.
                montoAbono = this.cobranzaAbonoMovilDto.getMontoAbono();
                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this.applicationContext,
                        this.cobranzaAbonoMovilDto.getIdMovilPedido());
                this.pedidoMovilDto = pedidoMovilBO.getPedidoMovil();

                // Only a positive operation id refers to a stored bank operation. For zero or
                // less, bancoOperacionMovilDto keeps whatever value it already had.
                if (this.cobranzaAbonoMovilDto.getIdOperacionBancaria() > 0) {
                    BancoOperacionMovilBO bancoOperacionMovilBO = new BancoOperacionMovilBO(this.applicationContext,
                            this.cobranzaAbonoMovilDto.getIdOperacionBancaria());
                    this.bancoOperacionMovilDto = bancoOperacionMovilBO.getBancoOperacionMovil();
                }

                // Payment method data is rebuilt from the stored record. An empty operation
                // identifier becomes null, so the request carries no document number rather than
                // an empty one.
                datosMetodoPago = new DatosMetodoPagoRequest();
                datosMetodoPago.setMetodoPagoDescripcion(VentaBO.getMetodoPagoDescripcion(this.cobranzaAbonoMovilDto.getIdCobranzaMetodoPago()));
                datosMetodoPago.setMetodoPagoDocumentoNumero("".equals(this.cobranzaAbonoMovilDto.getIdentificadorOperacion()) ? null : this.cobranzaAbonoMovilDto.getIdentificadorOperacion());
                datosMetodoPago.setMetodoPagoId(this.cobranzaAbonoMovilDto.getIdCobranzaMetodoPago());
                datosMetodoPago.setNombreImagenFirma(this.cobranzaAbonoMovilDto.getNombreImagenFirma());
                // The signature image is read and converted to base64 only when both the
                // repository folder and the stored file name are non-empty. Otherwise the request
                // carries the name alone.
                String pathFirmaGuardada = appConfig.getRepositorioApp_imagenes() + File.separator;

                if (!StringManage.getValidString(pathFirmaGuardada).equals("") &&
                        !StringManage.getValidString(this.cobranzaAbonoMovilDto.getNombreImagenFirma()).equals("")) {
                    ImageManage imagenFirmaManage = new ImageManage();
                    String firmaBase64 = imagenFirmaManage.getBase64FromImageLocation(pathFirmaGuardada, StringManage.getValidString(cobranzaAbonoMovilDto.getNombreImagenFirma()));
                    datosMetodoPago.setImagenFirmaBytesBase64(firmaBase64);
                }

                //EVIDENCIA ABONO
                datosMetodoPago.setNombreImagenEvidencia(this.cobranzaAbonoMovilDto.getEvidenciaAbono());
                // Same rule for the evidence image: it is read from the image repository and
                // converted to base64 only when a file name is stored for it.
                String pathEvidenciaAbonoGuardada = appConfig.getRepositorioApp_imagenes() + java.io.File.separator;
                if (!StringManage.getValidString(pathEvidenciaAbonoGuardada).equals("") &&
                        !StringManage.getValidString(this.cobranzaAbonoMovilDto.getEvidenciaAbono()).equals("")) {
                    ImageManage imagenFirmaManage = new ImageManage();
                    String evidenciaAbonoBase64 = imagenFirmaManage.getBase64FromImageLocation(pathEvidenciaAbonoGuardada,
                            StringManage.getValidString(cobranzaAbonoMovilDto.getEvidenciaAbono()));
                    datosMetodoPago.setImagenEvidenciaBytesBase64(evidenciaAbonoBase64);
                }

                // For a resend, consigna closing or the offline setting stops the network step.
                // The record stays as stored, and the caller is told through
                // canceladoPorProcesoBGActivo.
                if (isCierreConsigna() || Administracion.INSTANCE.getTrabajarFueraLinea() == 1) {
                    Log.d(getClass().getSimpleName(), "cae aqui");
                    canceladoPorProcesoBGActivo = true;
                    procesoGeneraEmpleadoWS = false;
                }

            } else {
                // New-payment path. The session's company and employee ids feed folio generation
                // for every record created below.
                int idEmpresa = appSesion.getDatosEmpresa().getIdEmpresa();
                int idEmpleado = appSesion.getIdEmpleado();

                // Coordinates stay 0 when the session values are not numeric or are missing,
                // because Double.parseDouble throws and the exception is only printed. Records are
                // then saved with 0,0.
                double latitud = 0.0f;
                double longitud = 0.0f;

                try {
                    latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
                    longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                BancoOperacionMovilBO bancoOperacionMovilBO;
                CobranzaAbonoMovilBO cobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(this.applicationContext);

                // A bank operation passed in by the caller is saved as new with status 1 before
                // the collection records are built. Each record created below copies its
                // getIdMovilOperacionBancaria, or 0 when there is none.
                if (getWsBancoOperacionRequest() != null) {
                    bancoOperacionMovilDto = getWsBancoOperacionRequest();
                    bancoOperacionMovilDto.setIdEmpresa(idEmpresa);
                    bancoOperacionMovilDto.setIdEstatus(1);
                    bancoOperacionMovilDto.setModificado((short) 0);
                    bancoOperacionMovilDto.setNuevo((short) 1);
                    bancoOperacionMovilBO = new BancoOperacionMovilBO(this.applicationContext);
                    bancoOperacionMovilBO.updateOrCreate(bancoOperacionMovilDto);
                }

                /**
                 * SI EL ID DE METODO DE PAGO ES IGUAL A 4 NO SE DEBE GENERAR COBRANZA ABONO
                 */
                if(getDatosMetodoPago().getMetodoPagoId() != VentaBO.METODO_PAGO_CREDITO) {
                    // The cash record holds only the part not paid with rewards. For example, with
                    // montoAbono 500 and reward records of 100 and 20, it gets 380. If the rewards
                    // reach 500 or more, no cash record is made and cobranzaAbonoMovilDto stays
                    // null.
                    if ((montoAbono-getTotalFromAbonoRecompensas())>0) {
                        //Se tienen cobranza recompensas, generar la cobranza por monto-totalAbonoRecompensas
                        cobranzaAbonoMovilDto = new CobranzaAbonoMovil();
                        cobranzaAbonoMovilDto.setFechaAbono(new Date());
                        cobranzaAbonoMovilDto.setIdEstatus(1);
                        cobranzaAbonoMovilDto.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
                        cobranzaAbonoMovilDto.setIdCliente(pedidoMovilDto.getIdCliente());
                        cobranzaAbonoMovilDto.setIdOperacionBancaria(bancoOperacionMovilDto != null ? bancoOperacionMovilDto.getIdMovilOperacionBancaria() : 0);
                        cobranzaAbonoMovilDto.setIdCobranzaMetodoPago(getDatosMetodoPago().getMetodoPagoId());
                        cobranzaAbonoMovilDto.setIdentificadorOperacion(getDatosMetodoPago().getMetodoPagoDocumentoNumero());
                        cobranzaAbonoMovilDto.setMontoAbono(montoAbono-getTotalFromAbonoRecompensas());
                        cobranzaAbonoMovilDto.setNuevo((short) 1);
                        cobranzaAbonoMovilDto.setFirmaAbono(firmaAbono);
                        cobranzaAbonoMovilDto.setComentarios("Pago registrado desde app móvil.");
                        cobranzaAbonoMovilDto.setLatitud(latitud);
                        cobranzaAbonoMovilDto.setLongitud(longitud);
                        cobranzaAbonoMovilDto.setTipoPago(getTipoPago());
                        cobranzaAbonoMovilDto.setPorcentajeBonificacion(getPorcentajeBonificacion());
                        cobranzaAbonoMovilDto.setMontoBonificacion(getMontoBonificacion());

                        // envio de correo del recibo de pago
                        if(getListaCorreosDestinatarios()!=null) {
                            // Emails are joined with commas and the trailing comma is removed, so
                            // ["a","b"] becomes "a,b". The values are set only when the list has
                            // entries, and envioCorreos 0 marks the receipt as still to send,
                            // which the request step checks.
                            String correos = "";
                            for (String correo : getListaCorreosDestinatarios()) {
                                correos = correos + correo + ",";
                            }
                            if (correos != null && correos.length() > 0 && correos.charAt(correos.length() - 1) == ',')
                                correos = correos.substring(0, correos.length() - 1);
                            if (getListaCorreosDestinatarios().size() > 0) {
                                cobranzaAbonoMovilDto.setEnvioCorreos(0);
                                cobranzaAbonoMovilDto.setCorreos(correos);
                            }
                        }
                        //Si se desloge el usuario original
                        if (new PermisoAplicacionMovilBO(this.applicationContext).getPermisosAplicacion().getIdEmpleado() > 0) {
                            // The collector is the employee in the application permissions when
                            // that id is positive, and the session employee otherwise. The same
                            // rule is repeated for the bonus record and the reward records.
                            cobranzaAbonoMovilDto.setIdEmpleadoCobro(new PermisoAplicacionMovilBO(this.applicationContext).getPermisosAplicacion().getIdEmpleado());
                        } else {
                            cobranzaAbonoMovilDto.setIdEmpleadoCobro(appSesion.getIdEmpleado());
                        }

                        // Image names are copied only when non-null, so a method without a
                        // signature or evidence leaves the new record's defaults in place.
                        if (getDatosMetodoPago().getNombreImagenFirma() != null)
                            cobranzaAbonoMovilDto.setNombreImagenFirma(getDatosMetodoPago().getNombreImagenFirma());
                        if (getDatosMetodoPago().getNombreImagenEvidencia() != null)
                            cobranzaAbonoMovilDto.setEvidenciaAbono(getDatosMetodoPago().getNombreImagenEvidencia());

                        // If generating the folio fails, the error is only logged. The record is
                        // still saved, without a folio, and that empty folio is what the request
                        // later sends.
                        try {
                            cobranzaAbonoMovilDto.setFolioCobranzaMovil(cobranzaAbonoMovilBO.generaFolio(idEmpresa, idEmpleado));
                        } catch (Exception ex) {
                            Log.d(getClass().getSimpleName(), "Error al generar Folio para Cobranza. " + ex.toString());
                        }
                        // The record is saved before it becomes cobranzaSeleccionada, so the
                        // selected record is the stored one that the reply later updates.
                        cobranzaAbonoMovilBO.updateOrCreate(cobranzaAbonoMovilDto);
                        cobranzaSeleccionada = cobranzaAbonoMovilDto;

                        try {
                            // A money-return payment does not change the order. For any other
                            // method the paid balance grows by the whole montoAbono, reward part
                            // included. For example, a balance of 200 with a payment of 500
                            // becomes 700, and the order is marked active.
                            if (cobranzaSeleccionada.getIdCobranzaMetodoPago() != VentaBO.METODO_PAGO_DEVOLUCION_DINERO) {
                                PedidoMovilBO pedidoMovilBO_2 = new PedidoMovilBO(this.applicationContext);
                                double saldoPagado = getPedidoMovilDto().getSaldoPagado() + montoAbono;
                                getPedidoMovilDto().setSaldoPagado(saldoPagado);
                                getPedidoMovilDto().setActivo((short) 1);
                                pedidoMovilBO_2.updateOrCreate(getPedidoMovilDto());
                            }
                        } catch (Exception ex) {
                            LOG.e(getClass().getSimpleName(), "onPreExecute", GenericMethods.exceptionStackTraceToString(ex), this.applicationContext);
                        }
                    }

                    /**
                     * guardar pago con precio con descuento
                     */
                    PedidoMovilBO pedidoMovilBO_7 = new PedidoMovilBO(this.applicationContext, this.pedidoMovilDto.getIdMovilPedido());
                    // The order is reloaded with its product lines to work out the prompt-payment
                    // discount. Each line flagged prontoPago 1 adds percentage/100 × unit price ×
                    // quantity. For example, 10 % on 4 units at 50 adds 20.
                    List<PedidoProductoMovil> detalles = pedidoMovilBO_7.getDetallesByVenta();
                    double montoProntoPago = 0;
                    for (PedidoProductoMovil item : detalles) {
                        if(item.getProntoPago() == 1) {
                            montoProntoPago += ((item.getPorcentajeProntoPago() / 100) * item.getPrecioUnitario()) * item.getCantidad();
                            double valueDescuentoAplicado = item.getPorcentajeProntoPago();
                            double valueDescuentoAplicar = Converter.roundDouble(item.getPorcentajeProntoPago(), 2);
                            double precioTotalConDescuento = (item.getPrecioUnitario() * (1.0 - item.getPorcentajeProntoPago() / 100)) * item.getCantidad();
                            precioTotalConDescuento = Converter.roundDouble(precioTotalConDescuento, 2);
                        }
                    }
                    // The bonus applies only when the paid balance plus the discount reaches the
                    // order total. For example, with a total of 1000, 980 paid and a discount of
                    // 20, the sum is exactly 1000 and the bonus is recorded. It runs for any
                    // method except credit, even when no cash record was made.
                    boolean aplicarBonificacion = (pedidoMovilDto.getSaldoPagado() + montoProntoPago >= pedidoMovilDto.getTotal());
                    Log.e("saveRegistroAbono", "aplicarDescuento: " + aplicarBonificacion + ", montoProntoPago: " + montoProntoPago);
                    if (montoProntoPago > 0.0 && aplicarBonificacion) {
                        // The bonus is its own collection record: dated at the order date, paid
                        // with the bonus method, for the discount amount, and with the same
                        // employee, image and folio rules as the cash record.
                        CobranzaAbonoMovil cobranzaBonificacion = new CobranzaAbonoMovil();
                        cobranzaBonificacion.setFechaAbono(this.pedidoMovilDto.getFechaPedido());
                        cobranzaBonificacion.setIdEstatus(1);
                        cobranzaBonificacion.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                        cobranzaBonificacion.setIdMovilPedido(this.pedidoMovilDto.getIdMovilPedido());
                        cobranzaBonificacion.setIdOperacionBancaria(bancoOperacionMovilDto != null ? bancoOperacionMovilDto.getIdMovilOperacionBancaria() : 0);
                        cobranzaBonificacion.setIdCobranzaMetodoPago(VentaBO.METODO_PAGO_BONIFICACION);
                        cobranzaBonificacion.setMontoAbono(montoProntoPago);
                        cobranzaBonificacion.setNuevo((short) 1);
                        cobranzaBonificacion.setComentarios("Pago registrado desde app móvil. Descuento bonificación, Se aplicó el monto: " + montoProntoPago);
                        cobranzaBonificacion.setLatitud(latitud);
                        cobranzaBonificacion.setLongitud(longitud);
                        //Si se desloge el usuario original
                        if (new PermisoAplicacionMovilBO(this.applicationContext).getPermisosAplicacion().getIdEmpleado() > 0) {
                            cobranzaBonificacion.setIdEmpleadoCobro(new PermisoAplicacionMovilBO(this.applicationContext).getPermisosAplicacion().getIdEmpleado());
                        } else {
                            cobranzaBonificacion.setIdEmpleadoCobro(appSesion.getIdEmpleado());
                        }

                        if (getDatosMetodoPago().getNombreImagenFirma() != null)
                            cobranzaBonificacion.setNombreImagenFirma(getDatosMetodoPago().getNombreImagenFirma());
                        if (getDatosMetodoPago().getNombreImagenEvidencia() != null)
                            cobranzaBonificacion.setEvidenciaAbono(getDatosMetodoPago().getNombreImagenEvidencia());

                        try {
                            cobranzaBonificacion.setFolioCobranzaMovil(cobranzaAbonoMovilBO.generaFolio(idEmpresa, idEmpleado));
                        } catch (Exception ex) {
                            LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+ex.getMessage(), getApplicationContext());
                        }
                        cobranzaAbonoMovilBO.updateOrCreate(cobranzaBonificacion);
                        // Adding the discount to the paid balance lets it reach the order total.
                        // The order is saved before the product lines are repriced.
                        pedidoMovilDto.setSaldoPagado(pedidoMovilDto.getSaldoPagado() + montoProntoPago);
                        pedidoMovilBO_7.updateOrCreate(pedidoMovilDto);
                        Log.e("saveRegistroAbono", "createUpdatePedido");
                        // Lines are read again from the database, and each prompt-payment line is
                        // repriced. A unit price of 50 at 10 % becomes 45. The discount amount is
                        // then worked out from the already reduced price, which gives 4.5, and the
                        // line is written back through the DAO.
                        for(PedidoProductoMovil item : pedidoMovilBO_7.getDetallesByVenta()) {
                            Log.e("saveRegistroAbono", "item.getProntoPago(): " + item.getProntoPago());
                            if(aplicarBonificacion && item.getProntoPago() == 1) {
                                item.setPrecioUnitario(item.getPrecioUnitario() * (1.0 - item.getPorcentajeProntoPago() / 100));
                                item.setDescuentoMonto(item.getPrecioUnitario() * (item.getPorcentajeProntoPago() / 100));
                                item.setDescuentoPorcentaje(item.getPorcentajeProntoPago());
                                PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(this.applicationContext);
                                pedidoProductoMovilDao.update(item);
                                Log.e("saveRegistroAbono", "update/create");
                            }
                        }
                    }
                }
                /**
                 *  Si se tiene cobranza de recompensas, lista no null ni vacía, generamos la cobranza
                 */
                if(getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0) {
                    // Each reward record keeps the amount and method the caller gave it. execute
                    // adds the order, the client, the bank operation, the document number, the
                    // signature, the coordinates, the payment type, the collector and a folio,
                    // then saves it. Unlike the cash record, no bonus values are set on it.
                    for(CobranzaAbonoMovil recompensa : getCobranzaRecompensas()) {
                        recompensa.setFechaAbono(new Date());
                        recompensa.setIdEstatus(1);
                    recompensa.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                    recompensa.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
                    recompensa.setIdCliente(pedidoMovilDto.getIdCliente());
                    recompensa.setIdOperacionBancaria(bancoOperacionMovilDto != null ? bancoOperacionMovilDto.getIdMovilOperacionBancaria() : 0);
                    recompensa.setIdentificadorOperacion(getDatosMetodoPago().getMetodoPagoDocumentoNumero());
                    recompensa.setNuevo((short) 1);
                    recompensa.setFirmaAbono(firmaAbono);
                    recompensa.setComentarios("Pago registrado desde app móvil.");
                    recompensa.setLatitud(latitud);
                    recompensa.setLongitud(longitud);
                    recompensa.setTipoPago(getTipoPago());

                    //Si se desloge el usuario original
                    if(new PermisoAplicacionMovilBO(this.applicationContext).getPermisosAplicacion().getIdEmpleado()>0){
                        recompensa.setIdEmpleadoCobro(new PermisoAplicacionMovilBO(this.applicationContext).getPermisosAplicacion().getIdEmpleado());
                    }else{
                        recompensa.setIdEmpleadoCobro(appSesion.getIdEmpleado());
                    }

                    if(getDatosMetodoPago().getNombreImagenFirma() != null)
                        recompensa.setNombreImagenFirma(getDatosMetodoPago().getNombreImagenFirma());
                    if(getDatosMetodoPago().getNombreImagenEvidencia() != null)
                        recompensa.setEvidenciaAbono(getDatosMetodoPago().getNombreImagenEvidencia());

                        try {
                            recompensa.setFolioCobranzaMovil(cobranzaAbonoMovilBO.generaFolio(idEmpresa, idEmpleado));
                        } catch (Exception ex) {
                            Log.d(getClass().getSimpleName(), "Error al generar Folio para Cobranza. " + ex.toString());
                        }
                        cobranzaAbonoMovilBO.updateOrCreate(recompensa);
                    }
                    // When no cash record exists, because the method is credit or the rewards
                    // cover the whole amount, the order's paid balance is raised here instead. It
                    // grows by the full montoAbono and the order is marked active.
                    if(cobranzaAbonoMovilDto==null){
                        try{
                            PedidoMovilBO pedidoMovilBO_2 = new PedidoMovilBO(this.applicationContext);
                            double saldoPagado = getPedidoMovilDto().getSaldoPagado() + montoAbono;
                            getPedidoMovilDto().setSaldoPagado(saldoPagado);
                            getPedidoMovilDto().setActivo((short)1);
                            pedidoMovilBO_2.updateOrCreate(getPedidoMovilDto());
                        }catch(Exception ex){
                            LOG.e(getClass().getSimpleName(), "onPreExecute", GenericMethods.exceptionStackTraceToString(ex), this.applicationContext);
                        }
                    }
                }

                if(pedidoMovilDto != null){
                    // Snapshot of the paid balance after the cash, bonus and reward steps above.
                    // Every grant rule below compares against this value, so a change to the order
                    // later in execute does not affect the grants.
                    double saldoPagadoPedido = pedidoMovilDto.getSaldoPagado();

                    // Rewards are granted only when the order's client exists locally with a
                    // positive id. The query then loads that client's rewards whose expiry date is
                    // today or later, ordered by type.
                    clienteNuevo = new ClienteMovilBO(applicationContext, pedidoMovilDto.getIdCliente()).getClienteMovil();
                    if(clienteNuevo != null && clienteNuevo.getIdCliente() > 0 ) {

                        //Inicializamos el dao de tipo Recompensas
                        RecompensasDaoImpl recompensasMovilDao = new RecompensasDaoImpl(applicationContext);
                        //Obtenemos lista de promociones por cliente
                        List<RecompensasMovil> recompensas = recompensasMovilDao.findByDynamicWhere(" id_cliente=" + clienteNuevo.getIdCliente() + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" +
                        DateManage.dateToSQLDate(new Date()) + "') ORDER BY id_tipo ASC");

                        //Y definimos el foreach para validar todas y cada una de las recompensas Asignadas.
                        List<RecompensasMovil> recompensasValidadas = new ArrayList<>();
                        Log.d(getClass().getSimpleName(), "<<<Lista>>>: " + recompensas.size());
                        if(recompensas != null && recompensas.size() > 0){
                            // cantidadRecompensa builds up across all rewards of the client within
                            // this single pass, and so does one history object per reward. Each
                            // grant saves a new history row with "OTORGADO", mobile and server ids
                            // of -1, and the client's totals updated at once.
                            int cantidadRecompensa = 0;
                            Log.d("RespuestaRegistroPedido","Recompensas no es null");
                            for (RecompensasMovil recompensa : recompensas){
                                HistorialPromocionCliente historialPromocionCliente = new HistorialPromocionCliente();
                                switch (recompensa.getIdTipo()){
                                    // Puntos General
                                    case PUNTOS_GENERAL:
                                        Log.v("RecompensaValidar","PUNTOS GENERAL");
                                        // General points need a positive paid balance of at least
                                        // precioCompra. Points are balance / precioCompra ×
                                        // puntosCompra. For example, 730 / 100 × 2 gives 14.6: the
                                        // history stores 14 after the int cast, while the client's
                                        // total grows by the full 14.6.
                                        if(saldoPagadoPedido > 0 && (saldoPagadoPedido >= recompensa.getPrecioCompra())){
                                            Log.v("RespuestaRegistroPedido","Almacenando Puntos General");
                                            historialPromocionCliente = new HistorialPromocionCliente();
                                            double puntos = (saldoPagadoPedido / recompensa.getPrecioCompra()) * (recompensa.getPuntosCompra());
                                            cantidadRecompensa = cantidadRecompensa +  (int)(saldoPagadoPedido / recompensa.getPorcentajeCompra());
                                            Log.v("CantidadRecompensa",String.valueOf(cantidadRecompensa));
                                            historialPromocionCliente.setIdMovilHistorial(-1);
                                            historialPromocionCliente.setIdServerHistorial(-1);
                                            historialPromocionCliente.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                            historialPromocionCliente.setPuntosCompra((int)puntos);
                                            historialPromocionCliente.setCantidadRegalo(recompensa.getCantidadRegalo());
                                            historialPromocionCliente.setCantidadCompra(recompensa.getCantidadCompra());
                                            historialPromocionCliente.setDineroElectronico(0);
                                            historialPromocionCliente.setFechaEntrega(new Date());
                                            historialPromocionCliente.setFechaInicio(recompensa.getFechaInicio());
                                            historialPromocionCliente.setFechaVencimiento(recompensa.getFechaVencimiento());
                                            historialPromocionCliente.setIdCliente(pedidoMovilDto.getIdCliente());
                                            historialPromocionCliente.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                            historialPromocionCliente.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                            historialPromocionCliente.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                                            historialPromocionCliente.setIdPromocion(recompensa.getIdServerRecompensa());
                                            historialPromocionCliente.setIdTipo(recompensa.getIdTipo());
                                            historialPromocionCliente.setTipoMovs("OTORGADO");
                                            Log.v("RecompensaValidar","DATOS HISTORIAL: " + historialPromocionCliente.toString());
                                            HistorialPromocionClienteMovilBO promocionClienteMovilBO = new HistorialPromocionClienteMovilBO(applicationContext);
                                            promocionClienteMovilBO.updateOrCreate(historialPromocionCliente);

                                                // The client is reloaded by server key and updated
                                                // right away, so several rewards in the same pass
                                                // each add on top of the previous write.
                                                ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(applicationContext);
                                                ClienteMovil clienteMovil = clienteMovilDao.findByServerKey(clienteNuevo.getIdCliente());

                                                if (clienteMovil != null){
                                                    System.out.println(" Puntos Actuales: " + puntos);
                                                    clienteMovil.setPuntosAcumulables(clienteMovil.getPuntosAcumulables() + puntos);
                                                    Log.v("ACTUALIZACLIENTE","ACTUALIZANDO CLIENTE PUNTOS TOTAL: " + clienteMovil.getPuntosAcumulables());
                                                    clienteMovilDao.update(clienteMovil);
                                                }
                                        }
                                        break;

                                    // Puntos Producto
                                    case PUNTOS_PRODUCTO:
                                        Log.v("RecompensaValidar","PUNTOS PRODUCTO");
                                        // Product points need the reward's product to be on this
                                        // order and the same balance threshold. They grant the
                                        // fixed puntosCompra once, whatever quantity of the
                                        // product was ordered.
                                        if(pedidoMovilDto != null){
                                            PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
                                            PedidoProductoMovil pedidoProductoMovil = pedidoProductoMovilDao.findByProducto(recompensa.getIdConceptoCompra(), pedidoMovilDto.getIdMovilPedido());
                                            if(pedidoProductoMovil != null){
                                                if((saldoPagadoPedido > 0) && (saldoPagadoPedido >= recompensa.getPrecioCompra())){
                                                    Log.v("RespuestaRegistroPedido","Almacenando puntos por producto");
                                                    double puntos = recompensa.getPuntosCompra();
                                                    cantidadRecompensa = cantidadRecompensa + recompensa.getPuntosCompra();
                                                    Log.v("CantidadRecompensa",String.valueOf(cantidadRecompensa));
                                                    historialPromocionCliente = new HistorialPromocionCliente();
                                                    historialPromocionCliente.setIdMovilHistorial(-1);
                                                    historialPromocionCliente.setIdServerHistorial(-1);
                                                    historialPromocionCliente.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                                    historialPromocionCliente.setPuntosCompra((int)puntos);
                                                    historialPromocionCliente.setCantidadRegalo(recompensa.getCantidadRegalo());
                                                    historialPromocionCliente.setCantidadCompra(recompensa.getCantidadCompra());
                                                    historialPromocionCliente.setDineroElectronico(0);
                                                    historialPromocionCliente.setFechaEntrega(new Date());
                                                    historialPromocionCliente.setFechaInicio(recompensa.getFechaInicio());
                                                    historialPromocionCliente.setFechaVencimiento(recompensa.getFechaVencimiento());
                                                    historialPromocionCliente.setIdCliente(pedidoMovilDto.getIdCliente());
                                                    historialPromocionCliente.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                                    historialPromocionCliente.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                                    historialPromocionCliente.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                                                    historialPromocionCliente.setIdPromocion(recompensa.getIdServerRecompensa());
                                                    historialPromocionCliente.setIdTipo(recompensa.getIdTipo());
                                                    historialPromocionCliente.setTipoMovs("OTORGADO");
                                                    Log.v("RecompensaValidar","DATOS HISTORIAL: " + historialPromocionCliente.toString());
                                                    HistorialPromocionClienteMovilBO promocionClienteMovilBO = new HistorialPromocionClienteMovilBO(applicationContext);
                                                    promocionClienteMovilBO.updateOrCreate(historialPromocionCliente);

                                                    ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(applicationContext);
                                                    ClienteMovil clienteMovil = clienteMovilDao.findByServerKey(clienteNuevo.getIdCliente());
                                                    if (clienteMovil != null){
                                                        System.out.println(" Puntos Actuales: " + puntos);
                                                        clienteMovil.setPuntosAcumulables(clienteMovil.getPuntosAcumulables() + puntos);
                                                        Log.v("ACTUALIZACLIENTE","ACTUALIZANDO CLIENTE PUNTOS TOTAL: " + clienteMovil.getPuntosAcumulables());
                                                        clienteMovilDao.update(clienteMovil);
                                                    }
                                                }
                                            }
                                        }
                                        break;

                                    // Acumulacion Compra
                                    case ACUMULACION_COMPRA:
                                        Log.v("RecompensaValidar","ENTRO ACUMULACION");
                                        if(pedidoMovilDto != null) {
                                            Log.v("RecompensaValidar", "PEDIDO NO ES NULL");
                                            ProductoAcumulacionDaoImpl productoAcumulacionMovilDao;
                                            PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
                                            // Purchase accumulation needs the product on the order
                                            // but does not check the paid balance. Any earlier
                                            // accumulation stored for this promotion and client is
                                            // added to the quantity ordered now.
                                            PedidoProductoMovil pedidoProductoMovil = pedidoProductoMovilDao.findByProducto(recompensa.getIdConceptoCompra(), pedidoMovilDto.getIdMovilPedido());
                                            if(pedidoProductoMovil != null){
                                                Log.v("RecompensaValidar", "PRODUCTO PEDIDO NO ES NULL");
                                                ProductoAcumulacionMovil pam = null;
                                                double acumulacion = 0;
                                                double totalAcumulacion = 0.0;
                                                try{
                                                    productoAcumulacionMovilDao = new ProductoAcumulacionDaoImpl(getApplicationContext());
                                                    //debido a que puede existir anterior acumulscion, entonces lo buscamos por id promocion
                                                    pam = productoAcumulacionMovilDao.findByIdPromocionAndCliente(recompensa.getIdServerRecompensa(), clienteNuevo.getIdCliente());
                                                }catch (ParseException pe){
                                                    Log.v("RecompensaValidar", "EXCEPTION: " + pe.toString());
                                                    pe.printStackTrace();
                                                }

                                                //Verificamos si se trae los datos de la Promocion previa
                                                if(pam != null){
                                                    Log.v("RecompensaValidar", "ACUMULACION EXISTE");
                                                    acumulacion = pam.getAcumulacionCompra();
                                                }

                                                //Se procede a aplicar el algoritmo de recompensas, sume la acumulacion previa con la acumulacion actual
                                                totalAcumulacion = (pedidoProductoMovil.getCantidad() + acumulacion);
                                                Log.v("RecompensaValidar","Cantidad Total: " + pedidoProductoMovil.getCantidad() + " + " + acumulacion + " = " + totalAcumulacion);

                                                //Divida, en el resultado de division hay truncado des-hasta los decimales
                                                double valueAux = (totalAcumulacion / recompensa.getCantidadCompra());
                                                Log.v("RecompensaValidar","ValueAux: " + totalAcumulacion + " / " + recompensa.getCantidadCompra());
                                                // Full rewards are the truncated quotient, and the
                                                // leftover carries over. For example, 3 stored plus
                                                // 8 ordered is 11, and with cantidadCompra 5 that
                                                // gives 11/5 = 2.2, so 2 rewards. Those cover 10
                                                // units and leave 1 for the next purchase.
                                                double divisionTotal =  ((int)valueAux);
                                                Log.v("RecompensaValidar","Cantidad recompensa: " + valueAux);

                                                //Multipliquela por la cantidad de compra para obtener la cantidad de recompensa a entregar real
                                                double cantidadRecompensaParcial = recompensa.getCantidadCompra() * divisionTotal;
                                                //Lo que sobra de la acumulacion queda para la proxima recompensa
                                                double cantidadProximaRecompensa =  (totalAcumulacion) - cantidadRecompensaParcial;
                                                Log.v("RecompensaValidar","Cantidad prox recompensa: " + recompensa.getCantidadCompra() + " - (" + totalAcumulacion + " - (" + divisionTotal + " * "+ recompensa.getCantidadCompra() + ")) = " + cantidadProximaRecompensa);
                                                // First accumulation for this promotion and client:
                                                // a row is inserted with the leftover quantity, the
                                                // reward count and today's date. A row that already
                                                // exists is updated instead, and its count and date
                                                // change only when at least one full reward was
                                                // earned.
                                                if (pam == null){
                                                    Log.v("RecompensaValidar","INSERTANDO ACUMULACION");
                                                    ProductoAcumulacionMovil productoAcumulacionMovilt = new ProductoAcumulacionMovil();
                                                    productoAcumulacionMovilt.setIdPromocion(recompensa.getIdServerRecompensa());
                                                    productoAcumulacionMovilt.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                                                    productoAcumulacionMovilt.setIdConceptoAcumulacion(recompensa.getIdConceptoCompra());
                                                    productoAcumulacionMovilt.setFechaUltimaRecompensa(new Date());
                                                    productoAcumulacionMovilt.setAcumulacionCompra(cantidadProximaRecompensa);
                                                    productoAcumulacionMovilt.setCantidadRecompensa(divisionTotal);
                                                    productoAcumulacionMovilt.setIdCliente(clienteNuevo.getIdCliente());
                                                    // A server id of -1 and modificado 1 are set on the
                                                    // new row, the same modificado value that the update
                                                    // branch sets for synchronization.
                                                    productoAcumulacionMovilt.setIdServer(-1);
                                                    productoAcumulacionMovilt.setModificado(1);
                                                    productoAcumulacionMovilDao = new ProductoAcumulacionDaoImpl(applicationContext);
                                                    productoAcumulacionMovilDao.insert(productoAcumulacionMovilt);
                                                }else {
                                                    Log.v("RecompensaValidar","ACTUALIZAR ACUMULACION");
                                                    //Si logramos recuperar la Promocion de Acumulacion previa, necesitamos actualizar su cantidad de recompensas y la cantidad de acumulacion.
                                                    if(divisionTotal > 0){ pam.setCantidadRecompensa(pam.getCantidadRecompensa()+divisionTotal); pam.setFechaUltimaRecompensa(new Date()); }

                                                    pam.setModificado(1);//Indicamos que necesitamos sincronizar la Acumulacion.
                                                    pam.setAcumulacionCompra(cantidadProximaRecompensa);
                                                    productoAcumulacionMovilDao = new ProductoAcumulacionDaoImpl(applicationContext);
                                                    productoAcumulacionMovilDao.update(pam);//ACTUALIZA LA PROMOCION DE ACUMULACION
                                                }

                                                Log.v("RecompensaValidar","Almacenando puntos por producto");
                                                recompensa.getPorcentajeCompra();
                                                cantidadRecompensa += recompensa.getPuntosCompra(); //CANTIDAD DE RECOMPENSA
                                                Log.v("RecompensaValidar",String.valueOf(cantidadRecompensa));
                                                historialPromocionCliente = new HistorialPromocionCliente();
                                                historialPromocionCliente.setIdMovilHistorial(-1);
                                                historialPromocionCliente.setIdServerHistorial(-1);
                                                historialPromocionCliente.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                                // The history row for accumulation records 0 points.
                                                // The rewards earned go in cantidadRegalo and the
                                                // quantity bought now in cantidadCompra, so the
                                                // client's points are not touched by this type.
                                                historialPromocionCliente.setPuntosCompra(0); //SOLO VEMOS LA CANTIDAD DE RECOMPENSA EN ACUMULACION x PRODUCTO
                                                historialPromocionCliente.setCantidadRegalo(divisionTotal);
                                                historialPromocionCliente.setCantidadCompra(pedidoProductoMovil.getCantidad());
                                                historialPromocionCliente.setDineroElectronico(0);
                                                historialPromocionCliente.setFechaEntrega(new Date());
                                                historialPromocionCliente.setFechaInicio(recompensa.getFechaInicio());
                                                historialPromocionCliente.setFechaVencimiento(recompensa.getFechaVencimiento());
                                                historialPromocionCliente.setIdCliente(pedidoMovilDto.getIdCliente());
                                                historialPromocionCliente.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                                historialPromocionCliente.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                                historialPromocionCliente.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                                                historialPromocionCliente.setIdPromocion(recompensa.getIdServerRecompensa());
                                                historialPromocionCliente.setIdTipo(recompensa.getIdTipo());
                                                historialPromocionCliente.setTipoMovs("OTORGADO");
                                                Log.v("RecompensaValidar","DATOS HISTORIAL: " + historialPromocionCliente.toString());
                                                HistorialPromocionClienteMovilBO promocionClienteMovilBO = new HistorialPromocionClienteMovilBO(applicationContext);
                                                Log.v("RecompensaValidar","REGISTRO REALIZADO: "+ promocionClienteMovilBO.updateOrCreate(historialPromocionCliente));
                                            }
                                        }
                                        break;

                                    // Dinero electronico general
                                    case DINERO_ELECTRONICO_GENERAL:
                                        Log.v("RecompensaValidar","EDINERO GENERAL");
                                        // General e-money is granted under the same balance
                                        // threshold as general points. The amount is
                                        // porcentajeCompra/100 × balance, cut to an int, so 5 % of
                                        // 730 gives 36.5 and becomes 36. It is added to the
                                        // client's porcentajeAcumulables.
                                        if((saldoPagadoPedido > 0) && (saldoPagadoPedido >= recompensa.getPrecioCompra())){
                                            Log.v("RespuestaRegistroPedido","Almacenando dinero electronico");
                                            //Obtenemos el dinero electronico
                                            int edinero = (int)((recompensa.getPorcentajeCompra() / 100) * saldoPagadoPedido);
                                            cantidadRecompensa = cantidadRecompensa +  (int)(saldoPagadoPedido / recompensa.getPorcentajeCompra());
                                            Log.v("CantidadRecompensa",String.valueOf(cantidadRecompensa));
                                            historialPromocionCliente = new HistorialPromocionCliente();
                                            historialPromocionCliente.setIdMovilHistorial(-1);
                                            historialPromocionCliente.setIdServerHistorial(-1);
                                            historialPromocionCliente.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                            historialPromocionCliente.setPuntosCompra(0);
                                            historialPromocionCliente.setCantidadRegalo(recompensa.getCantidadRegalo());
                                            historialPromocionCliente.setCantidadCompra(recompensa.getCantidadCompra());
                                            historialPromocionCliente.setDineroElectronico(edinero);
                                            historialPromocionCliente.setFechaEntrega(new Date());
                                            historialPromocionCliente.setFechaInicio(recompensa.getFechaInicio());
                                            historialPromocionCliente.setFechaVencimiento(recompensa.getFechaVencimiento());
                                            historialPromocionCliente.setIdCliente(pedidoMovilDto.getIdCliente());
                                            historialPromocionCliente.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                            historialPromocionCliente.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                            historialPromocionCliente.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                                            historialPromocionCliente.setIdPromocion(recompensa.getIdServerRecompensa());
                                            historialPromocionCliente.setIdTipo(recompensa.getIdTipo());
                                            historialPromocionCliente.setTipoMovs("OTORGADO");
                                            Log.v("RecompensaValidar","DATOS HISTORIAL: " + historialPromocionCliente.toString());
                                            HistorialPromocionClienteMovilBO promocionClienteMovilBO = new HistorialPromocionClienteMovilBO(applicationContext);
                                            promocionClienteMovilBO.updateOrCreate(historialPromocionCliente);

                                                ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(applicationContext);
                                                ClienteMovil clienteMovil = clienteMovilDao.findByServerKey(clienteNuevo.getIdCliente());
                                                if (clienteMovil != null){
                                                    System.out.println(" Puntos Actuales: " + edinero);
                                                    clienteMovil.setPorcentajeAcumulables(clienteMovil.getPorcentajeAcumulables() + edinero);//En porcentaje Acumulables tenemos Acum Electronico
                                                    Log.v("ACTUALIZACLIENTE","ACTUALIZANDO CLIENTE EDINERO TOTAL: " + clienteMovil.getPorcentajeAcumulables());
                                                    clienteMovilDao.update(clienteMovil);
                                                }
                                        }
                                        break;

                                    // Dinero electronico por producto
                                    case DINERO_ELECTRONICO_PRODUCTO:
                                        Log.v("RecompensaValidar","EDINERO PRODUCTO");
                                        if(pedidoMovilDto != null){
                                            //Buscamos si el producto se encuentra en el pedido
                                            PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
                                            PedidoProductoMovil pedidoProductoMovil = pedidoProductoMovilDao.findByProducto(recompensa.getIdConceptoCompra(), pedidoMovilDto.getIdMovilPedido());
                                            if(pedidoProductoMovil != null){
                                                // Product e-money needs the product on the order and
                                                // a positive balance, but unlike the general type it
                                                // has no precioCompra threshold. It uses the same
                                                // percentage formula and int truncation.
                                                if(saldoPagadoPedido > 0 ){
                                                    Log.v("RespuestaRegistroPedido","Almacenando dinero electronico por puntos");
                                                    //Obtenemos el dinero electronico
                                                    int edinero = (int)((recompensa.getPorcentajeCompra()/100) * saldoPagadoPedido);
                                                    cantidadRecompensa = cantidadRecompensa +  (int)(saldoPagadoPedido / recompensa.getPorcentajeCompra());
                                                    Log.v("CantidadRecompensa",String.valueOf(cantidadRecompensa));
                                                    historialPromocionCliente = new HistorialPromocionCliente();
                                                    historialPromocionCliente.setIdMovilHistorial(-1);
                                                    historialPromocionCliente.setIdServerHistorial(-1);
                                                    historialPromocionCliente.setPorcentajeCompra(recompensa.getPorcentajeCompra());
                                                    historialPromocionCliente.setPuntosCompra(0);
                                                    historialPromocionCliente.setCantidadRegalo(recompensa.getCantidadRegalo());
                                                    historialPromocionCliente.setCantidadCompra(recompensa.getCantidadCompra());
                                                    historialPromocionCliente.setDineroElectronico(edinero);
                                                    historialPromocionCliente.setFechaEntrega(new Date());
                                                    historialPromocionCliente.setFechaInicio(recompensa.getFechaInicio());
                                                    historialPromocionCliente.setFechaVencimiento(recompensa.getFechaVencimiento());
                                                    historialPromocionCliente.setIdCliente(pedidoMovilDto.getIdCliente());
                                                    historialPromocionCliente.setIdConceptoCompra(recompensa.getIdConceptoCompra());
                                                    historialPromocionCliente.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
                                                    historialPromocionCliente.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                                                    historialPromocionCliente.setIdPromocion(recompensa.getIdServerRecompensa());
                                                    historialPromocionCliente.setIdTipo(recompensa.getIdTipo());
                                                    historialPromocionCliente.setTipoMovs("OTORGADO");
                                                    Log.v("RecompensaValidar","DATOS HISTORIAL: " + historialPromocionCliente.toString());
                                                    HistorialPromocionClienteMovilBO promocionClienteMovilBO = new HistorialPromocionClienteMovilBO(applicationContext);
                                                    promocionClienteMovilBO.updateOrCreate(historialPromocionCliente);

                                                    ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(applicationContext);
                                                    ClienteMovil clienteMovil = clienteMovilDao.findByServerKey(clienteNuevo.getIdCliente());
                                                    if (clienteMovil != null){
                                                        System.out.println(" Puntos Actuales: " + edinero);
                                                        clienteMovil.setPorcentajeAcumulables(clienteMovil.getPorcentajeAcumulables() + edinero);
                                                        Log.v("ACTUALIZACLIENTE","ACTUALIZANDO CLIENTE EDINERO TOTAL: " + clienteMovil.getPorcentajeAcumulables());
                                                        clienteMovilDao.update(clienteMovil);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }

                                /**
                                 * Se registra uso de recompensa en historial promociones (solo una vez)
                                 */
                                if (getTotalFromAbonoRecompensas() > 0 && getCobranzaRecompensas() != null
                                        && getCobranzaRecompensas().size() > 0 && !historialRegistrado) {
                                    // The flag is set before the loop, so usage is recorded once
                                    // per instance, on the first reward examined. Each usage row
                                    // takes that reward's dates and promotion id. Because this
                                    // block sits inside the loop over active rewards, nothing is
                                    // recorded when the client has none.
                                    historialRegistrado = true;
                                    for (CobranzaAbonoMovil cobranzaRecompensa : getCobranzaRecompensas()) {
                                        HistorialPromocionCliente historialUso = new HistorialPromocionCliente();
                                        historialUso.setIdMovilHistorial(-1);
                                        historialUso.setIdServerHistorial(-1);
                                        // "Puntos" records the amount as whole points and
                                        // "E-Dinero" records it as e-money. Any other reference
                                        // keeps the defaults of a new history object for both
                                        // values. The amount is also stored in porcentajeCompra.
                                        switch (cobranzaRecompensa.getReferencia()) {
                                            case "Puntos":
                                                historialUso.setPuntosCompra((int) cobranzaRecompensa.getMontoAbono());
                                                historialUso.setDineroElectronico(0);
                                                break;
                                            case "E-Dinero":
                                                historialUso.setPuntosCompra(0);
                                                historialUso.setDineroElectronico(cobranzaRecompensa.getMontoAbono());
                                                break;
                                        }
                                        historialUso.setCantidadRegalo(0);
                                        historialUso.setCantidadCompra(0);
                                        historialUso.setPorcentajeCompra(cobranzaRecompensa.getMontoAbono());
                                        historialUso.setFechaEntrega(new Date());
                                        historialUso.setFechaInicio(recompensa.getFechaInicio());
                                        historialUso.setFechaVencimiento(recompensa.getFechaVencimiento());
                                        historialUso.setIdCliente(pedidoMovilDto.getIdCliente());
                                        historialUso.setIdConceptoCompra(0);
                                        historialUso.setIdConceptoRegalo(0);
                                        historialUso.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
                                        historialUso.setIdPromocion(recompensa.getIdServerRecompensa());
                                        historialUso.setIdTipo(0);
                                        historialUso.setTipoMovs("USADO");
                                        Log.v("RecompensaValidar","DATOS HISTORIAL: " + historialUso.toString());
                                        new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(historialUso);

                                        // The client's points and e-money are lowered by the
                                        // amounts just recorded. For example, a "Puntos" record of
                                        // 40 takes 40 from puntosAcumulables and 0 from
                                        // porcentajeAcumulables.
                                        ClienteMovil clienteMovil = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteNuevo.getIdCliente());
                                        if (clienteMovil != null) {
                                            //Restamos los puntos y el edinero usados
                                            clienteMovil.setPuntosAcumulables(clienteMovil.getPuntosAcumulables() - historialUso.getPuntosCompra());
                                            clienteMovil.setPorcentajeAcumulables(clienteMovil.getPorcentajeAcumulables() - historialUso.getDineroElectronico());
                                            Log.v("ACTUALIZACLIENTE","ACTUALIZANDO CLIENTE RESTANDO PUNTOS TOTAL: " + clienteMovil.getPuntosAcumulables());
                                            Log.v("ACTUALIZACLIENTE","ACTUALIZANDO CLIENTE RESTANDO EDINERO TOTAL: " + clienteMovil.getPorcentajeAcumulables());
                                            new ClienteMovilDaoImpl(applicationContext).update(clienteMovil);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Closing the order runs after the payment and rewards, and its errors are only
                // logged. So a failure here leaves the records saved and the send still enabled.
                if(cierreTracking){
                    PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                    try{
                        boolean esPedidoOriginal = true;
                        //Checamos si el origen del pedido no es un pedido original (es transferencia)
                        if(pedidoMovilDto.getIdServerPedido() > 0){
                            PurifficLocationManagerDaoImpl plmDao = new PurifficLocationManagerDaoImpl(getApplicationContext());
                            PurifficLocationManagerMovil plmMovil = plmDao.findByPedido(pedidoMovilDto.getIdServerPedido());

                            try{
                                // For an order that already has a server id, its location record's
                                // firma text is parsed as a number. The value 1 keeps
                                // esPedidoOriginal true, and any other number makes it false. A
                                // parse failure or an absent record falls back to true.
                                int actualValue = Integer.parseInt(plmMovil.getFirma());
                                actualValue = (actualValue == 1)? 1 : 2;
                                esPedidoOriginal = (actualValue == 1);
                            }
                            catch(Exception e){
                                Log.w("ExceptionParseInt", e.toString());
                                esPedidoOriginal = true;
                            }
                        }

                        // Products are deducted only for an order whose esPedidoOriginal is true.
                        // Either way the order is then marked modified and active.
                        if(esPedidoOriginal)
                            pedidoMovilBO.descontarProductosRepartidorVP(pedidoMovilDto, true, false);

                        //Registramos el pedido como finalziado
                        pedidoMovilDto.setModificado((short)1);
                        pedidoMovilDto.setActivo((short)1);
                        Log.d(":::::::::::", "El estatud original es: " + pedidoMovilDto.getIdEstatusPedido());
                        // Status 6 becomes 5, and every other status becomes 2.
                        if(pedidoMovilDto.getIdEstatusPedido()==6){
                            pedidoMovilDto.setIdEstatusPedido(5);
                        }else{
                            pedidoMovilDto.setIdEstatusPedido( 2 );
                        }
                        pedidoMovilBO.updateOrCreate(pedidoMovilDto);

                    }
                    catch(Exception e){
                        Log.v("ExceptionActualizarPed", e.toString());
                    }
                }

                // The consigna or offline rule is checked after all local saves, so a payment made
                // offline is fully stored on the device and only the network step is skipped.
                if(isCierreConsigna() || Administracion.INSTANCE.getTrabajarFueraLinea() == 1){
                    Log.d(getClass().getSimpleName(), "cae aqui");
                    canceladoPorProcesoBGActivo = true;
                    procesoGeneraEmpleadoWS = false;
                }

                // In solo guardar mode with the form as context, the new record goes back to the
                // form and execute ends before the send and the dialog cancel. With any other
                // context the code falls through, and the send is already off from the first
                // switch.
                if(parent_activity_id == PARENT_ACTIVITY_SOLO_GUARDAR) {
                    if(getApplicationContext() instanceof PedidoAbonoFormActivity) {
                        PedidoAbonoFormActivity paaf = ( PedidoAbonoFormActivity ) getApplicationContext();
                        paaf.registroGuardado("", cobranzaAbonoMovilDto);
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // The toast appends the exception text. Turning the send off here means the no-send
            // branch notifies the form for the records saved before the failure.
            String exMessage = ex.toString();
            Toast.makeText(this.applicationContext, "No se pudo almacenar el abono en el dispositivo." + exMessage, Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            procesoGeneraEmpleadoWS = false;
        }

        if(procesoGeneraEmpleadoWS) {

            // Without a session nothing is sent or notified. The dialog is closed only by the
            // cancel at the end of execute.
            if(appSesion != null) {
                double latitud = 0.0d;
                double longitud = 0.0d;
                try {
                    // Coordinates come from the cash record. When only reward records exist that
                    // record is null, the exception is printed, and 0,0 is sent.
                    latitud = this.cobranzaAbonoMovilDto.getLatitud();
                    longitud = this.cobranzaAbonoMovilDto.getLongitud();
                } catch (Exception e) {e.printStackTrace();}

                //Variable para identificar la cobranza con la que trabajara
                if (cobranzaAbonoMovilDto != null && (getCobranzaRecompensas() == null || getCobranzaRecompensas().size() == 0)) {
                    // The cash record wins whenever it exists, with or without rewards, and the
                    // first reward record is used only when there is no cash record. The two first
                    // branches pick the same record and differ only in what they log.
                    Log.v("COBRANZA","PRIMER IF RECOMPENSAS NULL");
                    cobranzaSeleccionada = cobranzaAbonoMovilDto;
                } else if (cobranzaAbonoMovilDto != null && getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0) {
                    Log.v("COBRANZA","SEGUNDO IF RECOMPENSAS Y COBRANZA");
                    cobranzaSeleccionada = cobranzaAbonoMovilDto;
                } else if (getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0) {
                    Log.v("COBRANZA","TERCER IF RECOMPENSAS");
                    cobranzaSeleccionada = getCobranzaRecompensas().get(0);
                }

                //VARIABLE PARA GUARDAR EL STRING QUE SE AGREGARA A LA URL_WS
                String urlWS_servicioPrincipal = "";
                // Base service URL from the session. Only its protocol, host, port and first path
                // segment are kept when the Retrofit base URL is built below.
                String urlWS_BASE = appSesion.getUrlWS_SCTPOS();
                URL ubicacionWS;

                //VALIDAMOS LA EXISTENCIA DEL USUARIO
                if(appSesion.getUser_2() != null) {

                //REQUEST DEL EMPLEADO
                EmpleadoDtoRequest wsEmpleadoDtoData = new EmpleadoDtoRequest();
                // The employee block carries the session user's credentials, the device IMEI, the
                // coordinates and the selected record's payment date in service format, and is
                // sent as its own JSON string.
                wsEmpleadoDtoData.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                wsEmpleadoDtoData.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                wsEmpleadoDtoData.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                wsEmpleadoDtoData.setUbicacionLatitud(latitud + "");
                wsEmpleadoDtoData.setUbicacionLongitud(longitud + "");

                wsEmpleadoDtoData.setFechaHora(DateManage.dateToWsString(cobranzaSeleccionada.getFechaAbono()));

                    String wsEmpleadoDto_JSON = gson.toJson(wsEmpleadoDtoData);

                    RegistrarAbonoRequest registrarAbonoRequest = new RegistrarAbonoRequest();
                    // The payment request names the order by its server id, so a locally created
                    // order is sent with whatever server id it has at this point.
                    registrarAbonoRequest.setIdServerPedido(pedidoMovilDto.getIdServerPedido());
                    //LOGICA PARA EXTRAER LA UBICACION DEL ARCHIVO DE LA FIRMA DEL ABONO
                    if(!StringManage.getValidString(cobranzaSeleccionada.getFirmaAbono()).trim().equals("")) {
                        // firmaAbono holds a file path that is encoded to base64 here. If reading
                        // fails, the exception is printed and an empty string is sent as the
                        // signature.
                        String firmaBse64 = "";
                        try {
                            firmaBse64 = Base64.encodeFromFile(cobranzaSeleccionada.getFirmaAbono());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        registrarAbonoRequest.setFirmaCobro(StringManage.getValidString(firmaBse64));
                    }

                    if(!StringManage.getValidString(cobranzaSeleccionada.getFirmaAbono()).trim().equals("")) {
                        String firmaBse64 = "";
                        try {
                            firmaBse64 = Base64.encodeFromFile(cobranzaSeleccionada.getFirmaAbono());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        registrarAbonoRequest.setFirmaCobro(StringManage.getValidString(firmaBse64));
                    }

                    registrarAbonoRequest.setLatitud(latitud);
                    registrarAbonoRequest.setLongitud(longitud);
                    // The amount sent is the whole montoAbono, reward part included, rounded to
                    // two decimals. The folio, date and bonus values come from the selected
                    // record.
                    registrarAbonoRequest.setMontoAbono(Converter.roundDouble(montoAbono, 2));
                    registrarAbonoRequest.setWsDatosMetodoPagoRequest(getDatosMetodoPago());
                    registrarAbonoRequest.setTipoPago(getTipoPago());

                    if (bancoOperacionMovilDto != null)
                        registrarAbonoRequest.setBancoOperacion(bancoOperacionMovilDto);

                    /**
                     * Se envian los datos de la cobranza seleccionada
                     */
                    registrarAbonoRequest.setFolioCobranzaMovil(cobranzaSeleccionada.getFolioCobranzaMovil());
                    registrarAbonoRequest.setFechaCobranza(DateManage.dateToWsString(cobranzaSeleccionada.getFechaAbono()));
                    registrarAbonoRequest.setPorcentajeBonificacion(cobranzaSeleccionada.getPorcentajeBonificacion());
                    registrarAbonoRequest.setMontoBonificacion(cobranzaSeleccionada.getMontoBonificacion());
                    // The reference is copied only when it is not null, and an empty reference is
                    // sent as empty.
                    if(cobranzaSeleccionada.getReferencia() != null) {
                        if(!cobranzaSeleccionada.getReferencia().equals(""))
                            registrarAbonoRequest.setReferencia(cobranzaSeleccionada.getReferencia());
                        else
                            registrarAbonoRequest.setReferencia("");
                    }

                    // The receipt email is requested only while the selected record still has
                    // envioCorreos 0 and a non-empty list. A successful reply sets envioCorreos to
                    // 1, so a later resend of that record does not ask for the email again.
                    if (cobranzaSeleccionada.getEnvioCorreos() == 0 && cobranzaSeleccionada.getCorreos() != null && !cobranzaSeleccionada.getCorreos().equals("") ) {
                        String[] correos = cobranzaSeleccionada.getCorreos().split(",");
                        if (correos.length > 0) {
                            registrarAbonoRequest.setEnviarCorreoReciboPago(true);
                            registrarAbonoRequest.setListaCorreosDestinatarios(correos);
                        }
                    }

                    // The request is serialized after every field is set. The envelope below
                    // carries this JSON text, not an XML form of the object.
                    String abonoPedido_JSON = gson.toJson(registrarAbonoRequest);

                    //se genera la url dinamicamente a partir de la url base del servicio
                    try {
                        // An invalid base URL is only printed. The service URL then stays empty
                        // and is passed as is to the Retrofit builder.
                        ubicacionWS = new URL(urlWS_BASE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ubicacionWS = null;
                    }

                    if (ubicacionWS != null) {
                        urlWS_servicioPrincipal +=
                                ubicacionWS.getProtocol() + "://" +
                                        ubicacionWS.getHost() + ":" +
                                        (ubicacionWS.getPort() != -1 ? ubicacionWS.getPort() : ubicacionWS.getDefaultPort()) + "/" +
                                        ubicacionWS.getPath().split("/")[1] + "/";
                    }

                    // El cuerpo de la peticion lleva la contrasena del empleado, no se registra en el log
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    // At HEADERS level, OkHttp logs request and response headers only, never the
                    // bodies.
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

                    // AnnotationStrategy makes Simple XML apply the converter annotations on the
                    // envelope classes when it writes the request and reads the response.
                    AnnotationStrategy strategy = new AnnotationStrategy();

                    //Se agrega la estrategia de enlace con la libreria
                    Persister serializer  = new Persister(strategy);

                    //SE AGREGA EL TIMEOUT DESDE EL CATALOGO
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(loggingInterceptor)
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                            .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                            .build();

                    // The converter maps only the SOAP envelope classes. Both payloads inside it
                    // are plain JSON strings, so the server reads two nested formats.
                    Retrofit retrofit = new Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                            .baseUrl(urlWS_servicioPrincipal)
                            .client(okHttpClient)
                            .build();

                    SoapRetrofitApi soapRetrofitApi = retrofit.create(SoapRetrofitApi.class);

                    // Envelope nesting: the data object holds the two JSON strings, the body holds
                    // the data, and the envelope holds the body.
                    RegistraAbonoData wsCreaNuevoAbonoParametros = new RegistraAbonoData();
                    RegistraAbonoBody wsCreaNuevoAbonoBodyParametros = new RegistraAbonoBody();
                    RegistraAbonoEnvelope RegistraAbonoEnvelopeParametros = new RegistraAbonoEnvelope();

                    wsCreaNuevoAbonoParametros.setEmpleadoDtoRequestJson(wsEmpleadoDto_JSON);
                    wsCreaNuevoAbonoParametros.setRegistrarAbonoRequestJson(abonoPedido_JSON);

                    wsCreaNuevoAbonoBodyParametros.setData(wsCreaNuevoAbonoParametros);
                    RegistraAbonoEnvelopeParametros.setBody(wsCreaNuevoAbonoBodyParametros);

                    Call<RegistraAbonoResponseEnvelope> call = soapRetrofitApi.registraAbonoPedido(RegistraAbonoEnvelopeParametros);

                    // The call runs asynchronously, and Retrofit on Android delivers the callback
                    // on the main thread. That is why the callback can show toasts and call the
                    // activity directly, and why it reads the instance fields as execute left
                    // them.
                    call.enqueue(new Callback<RegistraAbonoResponseEnvelope>() {
                        @Override
                        public void onResponse(Call<RegistraAbonoResponseEnvelope> call, final Response<RegistraAbonoResponseEnvelope> response) {
                            boolean abortarAnalisisDeRespuesta = false;
                            // Any reply clears the session's background-connection flag, whatever
                            // the HTTP code.
                            if(appSesion.isServicioBackgroundConexionActivo()) {
                                appSesion.setServicioBackgroundConexionActivo(false);
                            }

                            // Only HTTP 200 is parsed. Any other code is handled like a failed
                            // connection, according to the consigna flag and the calling mode.
                            if (response.code() == 200) {
                                String wsCreaNuevoAbonoResponseJSON = "";

                                RegistraAbonoResponseEnvelope wsCrearNuevoAbonoResponseEnvelope = response.body();
                                // The response JSON sits three levels down in the response
                                // envelope. An empty string after trim is handled like an
                                // incomplete reply.
                                wsCreaNuevoAbonoResponseJSON = wsCrearNuevoAbonoResponseEnvelope.getBodyResponse().getDataResponse().getResponseJson();

                                Log.d(getClass().getSimpleName(), "Respuesta WS: " + wsCreaNuevoAbonoResponseJSON);
                                if (!wsCreaNuevoAbonoResponseJSON.trim().equals("")) {
                                    final CrearAbonoPedidoResponse crearAbonoPedidoResponse = gson.fromJson(wsCreaNuevoAbonoResponseJSON, CrearAbonoPedidoResponse.class);
                                    if (crearAbonoPedidoResponse != null) {
                                        Log.d(getClass().getSimpleName(), "Respuesta WS: " + crearAbonoPedidoResponse.getMsgError());
                                        // A reply without error updates local data only when it
                                        // also carries a created id above 0. With no id, the
                                        // records stay as new and only the calling mode is
                                        // notified.
                                        if (!crearAbonoPedidoResponse.isError()) {
                                            if (crearAbonoPedidoResponse.getIdObjetoCreado() > 0) {
                                                //SE ACTUALIZA EL FOLIO EN EL OBJETO LOCAL
                                                if(cobranzaSeleccionada != null) {
                                                    // The server id is stored, and the record is marked
                                                    // neither new nor modified, with no error message
                                                    // and the email done. It is saved under the client
                                                    // id set on this instance.
                                                    cobranzaSeleccionada.setIdServerCobranzaAbono((int) crearAbonoPedidoResponse.getIdObjetoCreado());
                                                    cobranzaSeleccionada.setNuevo((short) 0);
                                                    cobranzaSeleccionada.setModificado((short) 0);
                                                    cobranzaSeleccionada.setIdCliente(getIdCliente());
                                                    cobranzaSeleccionada.setMsgErrorConsola("");
                                                    cobranzaSeleccionada.setEnvioCorreos(1);
                                                    new CobranzaAbonoMovilBO(applicationContext).updateOrCreate(cobranzaSeleccionada);

                                                    /*
                                                    Actualizamos los datos de bonificación en el pedido.
                                                    */
                                                    if (pedidoMovilDto != null) {
                                                        pedidoMovilDto.setPorcentajeBonificacion(cobranzaSeleccionada.getPorcentajeBonificacion());
                                                        pedidoMovilDto.setMontoBonificacion(cobranzaSeleccionada.getMontoBonificacion());
                                                        new PedidoMovilBO(applicationContext).updateOrCreate(pedidoMovilDto);
                                                    }
                                                }   if (bancoOperacionMovilDto != null && crearAbonoPedidoResponse.getIdBancoOperacionCreado() > 0) {
                                                        // The bank operation takes its server id only when
                                                        // the reply reports a created operation, and it is
                                                        // then saved as no longer new.
                                                        bancoOperacionMovilDto.setIdServerOperacionBancaria(crearAbonoPedidoResponse.getIdBancoOperacionCreado());
                                                        bancoOperacionMovilDto.setNuevo((short) 0);
                                                        cobranzaSeleccionada.setModificado((short)0);
                                                        //actualizamos el banco_operacion original
                                                        new BancoOperacionMovilBO(applicationContext).updateOrCreate(bancoOperacionMovilDto);
                                                    }

                                                // The order's paid balance is replaced by the
                                                // server's value rather than increased. Points are
                                                // then rebuilt from the history for the client and
                                                // the session company.
                                                aplicarAbonoEnPedidoLocal(crearAbonoPedidoResponse.getSaldoPagadoPedido());
                                                //Actualizamos puntosacumulables del cliente
                                                generarPuntos(getIdCliente(), appSesion.getDatosEmpresa().getIdEmpresa());

                                            }
                                        } else {
                                            //HAY ERROR
                                            if (cobranzaSeleccionada != null)
                                                cobranzaSeleccionada.setErrorConsola(1);

                                            // An excess payment cancels the local record and
                                            // resets the order balance to the server's value. The
                                            // other error path is skipped, so the record keeps
                                            // errorConsola 1.
                                            if(crearAbonoPedidoResponse.isAbonoExcedido()){
                                                cancelarAbonoPorExceso(crearAbonoPedidoResponse.getSaldoPagadoPedido(),
                                                    crearAbonoPedidoResponse.getMsgError());
                                            }else {
                                                // An error reply that still carries a created id is
                                                // applied like a success: the error flag goes back
                                                // to 0, the ids are stored and the balance is
                                                // replaced. The server message is still kept on the
                                                // record below.
                                                if (crearAbonoPedidoResponse.getIdObjetoCreado() > 0) {

                                                    if (cobranzaSeleccionada != null)
                                                        cobranzaSeleccionada.setErrorConsola(0);

                                                    //SE ACTUALIZA EL FOLIO EN EL OBJETO LOCAL
                                                    if (cobranzaSeleccionada != null) {
                                                        cobranzaSeleccionada.setIdServerCobranzaAbono((int) crearAbonoPedidoResponse.getIdObjetoCreado());
                                                        cobranzaSeleccionada.setNuevo((short) 0);
                                                        cobranzaSeleccionada.setModificado((short) 0);
                                                        cobranzaSeleccionada.setIdCliente(getIdCliente());
                                                        cobranzaSeleccionada.setMsgErrorConsola("");
                                                        new CobranzaAbonoMovilBO(applicationContext).updateOrCreate(cobranzaSeleccionada);
                                                    }

                                                    //Y actualizamos el banco_operacion original
                                                    if (bancoOperacionMovilDto != null && crearAbonoPedidoResponse.getIdBancoOperacionCreado() > 0) {
                                                        bancoOperacionMovilDto.setIdServerOperacionBancaria(crearAbonoPedidoResponse.getIdBancoOperacionCreado());
                                                        bancoOperacionMovilDto.setNuevo((short) 0);
                                                        cobranzaSeleccionada.setModificado((short)0);
                                                        new BancoOperacionMovilBO(applicationContext).updateOrCreate(bancoOperacionMovilDto);
                                                    }

                                                    aplicarAbonoEnPedidoLocal(crearAbonoPedidoResponse.getSaldoPagadoPedido());
                                                    //Actualizamos puntosacumulables del cliente
                                                    generarPuntos(getIdCliente(), appSesion.getDatosEmpresa().getIdEmpresa());
                                                }

                                                // The server message is saved on the record in every
                                                // non-excess error case, whether or not an id was
                                                // created.
                                                if (cobranzaSeleccionada != null) {
                                                    cobranzaSeleccionada.setMsgErrorConsola(crearAbonoPedidoResponse.getMsgError());
                                                    new CobranzaAbonoMovilBO(applicationContext).updateOrCreate(cobranzaSeleccionada);
                                                }
                                            }

                                            // A final DAO update writes the record as it stands,
                                            // including the errorConsola value set in whichever
                                            // branch ran.
                                            if (cobranzaSeleccionada != null) {
                                                CobranzaAbonoMovilDaoImpl dao = new CobranzaAbonoMovilDaoImpl(getApplicationContext());
                                                dao.update(cobranzaSeleccionada);
                                            }
                                        }

                                        // The calling mode decides the notification. The
                                        // background service starts a full sync after a reply
                                        // without error, the form gets a success or error
                                        // callback, and agrupar always restarts its sync.
                                        switch (parent_activity_id) {
                                            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                                                try {
                                                    if (!crearAbonoPedidoResponse.isError()) {
                                                        SyncPedidosAndCobranzaService syncService =
                                                                ((SyncPedidosAndCobranzaService) applicationContext);

                                                        syncService.syncAll(sincronizacionForzadaUsuario, "");
                                                        Log.i(getClass().getSimpleName(), "Nuevo Cobro sincronizado con servidor. Folio Movil " + cobranzaSeleccionada.getIdMovilCobranzaAbono());
                                                    } else {
                                                        Toast.makeText(applicationContext, "Error en respuesta cobranza: " + crearAbonoPedidoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception ex) {
                                                    Toast.makeText(applicationContext, "Error inesperadaen respuesta cobranza: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                    Log.d(getClass().getSimpleName(), ex.toString());
                                                }
                                                break;
                                            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                                                try {
                                                    PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                                                    if (!crearAbonoPedidoResponse.isError()) {
                                                        paaf.registroAbonoServidor_Exito(crearAbonoPedidoResponse, pedidoMovilDto, cobranzaSeleccionada);
                                                    } else {
                                                        paaf.registroAbonoServidor_Error(crearAbonoPedidoResponse);
                                                    }
                                                } catch (Exception ex) {
                                                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                    Log.d(getClass().getSimpleName(), ex.toString());
                                                }
                                                break;
                                            case PARENT_ACTIVITY_AGRUPAR:
                                                AgruparReferenciasActivity agruparActivity = (AgruparReferenciasActivity) applicationContext;
                                                agruparActivity.initSync(false);
                                                break;
                                        }

                                        // The synchronization registry for collections gets the
                                        // current time after any reply without error. The entry is
                                        // created under PROCESO_ABONOS when it is absent.
                                        if (!crearAbonoPedidoResponse.isError()) {
                                            RegistroSincronizacionMovilDaoImpl rsmd = new RegistroSincronizacionMovilDaoImpl(getApplicationContext());
                                            RegistroSincronizacionMovil registroSincronizacion = rsmd.findProcess(PROCESO_ABONOS);
                                            if (registroSincronizacion == null) {
                                                registroSincronizacion = new RegistroSincronizacionMovil();
                                                registroSincronizacion.setProceso(PROCESO_ABONOS);
                                            }

                                            registroSincronizacion.setFecha(DateManage.dateTimeToHumanReadableString(new Date()));
                                            registroSincronizacion.setTipoSincronizacion(RegistroSincronizacionBO.SINCRONIZACION_COBRANZA);

                                            RegistroSincronizacionBO registroSincronizacionBO = new RegistroSincronizacionBO(getApplicationContext());
                                            registroSincronizacionBO.updateOrCreate(registroSincronizacion);
                                        }
                                    } else {
                                        // A JSON string that Gson turns into null is treated the
                                        // same as an empty response string: a toast, then the
                                        // no-response handling below.
                                        Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                                        Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
                                        abortarAnalisisDeRespuesta = true;
                                    }
                                } else {
                                    Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                                    Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA ");
                                    abortarAnalisisDeRespuesta = true;
                                }

                                // For an unusable 200 reply, the background service shows a second
                                // toast, and the form is told the payment was left offline with
                                // the order and the selected record.
                                if (abortarAnalisisDeRespuesta) {
                                    switch (parent_activity_id) {
                                        case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                                            Toast.makeText(applicationContext, "Sin respuesta del servidor, al sincronizar cobranza", Toast.LENGTH_LONG).show();
                                            break;
                                        case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                                            try {
                                                PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                                                paaf.registroAbonoServidor_SinConexion(pedidoMovilDto, cobranzaSeleccionada);
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }
                                            break;
                                    }
                                }

                                // The dialog is closed after every notification, so the form's
                                // callbacks run while it is still shown.
                                if(dialog != null)
                                    dialog.cancel();

                            } else {
                                // Non-200 path. In the abono form mode the form is notified
                                // according to the consigna flag, and the other modes get no
                                // message.
                                if(dialog != null)
                                    dialog.cancel();

                                /**
                                 * SE VALIDA SI LA BANDERA DE CIERRE CONSIGNA ESTA ACTIVA ENTONCE MUESTRA LOS SIGUENTE MENSAJES
                                 */
                                if (isCierreConsigna()) {
                                    switch (parent_activity_id) {
                                        case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                                            PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                                            CrearAbonoPedidoResponse objResponse = new CrearAbonoPedidoResponse();
                                            // With consigna closing, a non-200 reply reaches the
                                            // form as success. The error message holds only the
                                            // HTTP code, for example "CODE: 500".
                                            objResponse.setMsgError("CODE: "+response.code());
                                            paaf.registroAbonoServidor_Exito(objResponse, pedidoMovilDto, cobranzaSeleccionada);
                                            break;
                                    }
                                } else {
                                    /**
                                     * SOLO SE CAE EN ESTE FLUJO, SI EL CIERRE CONSIGNA ESTA DESACTIVADO
                                     */
                                    switch (parent_activity_id) {
                                        case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                                            try {
                                                PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                                                paaf.registroAbonoServidor_SinConexion(pedidoMovilDto, cobranzaSeleccionada);
                                            }catch (Exception ex){
                                                LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: " + GenericMethods.exceptionStackTraceToString(ex), applicationContext);
                                            }
                                            break;
                                    }

                                }
                                // This check runs after the form notification in the non-200 path,
                                // although the flag was already cleared at the start of
                                // onResponse.
                                if(appSesion.isServicioBackgroundConexionActivo()) {
                                    appSesion.setServicioBackgroundConexionActivo(false);
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<RegistraAbonoResponseEnvelope> call, Throwable t) {
                            // A network failure or a failure to read the reply gets the same
                            // handling as a non-200 reply, except that the message given to the
                            // form under consigna is empty.
                            if(dialog != null)
                                dialog.cancel();


                            /**
                             * SE VALIDA SI LA BANDERA DE CIERRE CONSIGNA ESTA ACTIVA ENTONCE MUESTRA LOS SIGUENTE MENSAJES
                             */
                            if (isCierreConsigna()) {
                                switch (parent_activity_id) {
                                    case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                                        PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                                        CrearAbonoPedidoResponse objResponse = new CrearAbonoPedidoResponse();
                                        objResponse.setMsgError("");
                                        paaf.registroAbonoServidor_Exito(objResponse, pedidoMovilDto, cobranzaSeleccionada);
                                        break;
                                }
                            } else {
                                /**
                                 * SOLO SE CAE EN ESTE FLUJO, SI EL CIERRE CONSIGNA ESTA DESACTIVADO
                                 */
                                switch (parent_activity_id) {
                                    case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                                        try {
                                            PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                                            paaf.registroAbonoServidor_SinConexion(pedidoMovilDto, cobranzaSeleccionada);
                                        }catch (Exception ex){
                                        LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: " + GenericMethods.exceptionStackTraceToString(ex), applicationContext);
                                    }
                                        break;
                                }

                            }
                            if(appSesion.isServicioBackgroundConexionActivo()) {
                                appSesion.setServicioBackgroundConexionActivo(false);
                            }
                        }
                    });
                } else {
                    // A session without a user sends nothing. The form is told the same way as for
                    // a failed connection.
                    if (dialog != null)
                        dialog.cancel();

                    /**
                     * SE VALIDA SI LA BANDERA DE CIERRE CONSIGNA ESTA ACTIVA ENTONCE MUESTRA LOS SIGUENTE MENSAJES
                     */
                    if (isCierreConsigna()) {
                        switch (parent_activity_id) {
                            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                                PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                                CrearAbonoPedidoResponse objResponse = new CrearAbonoPedidoResponse();
                                objResponse.setMsgError("");
                                paaf.registroAbonoServidor_Exito(objResponse, pedidoMovilDto, cobranzaSeleccionada);
                                break;
                        }
                    } else {
                        /**
                         * SOLO SE CAE EN ESTE FLUJO, SI EL CIERRE CONSIGNA ESTA DESACTIVADO
                         */
                        switch (parent_activity_id) {
                            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                                try {
                                    PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                                    paaf.registroAbonoServidor_SinConexion(pedidoMovilDto, cobranzaSeleccionada);
                                } catch (Exception ex) {
                                    LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: " + GenericMethods.exceptionStackTraceToString(ex), applicationContext);
                                }

                                break;
                        }

                    }


                }

            }
        } else {

            // No-send path, used for unsupported modes, the consigna or offline rule, an
            // unavailable session and local save errors. In the abono form mode the form still
            // gets the order and the selected record.
            if (dialog != null)
                dialog.cancel();

            /**
             * SE VALIDA SI LA BANDERA DE CIERRE CONSIGNA ESTA ACTIVA ENTONCE MUESTRA LOS SIGUENTE MENSAJES
             */
            if (isCierreConsigna()) {
                switch (parent_activity_id) {
                    case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                        PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                        CrearAbonoPedidoResponse objResponse = new CrearAbonoPedidoResponse();
                        objResponse.setMsgError("");
                        paaf.registroAbonoServidor_Exito(objResponse, pedidoMovilDto, cobranzaSeleccionada);
                        break;
                }
            } else {
                /**
                 * SOLO SE CAE EN ESTE FLUJO, SI EL CIERRE CONSIGNA ESTA DESACTIVADO
                 */
                switch (parent_activity_id) {
                    case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                        try {
                            PedidoAbonoFormActivity paaf = (PedidoAbonoFormActivity) applicationContext;
                            paaf.registroAbonoServidor_SinConexion(pedidoMovilDto, cobranzaSeleccionada);
                        } catch (Exception ex) {
                            LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: " + GenericMethods.exceptionStackTraceToString(ex), applicationContext);
                        }

                        break;
                }

            }
            if (appSesion.isServicioBackgroundConexionActivo()) {
                appSesion.setServicioBackgroundConexionActivo(false);
            }
        }

        // Runs right after the request is queued, before any reply. Any later cancel calls made in
        // the callback act on the same dialog.
        if (dialog != null)
            dialog.cancel();
    }

    /**
     * Aplica el abono al pedido local en caso de una respuesta de EXITO desde el servidor
     */
    protected void aplicarAbonoEnPedidoLocal(double saldoPedidoPagadoActual){
        // Sets the order's paid balance to the server's value and marks it active, unless the
        // selected record is a money return. The selected record must be non-null here, because
        // its method is read without a check.
        if(getCobranzaSeleccionada().getIdCobranzaMetodoPago() != VentaBO.METODO_PAGO_DEVOLUCION_DINERO){
            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(getApplicationContext());
            getPedidoMovilDto().setSaldoPagado(saldoPedidoPagadoActual);
            getPedidoMovilDto().setActivo((short)1);
            pedidoMovilBO.updateOrCreate(getPedidoMovilDto());
        }
    }

    /**
     * Handles a server reply that the payment exceeds what the order still owes. The selected
     * record gets status 2 and a message with the server's paid balance, and the order, when
     * present and not a money return, takes that balance rounded by Converter.
     */
    protected void cancelarAbonoPorExceso(double saldoPedidoPagadoActual, String msgConsola){
        //Anulamos la cobranza en movil
        if(getCobranzaSeleccionada() != null){
            // Status 2 is saved on the local record, so it stays on the device with the
            // explanation but is no longer counted as an active payment.
            getCobranzaSeleccionada().setIdEstatus(2);
            getCobranzaSeleccionada().setMsgErrorConsola("Se autocanceló el abono por abono excedido saldo pagado acutal del pedido: $"+
                    saldoPedidoPagadoActual+"\n mensaje consola: "+msgConsola);
            new CobranzaAbonoMovilBO(getApplicationContext()).updateOrCreate(getCobranzaSeleccionada());
        }

        getBancoOperacionMovilDto();

        //Actualizamos el pedido en movil
        if(getPedidoMovilDto() != null && getCobranzaSeleccionada().getIdCobranzaMetodoPago() != VentaBO.METODO_PAGO_DEVOLUCION_DINERO){
            getPedidoMovilDto().setSaldoPagado(Converter.roundDouble(saldoPedidoPagadoActual));
            new PedidoMovilBO(getApplicationContext()).updateOrCreate(getPedidoMovilDto());
        }
    }

    /**
     * Marks the selected record with status 2 and saves it, without changing the order or the bank
     * operation.
     */
    protected void cancelarAbono(){
        //Anulamos la cobranza en movil
        if(getCobranzaSeleccionada() != null){
            getCobranzaSeleccionada().setIdEstatus(2);
            new CobranzaAbonoMovilBO(getApplicationContext()).updateOrCreate(getCobranzaSeleccionada());
        }

        getBancoOperacionMovilDto();

    }


    /**
     * Se calcula el total de de los puntos que se van a usar como pago
     */
    public double getTotalFromAbonoRecompensas() {
        // Sum of the amounts of the reward records, 0 when the list is null or empty. For example,
        // records of 100 and 20 give 120, and execute subtracts this from montoAbono for the cash
        // record.
        double res = 0.0d;
        if(getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0) {
            for(CobranzaAbonoMovil cobranzaMovil : getCobranzaRecompensas()) {
                res += cobranzaMovil.getMontoAbono();
            }
        }
        return res;
    }

    /**
     * Generamos los puntos del cliente desde el history para actualizar
     * @param idCliente
     */
    public void  generarPuntos(int idCliente, int idEmpresa){
        // Rebuilds the client's totals from the promotion history. It adds granted entries,
        // subtracts used ones, and adds the net result to the current stored values. Errors are
        // printed and leave the client unchanged.
        Log.v("GenerarPuntos","GenerandoPuntos");
        try {
            //PUNTOS Y DINERO ELECTRONICO
            int puntos = 0;
            // Both running totals start at 0 for each call, so only the history rows that pass the
            // filters below affect the result.
            double dineroElectronico = 0;

            //LISTA DE HISTORIAL
            List<HistorialPromocionCliente> listaHistorial;

            //DAO PARA REALIZAR LAS QUERYS EN LA BD
            HistorialPromocionClienteMovilDaoImpl historialPromocionClienteMovilDao =
                    new HistorialPromocionClienteMovilDaoImpl(getApplicationContext());

            RecompensasDaoImpl recompensaDao;

            RecompensasMovil recompensaFullDto;

            //Lista del historial de promociones
            listaHistorial = historialPromocionClienteMovilDao.findByDynamicWhere(" ID_CLIENTE=" + idCliente + " AND ID_EMPRESA=" + idEmpresa
                    + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')" +
                    " ORDER BY FECHA_VENCIMIENTO DESC");

            // The history query keeps rows of this client and company whose expiry is today or
            // later, newest expiry first.
            if (listaHistorial != null && listaHistorial.size() > 0) {
                for (HistorialPromocionCliente historialPromocionCliente : listaHistorial) {
                    //Recuperamos la promoción original del historial de promocion
                    recompensaDao = new RecompensasDaoImpl(getApplicationContext());
                    // Each row counts only when its promotion is still found locally by server key
                    // and that promotion's expiry date is before the current time. Otherwise the
                    // row adds nothing.
                    recompensaFullDto = recompensaDao.findByServerKey(historialPromocionCliente.getIdPromocion());
                    if (recompensaFullDto != null){
                        //Validacion de fecha de vencimiento local
                        if (recompensaFullDto.getFechaVencimiento().before(new Date())){
                            // "OTORGADO" rows add their points and e-money, and "USADO" rows
                            // subtract them. For example, granted 15 and used 5 give a net of +10
                            // points. Rows with any other movement type are ignored.
                            if (historialPromocionCliente.getTipoMovs().equals("OTORGADO")) {
                                System.out.println("\n\n\n Puntos Actuales OTORGADOS: " + puntos + " \n\n\n");
                                System.out.println("\n\n\n Edinero Actuales OTORGADOS: " + dineroElectronico + " \n\n\n");
                                //sumamos los puntos otorgados
                                puntos += historialPromocionCliente.getPuntosCompra();
                                //sumamos los edinero otorgados
                                dineroElectronico += historialPromocionCliente.getDineroElectronico();

                            } else if (historialPromocionCliente.getTipoMovs().equals("USADO")) {
                                System.out.println("\n\n\n Puntos Actuales OTORGADOS: " + puntos + " \n\n\n");
                                System.out.println("\n\n\n Edinero Actuales OTORGADOS: " + dineroElectronico + " \n\n\n");
                                //restamos los puntos usados
                                puntos -= historialPromocionCliente.getPuntosCompra();
                                //restamos los edinero usados
                                dineroElectronico -= historialPromocionCliente.getDineroElectronico();
                            }

                        }
                    }
                }
            }
            //Recuperamos el cliente local
            ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(getApplicationContext());
            //Validamos si recuperamos el cliente local
            ClienteMovil clienteMovil = clienteMovilDao.findByPrimaryKey(idCliente);
            // The client is looked up by primary key with the id passed in, and the net totals are
            // added to its stored points and e-money, not written over them.
            if (clienteMovil != null) {
                System.out.println("\n\n\n\n\n\n Puntos Actuales: " + puntos);
                System.out.println("Dinero Electronico: " + dineroElectronico + " \n\n\n\n\n\n");
                clienteMovil.setPuntosAcumulables(clienteMovil.getPuntosAcumulables() + puntos);
                clienteMovil.setPorcentajeAcumulables(clienteMovil.getPorcentajeAcumulables() + dineroElectronico);
                //Actualizamos el cliente local
                clienteMovilDao.update(clienteMovil);
            }
        }
        catch (Exception e){
            System.out.println("\n\n\n\n\n\n\n ERROR GENERANDO PUNTOS: " + e.toString() + " \n\n\n\n\n\n\n\n");
            e.printStackTrace();
        }
    }



    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute runs, and for each calling mode it must be an object of the type
     * that mode casts to.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Choose one of the PARENT_ACTIVITY constants. Any other value saves locally without sending.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public PedidoMovil getPedidoMovilDto() {
        return pedidoMovilDto;
    }

    /**
     * Required before execute for a new payment. A resend loads the order itself.
     */
    public void setPedidoMovilDto(PedidoMovil pedidoMovilDto) {
        this.pedidoMovilDto = pedidoMovilDto;
    }

    public DatosMetodoPagoRequest getDatosMetodoPago() {
        return datosMetodoPago;
    }

    /**
     * Required before execute for a new payment, since its method id decides the credit rule and
     * the record fields.
     */
    public void setDatosMetodoPago(DatosMetodoPagoRequest datosMetodoPago) {
        this.datosMetodoPago = datosMetodoPago;
    }

    public int getIdCliente() {
        return idCliente;
    }

    /**
     * Set before execute, so server replies store the right client on the record and generarPuntos
     * rebuilds the right totals.
     */
    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public String getFirmaAbono() {
        return firmaAbono;
    }

    public void setFirmaAbono(String firmaAbono) {
        this.firmaAbono = firmaAbono;
    }

    public double getMontoAbono() {
        return montoAbono;
    }

    /**
     * Whole amount including reward parts. A resend overwrites it with the stored record's amount.
     */
    public void setMontoAbono(double montoAbono) {
        this.montoAbono = montoAbono;
    }

    public BancoOperacionMovil getWsBancoOperacionRequest() {
        return wsBancoOperacionRequest;
    }

    /**
     * Give a bank operation here when the payment has one. execute saves it and links it to every
     * record it creates.
     */
    public void setWsBancoOperacionRequest(BancoOperacionMovil wsBancoOperacionRequest) {
        this.wsBancoOperacionRequest = wsBancoOperacionRequest;
    }

    public List<String> getListaCorreosDestinatarios() {
        return listaCorreosDestinatarios;
    }

    /**
     * Leaving it null or empty creates no receipt email request for the new cash record.
     */
    public void setListaCorreosDestinatarios(List<String> listaCorreosDestinatarios) {
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
    }

    public boolean isEnviarCorreoReciboPago() {
        return enviarCorreoReciboPago;
    }

    public void setEnviarCorreoReciboPago(boolean enviarCorreoReciboPago) {
        this.enviarCorreoReciboPago = enviarCorreoReciboPago;
    }

    public CobranzaAbonoMovil getCobranzaAbonoMovilDto() {
        return cobranzaAbonoMovilDto;
    }

    /**
     * A non-null value makes execute resend this stored record instead of creating new ones.
     */
    public void setCobranzaAbonoMovilDto(CobranzaAbonoMovil cobranzaAbonoMovilDto) {
        this.cobranzaAbonoMovilDto = cobranzaAbonoMovilDto;
    }

    public BancoOperacionMovil getBancoOperacionMovilDto() {
        return bancoOperacionMovilDto;
    }

    public void setBancoOperacionMovilDto(BancoOperacionMovil bancoOperacionMovilDto) {
        this.bancoOperacionMovilDto = bancoOperacionMovilDto;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    /**
     * Only read in background service mode, where it is passed on to syncAll after a reply without
     * error.
     */
    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public boolean isCanceladoPorProcesoBGActivo() {
        return canceladoPorProcesoBGActivo;
    }

    public void setCanceladoPorProcesoBGActivo(boolean canceladoPorProcesoBGActivo) {
        this.canceladoPorProcesoBGActivo = canceladoPorProcesoBGActivo;
    }

    public boolean isCierreTracking() {
        return cierreTracking;
    }

    /**
     * Set to true to close the order as part of this payment.
     */
    public void setCierreTracking(boolean cierreTracking) {
        this.cierreTracking = cierreTracking;
    }

    public List<CobranzaAbonoMovil> getCobranzaRecompensas() {
        return cobranzaRecompensas;
    }

    /**
     * Seteamos las recompensas de la cobranza
     * @param cobranzaRecompensas
     */
    public void setCobranzaRecompensas(List<CobranzaAbonoMovil> cobranzaRecompensas) {
        // Set before execute. Each record's amount reduces the cash record, and each referencia
        // ("Puntos" or "E-Dinero") decides what the usage history subtracts from the client.
        this.cobranzaRecompensas = cobranzaRecompensas;
    }

    public boolean isHistorialRegistrado() {
        return historialRegistrado;
    }

    public void setHistorialRegistrado(boolean historialRegistrado) {
        this.historialRegistrado = historialRegistrado;
    }

    public CobranzaAbonoMovil getCobranzaSeleccionada() {
        return cobranzaSeleccionada;
    }

    /**
     * execute sets this itself, so a value given here only stays when no cash or reward record is
     * selected.
     */
    public void setCobranzaSeleccionada(CobranzaAbonoMovil cobranzaSeleccionada) {
        this.cobranzaSeleccionada = cobranzaSeleccionada;
    }

    public int getTipoPago() {
        return tipoPago;
    }

    /**
     * Copied into the created records and into the request.
     */
    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }

    public boolean isCierreConsigna() {
        return cierreConsigna;
    }

    /**
     * True stops the send, and in the abono form mode any outcome is reported to the form as
     * success.
     */
    public void setCierreConsigna(boolean cierreConsigna) {
        this.cierreConsigna = cierreConsigna;
    }

    public double getPorcentajeBonificacion() {
        return porcentajeBonificacion;
    }

    /**
     * Copied into the new cash record. A reply with a created id copies the bonus values back from
     * the selected record into the order.
     */
    public void setPorcentajeBonificacion(double porcentajeBonificacion) {
        this.porcentajeBonificacion = porcentajeBonificacion;
    }

    public double getMontoBonificacion() {
        return montoBonificacion;
    }

    public void setMontoBonificacion(double montoBonificacion) {
        this.montoBonificacion = montoBonificacion;
    }
}
