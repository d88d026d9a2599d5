/*
 * Uploads the device's unsynced log rows to the web service as one batch and, when the server
 * answers without error, marks them synced and deletes them locally. The caller must set the
 * context, the parent id and the connection flag before execute, since onPreExecute uses the
 * context at once. onPreExecute claims a session-wide busy flag, reads the unsynced rows and may
 * show a dialog. doInBackground builds the request from those same rows, sends it with the session
 * user's credentials when a user exists, and records the bytes sent. onPostExecute releases the
 * flag, updates the local rows and, for screen callers, calls back into the activity.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.qry.Historial;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.HistorialMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.HistorialMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.InsertHistorialRequest;
import com.alrerix.sgfens.ws.request.WsItemHistorial;
import com.alrerix.sgfens.ws.response.HistorialResponse;

import java.util.Date;
import java.util.List;

public class CallWsTask_InsertaHistorial extends AsyncTask<Void, Void, String> {

    private InsertHistorialRequest request;
    private Historial historialDto;
    private ProgressDialog dialog;
    private Gson gson = new Gson();
    /**
     * Must be set before execute: onPreExecute casts its application context to DatosSesion and
     * shows the dialog on it, and onPostExecute casts it to UtilidadesMenuActivity for screen
     * callers, so it is the calling activity or service itself.
     */
    private Context applicationContext;
    /**
     * Stays -1 until setParent_activity_id is called; with -1 the dialog is shown with an empty
     * message, and after a successful send the context is still cast to UtilidadesMenuActivity.
     */
    private int parent_activity_id = -1;
    private boolean sincronizacionForzadaUsuario = false;
    /**
     * Filled in onPreExecute and read again in onPostExecute, so the rows marked synced are
     * exactly the ones that were sent; it stays null when onPreExecute cancels the task.
     */
    List<HistorialMovil> listaNoSinc;
    /**
     * Default false; unless the caller sets it true with setConect, a successful response leaves
     * every sent row unsynced and nothing is deleted.
     */
    private boolean isConect;

    /**
     * Values for setParent_activity_id; BACKGROUND_SERVICE suppresses the dialog and the success
     * callback, while NUEVA and MODIFICAR differ in the dialog text and in NUEVA's second cleanup
     * pass.
     */
    public static final int PARENT_ACTIVITY_NUEVA = 1;
    public static final int PARENT_ACTIVITY_MODIFICAR = 3;
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;
    /**
     * Static, so every instance of this task shares it and each onPreExecute overwrites it with
     * the session taken from its own context.
     */
    private static DatosSesion appSesion;
    /**
     * Name used both as the lookup key and as the stored process name in the data-consumption
     * records.
     */
    public static final String PROCESO_INSERTA_HISTORIAL = "Proceso: Envio de logs";

    //SE ENVIAN TODOS LOS HISTORIALES GUARDADOS SIN SINCRONIZAR

    public CallWsTask_InsertaHistorial() {
    }

    @Override
    protected void onPreExecute() {
        // Throws if setApplicationContext was not called; the application object must be a
        // DatosSesion.
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();

        // The flag is already set, by another upload or by any task that sets the same session
        // flag: cancelling here makes doInBackground return null at once, and since AsyncTask
        // skips onPostExecute for a cancelled task, the flag is left as the other task set it.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            this.cancel(true);
            return;
        }

        // Claimed before any work and released in onPostExecute, so two uploads of the same rows
        // cannot overlap.
        appSesion.setServicioBackgroundConexionActivo(true);

        int parent = this.getParent_activity_id();
        String MENSAJE = "";
        // Only NUEVA and MODIFICAR get a text; the background id and any other value leave it
        // empty.
        switch (parent) {
            case PARENT_ACTIVITY_MODIFICAR:
                MENSAJE = "Modificando registro del log en servidor...";
                break;

            case PARENT_ACTIVITY_NUEVA:
                MENSAJE = "Creando registro del log en servidor...";
                break;
        }
        HistorialMovilDaoImpl historialMovilDao = new HistorialMovilDaoImpl(this.getApplicationContext());

        // The unsynced list is read on the UI thread here, before the request is built. Entries
        // saved after this point are not sent; onPostExecute's deleteAll keeps them for the next send.
        listaNoSinc = historialMovilDao.findByDynamicWhere(" sincronizado=0 ");
         //Solo creamos el dialog de precarga si no se trata del envio de logs en background
        if (this.getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE) {
            // Shown from the UI thread on the caller's context and cancelled at the end of
            // onPostExecute.
            dialog = ProgressDialog.show(getApplicationContext(), "Espere", MENSAJE, true);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null when the task is cancelled or no user is in session, and onPostExecute treats
        // null as a failed send.
        String respuesta = null;
        //Si se cancela la peticion
        if (this.isCancelled()) {
            return null;
        }

        // Built from the session's endpoint and its server-greeting time, cast to int for the
        // connection.
        WSConexionMovil_Service service = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                (int) (appSesion.getTiempoSaludoServidor()));
        WSConexionMovil webSq = service.getWSConexionMovilPort();

        //Si la sesion de user no existe
        if (appSesion == null) {
            return null;
        }


            // A fresh request on every run; when listaNoSinc is empty and a user is in session,
            // the request is still sent with an empty item list.
            this.request = new InsertHistorialRequest();



            // Each unsynced row becomes one item, with its date reformatted for the service and
            // the row's name sent as the method.
            for (HistorialMovil h : listaNoSinc) {
                Log.d("doIn", "Entra");
                WsItemHistorial historial = new WsItemHistorial();
                historial.setDescripcion(h.getDescripcion());
                historial.setFecha(DateManage.dateToWsString(h.getFechaHora()));
                historial.setLocalizacion(h.getLocalizacion());
                historial.setMetodo(h.getNombre());
                historial.setTipo(h.getTipo());

                request.getWsItemHistorial().add(historial);
            }

        EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
        // getUser_2() is checked before it is dereferenced. The check also decides whether the
        // request is sent.
        if (appSesion.getUser_2() != null) {
            empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            // The device record is dereferenced without a check, so one must be in session; the
            // location sent is whatever latitude and longitude the session holds.
            empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleado.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            empleado.setUbicacionLongitud(appSesion.getDispositivo_longitud());
            String USER_JSON = gson.toJson(empleado);
            String LOCAL_JSON = gson.toJson(this.request);
            //Calculo los datos que se consumiran de acuerdo al tamaño de los datos enviados al servicio
            int bytesEnviadosUserJSON = 0;
            int bytesEnviadosHistorialJSON = 0;
            if (USER_JSON != null) {
                bytesEnviadosUserJSON = USER_JSON.getBytes().length;
            }
            if (LOCAL_JSON != null) {
                bytesEnviadosHistorialJSON = LOCAL_JSON.getBytes().length;
            }

            // Total request size, counted before the call with the default charset: for example, a
            // 150-byte user JSON and a 2,350-byte history JSON give 2500, which is recorded even
            // if the call then fails.
            long bytes = bytesEnviadosUserJSON + bytesEnviadosHistorialJSON + 0L;
            try {
                // Both payloads travel as JSON strings; the raw response string is returned and
                // only decoded as a HistorialResponse in onPostExecute.
                respuesta = webSq.insertaHistorial(USER_JSON, LOCAL_JSON);
                if (respuesta == null) {
                    LOG.g(this.getClass().getSimpleName(), "doInBackgroun", "Error la respuesta fue nula", this.getApplicationContext());
                } else {
                    LOG.g(this.getClass().getSimpleName(), "doInBackground", "Respuesta:  " + respuesta, this.getApplicationContext());
                }
            } catch (Exception e) {
                // A failed call is only logged; respuesta stays null, so onPostExecute keeps the
                // rows unsynced.
                LOG.e(this.getClass().getSimpleName(), "doInBackground", "Error: " + e.toString(), this.getApplicationContext());

            } finally {
                //Guardo la información de consumo de datos
                ConsumoDatosMovil processInfo = new ConsumoDatosMovil();
                ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
                ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());

                Date fechaActual = new Date();
                // An id above 0 means the process already has a consumption record whose id is
                // reused; otherwise id -1 together with a creation date is passed to
                // updateOrCreate.
                int id_consumoDatos = consumoDatosDao.getIdProceso(PROCESO_INSERTA_HISTORIAL);
                if (id_consumoDatos > 0) {
                    processInfo.setIdConsumoDatos(id_consumoDatos);
                } else {
                    processInfo.setIdConsumoDatos(-1);
                    processInfo.setCreado(fechaActual);
                }
                processInfo.setModificado(fechaActual);
                processInfo.setNombreProceso(PROCESO_INSERTA_HISTORIAL);
                processInfo.setBytesConsumidos(bytes);
                consumoDatosBO.updateOrCreate(processInfo);
                Log.d("Bytes en el login", "Proceso:\n" + processInfo.getNombreProceso() + "\nCreado:\n" + processInfo.getCreado() + "\nModificado:\n" + processInfo.getModificado() + "\nConsumidos:\n" + processInfo.getBytesConsumidos());
            }
        }
        // Logged whether or not a request was sent, so a null here may also mean no user was in
        // session.
        LOG.g(this.getClass().getSimpleName(), "doInBackground", " la respuesta del ws " + respuesta, this.getApplicationContext());
        return respuesta;
    }

    /**
     * Runs on the UI thread with doInBackground's result; the busy flag is released before any
     * parsing, so a parse failure further down cannot leave it set.
     */
    @Override
    protected void onPostExecute(String respJSON) {
        //Si se cancela el proceso
        if (this.isCancelled()) {
            return;
        }

        //Indico que este proceso ha finalizado
        appSesion.setServicioBackgroundConexionActivo(false);
        // Set only by the second block, when the response parses with no error, and it alone
        // decides the success callback.
        boolean enviado = false;

        try {
            // Marking as synced and deleting depend on the isConect flag set by the caller and on
            // a server response without error. A null, empty or error response keeps the local logs.
            if (this.isConect() && respJSON != null && !respJSON.trim().equals("")
                    && !gson.fromJson(respJSON, HistorialResponse.class).isError()) {
                HistorialMovilDaoImpl insert = new HistorialMovilDaoImpl(this.getApplicationContext());
                for (HistorialMovil h : listaNoSinc) {

                    // Each row is updated on its own, so one failing update is logged and the
                    // remaining rows are still marked.
                    try {
                        h.setSincronizado(1);
                        insert.update(h);
                    } catch (Exception e) {
                        LOG.e(this.getClass().getSimpleName(), "postExecute", "Error: " + e.getMessage(), this.getApplicationContext());
                    }
                }
                // deleteAll runs after the per-entry updates and removes the rows they marked
                // synced; rows saved during the upload are still unsynced and stay.
                insert.deleteAll();
            }
        }catch (Exception e) {
            // A response that is not valid JSON makes fromJson throw above; it is logged here and
            // the rows stay unsynced.
            LOG.e(this.getClass().getSimpleName(), "postExecute", "Error1: " + e.getMessage(), this.getApplicationContext());

        }

        try {
            // Parsed a second time, independently of isConect, so enviado can be true even when no
            // row was marked synced.
            if (respJSON != null && !respJSON.trim().equals("")) {

                //Convierto el json recibido a un objeto Java
                HistorialResponse response = gson.fromJson(respJSON, HistorialResponse.class);
                //Si la respuesta es iinterpretable
                if (response != null && !response.isError()) {
                    enviado = true;

                    // These branches repeat the cleanup above when the response parses without error. On the
                    // second pass deleteAll finds nothing left to remove.
                    switch (this.parent_activity_id) {
                        case PARENT_ACTIVITY_NUEVA:
                            if (this.isConect()) {
                                HistorialMovilDaoImpl insert = new HistorialMovilDaoImpl(this.getApplicationContext());
                                for (HistorialMovil h : listaNoSinc) {

                                    try {
                                        h.setSincronizado(1);
                                        insert.update(h);
                                    } catch (Exception e) {
                                        LOG.e(this.getClass().getSimpleName(), "postExecute", "Error: " + e.getMessage(), this.getApplicationContext());
                                    }
                                }
                                insert.deleteAll();
                            }
                            break;
                        case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                            if (this.isConect()) {
                                HistorialMovilDaoImpl insert = new HistorialMovilDaoImpl(this.getApplicationContext());
                                for (HistorialMovil h : listaNoSinc) {

                                    try {
                                        h.setSincronizado(1);
                                        insert.update(h);
                                    } catch (Exception e) {
                                        LOG.e(this.getClass().getSimpleName(), "postExecute", "Error: " + e.getMessage(), this.getApplicationContext());
                                    }
                                }
                                insert.deleteAll();
                            }
                    }
                }
            }
        }catch (Exception e){
            LOG.e(this.getClass().getSimpleName(), "postExecute", "Error2: " + e.getMessage(), this.getApplicationContext());
        }
        // Runs only after a response without error, for the screen caller only: the
        // background service (SyncLogService) is not a UtilidadesMenuActivity.
        if (enviado && this.parent_activity_id != PARENT_ACTIVITY_BACKGROUND_SERVICE) {
            // This cast requires the context set by the caller to be a UtilidadesMenuActivity for
            // every parent id other than the background one.
            UtilidadesMenuActivity utilidadesActivity = (UtilidadesMenuActivity) this.getApplicationContext();
            utilidadesActivity.envioLogs_Exito();
        }

        //Quito la precarga
        if (dialog != null) {
            // Dismissed on every path that reaches here, success or not; it is null for the
            // background caller.
            dialog.cancel();
        }
    }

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

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public boolean isConect() {
        return isConect;
    }

    /**
     * Must be called before execute, because onPostExecute reads this flag to decide whether sent
     * rows are marked and deleted.
     */
    public void setConect(boolean conect) {
        isConect = conect;
    }
}
