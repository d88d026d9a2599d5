/*
 * Sends one route-percentage record to the server as a SOAP call made through Retrofit and, when
 * the server accepts it, saves the server's id back into the local record. The caller first sets
 * the context, the parent id and the record; execute then takes a session-wide connection flag and
 * builds an employee credentials request and a percentage request. It serializes both to JSON with
 * Gson, nests them in an XML envelope and posts it asynchronously. The callback clears the flag,
 * parses the JSON reply into an insert result and branches on parent_activity_id; the
 * background-service case also starts the full sync.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.RutaPorcentajeMovilBO;
import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.CrearPorcentajeRutaRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPorcentaje.SetPorcentajeBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPorcentaje.SetPorcentajeData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPorcentaje.SetPorcentajeEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetPorcentaje.SetPorcentajeResponseEnvelope;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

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

public class WsSetPorcentajeRuta {

    /**
     * Supplied by the caller; its own application context is cast to DatosSesion, it serves the
     * DAOs and Toasts, and in the background-service case it is itself cast to
     * SyncPedidosAndCobranzaService.
     */
    private Context applicationContext;

    /**
     * Static, so every instance shares it; each execute reassigns it before use and the
     * asynchronous callback reads it later.
     */
    private static DatosSesion appSesion;

    private ProgressDialog dialog;

    /**
     * Used in both directions: to turn the two request objects into JSON strings and to parse the
     * server's JSON reply into WSResponseInsert.
     */
    private Gson gson = new Gson();

    /**
     * On a successful insert this same object gets the server id and modificado 0 and is saved
     * again, so the caller's instance is changed in place.
     */
    private RutaPorcentajeMovil rutaPorcentajeMovil;//objeto a invocar.

    private boolean conBussy = false;

    /**
     * The default -1 matches none of the PARENT_ constants, so the switch does nothing for it and
     * no error Toast is shown.
     */
    private int parent_activity_id = -1;

    private int tipoCheck = -1;

    /**
     * Passed unchanged to syncAll when the caller is the background service.
     */
    private boolean sincronizacionForzadaUsuario = false;

    /**
     * Caller ids for parent_activity_id: visit and order callers get error Toasts, and the
     * background-service caller triggers syncAll after the reply.
     */
    public static final int PARENT_IMPRESION_VISITA = 1;

    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;

    public static final int PARENT_IMPRESION_PEDIDO = 3;

    public static final String PROCESO_REGISTRA_EMPLEADO_CHECK = "Proceso: Registro porcentaje ruta";

    /**
     * Everything after the call is enqueued runs on the Retrofit callback, so execute returns
     * before the server answers and the result is only visible through the updated record, the
     * local database, Toasts or syncAll.
     */
    public void execute(){

        // Needs applicationContext set first; the cast only works if the context's application
        // object is the DatosSesion subclass.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();

        // The session flag works as a single-connection gate. Its old value is read before it is
        // set to true. If another connection already held it, the else branch at the end cancels
        // the dialog and leaves the flag to that connection instead of sending.
        boolean errorDoingBussyProcess = appSesion.isServicioBackgroundConexionActivo();
        appSesion.setServicioBackgroundConexionActivo(true);

        if (getParent_activity_id() == PARENT_IMPRESION_VISITA) {
        }

        if (getParent_activity_id() == PARENT_IMPRESION_PEDIDO){
        }

        // Only a caller that found the flag free goes on to build and send the request.
        if (!errorDoingBussyProcess) {

            if (appSesion != null) {
                // Credentials are filled only when a user is logged in, while IMEI and coordinates
                // are always copied from the session.
                EmpleadoDtoRequest empleadoDtoRequest = new  EmpleadoDtoRequest();
                if (appSesion.getUser_2() != null) {
                    empleadoDtoRequest.setEmpleadoUsuario( appSesion.getUser_2().getUser_name() );
                    empleadoDtoRequest.setEmpleadoPassword( appSesion.getUser_2().getUser_pass() );
                }
                empleadoDtoRequest.setDispositivoIMEI( appSesion.getDispositivoEmpleado().getIMEI() );
                empleadoDtoRequest.setUbicacionLatitud( appSesion.getDispositivo_latitud() );
                empleadoDtoRequest.setUbicacionLongitud( appSesion.getDispositivo_longitud() );

                if (rutaPorcentajeMovil != null) {
                    CrearPorcentajeRutaRequest crearPorcentajeRutaRequest = new CrearPorcentajeRutaRequest();

                    try {
                        // Maps the local route row to the server route id through a DAO lookup; if
                        // the lookup throws, idRuta stays unset and the request is still built and
                        // sent.
                        crearPorcentajeRutaRequest.setIdRuta(new RutaMovilDaoImpl(getApplicationContext()).findByPrimaryKey(this.rutaPorcentajeMovil.getIdRutaMovil()).getIdRuta());
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    crearPorcentajeRutaRequest.setDia(rutaPorcentajeMovil.getDia());
                    crearPorcentajeRutaRequest.setFecha(rutaPorcentajeMovil.getFecha());
                    crearPorcentajeRutaRequest.setPorcentaje(rutaPorcentajeMovil.getPorcentaje());
                    // The request always carries an empty points string.
                    crearPorcentajeRutaRequest.setPuntos("");

                    // Sending requires a logged-in user; without one the flag is released and the
                    // error path runs instead of a network call.
                    if (appSesion.getUser_2() != null) {

                        // Both requests travel as JSON text inside XML elements, not as XML
                        // structures, so the server side must parse JSON.
                        final String json_check_empleado = gson.toJson(empleadoDtoRequest);
                        final String json_checkInOut = gson.toJson(crearPorcentajeRutaRequest);

                        final String WS_SCTPOS = appSesion.getUrlWS_SCTPOS();

                        URL WsSctPos = null;
                        try {
                            WsSctPos = new URL(WS_SCTPOS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String URL_BASE = (WsSctPos != null )?
                                WsSctPos.getProtocol()+"://"+WsSctPos.getHost()+(WsSctPos.getPort() != -1 ? ":"+WsSctPos.getPort() : "")+"/"+WsSctPos.getPath().split("/")[1]+"/" :
                                "";

                        /*
                         * PASO 1:
                         * Creas un Interceptor que te permitirá ver el response
                         */
                        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                        // BASIC logs only request and response lines, not bodies.
                        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC); // set your level

                        /**
                         * PASO 2:
                         * Se crea el serializador que define la forma
                         * en que se quieren convertir los datos.
                         */
                        AnnotationStrategy strategy = new AnnotationStrategy();
                        // AnnotationStrategy lets Simple XML apply converter annotations declared
                        // on the envelope classes when reading and writing them.
                        Persister serializer = new Persister(strategy);

                        /**
                         * PASO 3:
                         * Se agrega la instancia al interceptor y se crea el cliente utilizando OkHttpClient.
                         * El cliente contiene 3 métodos: connectTimeout, writeTimeout y readTimeout.
                         * Estos métodos permiten definir el tiempo de espera de la aplicación por el servidor.
                         */
                        OkHttpClient client = new OkHttpClient.Builder()
                                .addInterceptor(interceptor)
                                .connectTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                                .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                                .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                                .build();

                        // Retrofit resolves insertaPorcentajeRuta's relative path against this
                        // base, which must end in "/", as URL_BASE does when the URL parsed;
                        // connect, write and read all use the same session timeout in
                        // milliseconds.
                        final String BASE_URL = URL_BASE;
                        Retrofit retrofit = new Retrofit.Builder()
                                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                                .baseUrl(BASE_URL)
                                .client(client).build();

                        /**
                         * PASO 4:
                         * Se crea un objeto de tipo SoapRetrofitApi generado por la Interfaz
                         * y se encola para solicitar la información al servidor y obtener el resultado de la llamada.
                         */
                        SoapRetrofitApi soapRetrofitApi = retrofit.create(SoapRetrofitApi.class);
                        /**
                         * Generando Objeto SoapEnvelope como específico del Request
                         */
                        SetPorcentajeEnvelope rootRequest = new SetPorcentajeEnvelope();
                        /**
                         *  Generando Objeto Body como específico del Request
                          */
                        SetPorcentajeBody body = new SetPorcentajeBody();
                        /**
                         * Generando Objeto Data con el Objeto Request Serializado
                         */
                        SetPorcentajeData data = new SetPorcentajeData();
                        /**
                         * setando el CrearPorcentajeRutaRequest serializado
                         */
                        data.setCrearPorcentajeRutaRequestJSON(json_checkInOut);

                        /**
                         * setando el data EmpleadoDtoRequest
                         */
                        data.setEmpleadoDtoRequestJson(json_check_empleado);
                        /**
                         * Se coloca la data en el body
                         */
                        body.setData(data);
                        /**
                         * Se coloca el body en el SoapEnvelope Request
                         */
                        rootRequest.setBody(body);

                        //Crea la llamada para insertar el porcentaje de ruta a partir del objeto rootRequest con la información ya definida, la encola
                        //y cuando termina entra al onResponse
                        Call<SetPorcentajeResponseEnvelope> call = soapRetrofitApi.insertaPorcentajeRuta(rootRequest);

                        // Retrofit runs these callbacks on the Android main thread, which the
                        // Toasts and the database update rely on.
                        call.enqueue(new Callback<SetPorcentajeResponseEnvelope>() {
                            @Override
                            public void onResponse(Call<SetPorcentajeResponseEnvelope> call, Response<SetPorcentajeResponseEnvelope> response) {

                                // Released first, whatever the outcome, so the next connection can
                                // pass the gate even if the handling below throws.
                                appSesion.setServicioBackgroundConexionActivo(false);

                                // Only HTTP 200 counts as an answer; every other status goes to
                                // the error branch at the end.
                                if (response.code() == 200) {
                                    //si no venia nulo el Response, se hace el procesamiento de la respuesta segun corresponda.
                                    SetPorcentajeResponseEnvelope responseServer = response.body();
                                    // The JSON reply sits inside the envelope's body and data
                                    // elements.
                                    String responseJSON = responseServer.getBody().getData().getResponseJson();

                                    if (responseJSON != null) {

                                        // A blank or whitespace-only reply and an
                                        // unparseable-to-null reply each show a Toast for every
                                        // caller, unlike the other error paths that are limited to
                                        // visit and order callers.
                                        if (!responseJSON.trim().equals("")) {

                                            WSResponseInsert responseInsert = gson.fromJson(responseJSON, WSResponseInsert.class);

                                            if (responseInsert != null) {

                                                //manejo de la respuesta segun la pantalla que invoco el registro
                                                switch (parent_activity_id) {
                                                    // All three cases handle success the same way: store
                                                    // the created id cast to int, mark the record as not
                                                    // modified with 0 and save it via updateOrCreate; on
                                                    // a server error the visit and order cases do
                                                    // nothing further.
                                                    case PARENT_IMPRESION_VISITA:
                                                        if (!responseInsert.isError()) {
                                                            rutaPorcentajeMovil.setIdRutaPorcentajeServer((int) responseInsert.getIdObjetoCreado());
                                                            rutaPorcentajeMovil.setModificado(0);
                                                            RutaPorcentajeMovilBO dao = new RutaPorcentajeMovilBO(getApplicationContext());
                                                            dao.updateOrCreate(rutaPorcentajeMovil);
                                                        }
                                                        break;

                                                    // Unlike the other cases, this one continues to
                                                    // syncAll even when the server reported an error,
                                                    // handing the message on.
                                                    case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                                                        if (!responseInsert.isError()) {
                                                            rutaPorcentajeMovil.setIdRutaPorcentajeServer((int) responseInsert.getIdObjetoCreado());
                                                            rutaPorcentajeMovil.setModificado(0);
                                                            RutaPorcentajeMovilBO dao = new RutaPorcentajeMovilBO(getApplicationContext());
                                                            dao.updateOrCreate(rutaPorcentajeMovil);
                                                        }

                                                            // Requires the context given to this class to be the
                                                            // sync service itself; any other context makes this
                                                            // cast throw ClassCastException.
                                                            SyncPedidosAndCobranzaService syncAdCobranzaService = (SyncPedidosAndCobranzaService) applicationContext;

                                                            String msgServer = "";

                                                            if (responseInsert.isError()){
                                                                // Example: getMsgError "sin ruta" gives "Error al
                                                                // registrar la información. sin ruta\n"; with no
                                                                // error the message stays "".
                                                                msgServer = "Error al registrar la información. "+responseInsert.getMsgError()+"\n";
                                                            }

                                                            // The full sync runs after the insert response, with any
                                                            // server error message, passing through whether the user forced the sync.
                                                            syncAdCobranzaService.syncAll(sincronizacionForzadaUsuario, msgServer);
                                                        break;

                                                    case PARENT_IMPRESION_PEDIDO:
                                                        if (!responseInsert.isError()) {
                                                            rutaPorcentajeMovil.setIdRutaPorcentajeServer((int) responseInsert.getIdObjetoCreado());
                                                            rutaPorcentajeMovil.setModificado(0);
                                                            RutaPorcentajeMovilBO dao = new RutaPorcentajeMovilBO(getApplicationContext());
                                                            dao.updateOrCreate(rutaPorcentajeMovil);
                                                        }
                                                        break;
                                                }

                                            } else {
                                                Toast.makeText(getApplicationContext(), "La respuesta del servidor, está vacía.", Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(), "La respuesta del servidor, está vacía.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        // Reached when the reply envelope carried no JSON at all.
                                        if (parent_activity_id == PARENT_IMPRESION_PEDIDO || parent_activity_id == PARENT_IMPRESION_VISITA) {
                                            Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
                                        }

                                        if (dialog != null) {
                                            dialog.cancel();
                                        }
                                    }

                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                } else { //Error conectividad 300.400,500,...etc
                                    // Covers 3xx, 4xx and 5xx statuses; the record keeps its local
                                    // state, so it is not marked as sent.
                                    if (parent_activity_id == PARENT_IMPRESION_PEDIDO || parent_activity_id == PARENT_IMPRESION_VISITA){
                                        Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
                                    }
                                    if(dialog != null){
                                        dialog.cancel();
                                    }
                                }

                            } //end on Response

                            @Override
                            public void onFailure(Call<SetPorcentajeResponseEnvelope> call, Throwable t) {

                                // Runs for network errors, timeouts and envelope conversion
                                // failures; the flag is released just as in onResponse.
                                appSesion.setServicioBackgroundConexionActivo(false);

                                //si ocurrio un error de conectividad o del servidor
                                if (parent_activity_id == PARENT_IMPRESION_PEDIDO || parent_activity_id == PARENT_IMPRESION_VISITA){
                                    Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
                                }

                                if(dialog != null){
                                    dialog.cancel();
                                }

                            }
                        });

                    } else {

                        // No user means no call was enqueued, so the flag is released here instead
                        // of in a callback.
                        appSesion.setServicioBackgroundConexionActivo(false);

                        if (parent_activity_id == PARENT_IMPRESION_PEDIDO || parent_activity_id == PARENT_IMPRESION_VISITA){
                            Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
                        }

                        if(dialog != null){
                            dialog.cancel();
                        }

                    }

                } else {

                    // Reached when no record was set on this instance before execute.
                    if (parent_activity_id == PARENT_IMPRESION_PEDIDO || parent_activity_id == PARENT_IMPRESION_VISITA){
                        Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
                    }

                    if(dialog != null){
                        dialog.cancel();
                    }

                }
            } else {
                // Reached when the session object is null.
                if (parent_activity_id == PARENT_IMPRESION_PEDIDO || parent_activity_id == PARENT_IMPRESION_VISITA){
                    Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
                }
                if(dialog != null){
                    dialog.cancel();
                }

            }

        } else { //Ya hay otro proceso de conexion en curso
            // This is the busy path. The gate was set by another connection, so it is left for
            // that connection to clear.
            if (dialog !=null){
                dialog.cancel();
            }

            // Only visit and order callers see this message; the background service gets no notice
            // of the skipped send.
            if (getParent_activity_id() == PARENT_IMPRESION_PEDIDO || getParent_activity_id() == PARENT_IMPRESION_VISITA) {
                Toast.makeText(getApplicationContext(), "El registro porcentaje no se pudo sincronizar con el servidor, posible desconexión, el registro se guardo en local y se enviará automáticamente más tarde.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute, which dereferences this context on its first line.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Set before execute; it picks which switch case handles the reply and whether errors are
     * shown to the user.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public RutaPorcentajeMovil getRutaPorcentajeMovil() {
        return rutaPorcentajeMovil;
    }

    /**
     * Set before execute; a null record sends nothing and takes the error path.
     */
    public void setRutaPorcentajeMovil(RutaPorcentajeMovil rutaPorcentajeMovil) {
        this.rutaPorcentajeMovil = rutaPorcentajeMovil;
    }
}
