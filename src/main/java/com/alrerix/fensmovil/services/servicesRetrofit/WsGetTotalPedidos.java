/*
 * Asks a SOAP web service, through Retrofit, how many orders the signed-in employee has, and turns
 * that count into a download plan of parts. Callers set a context and one of the parent ids, then
 * call execute. execute reads the employee's credentials, device IMEI and coordinates from the
 * session. It sends them as JSON inside an XML envelope, and the callback stores the plan in the
 * download-progress record. On success it then calls the download method of the screen the id
 * names. On failure only the PARENT_ACTIVITY_PEDIDOS_V2 screen is told, through
 * consultaServidor_Failure.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.ConsultaPedidosRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPedidos.GetTotalPedidosBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPedidos.GetTotalPedidosData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPedidos.GetTotalPedidosEnvelope;
import com.alrerix.sgfens.ws.response.ConsultaPedidosResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalPedidos.GetTotalPedidosEnvelopeResponse;

import java.net.URL;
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
 * One instance handles one request; its context and parent id must both be set before execute,
 * because the cast, the dialog and the callback target all depend on them.
 */
public class WsGetTotalPedidos {

    /**
     * Ids of the calling screens; each one fixes the Activity class the context is cast to when
     * the download starts.
     */
    public static final int PARENT_ACTIVITY_PEDIDOS = 1;
    public static final int PARENT_ACTIVITY_CLIENTES = 2;
    public static final int PARENT_PURIFFIC_LIST = 3;
    public static final int PARENT_ACTIVITY_PEDIDOS_V2 = 4;
    /**
     * One Gson instance writes both request JSON strings and reads the response JSON.
     */
    private Gson gson = new Gson();
    /**
     * Static, so the session loaded by one instance is shared by every instance and overwritten on
     * each execute.
     */
    private static DatosSesion appSesion;
    private Context applicationContext;
    private ProgressDialog dialog;
    /**
     * The default of -1 matches no id, so no dialog is shown and neither the success switch nor
     * any failure notice reaches a screen.
     */
    private int parent_activity_id = -1;

    public void execute() {
        // The session is the application object reached from the given context; the preference
        // load below runs only if this yields null.
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();

        URL getUrl = null;
        if ( appSesion == null ) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(applicationContext, null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        // The dialog needs an Activity window, so for these four ids the context is cast to
        // Activity; a finishing Activity gets no dialog, and dialog stays null.
        if( getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS_V2 || getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS || getParent_activity_id() == PARENT_ACTIVITY_CLIENTES || getParent_activity_id() == PARENT_PURIFFIC_LIST){
            if (!((Activity) applicationContext).isFinishing()) {
                dialog = new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
                dialog.setTitle("Espere");
                dialog.setMessage("Consultando la información de los pedidos. \nEste proceso puede tardar varios minutos...");
                dialog.setIndeterminate(true);
                dialog.show();
            }
        }
        // Without a session no request is made, and the else branch at the end closes the dialog.
        if( appSesion!= null){
            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();
            // The request needs a user and both coordinates; the IMEI is read without a null
            // check, so getDispositivoEmpleado must be non-null here.
            if( appSesion.getUser_2() != null && latitud != null && longitud != null) {

                EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();

                empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDtoRequest.setUbicacionLatitud(latitud);
                empleadoDtoRequest.setUbicacionLongitud(longitud);

                // The service takes its arguments as JSON text carried inside the XML envelope,
                // not as XML fields.
                String empleadoDtoRequestJson = gson.toJson(empleadoDtoRequest);

                ConsultaPedidosRequest consultaPedidosRequest = new ConsultaPedidosRequest();
                // The only filter set on the order query; every other field keeps its default.
                consultaPedidosRequest.setFiltroModificadoConsola(false);

                String consultaPedidosRequestJson = gson.toJson(consultaPedidosRequest);

                String urlWS = appSesion.getUrlWS_SCTPOS();
                try {
                    // A malformed URL is only logged; getUrl stays null and BASE_URL stays empty.
                    getUrl = new URL(urlWS);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // Keeps only protocol, host, the port if one is given, and the first path segment;
                // for a path "/app/svc/x" the split gives "", "app", "svc", "x", so the base ends
                // in "/app/". The rest of the path is left to the endpoint declared in
                // SoapRetrofitApi.
                String BASE_URL = "";
                if( getUrl != null) {
                    String[] segmentosPath = getUrl.getPath().split("/");
                    BASE_URL = getUrl.getProtocol() + "://" + getUrl.getHost() + (getUrl.getPort() != -1 ? ":" + getUrl.getPort() : "") + "/" + (segmentosPath.length > 1 ? segmentosPath[1] + "/" : "");
                }

                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                // BASIC logs only request and response lines with sizes, not the bodies carrying
                // the credentials.
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                // agregar strategy para usar la clase Persister de simpleframework
                AnnotationStrategy strategy = new AnnotationStrategy();
                // crear una instancia de Persister
                Persister persister = new Persister(strategy);

                // The session's wait time is used in milliseconds for connect, write and read
                // alike.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(httpLoggingInterceptor)
                        .connectTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                        .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                        .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                        .baseUrl(BASE_URL)
                        .client(okHttpClient)
                        .build();

                // Nested data → body → envelope, the shape Simple XML writes out as the SOAP
                // envelope.
                GetTotalPedidosData data = new GetTotalPedidosData();
                GetTotalPedidosBody bodyEnvelope = new GetTotalPedidosBody();
                GetTotalPedidosEnvelope envelopeBody = new GetTotalPedidosEnvelope();

                data.setConsultaPedidosRequestJson(consultaPedidosRequestJson);
                data.setEmpleadoDtoRequestJson(empleadoDtoRequestJson);

                bodyEnvelope.setData(data);
                envelopeBody.setBody(bodyEnvelope);

                SoapRetrofitApi soapRetrofitApi = retrofit.create(SoapRetrofitApi.class);

                Call<GetTotalPedidosEnvelopeResponse> call = soapRetrofitApi.getTotalPedidosByEmpleado(envelopeBody);
                // The call runs asynchronously, so execute returns at once and every later step,
                // including closing the dialog, happens in these callbacks.
                call.enqueue(new Callback<GetTotalPedidosEnvelopeResponse>() {
                    @Override
                    public void onResponse(Call<GetTotalPedidosEnvelopeResponse> call, Response<GetTotalPedidosEnvelopeResponse> response) {
                        // Only HTTP 200 is parsed; any other code shows a toast with the code.
                        if (response.code() == 200) {
                            // The JSON result sits three levels deep in the parsed envelope.
                            String responseJson = response.body().getBody().getData().getResponseJson();
                            if (responseJson != null) {
                                // A null or blank result is treated as a failure.
                                if( !responseJson.trim().equals("")) {
                                    ConsultaPedidosResponse consultaPedidosResponse = gson.fromJson(responseJson, ConsultaPedidosResponse.class);
                                    if (consultaPedidosResponse != null) {
                                        // A response flagged as an error gets no further handling;
                                        // the dialog is closed at the end of onResponse.
                                        if (consultaPedidosResponse.isError() == false) {
                                            ProgresoDescargaMovil pdmDto = new ProgresoDescargaMovil();
                                            ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);

                                            // The freshly built object is replaced by the stored
                                            // progress record for order downloads; if none is
                                            // returned, no plan is saved and no download starts.
                                            pdmDto = progresoDescargaMovilBO.getProgresoDescarga();
                                            if (pdmDto != null) {
                                                // Resets the record for a new run: not finished,
                                                // nothing downloaded, part 0, and the server's
                                                // total.
                                                pdmDto.setTerminado(ProgresoDescargaMovilBO.NO_TERMINADO);
                                                pdmDto.setTipoDescarga(ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                                                pdmDto.setTotalRegistrosServidor(consultaPedidosResponse.getTotalRegistros());
                                                pdmDto.setDescargados(0);

                                                int registrosDescargar = consultaPedidosResponse.getTotalRegistros();
                                                int cantidadDescarga = pdmDto.getCantidadDescarga();

                                                // Parts are the total divided by the part size,
                                                // rounded up: 250 records at 100 per part give 2
                                                // with remainder 50, so 3 parts; 200 give exactly 2;
                                                // 0 records give 0 parts.
                                                int pDescarga = registrosDescargar / cantidadDescarga;

                                                Log.d("ATENCION", "partes descarga: " + pDescarga);

                                                double rDescarga = (double) (registrosDescargar % cantidadDescarga);

                                                Log.d("ATENCION", "restante " + rDescarga);

                                                if (rDescarga > 0) {
                                                    pDescarga = pDescarga + 1;
                                                }

                                                Log.d("ATENCION", "nuevo numero de partes " + pDescarga);

                                                int numeroPartes = pDescarga;

                                                pdmDto.setPartesTotales(numeroPartes);
                                                pdmDto.setParteActual(0);
                                                // The plan is saved before the screen's download
                                                // method runs, which lets that method read the part
                                                // count and part size from the record.
                                                progresoDescargaMovilBO.updateOrCreate(pdmDto);
                                                // The context is cast to the Activity class matching
                                                // the id; a context of another class would throw
                                                // ClassCastException here.
                                                switch (getParent_activity_id()) {
                                                    case PARENT_ACTIVITY_PEDIDOS:
                                                        ((PedidosListActivity) getApplicationContext()).descargaPedidos();
                                                        break;
                                                    case PARENT_ACTIVITY_CLIENTES:
                                                        ((ClientesListProActivity) getApplicationContext()).descargarPedidos();
                                                        break;
                                                    case PARENT_PURIFFIC_LIST:
                                                        ((ListaPedidosTracking) getApplicationContext()).descargaPedidos();
                                                        break;
                                                    case PARENT_ACTIVITY_PEDIDOS_V2:
                                                        ((PedidosListActivityV2) getApplicationContext()).descargaPedidos();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Empty-result branch: only the V2 screen is told of the
                                    // failure.
                                    if( getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS_V2)
                                        ((PedidosListActivityV2) applicationContext).consultaServidor_Failure();
                                }
                            } else {
                                // Null-result branch, handled like an empty one.
                                if( getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS_V2)
                                    ((PedidosListActivityV2) applicationContext).consultaServidor_Failure();
                            }
                        } else {
                            Toast.makeText(applicationContext, "Error al consultar el servicio. CODE: " + response.code(), Toast.LENGTH_SHORT).show();
                            // The dialog is also cancelled again at the end of onResponse;
                            // ProgressDialog's cancel still works on a dialog already cancelled,
                            // so the second call does no harm.
                            if(dialog != null)
                                dialog.cancel();
                            if( getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS_V2)
                                ((PedidosListActivityV2) applicationContext).consultaServidor_Failure();
                        }
                        // Runs on every onResponse path, so the dialog closes whatever the
                        // outcome.
                        if(dialog != null)
                            dialog.cancel();
                    }

                    @Override
                    public void onFailure(Call<GetTotalPedidosEnvelopeResponse> call, Throwable t) {
                        // Network errors, timeouts and XML parse errors arrive here with no toast.
                        if(dialog != null)
                            dialog.cancel();
                        if( getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS_V2)
                            ((PedidosListActivityV2) applicationContext).consultaServidor_Failure();
                    }
                });
            } else {
                // Missing user or coordinates: no request is sent.
                if(dialog != null)
                    dialog.cancel();
                if( getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS_V2)
                    ((PedidosListActivityV2) applicationContext).consultaServidor_Failure();
            }
        } else {
            // No session could be loaded: no request is sent.
            if(dialog != null)
                dialog.cancel();
            if( getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS_V2)
                ((PedidosListActivityV2) applicationContext).consultaServidor_Failure();
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * For the four known parent ids this must be the calling Activity itself, since it is cast to
     * Activity and to the screen class.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Picks whether a dialog is shown, which screen's download method runs, and whether failures
     * are reported.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
