/*
 * Asks a remote SOAP service to invoice one order, then hands the outcome back to whichever of two
 * screens started it. The caller fills the instance through its setters (context, parent screen
 * id, order id, and optionally the local order object) and then calls execute, which shows a
 * progress dialog, builds the Retrofit client from the session's service URL and sends a SOAP
 * envelope whose payload is the employee's credentials and device data as JSON plus the order id.
 * The asynchronous callback parses the JSON answer, copies the invoice data into the local order
 * and saves it, and calls the parent screen with true or false. Every exit path tries to close the
 * dialog and clear the session's background-connection flag.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.FacturaPedidoHonduras.FacturaPedidoHondurasBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.FacturaPedidoHonduras.FacturaPedidoHondurasData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.FacturaPedidoHonduras.FacturaPedidoHondurasEnvelope;
import com.alrerix.sgfens.ws.response.FacturaPedidoHondurasResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.FacturaPedidoHondurasResponse.FacturaPedidoHondurasResponseEnvelope;

import java.net.URL;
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

/**
 * Single-use worker: execute enqueues one call and reports through the activity held in
 * applicationContext, so a new instance per invoicing request keeps the order id, order object and
 * cancel flag from leaking between requests.
 */
public class WsFacturaPedidoHondurasByEmpleado {

    public static final String PROCESO_PEDIDOS="Proceso: Sincroniza pedidos";
    /**
     * Text shown in the blocking progress dialog while the invoicing call is in flight.
     */
    public static final String PROCESO_FACTURANDO_PEDIDO="Proceso: Facturando pedido";
    private ProgressDialog dialog;
    /**
     * Static, so it is shared by every instance; each execute overwrites it, and the
     * retrofit-failure path sets it to null.
     */
    private static DatosSesion appSesion;
    private Preference preference;
    private Context applicationContext;
    /**
     * One Gson instance serves both directions: it serializes the employee request into the SOAP
     * payload and parses the JSON string the service returns.
     */
    private Gson gson = new Gson();
    /**
     * These two values pick both the cast target and the callback name when reporting back: 1 maps
     * to PedidoNuevoProActivity.finishFacturacionHonduras and 2 to
     * PedidosListActivityV2.processacturacionHonduras.
     */
    public static final int PARENT_ACTIVITY_PEDIDO_NUEVO_PRO=1;
    public static final int PARENT_ACTIVITY_LIST_PEDIDOS=2;
    /**
     * Sent unchanged as the order id in the request; if the setter is never called, -1 goes to the
     * server.
     */
    private int idPedido=-1;
    /**
     * Optional; when null a successful answer still notifies the parent but nothing is written to
     * local storage.
     */
    private PedidoMovil pedidoMovil=null;
    /**
     * Left at -1 it matches neither switch case, so no parent callback fires on any path, though
     * the dialog is still closed.
     */
    private int parent_activity_id=-1;
    private boolean sincronizacionForzadaUsuario=false;
    /**
     * Set to true after a failure path has notified the parent; only the branch with no user on
     * the second check reads it, to avoid notifying twice.
     */
    private boolean onCancelCall=false;
    /**
     * Must be set before execute to take effect, since execute reads it only once, before the
     * request is built.
     */
    private boolean canceladoPorProcesoBGActivo=false;
    boolean enviarInfo=true;
    private Administracion administracion=Administracion.INSTANCE;
    /**
     * Only stored and returned here; nothing in execute reads it.
     */
    private int tipoHorario = 0;
    PermisoAplicacionMovil permisoAplicacionMovil;

    public int getTipoHorario() {
        return tipoHorario;
    }

    public void setTipoHorario(int tipoHorario) {
        this.tipoHorario = tipoHorario;
    }

    /**
     * Must run on the UI thread with applicationContext already set to the calling activity,
     * because it shows a dialog and later casts that context to the parent screen type. The method
     * returns right after enqueueing; the result arrives later in onResponse or onFailure.
     */
    public void execute() {

        // The session object is the Application instance, reached through the activity's
        // application context and cast to DatosSesion.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        preference = new Preference(applicationContext);
        permisoAplicacionMovil= new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion();
        // Fallback when no session object is available: rebuild it from stored preferences so the
        // URL, timeouts and user are still available.
        if(appSesion==null){
            DatosSesionBO sesionBO = new DatosSesionBO(applicationContext, null);
            sesionBO.loadPreferences();
            appSesion = sesionBO.getAppSesion();
        }


        // Indeterminate dialog with no cancel option; each exit path below cancels it, so a path
        // that skipped the cancel would leave the screen blocked.
        dialog = ProgressDialog.show(applicationContext, "Espere", PROCESO_FACTURANDO_PEDIDO, true);


        Log.d("EL PROCESO  BG", "doInBG - - - isCancelled=  cancelProcBG = " + canceladoPorProcesoBGActivo);
        // A background sync already running marks this request; only enviarInfo is changed and the
        // request is still built and sent.
        if (canceladoPorProcesoBGActivo) {
            Log.d("EL PROCESO  BG", "doInBG - - - Hay un proceso activo en BG se cancelará el actualproceso");
            enviarInfo = false;
        }

        String sUrl = appSesion.getUrlWS_SCTPOS();

        URL urlWSDL = null;

        // A malformed or null URL leaves urlWSDL null, which later produces an empty base URL.
        try {
            urlWSDL = new URL(sUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String rutaServicio = "";
        if (urlWSDL != null) {
            String[] segmentosRuta = urlWSDL.getPath().split("/");
            rutaServicio = urlWSDL.getProtocol() + "://" + urlWSDL.getHost() + (urlWSDL.getPort() != -1 ? ":" + urlWSDL.getPort() : "") + "/" + (segmentosRuta.length > 1 ? segmentosRuta[1] + "/" : "");
        }


        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // El cuerpo de la peticion lleva las credenciales del empleado; no se registra
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // AnnotationStrategy lets the Simple XML persister honor converter annotations on the
        // envelope classes when writing requests and reading responses.
        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister serializer = new Persister(strategy);

        // Connect timeout is fixed at 10 seconds, while read and write use the session value in
        // milliseconds; a value of 30000 waits up to 30 seconds for the service to answer.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .build();

        Retrofit retrofit = null;

        try
        {
            // An empty or invalid rutaServicio makes the builder throw, which the catch turns into
            // a null retrofit.
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .baseUrl(rutaServicio)
                    .client(httpClient)
                    .build();

        } catch ( Exception e)
        {
            e.printStackTrace();
        }

        // Nulling the session forces execution into the final else branch, which reports failure
        // to the parent instead of building a request.
        if (retrofit == null) //ERRORR FATAL AL INICIAR RETROFIT
        {
            appSesion = null;
        }

        // Request nesting is data inside body inside envelope; the three are linked only after the
        // employee data is ready.
        FacturaPedidoHondurasData dataRequest = new FacturaPedidoHondurasData();
        FacturaPedidoHondurasBody bodyRequest = new FacturaPedidoHondurasBody();
        FacturaPedidoHondurasEnvelope envelopeRequest = new FacturaPedidoHondurasEnvelope();

        if (appSesion != null) {

            // Without a logged-in user there are no credentials to send, so execution goes to the
            // failure branch near the end of the method.
            if (appSesion.getUser_2() != null) {

                String latitud = appSesion.getDispositivo_latitud();
                String longitud = appSesion.getDispositivo_longitud();

                // Identifies the employee and device to the service: user name and password,
                // device IMEI, last known coordinates, timestamp, battery level and the stored
                // auto id.
                EmpleadoDtoRequest empleadoRequest = new EmpleadoDtoRequest();
                empleadoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());

                empleadoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoRequest.setUbicacionLatitud(latitud);
                empleadoRequest.setUbicacionLongitud(longitud);
                // Timestamp of the request in the service's expected text format, taken from the
                // device clock when the request is built.
                empleadoRequest.setFechaHora(DateManage.dateToWsString(new Date()));
                empleadoRequest.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());
                empleadoRequest.setIdAuto(preference.getIdAuto());

                if (appSesion.getUser_2() != null) {

                    // The employee data travels as a JSON string inside the XML envelope, not as
                    // XML elements.
                    dataRequest.setEmpleadoDtoRequestJson(gson.toJson(empleadoRequest));
                    dataRequest.setIdPedido(idPedido);
                    bodyRequest.setData(dataRequest);
                    envelopeRequest.setBody(bodyRequest);

                    SoapRetrofitApi service = retrofit.create(SoapRetrofitApi.class);

                    // Nothing is sent until enqueue runs; the call then executes on OkHttp's
                    // threads.
                    Call<FacturaPedidoHondurasResponseEnvelope> responseEnvelopeCall = service.facturaPedidoHonduras(envelopeRequest);

                    // On Android, Retrofit delivers these callbacks on the main thread, which is
                    // why they can show Toasts, cancel the dialog and call activity methods
                    // directly.
                    responseEnvelopeCall.enqueue(new Callback<FacturaPedidoHondurasResponseEnvelope>() {

                        @Override
                        public void onResponse(Call<FacturaPedidoHondurasResponseEnvelope> call, Response<FacturaPedidoHondurasResponseEnvelope> response) {

                            // Any HTTP answer, whatever its status, clears the session's
                            // background-connection flag before the result is checked.
                            appSesion.setServicioBackgroundConexionActivo(false);

                            Log.e("onResponseCalculo", "CalculoPedidoResponseEnvelope: " + response.code());

                            // Only status 200 is parsed; any other code takes the cancelled path
                            // below and is reported to the parent as a failure.
                            if (response.code() == 200) {

                                boolean errorSync = false;
                                String xml = null;
                                try {
                                    // A null link anywhere in the body chain throws, and the catch
                                    // turns that into xml == null, handled as a possible
                                    // disconnection.
                                    xml = response.body().getBodyResponse().getDataResponse().getResponseJson();
                                } catch (Exception e) {
                                    xml = null;
                                }

                                if (xml != null) {//Aqui procesamos la respuesta del servicio
                                    Log.e("onResponseCalculo", "Respuesta WS CalculoPedido: " + xml);

                                    // A payload of only whitespace counts as an incomplete answer
                                    // and is reported as a failure.
                                    if (!xml.trim().equals("")) {
                                        FacturaPedidoHondurasResponse jsonResponse = gson.fromJson(xml, FacturaPedidoHondurasResponse.class);

                                        // When the service flags an error, errorSync is set so the
                                        // parent is told of the failure below.
                                        errorSync = jsonResponse.isError();
                                        if (jsonResponse.isError() == false) {

                                            // Both cases copy the same invoice fields and differ
                                            // only in which activity gets the success callback.
                                            switch (parent_activity_id) {

                                                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                                                    try {

                                                        if (pedidoMovil!=null) {

                                                            // Copies the invoice authorization data (CAI, folio
                                                            // range, generation date, invoice number,
                                                            // authorization and expiry dates) onto the caller's
                                                            // order object.
                                                            pedidoMovil.setCai(jsonResponse.getCai());
                                                            pedidoMovil.setFolioInicio(jsonResponse.getFolioInicio());
                                                            pedidoMovil.setFolioFin(jsonResponse.getFolioFin());
                                                            pedidoMovil.setFechaGeneracion(jsonResponse.getFechaGeneracion());
                                                            pedidoMovil.setNumFactura(jsonResponse.getNum_factura());
                                                            pedidoMovil.setFechaAutInicio(jsonResponse.getFechaAutInicio());
                                                            pedidoMovil.setFechaAutFin(jsonResponse.getFechaAutFin());
                                                            pedidoMovil.setFechaVence(jsonResponse.getFechaVence());
                                                            // Taxes are stored on the order as a JSON string,
                                                            // not as a structured list.
                                                            String impuestosStr = gson.toJson(jsonResponse.getImpuestos());
                                                            pedidoMovil.setImpuestos(impuestosStr);

                                                            // The order is saved before the parent is notified,
                                                            // so the screen reads the updated record; an
                                                            // exception in the save skips the success callback
                                                            // and is only logged.
                                                            PedidoMovilBO pedidoMovilBo=new PedidoMovilBO(applicationContext);
                                                            pedidoMovilBo.updateOrCreate(pedidoMovil);

                                                        }

                                                        ((PedidoNuevoProActivity)  applicationContext).finishFacturacionHonduras(true);

                                                    }catch (Exception er){

                                                        LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                                    }


                                                break;
                                                case PARENT_ACTIVITY_LIST_PEDIDOS:
                                                    try {

                                                            if (pedidoMovil!=null) {

                                                                // Same field copy and save as the other case, for an
                                                                // order invoiced from the order list.
                                                                pedidoMovil.setCai(jsonResponse.getCai());
                                                                pedidoMovil.setFolioInicio(jsonResponse.getFolioInicio());
                                                                pedidoMovil.setFolioFin(jsonResponse.getFolioFin());
                                                                pedidoMovil.setFechaGeneracion(jsonResponse.getFechaGeneracion());
                                                                pedidoMovil.setNumFactura(jsonResponse.getNum_factura());
                                                                pedidoMovil.setFechaAutInicio(jsonResponse.getFechaAutInicio());
                                                                pedidoMovil.setFechaAutFin(jsonResponse.getFechaAutFin());
                                                                pedidoMovil.setFechaVence(jsonResponse.getFechaVence());
                                                                String impuestosStr = gson.toJson(jsonResponse.getImpuestos());
                                                                pedidoMovil.setImpuestos(impuestosStr);

                                                                PedidoMovilBO pedidoMovilBo=new PedidoMovilBO(applicationContext);
                                                                pedidoMovilBo.updateOrCreate(pedidoMovil);

                                                            }

                                                            ((PedidosListActivityV2)  applicationContext).processacturacionHonduras(true);

                                                    }catch (Exception er){

                                                        LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                                    }
                                                break;
                                            }

                                        }


                                    } else {

                                        // Non-null but blank payload: the user sees a retry
                                        // message and errorSync makes the parent get false below.
                                        Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                                        Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA ");
                                        errorSync = true;
                                    }

                                } else {
                                    // A null payload, either from a null link in the response
                                    // chain or a null JSON field, is shown to the user as a
                                    // possible disconnection.
                                    Toast.makeText(applicationContext, "Sincronización no efectuada. Posible desconexión.", Toast.LENGTH_SHORT).show();
                                    errorSync = true;
                                }

                                // Reached for a missing or blank payload or an error flag. The parent
                                // learns of the failure here, and the dialog is closed afterwards.
                                if (errorSync==true)
                                {


                                    // Each parent callback is wrapped so an exception in the
                                    // activity is logged and the dialog still gets closed
                                    // afterwards.
                                    switch (parent_activity_id) {

                                        case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                                            try {
                                                ((PedidoNuevoProActivity) applicationContext).finishFacturacionHonduras(false);
                                            }catch (Exception er){

                                                LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                            }

                                            break;

                                        case PARENT_ACTIVITY_LIST_PEDIDOS:

                                            try {
                                                ((PedidosListActivityV2)  applicationContext).processacturacionHonduras(false);
                                            }catch (Exception er){

                                                LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                            }
                                            break;
                                    }

                                };

                                // Cerrar el progreso en cualquier circunstancia
                                if (dialog != null) {
                                    dialog.cancel();
                                    Log.d("DIALOG_TRACE", "se cancela 1");
                                }


                            }  else {

                                // Non-200 status: the parent is told false, the dialog closes and
                                // onCancelCall is set.
                                if (appSesion.isServicioBackgroundConexionActivo()==true){

                                    appSesion.setServicioBackgroundConexionActivo(false);
                                }

                                Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                                // Same failure notice as in the error branch, with the two cases
                                // in the other order; the result is the same.
                                switch (parent_activity_id)
                                {
                                    case PARENT_ACTIVITY_LIST_PEDIDOS:

                                        try {
                                            ((PedidosListActivityV2)  applicationContext).processacturacionHonduras(false);
                                        }catch (Exception er){

                                            LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                        }


                                        break;
                                    case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                                        try {
                                            ((PedidoNuevoProActivity) applicationContext).finishFacturacionHonduras(false);
                                        }catch (Exception er){

                                            LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                        }
                                        break;
                                }

                                // Cerrar el progreso en cualquier circunstancia
                                if (dialog != null) {
                                    dialog.cancel();
                                    Log.d("DIALOG_TRACE", "se cancela 2");
                                }
                                if (appSesion.isServicioBackgroundConexionActivo()==true){

                                    appSesion.setServicioBackgroundConexionActivo(false);
                                }
                                onCancelCall=true;//Marcamos que cancelamos el proceso
                            }
                        }

                        // Runs for transport problems such as no connection, a timeout or an
                        // unparseable XML envelope; the parent always gets false here.
                        @Override
                        public void onFailure(Call<FacturaPedidoHondurasResponseEnvelope> call, Throwable t) {
                            // The flag is cleared before and again after notifying the parent, so
                            // it ends cleared whatever the callback does.
                            if (appSesion.isServicioBackgroundConexionActivo()==true){

                                appSesion.setServicioBackgroundConexionActivo(false);
                            }
                            Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                            Log.e("onFailure", "CalculoPedidoResponseEnvelope: ");
                            switch (parent_activity_id) {

                                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                                    try {

                                        ((PedidoNuevoProActivity) applicationContext).finishFacturacionHonduras(false);

                                    }catch (Exception er){

                                        LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                    }
                                    break;

                                case PARENT_ACTIVITY_LIST_PEDIDOS:
                                    try {

                                        ((PedidosListActivityV2)  applicationContext).processacturacionHonduras(false);

                                    }catch (Exception er){

                                        LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                    }
                                    break;
                            }

                            // Cerrar el progreso en cualquier circunstancia
                            if (dialog != null) {
                                dialog.cancel();
                                Log.d("DIALOG_TRACE", "se cancela 2");
                            }
                            if (appSesion.isServicioBackgroundConexionActivo()==true){

                                appSesion.setServicioBackgroundConexionActivo(false);
                            }
                            onCancelCall=true;//Marcamos que cancelamos el proceso
                        }

                    });


                } else {

                    // This branch runs only if the user is null at this second check; it is
                    // guarded by onCancelCall so the parent is notified at most once.
                    if (appSesion.isServicioBackgroundConexionActivo()==true){

                        appSesion.setServicioBackgroundConexionActivo(false);
                    }

                    if (onCancelCall==false)
                    {
                        Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                        if (dialog != null) {
                            dialog.cancel();
                            Log.d("DIALOG_TRACE", "se cancela 3");
                        }
                        switch (parent_activity_id) {

                            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                                try {

                                    ((PedidoNuevoProActivity) applicationContext).finishFacturacionHonduras(false);
                                }catch (Exception er){

                                    LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                }

                                break;

                            case PARENT_ACTIVITY_LIST_PEDIDOS:
                                try {
                                    ((PedidosListActivityV2)  applicationContext).processacturacionHonduras(false);
                                }catch (Exception er){

                                    LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                                }
                                break;
                        }
                        if (appSesion.isServicioBackgroundConexionActivo()==true){

                            appSesion.setServicioBackgroundConexionActivo(false);
                        }

                        onCancelCall=true;//Marcamos que cancelamos el proceso
                    }


                }
            } else {

                // No logged-in user: no request is sent, the dialog closes and the parent receives
                // false right away, before execute returns.
                if (appSesion.isServicioBackgroundConexionActivo()==true){

                    appSesion.setServicioBackgroundConexionActivo(false);
                }
                Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
                if (dialog != null) {
                    dialog.cancel();
                    Log.d("DIALOG_TRACE", "se cancela 4");
                }
                switch (parent_activity_id) {

                    case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                        try {

                            ((PedidoNuevoProActivity) applicationContext).finishFacturacionHonduras(false);
                        }catch (Exception er){

                            LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                        }

                        break;


                    case PARENT_ACTIVITY_LIST_PEDIDOS:
                        try {
                            ((PedidosListActivityV2)  applicationContext).processacturacionHonduras(false);
                        }catch (Exception er){

                            LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                        }
                        break;

                }
                if (appSesion.isServicioBackgroundConexionActivo()==true){

                    appSesion.setServicioBackgroundConexionActivo(false);
                }

                onCancelCall=true;//Marcamos que cancelamos el proceso
            }
        } else {
            // Reached when the session is missing, including after the Retrofit build failed and
            // the session was nulled; the parent receives false synchronously.
            Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
            if (dialog != null) {
                dialog.cancel();
                Log.d("DIALOG_TRACE", "se cancela 4");
            }

            switch (parent_activity_id) {

                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                    try {

                        ((PedidoNuevoProActivity) applicationContext).finishFacturacionHonduras(false);

                    }catch (Exception er){

                        LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                    }
                    break;


                case PARENT_ACTIVITY_LIST_PEDIDOS:
                    try {
                        ((PedidosListActivityV2)  applicationContext).processacturacionHonduras(false);

                    }catch (Exception er){

                        LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + er.getMessage(), getApplicationContext());

                    }
                    break;
            }
            // Marks this instance as already cancelled, so a later pass through the no-user branch
            // would not notify the parent again.
            onCancelCall=true;//Marcamos que cancelamos el proceso

            // In this branch appSesion can be null, so the flag check is wrapped; if it throws,
            // the trace is printed and the flag is left as it was.
            try {
                if (appSesion.isServicioBackgroundConexionActivo()==true){

                    appSesion.setServicioBackgroundConexionActivo(false);
                }

            }catch (Exception e){

                e.printStackTrace();
            }


        }
    }

    /**
     * Despite the name, this holds the calling activity: it is used as the dialog's window context
     * and is cast to the parent screen type for callbacks.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute, which dereferences it first of all; it must be an activity of
     * the type named by parent_activity_id, or the cast fails inside the try blocks and the parent
     * is never notified.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Use PARENT_ACTIVITY_PEDIDO_NUEVO_PRO or PARENT_ACTIVITY_LIST_PEDIDOS; any other value
     * silences every parent callback.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public int getIdPedido() {
        return idPedido;
    }

    /**
     * Set before execute; the value is copied into the request only when execute builds it.
     */
    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }



    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    /**
     * Only stored and returned; execute does not read this flag.
     */
    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public boolean isCanceladoPorProcesoBGActivo() {
        return canceladoPorProcesoBGActivo;
    }

    /**
     * Setting this to true before execute makes it clear enviarInfo; the request is still sent.
     */
    public void setCanceladoPorProcesoBGActivo(boolean canceladoPorProcesoBGActivo) {
        this.canceladoPorProcesoBGActivo = canceladoPorProcesoBGActivo;
    }

    public PedidoMovil getPedidoMovil() {
        return pedidoMovil;
    }

    /**
     * Pass the local order that matches idPedido so the invoice data from the service lands on the
     * right record when it is saved.
     */
    public void setPedidoMovil(PedidoMovil pedidoMovil) {
        this.pedidoMovil = pedidoMovil;
    }

}
