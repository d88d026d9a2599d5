/*
 * Sends a request to a remote SOAP service to cancel the calculation of an order, identified by
 * its key, and then closes the new-order screen whatever the outcome. A caller fills the instance
 * through its setters, at least the context and the order key, and then calls execute. execute
 * first saves the session's pending gift offers to the local store, derives the service base URL
 * from the session endpoint, builds an XML envelope carrying the employee's credentials as JSON,
 * and enqueues the call. The response callbacks and the fallback branches each try to close the
 * screen, cancel the progress dialog and clear the session's background-connection flag.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.cancelaCalculoPedido.CancelaCalculoPedidoBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.cancelaCalculoPedido.CancelaCalculoPedidoData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.cancelaCalculoPedido.CancelaCalculoPedidoEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.CancelaCalculoPedidoResponse.CancelaCalculoPedidoResponseEnvelope;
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

public class WsCancelaCalculaPedidoByEmpleado {

    public int getTipoHorario() {
        return tipoHorario;
    }

    public void setTipoHorario(int tipoHorario) {
        this.tipoHorario = tipoHorario;
    }

    private Gson gson = new Gson();
    private List<ExistenciaLoteEmpleado> listaLotes = null;
    private int idPedido = -1;
    private double descuento = -1;
    private int impuestoProductos = -1;
    private ExistenciaLoteEmpleado loteExist = null;
    /**
     * Stays null until execute shows it, which is why every ending path checks it for null before
     * cancelling.
     */
    private ProgressDialog dialog;
    /**
     * Built in execute from the context; it supplies the idAuto value sent with the request.
     */
    private Preference preference;
    private Context applicationContext;
    private int parent_activity_id = -1;
    /**
     * Static, so every instance shares one session reference; execute reassigns it on each run and
     * may set it to null, which the later steps of that run treat as having no session.
     */
    private static DatosSesion appSesion;
    private boolean sincronizacionForzadaUsuario = false;
    /**
     * Set true after a close sequence has run; one close sequence checks it so that it runs at
     * most once per instance, and nothing resets it.
     */
    private boolean onCancelCall = false;
    /**
     * Set by the caller; execute only logs it and turns enviarInfo off when it is true.
     */
    private boolean canceladoPorProcesoBGActivo = false;
    private boolean nuevoRegistro = false;
    /**
     * Sent in the request data as the order key; stays an empty string if the caller never sets
     * it.
     */
    private String clavePedido = "";
    boolean enviarInfo = true;

    PermisoAplicacionMovil permisoAplicacionMovil;

    private Administracion administracion;
    private int tipoHorario = 0;
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 3;
    public static final int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
    public static final String PROCESO_CANCELA_CALCULO_PEDIDO = "Procesando";



    /**
     * Takes the shared Administracion singleton; all other state comes from the setters before
     * execute is called.
     */
    public WsCancelaCalculaPedidoByEmpleado() {
        administracion = Administracion.INSTANCE;
    }

    /**
     * Creates an empty list on first access, or after a null was stored, so callers always get a
     * non-null list; the same list object is returned until setListaLotes replaces it.
     */
    public List<ExistenciaLoteEmpleado> getListaLotes() {
        if (listaLotes == null) {
            listaLotes = new ArrayList<>();
        }
        return listaLotes;
    }

    /**
     * The list must be non-null because its size is logged before it is stored.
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

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute, which derives the session from it; the response handling also
     * casts it to PedidoNuevoProActivity, so an activity of that type is expected, and any other
     * context ends in the catch blocks that show a toast instead of closing the screen.
     */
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

    public String getClavePedido() {
        return clavePedido;
    }

    public void setClavePedido(String clavePedido) {
        this.clavePedido = clavePedido;
    }

    /**
     * Runs synchronously only up to enqueueing the request and then returns; the result is handled
     * later in the callback. The steps must stay in this order because the session loaded at the
     * start supplies the endpoint, timeouts and credentials used afterwards.
     */
    public void execute() {

        // The application object is expected to be the DatosSesion instance; the preference-based
        // fallback below only runs if this yields null.
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
        preference = new Preference(applicationContext);

        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(applicationContext);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

        if (appSesion == null) {
            DatosSesionBO dsBO = new DatosSesionBO(applicationContext, null);
            dsBO.loadPreferences();
            appSesion = dsBO.getAppSesion();
        }

        // Indeterminate, and shown before the offers are saved and the request is sent; the ending
        // paths below cancel it.
        dialog = ProgressDialog.show(applicationContext, "Espere", "Cancelando cálculo pedido...", true);

        if (appSesion != null) {
            Log.v("OfertaPendiente", "Sesion no es null");
            // Each pending offer is persisted with modificado set to 1, and null entries are
            // skipped.
            List<OfertaRegaloPendienteMovil> ofertasPendientes = appSesion.getOfertasPendientes();
            if (ofertasPendientes != null && ofertasPendientes.size() > 0) {
                Log.v("OfertaPendiente", "existe pendientes");
                for (OfertaRegaloPendienteMovil ofertaPendiente :
                        ofertasPendientes) {
                    if (ofertaPendiente != null) {
                        Log.v("OfertaPendiente", "Datos: " + ofertaPendiente.toString());
                        // An id above zero means the offer already exists locally and is updated,
                        // otherwise it is inserted; for example an offer with id 7 is updated and
                        // one with id 0 is inserted.
                        if (ofertaPendiente.getIdOfertaPendienteMovil() > 0) {
                            ofertaPendiente.setModificado(1);
                            new OfertaPendienteDaoImpl(getApplicationContext()).update(ofertaPendiente);
                            Log.v("OfertaPendiente", "Actualizado");
                        } else {
                            //insertar
                            ofertaPendiente.setModificado(1);
                            new OfertaPendienteDaoImpl(getApplicationContext()).insert(ofertaPendiente);
                            Log.v("OfertaPendiente", "Creado");
                        }
                    }
                }
                // The session list is cleared afterwards so a later run doesn't persist the same
                // offers again; a null or empty list leaves the session untouched.
                appSesion.setOfertasPendientes(null);
            }
        }
        Log.d("EL PROCESO  BG", "doInBG - - - isCancelled=  cancelProcBG = " + canceladoPorProcesoBGActivo);
        if (canceladoPorProcesoBGActivo) {
            Log.d("EL PROCESO  BG", "doInBG - - - Hay un proceso activo en BG se cancelará el actualproceso");
            enviarInfo = false;
        }
        // The endpoint from the session is the full service URL; only its leading part becomes
        // Retrofit's base URL.
        String endpoint = appSesion.getUrlWS_SCTPOS();
        URL url;
        try {
            // A malformed endpoint leaves url null and baseUrl empty, which makes the Retrofit
            // builder below fail.
            url = new URL(endpoint);
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        // Base URL: protocol, host, port and the first path segment
        String baseUrl = "";
        if (url != null) {
            baseUrl =
                    url.getProtocol() +
                            "://" +
                            url.getHost() +
                            ":" +
                            (url.getPort() != -1 ? url.getPort() : url.getDefaultPort()) +
                            "/" +
                            url.getPath().split("/")[1] +
                            "/";
        }


        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines with their sizes, not the XML bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // AnnotationStrategy makes the Simple XML persister honour @Convert annotations on the
        // envelope classes.
        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister serializer = new Persister(strategy);
        // Connecting is capped at 10 seconds while reads and writes use the session's server wait
        // time, read as milliseconds; for example a value of 30000 allows 30 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .build();


        Retrofit retrofit = null;
        try {
            // Retrofit rejects an empty or unparsable base URL with an exception, which is caught
            // here and leaves retrofit null.
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .build();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Dropping the session sends execution to the final else branch, which closes the screen
        // without sending anything.
        if (retrofit == null) {
            appSesion = null;
        }

        // The request nests data inside body inside envelope; the XML converter serialises the
        // envelope as the SOAP message.
        CancelaCalculoPedidoData data = new CancelaCalculoPedidoData();
        CancelaCalculoPedidoBody body = new CancelaCalculoPedidoBody();
        CancelaCalculoPedidoEnvelope envelope = new CancelaCalculoPedidoEnvelope();

        if (appSesion != null) {
            if (appSesion.getUser_2() != null) {
                String dispositivo_latitud = appSesion.getDispositivo_latitud();
                String dispositivo_longitud = appSesion.getDispositivo_longitud();

                // Credentials, device IMEI, location, battery level and timestamp are gathered
                // into one DTO that the service receives as a JSON string.
                EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();

                empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDtoRequest.setUbicacionLatitud(dispositivo_latitud);
                empleadoDtoRequest.setUbicacionLongitud(dispositivo_longitud);
                Date date = new Date();
                // The timestamp is taken at send time and formatted by DateManage for the service.
                empleadoDtoRequest.setFechaHora(DateManage.dateToWsString(date));
                empleadoDtoRequest.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());
                // idAuto comes from the app preferences rather than from the session.
                empleadoDtoRequest.setIdAuto(preference.getIdAuto());

                if (appSesion.getUser_2() != null) {

                    // The DTO travels as JSON text inside the XML data element next to the order
                    // key; setting body and then envelope links the three levels.
                    data.setEmpleadoDtoRequestJson(gson.toJson(empleadoDtoRequest));
                    data.setClavePedido(getClavePedido());
                    body.setData(data);
                    envelope.setBody(body);

                    // enqueue sends the request on a background thread and returns at once, so
                    // execute ends here on this path; on Android, Retrofit delivers onResponse and
                    // onFailure on the main thread, which lets them show toasts and close the
                    // activity.
                    retrofit.create(SoapRetrofitApi.class)
                            .cancelaCalculoPedido(envelope)
                            .enqueue(new Callback<CancelaCalculoPedidoResponseEnvelope>() {
                                @Override
                                public void onResponse(Call<CancelaCalculoPedidoResponseEnvelope> call, Response<CancelaCalculoPedidoResponseEnvelope> response) {
                                    // Cleared first so the flag is off whatever the response turns
                                    // out to be.
                                    appSesion.setServicioBackgroundConexionActivo(false);

                                    Log.e("onResponseCalculo", "CalculoPedidoResponseEnvelope: " + response.code());

                                    // Only HTTP 200 counts as a reply to inspect; any other status
                                    // goes to the else branch, which closes the screen as on a
                                    // failure.
                                    if (response.code() == 200) {
                                        String json = null;
                                        boolean mostrarMensajeError = false;

                                        try {
                                            // Any missing level of the nested response body throws
                                            // here and is ignored, leaving json null so the branch
                                            // below reports a possible disconnection.
                                            json = response.body().getBodyResponse().getDataResponse().getResponseJson();
                                        } catch (Exception e) {
                                        }

                                        if (json != null) {
                                            Log.e("onResponseCalculo", "Respuesta WS CalculoPedido: " + json);
                                            // A payload of only whitespace is treated like an
                                            // empty one.
                                            if (!json.trim().equals("")) {
                                                try {

                                                    // Any non-null parse result counts as success: its
                                                    // fields are not inspected before the screen is
                                                    // closed.
                                                    WSResponse resp = gson.fromJson(json, WSResponse.class);
                                                    if (resp != null) {
                                                        try {
                                                            Log.e("onResponseCalculo", "Respuesta de CANCELA CALCULO PEDIDO");

                                                            ((PedidoNuevoProActivity) applicationContext).salir();
                                                        } catch (Exception e) {
                                                            // Reached when the context is not a
                                                            // PedidoNuevoProActivity or salir throws; the user
                                                            // gets a toast instead and the dialog is still
                                                            // cancelled below.
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), e.toString());
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
                                                        mostrarMensajeError = true;
                                                    }
                                                } catch (Exception e) {
                                                    // A parse error still closes the screen; the flag
                                                    // stays false so the error block below doesn't call
                                                    // salir a second time.
                                                    mostrarMensajeError = false;
                                                    ((PedidoNuevoProActivity) applicationContext).salir();
                                                }


                                            } else {
                                                mostrarMensajeError = true;
                                                Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                                                Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA ");
                                            }

                                        } else {
                                            mostrarMensajeError = true;
                                            Toast.makeText(applicationContext, "Sincronizaci\u00f3n no efectuada. Posible desconexi\u00f3n.", Toast.LENGTH_SHORT).show();
                                        }
                                        // The error cases, which are a null json, a blank json or
                                        // a null parse result, also close the screen, after any
                                        // toast already shown.
                                        if (mostrarMensajeError) {
                                            try {
                                                Log.e("onResponseCalculo", "Respuesta de AJUSTE DE EXISTENCIA");

                                                ((PedidoNuevoProActivity) applicationContext).salir();
                                            } catch (Exception e) {
                                                Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                Log.d(getClass().getSimpleName(), e.toString());
                                                e.printStackTrace();
                                            }
                                        }
                                        // On the 200 path the dialog is cancelled after the screen
                                        // has been asked to close, whichever branch ran above.
                                        if (dialog != null) {
                                            dialog.cancel();
                                            Log.d("DIALOG_TRACE", "se cancela 1");
                                        }

                                    } else {
                                        /*si no se recibe el codigo 200 significa error*/
                                        if (appSesion.isServicioBackgroundConexionActivo()) {
                                            appSesion.setServicioBackgroundConexionActivo(false);
                                        }
                                        Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                                        try {
                                            Log.e("onResponseCalculo", "Respuesta de AJUSTE DE EXISTENCIA");

                                            ((PedidoNuevoProActivity) applicationContext).salir();
                                        } catch (Exception e) {
                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                            Log.d(getClass().getSimpleName(), e.toString());
                                            e.printStackTrace();
                                        }
                                        if (dialog != null) {
                                            dialog.cancel();
                                            Log.d("DIALOG_TRACE", "se cancela 2");
                                        }
                                        if (appSesion.isServicioBackgroundConexionActivo()) {
                                            appSesion.setServicioBackgroundConexionActivo(false);
                                        }
                                        onCancelCall = true;
                                    }
                                }

                                @Override
                                public void onFailure(Call<CancelaCalculoPedidoResponseEnvelope> call, Throwable t) {
                                    // A network error, a timeout or a failure to convert the XML
                                    // response ends the same way as a non-200 status: the flag is
                                    // cleared, the screen is closed and the dialog is cancelled.
                                    if (appSesion.isServicioBackgroundConexionActivo()) {
                                        appSesion.setServicioBackgroundConexionActivo(false);
                                    }
                                    Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                                    Log.e("onFailure", "CalculoPedidoResponseEnvelope: ");
                                    try {
                                        Log.e("onResponseCalculo", "Respuesta de AJUSTE DE EXISTENCIA");

                                        ((PedidoNuevoProActivity) applicationContext).salir();
                                    } catch (Exception e) {
                                        Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                        Log.d(getClass().getSimpleName(), e.toString());
                                        e.printStackTrace();
                                    }
                                    if (dialog != null) {
                                        dialog.cancel();
                                        Log.d("DIALOG_TRACE", "se cancela 2");
                                    }
                                    if (appSesion.isServicioBackgroundConexionActivo()) {
                                        appSesion.setServicioBackgroundConexionActivo(false);
                                    }
                                    onCancelCall = true;
                                }
                            });
                } else {
                    if (appSesion.isServicioBackgroundConexionActivo()) {
                        appSesion.setServicioBackgroundConexionActivo(false);
                    }
                    if (!onCancelCall) {
                        Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                        if (dialog != null) {
                            dialog.cancel();
                            Log.d("DIALOG_TRACE", "se cancela 3");
                        }
                        try {
                            Log.e("onResponseCalculo", "Respuesta de AJUSTE DE EXISTENCIA");

                            ((PedidoNuevoProActivity) applicationContext).salir();
                        } catch (Exception e) {
                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                            Log.d(getClass().getSimpleName(), e.toString());
                            e.printStackTrace();
                        }
                        if (appSesion.isServicioBackgroundConexionActivo()) {
                            appSesion.setServicioBackgroundConexionActivo(false);
                        }
                        onCancelCall = true;
                    }
                }
            } else {
                // No logged-in user in the session: nothing is sent, the dialog is cancelled first
                // and the screen is closed directly.
                if (appSesion.isServicioBackgroundConexionActivo()) {
                    appSesion.setServicioBackgroundConexionActivo(false);
                }
                Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                if (dialog != null) {
                    dialog.cancel();
                    Log.d("DIALOG_TRACE", "se cancela 4");
                }
                try {
                    Log.e("onResponseCalculo", "Respuesta de AJUSTE DE EXISTENCIA");

                    ((PedidoNuevoProActivity) applicationContext).salir();
                } catch (Exception e) {
                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                    Log.d(getClass().getSimpleName(), e.toString());
                    e.printStackTrace();
                }
                if (appSesion.isServicioBackgroundConexionActivo()) {
                    appSesion.setServicioBackgroundConexionActivo(false);
                }
                onCancelCall = true;
            }
        } else {
            // Reached when appSesion was set to null because the Retrofit client could not be
            // built: the dialog is cancelled and the screen is closed without any request being
            // sent.
            Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
            if (dialog != null) {
                dialog.cancel();
                Log.d("DIALOG_TRACE", "se cancela 4");
            }
            try {
                Log.e("onResponseCalculo", "Respuesta de AJUSTE DE EXISTENCIA");

                ((PedidoNuevoProActivity) applicationContext).salir();
            } catch (Exception e) {
                Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                Log.d(getClass().getSimpleName(), e.toString());
                e.printStackTrace();
            }

            onCancelCall = true;
            try {
                if (appSesion.isServicioBackgroundConexionActivo()) {
                    appSesion.setServicioBackgroundConexionActivo(false);
                }
            } catch (Exception cause) {
                cause.printStackTrace();
            }
        }
    }
}
