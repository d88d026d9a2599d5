/*
 * Records a customer payment (abono) on the device and, when the caller and the session allow it,
 * registers it on the server. The caller fills the instance through its setters (context, caller
 * id, customer, amount, payment method, optional bank operation) and then calls execute once.
 * execute either inserts a new local payment or reloads one already stored, then wraps two JSON
 * strings in an XML envelope and posts it asynchronously with Retrofit. The callbacks write the
 * server ids back into the local payment and bank records, replace the customer's paid balance
 * with the server's figure, and report to the calling form or continue the background sync.
 * Instance fields are shared between execute and those callbacks, and the session object is
 * static.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteCobranzaDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;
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
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.cobro.ClienteCobranzaCobroActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RegistrarClienteAbonoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCobro.ClienteCobranzaCobroBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCobro.ClienteCobranzaCobroData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCobro.ClienteCobranzaCobroEnvelope;
import com.alrerix.sgfens.ws.response.CrearClienteCobranzaCobroResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.ClienteCobranzaCobroResponse.ClienteCobranzaCobroResponseEnvelope;

import java.io.File;
import java.net.URL;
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

public class WsRegistraClienteCobranzaPedido {

    /**
     * Sincronizacion / GUARDA CLIENTE COBRADO y CLIENTE-COBRANZA
     */
    public final static String PROCESO_ABONOS = "Proceso: Sincroniza cobros clientes";
    /**
     * Agregar Abono / GUARDA CLIENTE COBRADO y CLIENTE-COBRANZA
     */
    public final static String PROCESO_REGISTRA_ABONO = "Proceso: Registra abono pedido";

    /**
     * Values for parent_activity_id read by execute: 1 sends and, on success, continues the
     * service's sync; 2 shows a progress dialog and reports back to the payment form; 4, and any
     * other value, only store the payment on the device.
     */
    public final static int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    public final static int PARENT_ACTIVITY_CLIENTE_COBRANZA_FORM = 2;
    /** Solo almacena en el dispositivo */
    public final static int PARENT_ACTIVITY_SOLO_GUARDAR = 4;


    /**
     * Holds the calling component itself, not only an application context: execute casts it to
     * ClienteCobranzaCobroActivity or SyncPedidosAndCobranzaService, shows dialogs and toasts on
     * it and hands it to every DAO and BO. It must be set before execute.
     */
    private Context applicationContext;
    /** Callee Parent Activity ID */
    private int parent_activity_id = -1;

    /**
     * Must be set for a new payment, because its id and paid balance are read and updated; for a
     * resent payment it is looked up by server key when left null.
     */
    private ClienteMovil clienteMovil = null;
    private int idCliente = 0;
    /**
     * Signature stored on a new payment; replaced by the payment method's image name when that
     * name is present.
     */
    private String firmaAbono = "";
    /**
     * Amount of a new payment; for a resent payment execute overwrites it with the stored record's
     * amount.
     */
    private double montoAbono;
    /**
     * Required input for a new payment (its method id decides whether a record is created); for a
     * resent payment execute rebuilds it from the stored record and its image files.
     */
    private DatosMetodoPagoRequest datosMetodoPago;
    /**
     * Bank operation supplied by the caller for a new payment; execute completes it, stores it
     * locally and keeps it as bancoOperacionMovilDto.
     */
    private BancoOperacionMovil wsBancoOperacionRequest;
    private boolean cierreConsigna = false;
    private boolean enviarCorreoReciboPago = false;
    private List<String> listaCorreosDestinatarios;
    /**
     * Null means execute must create and insert a new payment; non-null means an already stored
     * payment is being resent and nothing new is inserted.
     */
    private ClienteCobranzaMovil clienteCobranzaMovil = null;
    /**
     * Bank operation sent with the request and updated with the server's operation id in the
     * callback; loaded from the database when a resent payment has an operation id above 0.
     */
    private BancoOperacionMovil bancoOperacionMovilDto = null;
    /**
     * Passed unchanged to syncAll when the background service's payment is accepted.
     */
    private boolean sincronizacionForzadaUsuario = false;
    /**
     * true cuando se registra el abono local y se trabaja Off-line,
     * con lo que se cancela la peticion al servicio WS.
     */
    private boolean canceladoPorProcesoBGActivo = false;
    /**
     * Only created for caller id 2; every other path finds it null and skips the cancel calls.
     */
    private ProgressDialog dialog;
    /**
     * Static, so every instance shares the last session loaded; the callbacks read it after
     * execute has returned.
     */
    private static DatosSesion appSesion;
    private Configuration appConfig;
    private Gson gson = new Gson();
    /**
     * Referencia al registro de cobranza que se este sincronizando
     */
    private ClienteCobranzaMovil cobranzaSeleccionada;


    private final int PUNTOS_GENERAL = 1;
    private final int PUNTOS_PRODUCTO = 2;


    private final int ACUMULACION_COMPRA = 3;


    private final int DINERO_ELECTRONICO_GENERAL = 4;


    private final int DINERO_ELECTRONICO_PRODUCTO = 5;


    private int tipoPago;
    private double porcentajeBonificacion;
    private double montoBonificacion;

    private boolean cierreTracking = false;
    private List<CobranzaAbonoMovil> cobranzaRecompensas = null;
    private boolean historialRegistrado = false;


    /**
     * Does the local save, decides whether to send, and, when sending, builds and enqueues the
     * request; execute returns before the server answers, and the outcome is handled in the
     * callbacks. Any exception from the local save is caught at the end of the first try block and
     * turns sending off.
     */
    public void execute() {

        // tr is the starting value for the JSON strings and the encoded signature, the fallback
        // base URL, the text passed to registroGuardado and syncAll, and the value a reply is
        // compared with.
        String tr = "";
        // Becomes true only when a session is found; the caller switch and the off-line checks
        // below can turn it back off.
        boolean enviarWs = false;
        appConfig = new Configuration(getApplicationContext());
        // The stored context's own getApplicationContext returns the app-wide Application object,
        // which is cast to DatosSesion; when that yields null the session is rebuilt from saved
        // preferences instead.
        appSesion =
                (DatosSesion) getApplicationContext().getApplicationContext();
        if (appSesion == null) {
            DatosSesionBO datSesionBo = new DatosSesionBO(getApplicationContext(), null);
            datSesionBo.loadPreferences();
            appSesion = datSesionBo.getAppSesion();
            if (appSesion != null) {
                enviarWs = true;
            }
        }else{
            enviarWs = true;

        }
        // Chooses how far execute goes. Caller 2 opens a progress dialog, caller 1 keeps the send,
        // and any other id, for example 4 or the default -1, turns sending off so the payment is
        // only stored.
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_CLIENTE_COBRANZA_FORM:
                // ProgressDialog.show needs an Activity-backed context, which is why this is
                // limited to the payment form caller.
                dialog = ProgressDialog.show(
                        applicationContext,
                        "Espere",
                        "Almacenando datos de cobro en servidor...",
                        true);
                dialog.show();
                break;
            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                break;
            default:
                enviarWs = false;
                break;
        }
        try {
            //GUARDAR DATOS EN EL DISPOSITIVO EN LA TABLA DE CLIENTE_COBRANZA
            if (clienteCobranzaMovil == null) {
                // New-payment path. Company and employee ids feed the bank operation and the
                // folio, so the session must already carry company data here.
                int idEmpresa = appSesion.getDatosEmpresa().getIdEmpresa();
                int idEmpleado = appSesion.getIdEmpleado();
                // Coordinates stay 0 when the session strings are missing or not numeric; the
                // parse exception is printed and the save continues.
                double dispositivo_latitud = 0;
                double dispositivo_longitud = 0;
                try {
                    dispositivo_latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
                    dispositivo_longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The caller's bank operation is stored first, so the payment below can point at
                // its mobile id.
                if (getWsBancoOperacionRequest() != null) {
                    bancoOperacionMovilDto = getWsBancoOperacionRequest();
                    bancoOperacionMovilDto.setIdEmpresa(idEmpresa);
                    // Marks the operation active and pending upload (nuevo 1, modificado 0), the
                    // same flags the callback clears once the server returns an operation id.
                    bancoOperacionMovilDto.setIdEstatus(1);
                    bancoOperacionMovilDto.setModificado((short) 0);
                    bancoOperacionMovilDto.setNuevo((short) 1);
                    BancoOperacionMovilBO bancoOperacionMovilBO
                            = new BancoOperacionMovilBO(this.applicationContext);
                    bancoOperacionMovilBO.updateOrCreate(bancoOperacionMovilDto);
                }
                CobranzaAbonoMovilBO cobranzaBO = new CobranzaAbonoMovilBO(getApplicationContext());
                ClienteCobranzaDaoImpl clienteCobranzaDao = new ClienteCobranzaDaoImpl(getApplicationContext());
                // A local payment is created only for non-credit methods with a positive amount.
                // With montoAbono 0.0, or with the credit method, no row is inserted and
                // clienteCobranzaMovil stays null.
                if(getDatosMetodoPago().getMetodoPagoId() != VentaBO.METODO_PAGO_CREDITO && montoAbono > 0.0) {
                    clienteCobranzaMovil = new ClienteCobranzaMovil();
                    // The collection date is taken now and later sent both as the employee
                    // timestamp and as the payment date, so a resend keeps the original time.
                    clienteCobranzaMovil.setFechaCobro(new Date());
                    clienteCobranzaMovil.setIdEstatus(1);
                    clienteCobranzaMovil.setIdClienteServer(clienteMovil.getIdCliente());
                    // Links the payment to the bank operation stored above, or 0 when there is
                    // none; 0 is also the value the resend path tests to skip loading an
                    // operation.
                    clienteCobranzaMovil.setIdOperacionBancaria
                            (bancoOperacionMovilDto != null ? bancoOperacionMovilDto.getIdMovilOperacionBancaria() : 0);
                    clienteCobranzaMovil.setIdMetodoDePago(getDatosMetodoPago().getMetodoPagoId());
                    clienteCobranzaMovil.setIdentificadorOperacion
                            (getDatosMetodoPago().getMetodoPagoDocumentoNumero());
                    clienteCobranzaMovil.setMontoCobro(montoAbono);
                    clienteCobranzaMovil.setNuevo((short) 1);
                    clienteCobranzaMovil.setFirmaCobro(firmaAbono);
                    // The double coordinates are narrowed to float through their string form; for
                    // example 19.4326 becomes "19.4326" and then the float 19.4326f.
                    clienteCobranzaMovil.setLatitud
                            (Float.parseFloat(String.valueOf(dispositivo_latitud)));
                    clienteCobranzaMovil.setLongitud
                            (Float.parseFloat(String.valueOf(dispositivo_longitud)));
                    clienteCobranzaMovil.setIdEmpleado
                            (appSesion.getIdEmpleado());
                    if (getDatosMetodoPago().getNombreImagenFirma() != null) {
                        clienteCobranzaMovil.setFirmaCobro
                                (getDatosMetodoPago().getNombreImagenFirma());
                    }

                    // A folio failure is only logged; the payment is still inserted, without a
                    // folio.
                    try {
                        clienteCobranzaMovil.setFolioCobranza
                                (cobranzaBO.generaFolio(idEmpresa, idEmpleado));
                    } catch (Exception er) {
                        Log.d(
                                getClass().getSimpleName(),
                                "Error al generar Folio para Cobranza. " + er.toString());
                    }
                    // From here on the payment exists on the device even if sending never happens;
                    // the same object is reused for the server update.
                    clienteCobranzaDao.insert(clienteCobranzaMovil);

                    // cobranzaSeleccionada and clienteCobranzaMovil now refer to one object, so
                    // the server id written in the callback also lands in the record passed to the
                    // form.
                    cobranzaSeleccionada = clienteCobranzaMovil;

                    try {
                        // El metodo de pago 10 no suma al saldo pagado del cliente
                        if(clienteCobranzaMovil.getIdMetodoDePago() != VentaBO.METODO_PAGO_DEVOLUCION_DINERO) {
                            // The local paid balance grows by the new amount. For example, 500.00
                            // already paid plus an abono of 150.00 is saved as 650.00; the
                            // server's own figure later replaces it in aplicarAbonoEnPedidoLocal.
                            double saldoPagado = clienteMovil.getSaldoPagadoCliente() + montoAbono;
                            clienteMovil.setSaldoPagadoCliente(saldoPagado);
                            new ClienteMovilDaoImpl(getApplicationContext()).update(clienteMovil);
                        }
                    } catch (Exception e) {
                        // A failure while updating the customer balance is logged and does not
                        // undo the inserted payment or stop sending.
                        LOG.e
                                (this.getClass().getSimpleName(), "onPreExecute",
                                        GenericMethods.exceptionStackTraceToString(e), getApplicationContext());
                    }

                }

                // In off-line mode the payment is kept only locally and
                // canceladoPorProcesoBGActivo records that the send was skipped.
                if (Administracion.INSTANCE.getTrabajarFueraLinea() == 1) {
                    Log.d(getClass().getSimpleName(), "cae aqui");
                    enviarWs = false;
                    canceladoPorProcesoBGActivo = true;
                }
                // Store-only callers that are the payment form get the saved record back through
                // registroGuardado and execute stops here; any other store-only caller falls
                // through to the no-send branch.
                if (this.parent_activity_id == PARENT_ACTIVITY_SOLO_GUARDAR
                        && getApplicationContext() instanceof ClienteCobranzaCobroActivity) {
                    ((ClienteCobranzaCobroActivity) getApplicationContext())
                            .registroGuardado(tr, clienteCobranzaMovil);
                    return;//Detiene el proceso
                }

            } else {
                // Resend path: a store-only form caller is told the payment was already saved, and
                // nothing is read or sent.
                if (this.parent_activity_id == PARENT_ACTIVITY_SOLO_GUARDAR
                        && getApplicationContext() instanceof ClienteCobranzaCobroActivity) {
                    ((ClienteCobranzaCobroActivity) getApplicationContext())
                            .registroGuardado
                                    (
                                            "El abono ya se ha almacenado anteriormente",
                                            clienteCobranzaMovil
                                    );
                    return;//Detiene el proceso
                }
                // The request amount, bank operation and payment method are rebuilt from the
                // stored record, so the caller's values for these are not used on a resend.
                montoAbono = clienteCobranzaMovil.getMontoCobro();
                // Only positive ids point to a stored bank operation; 0 means the payment was
                // saved without one.
                if (clienteCobranzaMovil.getIdOperacionBancaria() > 0) {
                    bancoOperacionMovilDto =
                            new BancoOperacionMovilBO(
                                    getApplicationContext(),
                                    clienteCobranzaMovil.getIdOperacionBancaria()).getBancoOperacionMovil();
                }
                // The method description is looked up from the stored method id through VentaBO.
                datosMetodoPago = new DatosMetodoPagoRequest();
                datosMetodoPago.setMetodoPagoDescripcion(VentaBO.getMetodoPagoDescripcion(clienteCobranzaMovil.getIdMetodoDePago()));
                // An empty stored identifier becomes null, which Gson leaves out of the JSON by
                // default.
                datosMetodoPago.setMetodoPagoDocumentoNumero
                        (
                                "".equals(clienteCobranzaMovil.getIdentificadorOperacion()) ?
                                        null
                                        : clienteCobranzaMovil.getIdentificadorOperacion());
                datosMetodoPago.setMetodoPagoId(clienteCobranzaMovil.getIdMetodoDePago());
                datosMetodoPago.setNombreImagenFirma(clienteCobranzaMovil.getNombreImagenFirma());
                //ENCODE DE LA IMAGEN: FIRMA
                String repositorioAppImagenes = appConfig.getRepositorioApp_imagenes() + File.separator;
                // The signature image is encoded only when the record names an image file; the
                // Base64 text travels inside the payment method data.
                if (!StringManage.getValidString(repositorioAppImagenes)
                        .equals("")
                        && !StringManage.getValidString(clienteCobranzaMovil.getNombreImagenFirma())
                        .equals("")) {

                    String base64ImagenFirma
                            = new ImageManage().getBase64FromImageLocation
                            (
                                    repositorioAppImagenes,
                                    StringManage.getValidString(clienteCobranzaMovil.getNombreImagenFirma())
                            );

                    datosMetodoPago.setImagenFirmaBytesBase64(base64ImagenFirma);
                }
                //ENCODE DE LA IMAGEN: FIRMA
                //ENCODE DE LA IMAGEN: Evidencia
                String repositorioAppEvidencias = appConfig.getRepositorioApp_imagenes() + File.separator;
                // The evidence image is read from the same images repository as the signature and
                // is attached only when the record names an evidence file.
                if (!StringManage.getValidString(repositorioAppEvidencias)
                        .equals("")
                        && !StringManage.getValidString(clienteCobranzaMovil.getEvidenciaAbono())
                        .equals("")) {

                    String base64ImagenEvidencia
                            = new ImageManage().getBase64FromImageLocation
                            (
                                    repositorioAppEvidencias,
                                    StringManage.getValidString(clienteCobranzaMovil.getEvidenciaAbono())
                            );

                    datosMetodoPago.setImagenEvidenciaBytesBase64(base64ImagenEvidencia);
                }
                //ENCODE DE LA IMAGEN: Evidencia

                if (Administracion.INSTANCE.getTrabajarFueraLinea() == 1) {
                    Log.d(getClass().getSimpleName(), "cae aqui");

                    // Same off-line rule as for new payments: the stored payment is not resent
                    // while off-line mode is on.
                    enviarWs = false;
                    canceladoPorProcesoBGActivo = true;
                }
            }
        } catch (Exception e) {
            // Reached for any failure in the local save or reload, for example missing session
            // data; the user sees the message and sending is turned off.
            Toast.makeText(
                    getApplicationContext(),
                    "No se pudo almacenar el abono en el dispositivo." + e.toString(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // Without this, a partly built payment could still be sent.
            enviarWs = false;
        }


        // Send path, reached only with a session, caller 1 or 2, off-line mode off and no save
        // failure.
        if (enviarWs) {
            String jsonAbono = tr;
            String jsonEmpleado = tr;
            double latitud = 0;
            double longitud = 0;

            if (appSesion != null) {


                // The coordinates come from the stored payment, whose float values widen to
                // double; when the payment is null the exception is printed and 0 is sent.
                try {
                    latitud = clienteCobranzaMovil.getLatitud();
                    longitud = clienteCobranzaMovil.getLongitud();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //ENVIA TODA LA INFO DE LA INTERFAZ AL SERVIDOR

                if (clienteCobranzaMovil != null) {
                    Log.v("COBRANZA","PRIMER IF RECOMPENSAS NULL");
                    // Points the request at the payment just inserted or reloaded; the request
                    // fields below all read from cobranzaSeleccionada.
                    cobranzaSeleccionada = clienteCobranzaMovil;
                }

                // Employee identity, device IMEI, location and the payment's date travel in this
                // object, serialized separately from the payment data.
                EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                // Without a logged-in user the credentials stay unset and the payment is kept
                // off-line by the branch below.
                if (appSesion.getUser_2() != null) {
                    empleadoDtoRequest.setEmpleadoUsuario
                            (appSesion.getUser_2().getUser_name());
                    empleadoDtoRequest.setEmpleadoPassword
                            (appSesion.getUser_2().getUser_pass());
                }
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDtoRequest.setUbicacionLatitud("" + latitud);
                empleadoDtoRequest.setUbicacionLongitud("" + longitud);
                // Uses the payment's collection date instead of the current time, so a payment
                // resent later still carries the moment it was taken.
                empleadoDtoRequest.setFechaHora(DateManage.dateToWsString(cobranzaSeleccionada.getFechaCobro()));


                // A logged-in user is needed to send; without one the else branch reports the
                // payment as stored off-line.
                if (appSesion.getUser_2() != null) {

                    // Sync callers may leave the customer unset; it is loaded by its server id
                    // because aplicarAbonoEnPedidoLocal updates it after a successful reply.
                    if (clienteMovil == null) {
                        clienteMovil = new ClienteMovilDaoImpl(getApplicationContext())
                                .findByServerKey
                                        (
                                                cobranzaSeleccionada.getIdClienteServer());
                    }
                    // Serialized only after the credentials are set; the server receives it as a
                    // JSON string inside the XML envelope.
                    jsonEmpleado = gson.toJson(empleadoDtoRequest);

                    // The payment request uses the customer's server id and the payment's folio
                    // and date, so the server can match it to the device record.
                    RegistrarClienteAbonoRequest registrarClienteAbonoRequest
                            = new RegistrarClienteAbonoRequest();
                    registrarClienteAbonoRequest.setIdCliente
                            (cobranzaSeleccionada.getIdClienteServer());
                    // firmaCobro is read as a file path; its content goes out as Base64. A read
                    // failure is printed and the starting value is sent instead.
                    if (!StringManage.getValidString(cobranzaSeleccionada.getFirmaCobro()).trim().equals("")) {
                        String firma = tr;
                        try {
                            firma = Base64.encodeFromFile(cobranzaSeleccionada.getFirmaCobro());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        registrarClienteAbonoRequest
                                .setFirmaCobro(StringManage.getValidString(firma));
                    }

                    if (!StringManage.getValidString(cobranzaSeleccionada.getFirmaCobro()).trim().equals("")) {
                        String firma = tr;
                        try {
                            firma = Base64.encodeFromFile(cobranzaSeleccionada.getFirmaCobro());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        registrarClienteAbonoRequest
                                .setFirmaCobro(StringManage.getValidString(firma));
                    }

                    // Latitude and longitude are the same values placed in the employee data
                    // above.
                    registrarClienteAbonoRequest.setLatitud(latitud);
                    registrarClienteAbonoRequest.setLongitud(longitud);
                    // The amount is passed through Converter.roundDouble with 2 before it is sent.
                    registrarClienteAbonoRequest.setMontoAbono(Converter.roundDouble(montoAbono, 2));
                    // For a resent payment this is the object rebuilt from the stored record,
                    // including any encoded images.
                    registrarClienteAbonoRequest.setWsDatosMetodoPagoRequest(getDatosMetodoPago());
                    // The bank operation is added only when one exists, so payments without one
                    // send no operation data.
                    if (bancoOperacionMovilDto != null) {
                        registrarClienteAbonoRequest.setBancoOperacion(bancoOperacionMovilDto);
                    }
                    // The device folio may be null when folio generation failed during the save.
                    registrarClienteAbonoRequest.setFolioCobranzaMovil(cobranzaSeleccionada.getFolioCobranza());
                    registrarClienteAbonoRequest.
                            setFechaCobranza(DateManage.dateToWsString(cobranzaSeleccionada.getFechaCobro()));
                    // A null reference is not copied, so the field stays as the request's default;
                    // an empty one is sent explicitly as empty.
                    if (cobranzaSeleccionada.getReferencia() != null) {
                        if (!cobranzaSeleccionada.getReferencia().equals("")) {
                            registrarClienteAbonoRequest.setReferencia(cobranzaSeleccionada.getReferencia());
                        } else {
                            registrarClienteAbonoRequest.setReferencia("");
                        }
                    }


                    // This JSON string and jsonEmpleado are the whole payload; the XML envelope
                    // only carries them.
                    jsonAbono = gson.toJson(registrarClienteAbonoRequest);
                    // The session keeps the full service address; only its scheme, host, port and
                    // first path segment are used below.
                    String urlWS_SCTPOS = appSesion.getUrlWS_SCTPOS();

                    URL wsURL = null;
                    try {
                        // A malformed address is printed and leaves wsURL null, which selects the
                        // fallback below.
                        wsURL = new URL(urlWS_SCTPOS);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    urlWS_SCTPOS =
                            wsURL != null ?
                                    wsURL.getProtocol()
                                            + "://" + wsURL.getHost() + (wsURL.getPort() != -1 ? ":" + wsURL.getPort() : "") + "/"
                                            + wsURL.getPath().split("/")[1] + "/"
                                    : tr;
                    // The client connects within 10 seconds and waits getTiempoEsperaServidor
                    // milliseconds for reads and writes; a session value of 30000 allows 30
                    // seconds each.
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor ();
                    //Registra solo la linea de solicitud y respuesta; el cuerpo lleva las credenciales del empleado.
                    logging.setLevel (HttpLoggingInterceptor.Level.BASIC);
                    // AnnotationStrategy lets the Simple XML persister honour converter
                    // annotations on the envelope and response classes.
                    AnnotationStrategy strategy = new AnnotationStrategy();
                    Persister serializer = new Persister(strategy);

                    // add logging as last interceptor
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .addInterceptor (logging)
                            .connectTimeout (10, TimeUnit.SECONDS)
                            .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                            .readTimeout (appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                            .build();



                    // Requests and replies are converted to and from XML only; the JSON inside is
                    // handled with Gson by hand.
                    Retrofit retrofit = new Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                            .baseUrl (urlWS_SCTPOS)
                            .client (okHttpClient)
                            .build ();

                    // The payload is nested as envelope, body and data, the data holding the two
                    // JSON strings.
                    ClienteCobranzaCobroData clienteCobranzaCobroData = new ClienteCobranzaCobroData();
                    ClienteCobranzaCobroBody clienteCobranzaCobroBody = new ClienteCobranzaCobroBody();
                    ClienteCobranzaCobroEnvelope clienteCobranzaCobroEnvelope = new ClienteCobranzaCobroEnvelope();


                    clienteCobranzaCobroData.setEmpleadoDtoRequestJson(jsonEmpleado);
                    clienteCobranzaCobroData.setRegistrarClienteAbonoRequestJson(jsonAbono);
                    clienteCobranzaCobroBody.setData(clienteCobranzaCobroData);
                    clienteCobranzaCobroEnvelope.setBody(clienteCobranzaCobroBody);


                    // Retrofit builds the SoapRetrofitApi implementation from its interface
                    // annotations.
                    SoapRetrofitApi service = retrofit.create(SoapRetrofitApi.class);

                    // Each call to execute builds a fresh client and Retrofit instance for this
                    // single call.
                    Call<ClienteCobranzaCobroResponseEnvelope> call =  service.crearAbonoClienteSaldo(clienteCobranzaCobroEnvelope);

                    // enqueue runs the request off the calling thread; on Android, Retrofit
                    // delivers the callbacks on the main thread, so the toasts, dialog and
                    // activity calls inside are allowed.
                    call.enqueue (new Callback<ClienteCobranzaCobroResponseEnvelope>() {
                        // Handles any HTTP reply. Only status 200 is parsed; any other status is
                        // treated like a lost connection.
                        @Override
                        public void onResponse(
                                Call<ClienteCobranzaCobroResponseEnvelope> call,
                                Response<ClienteCobranzaCobroResponseEnvelope> response) {
                            // The background-connection flag is cleared on every reply, whatever
                            // its content.
                            if(appSesion.isServicioBackgroundConexionActivo()) {
                                appSesion.setServicioBackgroundConexionActivo(false);
                            }

                            // Set when the reply cannot be used, so the caller is told the payment
                            // remains stored only on the device.
                            boolean sinRespuesta = false;
                            if (response.code() == 200) {

                                // Unwraps the XML reply down to the JSON text the server returns.
                                String data  = response.body()
                                        .getBodyResponse()
                                        .getDataResponse()
                                        .getResponseJson();

                                Log.d(getClass().getSimpleName(), "Respuesta WS: " + data);
                                // A reply whose trimmed text matches tr counts as incomplete and
                                // is not parsed.
                                if (!data.trim().equals(tr)) {
                                    // Gson maps the JSON to the response DTO; it returns null for
                                    // input that holds no JSON value.
                                    CrearClienteCobranzaCobroResponse dto = gson.fromJson(data, CrearClienteCobranzaCobroResponse.class);

                                    if (dto != null) {
                                        Log.d(
                                                getClass().getSimpleName(),
                                                "Respuesta WS: " + dto.getMsgError());
                                        // Both branches apply the same update: whether or not the
                                        // server flags an error, a positive idObjetoCreado means
                                        // the payment exists on the server.
                                        if (dto.isError()) {
                                            if (dto.getIdObjetoCreado() > 0) {
                                                if (cobranzaSeleccionada != null) {
                                                    // Stores the server id and clears nuevo and
                                                    // modificado. For example, idObjetoCreado 875 sets
                                                    // idClienteCobranzaServer to 875 and the payment no
                                                    // longer counts as pending.
                                                    cobranzaSeleccionada.setIdClienteCobranzaServer((int) dto.getIdObjetoCreado());
                                                    cobranzaSeleccionada.setNuevo((short) 0);
                                                    cobranzaSeleccionada.setModificado((short) 0);
                                                    ClienteCobranzaDaoImpl clienteCobranzaDao
                                                            = new ClienteCobranzaDaoImpl(applicationContext);
                                                    clienteCobranzaDao.update(cobranzaSeleccionada);
                                                }
                                                // The bank operation receives its server id only
                                                // when the server reports one above 0.
                                                if (bancoOperacionMovilDto != null && dto.getIdOperacion() > 0) {
                                                    bancoOperacionMovilDto.setIdServerOperacionBancaria(dto.getIdOperacion());
                                                    bancoOperacionMovilDto.setNuevo((short) 0);
                                                    cobranzaSeleccionada.setModificado((short) 0);
                                                    (new BancoOperacionMovilBO(applicationContext))
                                                            .updateOrCreate(bancoOperacionMovilDto);
                                                }

                                                //Actualiza el saldo pagado con el dato recibido del servidor
                                                aplicarAbonoEnPedidoLocal
                                                        (dto.getSaldoPagado());
                                            }
                                        } else {
                                            // Not flagged as an error; the local records are
                                            // updated the same way when an id was created.
                                            if (dto.getIdObjetoCreado() > 0) {
                                                if (cobranzaSeleccionada != null) {
                                                    cobranzaSeleccionada.setIdClienteCobranzaServer((int) dto.getIdObjetoCreado());
                                                    cobranzaSeleccionada.setNuevo((short) 0);
                                                    cobranzaSeleccionada.setModificado((short) 0);
                                                    ClienteCobranzaDaoImpl clienteCobranzaDao
                                                            = new ClienteCobranzaDaoImpl(applicationContext);
                                                    clienteCobranzaDao.update(cobranzaSeleccionada);
                                                }
                                                if (bancoOperacionMovilDto != null && dto.getIdOperacion() > 0) {
                                                    bancoOperacionMovilDto.setIdServerOperacionBancaria(dto.getIdOperacion());
                                                    bancoOperacionMovilDto.setNuevo((short) 0);
                                                    cobranzaSeleccionada.setModificado((short) 0);
                                                    (new BancoOperacionMovilBO(applicationContext))
                                                            .updateOrCreate(bancoOperacionMovilDto);
                                                }

                                                //Actualiza el saldo pagado con el dato recibido del servidor
                                                aplicarAbonoEnPedidoLocal
                                                        (dto.getSaldoPagado());
                                            }
                                        }
                                        // After the local update, the caller type decides how the
                                        // result is reported.
                                        switch (parent_activity_id) {
                                            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                                                // The context must be the sync service here; on
                                                // success syncAll keeps synchronizing, while a
                                                // server error only shows a toast.
                                                try {
                                                    if (!dto.isError()) {
                                                        ((SyncPedidosAndCobranzaService) applicationContext)
                                                                .syncAll
                                                                        (
                                                                                sincronizacionForzadaUsuario,
                                                                                tr
                                                                        );
                                                        Log.i(getClass().getSimpleName(),
                                                                "Nuevo Cobro sincronizado con servidor." +
                                                                        " Folio Movil " + cobranzaSeleccionada.getIdClienteCobranzaMovil());
                                                    } else {
                                                        Toast.makeText(applicationContext,
                                                                "Error en respuesta cobranza: " +
                                                                        dto.getMsgError(),
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(applicationContext,
                                                            "Error inesperadaen respuesta cobranza: " +
                                                                    e.getMessage(),
                                                            Toast.LENGTH_LONG).show();
                                                    Log.d(getClass().getSimpleName(), e.toString());
                                                }
                                                break;
                                            case PARENT_ACTIVITY_CLIENTE_COBRANZA_FORM:
                                                try {
                                                    // The form shows confirmation or the server's error
                                                    // message; a failed cast or activity call ends in a
                                                    // generic toast.
                                                    ClienteCobranzaCobroActivity activity =
                                                            (ClienteCobranzaCobroActivity) applicationContext;
                                                    if (!dto.isError()) {
                                                        //Manda un mensaje de confirmacion al usuario.
                                                        activity.registroAbonoServidor_Exito(dto, cobranzaSeleccionada);

                                                    } else {
                                                        //Manda un mensaje con el error recibido.
                                                        activity.registroAbonoServidor_Error(dto);
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(applicationContext,
                                                            "No se pudo procesar la respuesta del Servidor.",
                                                            Toast.LENGTH_LONG).show();
                                                    Log.d(getClass().getSimpleName(), e.toString());

                                                }
                                                break;
                                        }
                                    } else {
                                        // A reply that Gson turns into null is reported as
                                        // incomplete and handled as if there were no answer.
                                        Toast.makeText(applicationContext,
                                                "Se recibio una respuesta incompleta del servidor. " +
                                                        "Intente de nuevo, si el problema persiste, avise a su proveedor.",
                                                Toast.LENGTH_LONG).show();
                                        Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VAC\u00cdA (NULL)");
                                        sinRespuesta = true;
                                    }
                                } else {
                                    // The same message is shown when the reply text matches tr.
                                    Toast.makeText(applicationContext,
                                            "Se recibio una respuesta incompleta del servidor. " +
                                                    "Intente de nuevo, si el problema persiste, avise a su proveedor.",
                                            Toast.LENGTH_LONG).show();
                                    Log.d(getClass().getSimpleName(),
                                            "**** LA RESPUESTA ESTA VAC\u00cdA ");
                                    sinRespuesta = true;
                                }
                                /*
                                 * Cuando falla el registro en servidor,
                                 * indica al ActivityCallee que el abono se almaceno off-line
                                 */
                                if (sinRespuesta) {
                                    // The service only shows a toast, while the form is told the
                                    // payment stays stored on the device.
                                    switch (parent_activity_id) {
                                        case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                                            Toast.makeText(
                                                    applicationContext,
                                                    "Sin respuesta del servidor, al sincronizar cobranza",
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                            break;
                                        case PARENT_ACTIVITY_CLIENTE_COBRANZA_FORM:
                                            try {
                                                ((ClienteCobranzaCobroActivity) applicationContext)
                                                        .registroAbonoServidor_SinConexion(
                                                                cobranzaSeleccionada);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                }
                                //Pregunta si se esta mostrando un dialogo
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                            } else {
                                //Pregunta si se esta mostrando un dialogo
                                if (dialog != null) {
                                    // Non-200 status: the form is told the payment was kept
                                    // off-line, and no local record is changed.
                                    dialog.cancel();
                                }
                                /*
                                 * Cuando falla el registro en servidor,
                                 * indica al ActivityCallee que el abono se almaceno off-line
                                 */
                                switch (parent_activity_id) {
                                    // Other callers get no message on this path.
                                    case PARENT_ACTIVITY_CLIENTE_COBRANZA_FORM:
                                        try {
                                            ((ClienteCobranzaCobroActivity) applicationContext)
                                                    .registroAbonoServidor_SinConexion(cobranzaSeleccionada);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                                // Also cleared here, so a failed status does not leave the
                                // connection marked active.
                                if(appSesion.isServicioBackgroundConexionActivo()) {
                                    appSesion.setServicioBackgroundConexionActivo(false);
                                }
                            }
                        }

                        // Runs for network errors, timeouts and conversion failures; the local
                        // payment stays pending and only the form caller is notified.
                        @Override
                        public void onFailure(
                                Call<ClienteCobranzaCobroResponseEnvelope> call,
                                Throwable t) {
                            //Pregunta si se esta mostrando un dialogo
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            /*
                             * Cuando falla el registro en servidor,
                             * indica al ActivityCallee que el abono se almaceno off-line
                             */
                            switch (parent_activity_id) {
                                // A notification failure is logged through LOG.e with its stack
                                // trace instead of being thrown.
                                case PARENT_ACTIVITY_CLIENTE_COBRANZA_FORM:
                                    try {
                                        ((ClienteCobranzaCobroActivity) applicationContext)
                                                .registroAbonoServidor_SinConexion(cobranzaSeleccionada);
                                    } catch (Exception e) {
                                        LOG.e(
                                                getClass().getSimpleName(),
                                                "onCancelled",
                                                "Error al intentar mostrar mensaje de registro " +
                                                        "off-line debido a proceso bg activo: " +
                                                        GenericMethods.exceptionStackTraceToString(e),
                                                applicationContext);
                                    }
                                    break;
                            }
                            // Cleared for every failure, the same as after a reply.
                            if(appSesion.isServicioBackgroundConexionActivo()) {
                                appSesion.setServicioBackgroundConexionActivo(false);
                            }
                        }
                    });


                } else
                {
                    //Pregunta si se esta mostrando un dialogo
                    if (dialog != null) {
                        // No logged-in user: the request is never built and the form is told the
                        // payment stays on the device.
                        dialog.cancel();
                    }
                /*
                 * Cuando falla el registro en servidor,
                 * indica al ActivityCallee que el abono se almaceno off-line
                 */
                    switch (parent_activity_id) {
                        // Only the form caller is notified; the background service gets no message
                        // on this path.
                        case PARENT_ACTIVITY_CLIENTE_COBRANZA_FORM:
                            try {
                                ((ClienteCobranzaCobroActivity) applicationContext)
                                        .registroAbonoServidor_SinConexion(
                                                cobranzaSeleccionada);
                            } catch (Exception e) {
                                LOG.e(
                                        getClass().getSimpleName(),
                                        "onCancelled",
                                        "Error al intentar mostrar mensaje de registro " +
                                                "off-line debido a proceso bg activo: " +
                                                GenericMethods.exceptionStackTraceToString(e),
                                        applicationContext);
                            }
                            break;
                    }
                }
            }
        } else {
            //Pregunta si se esta mostrando un dialogo
            if (dialog != null) {
                // Sending turned off: no session, a store-only or unknown caller, off-line mode,
                // or a failed local save.
                dialog.cancel();
            }
        /*
         * Cuando falla el registro en servidor,
         * indica al ActivityCallee que el abono se almaceno off-line
         */
            switch (parent_activity_id) {
                // The form learns that the payment, when one was created, is kept only on the
                // device.
                case PARENT_ACTIVITY_CLIENTE_COBRANZA_FORM:
                    try {
                        ((ClienteCobranzaCobroActivity) applicationContext)
                                .registroAbonoServidor_SinConexion(
                                        cobranzaSeleccionada);
                    } catch (Exception e) {
                        LOG.e(
                                getClass().getSimpleName(),
                                "onCancelled",
                                "Error al intentar mostrar mensaje de registro " +
                                        "off-line debido a proceso bg activo: " +
                                        GenericMethods.exceptionStackTraceToString(e),
                                applicationContext);
                    }
                    break;
            }
            // Reads the static session, which stays null when neither the application nor the
            // saved preferences provided one.
            if(appSesion.isServicioBackgroundConexionActivo()) {
                appSesion.setServicioBackgroundConexionActivo(false);
            }
        }

        // Runs at the end of every path that does not return early; on the send path that is right
        // after enqueue, before the server replies.
        if (dialog != null) {
            dialog.cancel();
        }
    }


    /**
     * Called from the reply callback with the server's paid-balance figure, which replaces the
     * device value instead of being added to it; clienteCobranzaMovil and clienteMovil must be
     * set.
     */
    protected void aplicarAbonoEnPedidoLocal(double saldoPedidoPagadoActual) {
        // Refund payments leave the customer's paid balance untouched, matching the rule applied
        // when the payment was first saved.
        if (getClienteCobranzaMovil().getIdMetodoDePago() != VentaBO.METODO_PAGO_DEVOLUCION_DINERO) {
            PedidoMovilBO pedidoMovilBO =
                    new PedidoMovilBO(getApplicationContext());

            /* (El saldo total del cliente) SALDO PAGADO TOTAL HISTORICO DEL CLIENTE **
             *
             * Guarda el nuevo saldo pagado del cliente en el dispositivo.
             */

        getClienteMovil().setSaldoPagadoCliente(saldoPedidoPagadoActual);
        // The overwrite is persisted immediately. For example, a local balance of 650.00 and a
        // server figure of 640.00 leave 640.00 on the device.
        ClienteMovilDaoImpl ClienteMovilDao = new ClienteMovilDaoImpl(applicationContext);
        ClienteMovilDao.update(getClienteMovil());
        }
    }




    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must receive the calling activity or service, since execute casts it to those types.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Set before execute; the value picks the dialog, the send decision and how results are
     * reported.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public ClienteMovil getClienteMovil() {
        return clienteMovil;
    }

    /**
     * Required before execute for new payments; sync callers resending a stored payment may leave
     * it null.
     */
    public void setClienteMovil(ClienteMovil clienteMovil) {
        this.clienteMovil = clienteMovil;
    }

    public ClienteCobranzaMovil getClienteCobranzaMovil() {
        return clienteCobranzaMovil;
    }

    /**
     * Setting a stored payment makes execute resend it instead of inserting a new one.
     */
    public void setClienteCobranzaMovil(ClienteCobranzaMovil clienteCobranzaMovil) {
        this.clienteCobranzaMovil = clienteCobranzaMovil;
    }

    public ClienteCobranzaMovil getCobranzaSeleccionada() {
        return cobranzaSeleccionada;
    }

    public void setCobranzaSeleccionada(ClienteCobranzaMovil cobranzaSeleccionada) {
        this.cobranzaSeleccionada = cobranzaSeleccionada;
    }

    public DatosMetodoPagoRequest getDatosMetodoPago() {
        return datosMetodoPago;
    }

    /**
     * The method id here decides whether a new payment is created at all, so it must be set for
     * new payments.
     */
    public void setDatosMetodoPago(DatosMetodoPagoRequest datosMetodoPago) {
        this.datosMetodoPago = datosMetodoPago;
    }

    public int getIdCliente() {
        return idCliente;
    }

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
     * Only read for new payments; resends take the amount from the stored record.
     */
    public void setMontoAbono(double montoAbono) {
        this.montoAbono = montoAbono;
    }

    public BancoOperacionMovil getWsBancoOperacionRequest() {
        return wsBancoOperacionRequest;
    }

    /**
     * Setting an operation makes execute store it before the payment, so the payment can reference
     * its mobile id.
     */
    public void setWsBancoOperacionRequest(BancoOperacionMovil wsBancoOperacionRequest) {
        this.wsBancoOperacionRequest = wsBancoOperacionRequest;
    }

    public List<String> getListaCorreosDestinatarios() {
        return listaCorreosDestinatarios;
    }

    public void setListaCorreosDestinatarios(List<String> listaCorreosDestinatarios) {
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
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
     * Forwarded to syncAll after a background payment is accepted by the server.
     */
    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    /**
     * Reads true after execute when off-line mode kept the payment from being sent.
     */
    public boolean isCanceladoPorProcesoBGActivo() {
        return canceladoPorProcesoBGActivo;
    }

    public void setCanceladoPorProcesoBGActivo(boolean canceladoPorProcesoBGActivo) {
        this.canceladoPorProcesoBGActivo = canceladoPorProcesoBGActivo;
    }

    public List<CobranzaAbonoMovil> getCobranzaRecompensas() {
        return cobranzaRecompensas;
    }

    public void setCobranzaRecompensas(List<CobranzaAbonoMovil> cobranzaRecompensas) {
        this.cobranzaRecompensas = cobranzaRecompensas;
    }

    public double getPorcentajeBonificacion() {
        return porcentajeBonificacion;
    }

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
