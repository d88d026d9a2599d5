/*
 * Sends the employee's current device location, together with a batch of stored GPS positions, to
 * a SOAP web service, then records which positions the server accepted. A caller sets the context,
 * the batch list, optionally a single position, the caller kind and the forced-sync flag, and then
 * calls iniciarServicio. That method builds an employee request from the shared session, replaced
 * by the single position when one is set. It turns every batch entry into an item, wraps both as
 * JSON strings inside an XML envelope and posts it asynchronously through Retrofit. On a
 * successful reply the callback marks each echoed position as sent, may start the calling
 * service's follow-up sync and stamps the time of the location sync.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.PosicionGpsMovilBO;
import com.alrerix.fensmovil.bo.RegistroSincronizacionBO;
import com.alrerix.fensmovil.dao.RegistroSincronizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.dto.RegistroSincronizacionMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.ActualizaUbicacionEmpleadoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ActualizarUbicacion.ActualizaUbicacionEmpleadoBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ActualizarUbicacion.ActualizaUbicacionEmpleadoData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ActualizarUbicacion.ActualizaUbicacionEmpleadoEnvelope;
import com.alrerix.sgfens.ws.request.WsItemUbicaciones;
import com.alrerix.sgfens.ws.response.ActualizaUbicacionEmpleadoResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.ActualizarUbicacionResponse.ActualizaUbicacionEmpleadoResponseEnvelope;
import com.alrerix.sgfens.ws.response.WsItemUbicacionesResponse;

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

public class WsActualizarUbicacionNuevo {

    public static final String PROCESO_ACTUALIZA_UBICACION_EMPLEADO = "Proceso: Actualiza ubicación empleado";
    /**
     * Key used to look up and store the time of the last successful location upload in the sync
     * register table.
     */
    public static final String PROCES_UBICACIONES = "Proceso Sincroniza ubicaciones";

    /**
     * Static, so every instance shares one session reference. Each iniciarServicio call reassigns
     * it from the current context, and the callback reads it later to clear the connection flag.
     */
    private static DatosSesion appSesion;
    /**
     * The same instance serializes the request JSON and parses the JSON carried in the response.
     */
    Gson gson = new Gson();

    /**
     * Caller kinds compared against parent_activity_id. Only the background-service value makes
     * the response handler cast the context and start the follow-up sync.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    public static final int PARENT_ACTIVITY_ALARM_BG_SERVICE = 2;

    private Context applicationContext;
    private Preference preference;
    //---- Esta se usa para actualiza una unica ubicacion (por eso es SET normal)
    private PosicionGpsMovil posicionGpsMovil = null;
    //---- Esta se usa para enviar un lote de ubicaciones
    private List<PosicionGpsMovil> posicionesLst = null;
    /**
     * -1 matches neither caller constant, so by default no follow-up sync runs after a reply.
     */
    private int parent_activity_id = -1;
    /**
     * Forwarded to syncAll so the calling service knows the user asked for this sync.
     */
    private boolean sincronizacionForzadaUsuario = false;

    /**
     * Call setApplicationContext and setPosicionesLst first, because the context is dereferenced
     * at once and the list is iterated with no null check. The request is enqueued, so this method
     * returns and logs its end before any reply arrives. All reply handling happens later in the
     * callback.
     */
    public void iniciarServicio() {
        Log.d(getClass().getName(), "::::::INICIANDO SERVICIO ACTUALIZAR UBICACION::::::");
        // The application object doubles as the session, so the app's Application class must be
        // DatosSesion or this cast fails.
        appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
        preference = new Preference(this.applicationContext);
        if (appSesion != null) {
            String lat = appSesion.getDispositivo_latitud();
            String lon = appSesion.getDispositivo_longitud();
            Date fechaHoraDispositivo = new Date();
            double speed = appSesion.getDispositivoVelocidad();
            double rumbo = appSesion.getDispositivoDireccion();
            // Sends built from session values carry zero distance; only an explicit position
            // supplies a distance.
            double distanciaRecorrida = 0;

            // An explicit position replaces the session's coordinates, speed and heading, the
            // current time and the zero distance.
            if (posicionGpsMovil != null) {
                //----
                lat = "" + posicionGpsMovil.getLatitud();
                lon = "" + posicionGpsMovil.getLongitud();
                //----
                fechaHoraDispositivo = posicionGpsMovil.getFechaHora();
                speed = posicionGpsMovil.getVelocidadDesplazamiento();
                rumbo = posicionGpsMovil.getDireccionDesplazamiento();
                distanciaRecorrida = posicionGpsMovil.getDistanciaRecorrida();
            }

            /*
             * empleadoUsuario
             * empleadoPassword
             * dispositivoIMEI
             * ubicacionLatitud
             * ubicacionLongitud
             * porcentajeBateria
             * fechaHora
             * velocidadMetroXSegundo
             * direccionAvance
             * idAuto
             * distanciaRecorrida
             */
            if (appSesion.getUser_2() != null && lat != null && lon != null) {
                // Reached only with a logged-in user and both coordinates. Coordinates taken from
                // the explicit position are string concatenations and are never null here, while
                // session coordinates can be.
                EmpleadoDtoRequest emp = new EmpleadoDtoRequest();
                emp.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                emp.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                emp.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                emp.setUbicacionLatitud(lat);
                emp.setUbicacionLongitud(lon);
                emp.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());
                emp.setFechaHora(DateManage.dateToWsString(fechaHoraDispositivo));
                emp.setVelocidadMetroXSegundo(speed);
                emp.setDireccionAvance(rumbo);
                // The idAuto comes from preferences, and the same value is stamped on every batch
                // item below.
                emp.setIdAuto(preference.getIdAuto());
                emp.setDistanciaRecorrida(distanciaRecorrida);

                ActualizaUbicacionEmpleadoRequest oBodyObject = new ActualizaUbicacionEmpleadoRequest();
                // Each stored position becomes one item. Its local id goes into idUbicacionMovil,
                // so the server can echo it back and the callback can find the row to mark as
                // sent. An empty list sends an envelope with no items.
                for (PosicionGpsMovil posicion_ : this.posicionesLst) {
                    Date fechaHora = posicion_.getFechaHora();
                    double speed_ = posicion_.getVelocidadDesplazamiento();
                    double rumbo_ = posicion_.getDireccionDesplazamiento();
                    double distanciaRecorrida_ = posicion_.getDistanciaRecorrida();

                    /*
                     * idAuto
                     * descripcion
                     *idUbicacionMovil
                     * latitud
                     * longitud
                     * fecha
                     * VelocidadMXSeg
                     * distanciaRecorrida
                     * direccionAvance
                     */
                    WsItemUbicaciones u = new WsItemUbicaciones();

                    u.setDescripcion(posicion_.getObservaciones());
                    u.setDireccionAvance(rumbo_);
                    u.setDistanciaRecorrida(distanciaRecorrida_);
                    u.setFecha(DateManage.dateToWsString(fechaHora));
                    u.setIdAuto(preference.getIdAuto());
                    u.setIdUbicacionMovil(posicion_.getIdMovilPosicionGps());
                    u.setLatitud(posicion_.getLatitud());
                    u.setLongitud(posicion_.getLongitud());
                    u.setVelocidadMXSeg(speed_);

                    oBodyObject.getUbicaciones().add(u);
                }

                // Both payloads travel as JSON text inside the XML SOAP body, not as XML elements.
                String jsonEmp = gson.toJson(emp);
                String jsonUbicacion = gson.toJson(oBodyObject);
                String urlWs = appSesion.getUrlWS_SCTPOS();

                // If the configured address cannot be parsed, url stays null and the base URL is
                // left empty.
                URL url = null;
                try {
                    url = new URL(urlWs);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                urlWs = "";

                if (url != null) {
                    // The base is cut down to scheme, host, optional port and the first path
                    // segment plus a slash. For a path such as /app/ws/Service the base ends in
                    // /app/, and the rest of the route is left to SoapRetrofitApi. Index 1 is used
                    // because the path starts with a slash, which makes index 0 empty.
                    String ruta = url.getProtocol() + "://" +
                            url.getHost() +
                            (url.getPort() != -1 ? ":" + url.getPort() : "") +
                            "/" +
                            url.getPath().split("/")[1] +
                            "/";
                    urlWs = ruta;
                }
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                // Sin cuerpo: la petición lleva la contraseña del empleado
                interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

                //---- Parser de XML a POJO, si se crean los envelopes XML
                AnnotationStrategy strategy = new AnnotationStrategy();
                Persister serializer = new Persister(strategy);

                // A new client is built on every call, with an 8-second limit each for connecting,
                // writing and reading.
                final OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .connectTimeout(8, TimeUnit.SECONDS)
                        .writeTimeout(8, TimeUnit.SECONDS)
                        .readTimeout(8, TimeUnit.SECONDS)
                        .build();

                Retrofit.Builder builder = new Retrofit.Builder()
                        .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                        .baseUrl(urlWs)
                        .client(client);

                Retrofit retrofit = builder.build();

                SoapRetrofitApi oRetrofitAPI = retrofit.create(SoapRetrofitApi.class);

                ActualizaUbicacionEmpleadoEnvelope oBodyEnvelope = new ActualizaUbicacionEmpleadoEnvelope();
                ActualizaUbicacionEmpleadoBody oBody = new ActualizaUbicacionEmpleadoBody();
                ActualizaUbicacionEmpleadoData oBodyData = new ActualizaUbicacionEmpleadoData();
                oBodyData.setEmpleadoDtoRequestJson(jsonEmp);
                oBodyData.setUbicacionDtoRequestJson(jsonUbicacion);

                oBody.setRetrofitData(oBodyData);
                oBodyEnvelope.setBody(oBody);

                Log.v("RequestActualizarUbica", oBodyEnvelope.toString());


                // The request runs in the background, and one of the two callbacks below receives
                // the result.
                oRetrofitAPI.actualizaUbicacionEmpleado(oBodyEnvelope).enqueue(new Callback<ActualizaUbicacionEmpleadoResponseEnvelope>() {
                    @Override
                    public void onResponse(Call<ActualizaUbicacionEmpleadoResponseEnvelope> call, final Response<ActualizaUbicacionEmpleadoResponseEnvelope> response) {
                        // The flag is cleared on every delivered response whatever its code, and
                        // again in onFailure, so it is reset however the call ends.
                        appSesion.setServicioBackgroundConexionActivo(false);
                        // Only a 200 reply is parsed. For any other code the local position rows
                        // are left untouched.
                        if (response.code() == 200) {
                            try {
                                Log.v("RespuestaSoap", response.body().toString());

                                Log.v("Respuesta", response.body().getBody().getRetrofitResponseData().getResponseJson());
                                // The JSON string carried inside the SOAP response is decoded into
                                // the result object.
                                ActualizaUbicacionEmpleadoResponse ubicacion = gson.fromJson(response.body().getBody().getRetrofitResponseData().getResponseJson(), ActualizaUbicacionEmpleadoResponse.class);
                                Log.v("Respuesta", "Valores: " + ubicacion.toString());
                                try {
                                    if (!ubicacion.isError()) {
                                        // For each id the server echoes, the local row is loaded
                                        // and saved back with nuevo 0 and enviadoServer 1. Ids
                                        // with no matching local row are skipped.
                                        for (WsItemUbicacionesResponse mr_ : ubicacion.getUbicacionesResponse()) {
                                            PosicionGpsMovilBO posicionObtener = new PosicionGpsMovilBO(applicationContext, mr_.getIdMovilUbicacion());
                                            PosicionGpsMovil TarjetaObt = posicionObtener.getPosicionGpsMovil();

                                            if (TarjetaObt != null) {
                                                TarjetaObt.setNuevo((short) 0);
                                                TarjetaObt.setEnviadoServer((short) 1);
                                                PosicionGpsMovilBO tarj = new PosicionGpsMovilBO(applicationContext);
                                                tarj.updateOrCreate(TarjetaObt);
                                            }
                                        }
                                        if (parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                                            // This cast works only when the context really is that
                                            // service. Otherwise it throws, the inner catch logs
                                            // the exception, and the sync timestamp below is
                                            // skipped as well.
                                            SyncPedidosAndCobranzaService syncInActivityService = (SyncPedidosAndCobranzaService) WsActualizarUbicacionNuevo.this.applicationContext;
                                            String msg = "";
                                            if (ubicacion.isError()) {
                                                msg = "Error al insertar la ubicacion del empleado " + ubicacion.getMsgError() + "\n";
                                            }
                                            // Inside this branch the server reported no error, so
                                            // msg stays empty and syncAll runs with the
                                            // user-forced flag.
                                            if (!ubicacion.isError()) {//---- Si la llamada actual no tuvo errores, traza la llamada por fuera de las condiciones
                                                syncInActivityService.syncAll(isSincronizacionForzadaUsuario(), msg);
                                            } else if (sincronizacionForzadaUsuario) {
                                                syncInActivityService.syncAll(isSincronizacionForzadaUsuario(), msg);
                                            }
                                        }
                                        Log.d(getClass().getSimpleName(), "Ubicacion de dispositivo (empleado) enviada a servidor.");
                                    } else {
                                        Log.d(getClass().getSimpleName(), "Error al enviar Ubicacion de dispositivo (empleado) enviada a servidor: " + ubicacion.getMsgError());
                                    }


                                    // Only an error-free reply stamps the time. An existing row
                                    // for PROCES_UBICACIONES is reused, so repeated runs update
                                    // one record instead of adding rows.
                                    if (!ubicacion.isError()) {
                                        //--- Aquí se registra a fecha y hora la operación exitosa de sincronización de ubicaciones
                                        RegistroSincronizacionMovil obj = new RegistroSincronizacionMovilDaoImpl(getApplicationContext()).findProcess(PROCES_UBICACIONES);
                                        if (obj == null) {
                                            obj = new RegistroSincronizacionMovil();
                                            obj.setProceso(PROCES_UBICACIONES);
                                        }
                                        obj.setTipoSincronizacion(RegistroSincronizacionBO.SINCRONIZACION_UBICACIONES);
                                        obj.setFecha(DateManage.dateTimeToHumanReadableString(new Date()));
                                        Log.d(":::::", "Datos " + obj.getIdRegistro() + " " + obj.getProceso() + " " + obj.getFecha());
                                        RegistroSincronizacionBO tarj = new RegistroSincronizacionBO(getApplicationContext());
                                        tarj.updateOrCreate(obj);
                                    }

                                } catch (Exception e) {
                                    // Failures while updating rows, casting the context or saving
                                    // the stamp are logged here at debug level. A missing body or
                                    // a parse failure reaches the outer catch instead.
                                    Log.d(getClass().getSimpleName(), e.toString());
                                }
                            } catch (Exception e) {
                                Log.e("RespuestaSoap", "Exception: " + e.toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ActualizaUbicacionEmpleadoResponseEnvelope> call, Throwable t) {
                        // Reached on a network failure, a timeout or a failure to convert the
                        // reply; no local rows are changed.
                        appSesion.setServicioBackgroundConexionActivo(false);
                        Log.e("RespuestaSoap", "Error: " + t.toString());
                    }
                });
            }
        }
        Log.d(getClass().getName(), "::::::FINALIZANDO SERVICIO ACTUALIZAR UBICACION::::::");
    }

    /**
     * The callback also uses this context to build its DAOs and BOs.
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

    public PosicionGpsMovil getPosicionGpsMovil() {
        return posicionGpsMovil;
    }

    /**
     * When set, this position supplies the employee part of the request in place of the session
     * values; when null, the session values are used.
     */
    public void setPosicionGpsMovil(PosicionGpsMovil posicionGpsMovil) {
        this.posicionGpsMovil = posicionGpsMovil;
    }

    public List<PosicionGpsMovil> getPosicionesLst() {
        return posicionesLst;
    }

    /**
     * Required before iniciarServicio, which iterates this list to build the batch.
     */
    public void setPosicionesLst(List<PosicionGpsMovil> posicionesLst) {
        this.posicionesLst = posicionesLst;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }
}
