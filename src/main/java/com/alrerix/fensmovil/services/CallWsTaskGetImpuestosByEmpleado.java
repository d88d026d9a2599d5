/*
 * Downloads the employee's tax list from the server on a background thread and upserts each entry
 * into local storage. onPreExecute takes the session from the application object. If another
 * background connection is already flagged, it cancels itself; otherwise it sets that flag and,
 * unless launched from the background, shows a blocking dialog. doInBackground builds the employee
 * request, calls the service and stores each returned item. onPostExecute parses the same JSON
 * again to refresh the tax list screen or show the server's error, then closes the dialog and
 * clears the flag. setApplicationContext must be called before execute, because onPreExecute
 * dereferences that context straight away.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ImpuestoMovilBO;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ImpuestoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.productos.impuestos.ImpuestosList;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaImpuestosResponse;
import com.alrerix.sgfens.ws.response.WsItemImpuesto;

/**
 * @deprecated
 * <h1>CallWsTaskGetImpuestosByEmpleado.java</h1>
 * <p>
 * Servicio web para la consulta de Impuestos
 * </p>
 */
@Deprecated
public class CallWsTaskGetImpuestosByEmpleado extends AsyncTask<Void, Void, String> {
    public static final String PROCESO_CONSULTA_PRODUCTOS = "Proceso: Consulta impuestos";

    /**
     * Values for parent_activity_id: 1 makes onPostExecute refresh ImpuestosList, and 2 suppresses
     * the progress dialog. Any other value, including the default -1, shows the dialog but
     * triggers no screen callback.
     */
    public static final int PARENT_ACTIVITY_IMPUESTOS_LIST = 1;
    public static final int PARENT_ACTIVITY_BG = 2;
    /**
     * Static, so every instance shares the session last assigned in onPreExecute; doInBackground
     * and onPostExecute read it from here rather than from the context.
     */
    private static DatosSesion appSesion;

    /**
     * Used for the dialog, the DAO and BO constructors and the toast, and cast to ImpuestosList
     * when the parent id is 1, so it must be that activity in that case.
     */
    private Context applicationContext;
    private ProgressDialog dialog;
    private Gson gson;
    private int parent_activity_id;

    public CallWsTaskGetImpuestosByEmpleado() {
        super();

        this.gson = new Gson();
        this.parent_activity_id = -1;
    }

    @Override
    protected void onPreExecute() {
        // The session object is the application instance, reached through the supplied context and
        // cast to DatosSesion.
        this.appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();

        // The flag works as a single-slot lock shared by the background download tasks. A task
        // cancelled here gets onCancelled instead of onPostExecute, so it never clears a flag that
        // belongs to the task already running.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            this.cancel(true);
        } else {
            this.appSesion.setServicioBackgroundConexionActivo(true);

            if (this.getParent_activity_id() != PARENT_ACTIVITY_BG) {
                this.dialog = ProgressDialog.show(this.getApplicationContext(), "Espere",
                        "Sincronizando Impuestos con servidor. \nEste proceso puede tardar varios minutos...", true);
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        // A cancellation from onPreExecute is seen here and yields null without contacting the
        // server.
        boolean cancelado = false;
        cancelado = this.isCancelled();

        if (cancelado) {
            return null;
        }

        String respuestaJson = null;

        /**
         * Crear Webservice
         * */
        java.net.URL uriWS = appSesion.transformUriWsSctPos();
        // The configured wait time is narrowed from long to int for the service constructor.
        long tiempoEsperaServidor = appSesion.getTiempoEsperaServidor();
        WSConexionMovil_Service serv = new WSConexionMovil_Service(uriWS, (int) tiempoEsperaServidor);
        WSConexionMovil wsClient = serv.getWSConexionMovilPort();

        EmpleadoDtoRequest empleadoDtoRequest;
        String requestJson;

        String latitud;
        String longitud;

        // Without a user name and password nothing is sent, and null goes back to onPostExecute.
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
                respuestaJson = wsClient.getImpuestosByEmpleado(requestJson);

                tamaniooo = respuestaJson.getBytes().length;


                // A blank response skips the storing step, but the same string is still returned
                // to onPostExecute.
                if (respuestaJson != null && !respuestaJson.trim().equals("")) {

                    ConsultaImpuestosResponse respuesta = gson.fromJson(respuestaJson, ConsultaImpuestosResponse.class);

                    // Items are stored only when the parsed response exists and the server did not
                    // flag an error.
                    if (respuesta != null && !respuesta.isError()) {
                        ImpuestoMovilBO impuestoMovilBO;
                        ImpuestoMovil impuestoTemp;

                        for (WsItemImpuesto wsItemImpuesto : respuesta.getListaImpuestos()) {
                            // BUSCAMOS EL IMPUESTO
                            try {
                                // Looks up the local copy by the server's tax id, creating a fresh
                                // DAO for each item. A lookup exception counts as not found, so
                                // the item is inserted as new instead of the whole loop being
                                // aborted.
                                impuestoTemp = new ImpuestoMovilDaoImpl(this.getApplicationContext()).findByServerKey(wsItemImpuesto.getIdImpuesto());
                            } catch (Exception e) {
                                impuestoTemp = null;
                                e.printStackTrace();
                            }

                            if (impuestoTemp == null) {
                                impuestoTemp = new ImpuestoMovil();
                                // New records start with -1 as their mobile id before being handed
                                // to updateOrCreate.
                                impuestoTemp.setIdMovilImpuesto(-1);
                            }

                            // Every server field overwrites the local copy, so a tax that already
                            // exists locally is refreshed in place rather than stored twice.
                            impuestoTemp.setIdImpuesto(wsItemImpuesto.getIdImpuesto());
                            impuestoTemp.setIdEmpresa(wsItemImpuesto.getIdEmpresa());
                            impuestoTemp.setNombre(wsItemImpuesto.getNombre());
                            impuestoTemp.setDescripcion(wsItemImpuesto.getDescripcion());
                            impuestoTemp.setPorcentaje(wsItemImpuesto.getPorcentaje());
                            impuestoTemp.setTrasladado(wsItemImpuesto.getTrasladado());
                            impuestoTemp.setIdEstatus(wsItemImpuesto.getIdEstatus());
                            impuestoTemp.setImpuestoLocal(wsItemImpuesto.getImpuestoLocal());
                            impuestoTemp.setSincronizacionMicrosip(wsItemImpuesto.getSincronizacionMicrosip());
                            impuestoTemp.setAplicaCantidad(wsItemImpuesto.getAplicaCantidad());

                            impuestoMovilBO = new ImpuestoMovilBO(getApplicationContext());
                            impuestoMovilBO.updateOrCreate(impuestoTemp);
                            impuestoTemp = null;
                        }
                    }
                }
            } catch (Exception ex) {
                // Failures in the call or in storing are only logged. respuestaJson keeps whatever
                // was received, so onPostExecute reacts to the server's error flag, not to whether
                // storing finished.
                ex.printStackTrace();
            }
        }

        return respuestaJson;
    }

    @Override
    protected void onPostExecute(String respuestaJson) {
        // Null means cancelled, no credentials or a failed call; in that case no toast or refresh
        // happens, only the cleanup below.
        if (respuestaJson != null && !respuestaJson.trim().equals("")) {
            ConsultaImpuestosResponse respuesta = gson.fromJson(respuestaJson, ConsultaImpuestosResponse.class);
            if (respuesta != null) {

                if (!respuesta.isError()) { //Exito

                    // Only parent id 1 triggers a refresh, and the cast assumes the context really
                    // is an ImpuestosList.
                    switch (this.parent_activity_id) {
                        case PARENT_ACTIVITY_IMPUESTOS_LIST:
                            ((ImpuestosList) applicationContext).fillAdapter();
                            break;
                        default:
                            break;
                    }

                } else { //Error
                    // A server-side error reaches the user only through this toast, whatever the
                    // parent id is.
                    Toast.makeText(this.getApplicationContext(),
                            "La consola regresó el siguiente error: " + respuesta.getMsgError(), Toast.LENGTH_LONG).show();
                }
            }
        }
        // The dialog is closed and the busy flag set in onPreExecute is cleared on every outcome.
        if (this.dialog != null) {
            dialog.cancel();
        }
        appSesion.setServicioBackgroundConexionActivo(false);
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
