/*
 * Downloads the employee's delivery-tracking records from the server and upserts them locally by
 * server id, then refreshes the tracking list. onPreExecute takes the session from the application
 * object. If another background connection is flagged it cancels itself; otherwise it keeps the
 * context as a ListaPedidosTracking when it is one and sets the flag. doInBackground sends the
 * employee request, converts each item's dates with DateManage and stores the item. onPostExecute
 * clears the flag, refreshes the list for parent ids 1 and 3, shows any server error in a toast,
 * and hides the activity's progress indicator. No ProgressDialog is created here, so the activity
 * owns the progress display.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.PurifficLocationManagerBO;
import com.alrerix.fensmovil.dao.PurifficLocationManagerDaoImpl;
import com.alrerix.fensmovil.dto.PurifficLocationManagerMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaImpuestosResponse;
import com.alrerix.sgfens.ws.response.ConsultaLocationManagerResponse;
import com.alrerix.sgfens.ws.response.WsItemLocationManager;

/**
 * <h1>CallWsTaskGetLocationManagerByEmpleado.java</h1>
 * <p>
 Servicio web para la consulta de los registros de Location Manager del empleado
 </p>
 */
public class CallWsTaskGetLocationManagerByEmpleado extends AsyncTask<Void, Void, String> {
    public static final String PROCESO_CONSULTA_PRODUCTOS = "Proceso: Consulta impuestos";

    /**
     * Parent ids 1 and 3 both call fillAndResetRecycler, while 2 and the default -1 trigger no
     * refresh.
     */
    public static final int PARENT_ACTIVITY_IMPUESTOS_LIST = 1;
    public static final int PARENT_ACTIVITY_BG = 2;
    public static final int PARENT_PURIFFIC_LIST = 3;
    /**
     * Static session shared by all instances, assigned in onPreExecute and read in doInBackground
     * and onPostExecute.
     */
    private static DatosSesion appSesion;

    private Context applicationContext;
    private ProgressDialog dialog;
    private Gson gson;
    private int parent_activity_id;
    /**
     * Set only when the supplied context is a ListaPedidosTracking and null otherwise;
     * onPostExecute calls it to refresh the list and to hide the progress view.
     */
    private ListaPedidosTracking activity;

    public CallWsTaskGetLocationManagerByEmpleado() {
        super();

        this.gson = new Gson();
        this.parent_activity_id = -1;
    }

    @Override
    protected void onPreExecute() {
        // setApplicationContext must be called before execute, because the context is dereferenced
        // here to reach the session.
        this.appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();

        // A cancelled task skips onPostExecute, so the flag and the activity's progress view stay
        // under the control of the task already running.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            this.cancel(true);
        } else {

            // Other kinds of context still let the download and storing run, but they get no list
            // refresh and no progress hiding.
            if(this.getApplicationContext() != null && this.getApplicationContext() instanceof ListaPedidosTracking){
                this.activity = ((ListaPedidosTracking)this.getApplicationContext());
            }
            this.appSesion.setServicioBackgroundConexionActivo(true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        boolean cancelado = false;
        // A cancellation from onPreExecute ends the task here with null and no server call.
        cancelado = this.isCancelled();

        if (cancelado) {
            return null;
        }

        String respuestaJson = null;

        /**
         * Crear Webservice
         * */
        java.net.URL uriWS = appSesion.transformUriWsSctPos();
        // The wait time is narrowed from long to int for the service constructor.
        long tiempoEsperaServidor = appSesion.getTiempoEsperaServidor();
        WSConexionMovil_Service serv = new WSConexionMovil_Service(uriWS, (int) tiempoEsperaServidor);
        WSConexionMovil wsClient = serv.getWSConexionMovilPort();

        EmpleadoDtoRequest empleadoDtoRequest;
        String requestJson;

        String latitud;
        String longitud;

        // A user name and password are required; without them nothing is sent and null is
        // returned.
        if (appSesion != null && appSesion.getUser_2() != null &&
                appSesion.getUser_2().getUser_name() != null && appSesion.getUser_2().getUser_pass() != null) {

            latitud = appSesion.getDispositivo_latitud();
            longitud = appSesion.getDispositivo_longitud();

            //DTO REQUEST
            empleadoDtoRequest = new EmpleadoDtoRequest();
            empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleadoDtoRequest.setUbicacionLatitud(latitud);
            empleadoDtoRequest.setUbicacionLongitud(longitud);

            //DTO REQUEST A JSON
            requestJson = gson.toJson(empleadoDtoRequest);

            try {

                int tamaniooo = requestJson.getBytes().length;

                //SE ENVIA A PROCESAR AL WS
                respuestaJson = wsClient.getLocationManagerPurifficByEmpleado(requestJson);

                tamaniooo = respuestaJson.getBytes().length;


                if (respuestaJson != null && !respuestaJson.trim().equals("")) {

                    ConsultaLocationManagerResponse respuesta = gson.fromJson(respuestaJson, ConsultaLocationManagerResponse.class);

                    // Records are stored only when the parsed response exists and carries no error
                    // flag.
                    if (respuesta != null && !respuesta.isError()) {
                        PurifficLocationManagerBO purifficLocationManagerBO;
                        PurifficLocationManagerMovil purificLocationManagerServer;

                        for (WsItemLocationManager wsItemLocationManager : respuesta.getWsItemLocationManager()) {
                            // BUSCAMOS EL REGISTRO LOCAL
                            try {
                                // Looks up the local copy by server id, creating a new DAO for
                                // each item. A lookup exception counts as not found, so the item
                                // is inserted as new.
                                purificLocationManagerServer = new PurifficLocationManagerDaoImpl(this.getApplicationContext()).findByServerKey(wsItemLocationManager.getId());
                            } catch (Exception e) {
                                purificLocationManagerServer = null;
                                e.printStackTrace();
                            }

                            if (purificLocationManagerServer == null) {
                                purificLocationManagerServer = new PurifficLocationManagerMovil();
                                // New records start with -1 as their mobile id; every server field
                                // below then overwrites the local values.
                                purificLocationManagerServer.setIdMovil(-1);
                            }

                            purificLocationManagerServer.setIdServerLocationManager(wsItemLocationManager.getId());
                            purificLocationManagerServer.setFirma(wsItemLocationManager.getFirma());
                            purificLocationManagerServer.setEvidencia(wsItemLocationManager.getEvidencia());
                            purificLocationManagerServer.setIdUsuarioPuriffic(wsItemLocationManager.getIdUsuarioPuriffic());
                            purificLocationManagerServer.setIdEstatus(wsItemLocationManager.getIdEstatus());
                            purificLocationManagerServer.setChannel(wsItemLocationManager.getChannel());
                            // Server dates arrive in the service's string form and are converted
                            // by DateManage.parseDateWs. Any exception thrown there skips the
                            // remaining items through the outer catch.
                            purificLocationManagerServer.setFechaEntrega(DateManage.parseDateWs(wsItemLocationManager.getFechaEntrega()));
                            purificLocationManagerServer.setFechaSolicitud(DateManage.parseDateWs(wsItemLocationManager.getFechaSolicitud()));
                            purificLocationManagerServer.setIdPedido(wsItemLocationManager.getIdPedido());
                            purificLocationManagerServer.setPersonaRecibe(wsItemLocationManager.getPersonaRecibe());
                            purificLocationManagerServer.setUbicacionRepartidor(wsItemLocationManager.getUbicacionRepartidor());
                            purificLocationManagerServer.setUbicacionSolicitante(wsItemLocationManager.getUbicacionSolicitante());
                            purificLocationManagerServer.setRadio(wsItemLocationManager.getRadio());
                            purificLocationManagerServer.setMetodoPago(wsItemLocationManager.getMetodoPago());
                            purificLocationManagerServer.setCambioEfectivo(wsItemLocationManager.getCambioEfectivo());

                            purifficLocationManagerBO = new PurifficLocationManagerBO(getApplicationContext());
                            purifficLocationManagerBO.updateOrCreate(purificLocationManagerServer);
                            purificLocationManagerServer = null;
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors are only logged; the received JSON is still returned, so onPostExecute
                // may refresh the list even when some records were not stored.
                ex.printStackTrace();
            }
        }

        return respuestaJson;
    }

    @Override
    protected void onPostExecute(String respuestaJson) {
        // The flag is cleared first, on every outcome that reaches this method.
        this.appSesion.setServicioBackgroundConexionActivo(false);
        if (respuestaJson != null && !respuestaJson.trim().equals("")) {
            // Parsed with the tax response type; only its error flag and error message are read
            // here.
            ConsultaImpuestosResponse respuesta = gson.fromJson(respuestaJson, ConsultaImpuestosResponse.class);
            if (respuesta != null) {

                if (!respuesta.isError()) { //Exito

                    switch (this.parent_activity_id) {
                        case PARENT_ACTIVITY_IMPUESTOS_LIST:
                            // Relies on activity having been set in onPreExecute, which happens
                            // only for a ListaPedidosTracking context.
                            this.activity.fillAndResetRecycler();
                            break;
                        case PARENT_PURIFFIC_LIST:
                            this.activity.fillAndResetRecycler();
                            break;
                        default:
                            break;
                    }

                } else { //Error
                    // A server-side error is shown as a toast, whatever the parent id.
                    Toast.makeText(this.getApplicationContext(),
                            "La consola regresó el siguiente error: " + respuesta.getMsgError(), Toast.LENGTH_LONG).show();
                }
            }
        }
        if (this.dialog != null) {
            dialog.cancel();
        }
        // Runs whatever the outcome, so the activity's progress view is hidden even when nothing
        // was received.
        if(this.activity != null){
            this.activity.hideProgress();
        }
    }
    //region SETTERS/GETTERS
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
    //endregion
}
