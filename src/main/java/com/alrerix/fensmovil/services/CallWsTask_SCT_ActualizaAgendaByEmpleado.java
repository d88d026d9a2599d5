/*
 * Sends every local agenda row that is new or edited to the server in one batch. On success it
 * stores the returned server ids and clears each row's edited flag. A flag in the shared
 * DatosSesion acts as a lock: onPreExecute takes it or cancels the task, and onPostExecute or
 * onCancelled clears it. doInBackground builds an UpdateAgendaRequest from the pending rows and
 * adds the employee's credentials, IMEI and location. It calls updateAgendaEstatus and records a
 * byte count for this process in the data-usage table, whether or not the call succeeds. The
 * caller must set the context and may set parent_activity_id to choose the dialog text or to hide
 * the dialog.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.AgendaMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.AgendaMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.AgendaMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.UpdateAgendaRequest;
import com.alrerix.sgfens.ws.request.WsItemAgendaRequest;
import com.alrerix.sgfens.ws.response.ActualizaAgendaEstatusResponse;
import com.alrerix.sgfens.ws.response.WsItemUpdateAgenda;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallWsTask_SCT_ActualizaAgendaByEmpleado extends AsyncTask<Void, Void, String> {

    public static final String PROCESO_ACTUALIZA_AGENDA = "Proceso: Actualiza agenda";

    /**
     * Values for parent_activity_id. They pick the progress message and whether a dialog is
     * shown.
     */
    public static final int PARENT_ACTIVITY_NUEVA = 1;
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;
    public static final int PARENT_ACTIVITY_MODIFICAR = 3;
    private Gson gson;
    private static DatosSesion appSesion;
    private ProgressDialog dialog;
    private Context applicationContext;
    private boolean sincronizacionForzadaUsuario;

    private UpdateAgendaRequest updateAgendaRequest;
    private AgendaMovil agendaMovilDto;

    private int parent_activity_id;
    /**
     * True only after this instance has set the shared flag in onPreExecute. onCancelled checks it
     * so that a task cancelled because another sync was running does not clear that sync's flag.
     */
    private boolean lockTomado;

    public CallWsTask_SCT_ActualizaAgendaByEmpleado() {
        super();

        gson = new Gson();
        parent_activity_id = -1;

        sincronizacionForzadaUsuario = false;
    }

    protected void onPreExecute() {
        // The context set by the caller must be present before execute, and its application must
        // be a DatosSesion or this cast fails.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        // If another sync already holds the flag, this task cancels itself. onCancelled then runs
        // instead of onPostExecute, and it leaves the flag to the sync that was already running.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            cancel(true);
            return;
        } else {
            appSesion.setServicioBackgroundConexionActivo(true);
            lockTomado = true;
        }

        // The message stays empty for the background service and for any other id. With the
        // default id of -1, a dialog is still shown, but with no text.
        String msgProgress = "";
        switch (getParent_activity_id()) {
            case PARENT_ACTIVITY_NUEVA:
                msgProgress = "Creando registro de la tarea en servidor...";
                break;
            case PARENT_ACTIVITY_MODIFICAR:
                msgProgress = "Modificando registro de la tarea en servidor...";
                break;
            default:
                break;
        }
        // Background-service runs show no dialog. Every other id, including the default -1, shows
        // one on the set context.
        if (getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE) {
            dialog = ProgressDialog.show(getApplicationContext(), "Espere", msgProgress, true);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        // This covers the case where onPreExecute cancelled the task because another sync already
        // held the flag.
        if (isCancelled())
            return null;

        WSConexionMovil_Service ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
        WSConexionMovil port = ws.getWSConexionMovilPort();
        String respStr = null;
        AgendaMovilDaoImpl movilDaoImpl = new AgendaMovilDaoImpl(getApplicationContext());

        if (appSesion != null) {
            updateAgendaRequest = new UpdateAgendaRequest();
            // Pending rows are those with id_server_agenda -1 or modificado 1. If there are none,
            // the request is still sent, with an empty item list.
            List<AgendaMovil> ta = movilDaoImpl.findByDynamicWhere("id_server_agenda=-1 or modificado=1");
            for (AgendaMovil agendaModificada : ta) {
                WsItemAgendaRequest agenda = new WsItemAgendaRequest();
                agenda.setIdAgenda(agendaModificada.getIdAgenda());
                agenda.setIdEmpleado(agendaModificada.getIdEmpleado());
                agenda.setIdEstatus(agendaModificada.getIdEstatus());
                agenda.setIdMovilAgenda(agendaModificada.getIdMovilAgenda());
                Log.d("El cliente","id "+agendaModificada.getIdCliente());
                agenda.setIdCliente(agendaModificada.getIdCliente());
                // Local dates are stored as text in this pattern and are reformatted for the
                // service by DateManage. If a parse fails, the date fields after it in this try
                // are skipped, but the row is still added to the request.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Log.d("Fecha de creación","Esta es la fecha de creación "+agendaModificada.getFechaCreacion());
                    agenda.setFechaCreacion(DateManage.dateToWsString(sdf.parse(agendaModificada.getFechaCreacion())));
                    agenda.setFechaProgramada(DateManage.dateToWsString(sdf.parse(agendaModificada.getFechaProgramada())));
                    // Only rows with status 3 get an execution date, and it is the time of
                    // sending, not a stored value.
                    if (agendaModificada.getIdEstatus() == 3) {
                        agenda.setFechaEjecucion(DateManage.dateToWsString(new Date()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                agenda.setNombreTarea(agendaModificada.getNombreTarea());
                agenda.setDescripcionTarea(agendaModificada.getDescripcionTarea());
                updateAgendaRequest.getWsItemAgenda().add(agenda);
            }

            EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
            // With no logged-in user, no call is made and respStr stays null. onPostExecute then
            // only clears the lock and closes the dialog.
            if (appSesion.getUser_2() != null) {
                // getUser_2 is dereferenced only after the null check above, so a missing user is
                // skipped.
                empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDtoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
                empleadoDtoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());

                String empleadosRequestJson = gson.toJson(empleadoDtoRequest);
                String agendaRequestJson = gson.toJson(updateAgendaRequest);
                long datosEnviados = 0L;
                long datosRecibidos = 0L;
                try {
                    //Se envía el UpdateAgendaRequest
                    datosEnviados = agendaRequestJson.getBytes().length + empleadosRequestJson.getBytes().length;
                    respStr = port.updateAgendaEstatus(empleadosRequestJson, agendaRequestJson);
                    //Se recibe el ActualizaAgendaEstatusResponse
                    datosRecibidos = respStr.getBytes().length;
                } catch (Exception ex) {
                    Log.d(getClass().getSimpleName(), ex.toString());
                } finally {
                    ConsumoDatosMovil consumoDatosHoy = new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());

                    Date fechaCreacion = new Date();
                    // A positive id means a usage row already exists for this process name and is
                    // reused. Zero or less sends -1 with a creation date, so updateOrCreate gets
                    // either an existing id or a new record.
                    int id_proceso = consumoDatosDaoImpl.getIdProceso(PROCESO_ACTUALIZA_AGENDA);
                    if(id_proceso <= 0){
                        consumoDatosHoy.setIdConsumoDatos(-1);
                        consumoDatosHoy.setCreado(fechaCreacion);
                    }else{
                        consumoDatosHoy.setIdConsumoDatos(id_proceso);
                    }
                    consumoDatosHoy.setModificado(fechaCreacion);
                    consumoDatosHoy.setNombreProceso(PROCESO_ACTUALIZA_AGENDA);
                    consumoDatosHoy.setBytesConsumidos(datosRecibidos + datosRecibidos);
                    consumoDatosBO.updateOrCreate(consumoDatosHoy);

                    Log.d("Bytes en el login", "Proceso:\n" + consumoDatosHoy.getNombreProceso() + "\n" +
                            "Creado:\n" + consumoDatosHoy.getCreado() + "\nModificado:\n" + consumoDatosHoy.getModificado() + "\n" +
                            "Consumidos:\n" + consumoDatosHoy.getBytesConsumidos());
                }
            }
        }
        Log.d("La respuesta", " la respuesta del ws " + respStr);
        return respStr;
    }

    protected void onPostExecute(String respJSON) {
        Log.d("La respuesta2", " la respuesta del ws2 " + respJSON);
        if (isCancelled())
            return;
        // The flag is cleared before the reply is parsed, so another sync may start while this
        // reply is still being written to the database.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respJSON != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if (!respJSON.trim().equals("")) {
                ActualizaAgendaEstatusResponse updateResponse = gson.fromJson(respJSON, ActualizaAgendaEstatusResponse.class);


                if (updateResponse != null) {
                    Log.d("Parent id", " - "+parent_activity_id+" Error: "+updateResponse.isError());
                    // Every run marks the rows in the reply as synced, so they are not sent again.
                    if (!updateResponse.isError()) {
                        Log.d("Tareas modificadas"," - "+updateResponse.getWsItemUpdateAgenda().size());
                        // Each reply item carries the local id and the server id. For example, an
                        // item with idMovilAgenda 7 and idAgenda 120 makes local row 7 hold
                        // idAgenda 120 and modificado 0, so the pending query stops selecting it
                        // unless its id_server_agenda is still -1.
                        for (WsItemUpdateAgenda itemAgendaUpdate : updateResponse.getWsItemUpdateAgenda()) {
                            Log.d("Datos recibidos","idAgenda: "+itemAgendaUpdate.getIdAgenda()+" idEmpleado: "+itemAgendaUpdate.getIdEmpleado());
                            AgendaMovilDaoImpl movilDaoImpl=new AgendaMovilDaoImpl(applicationContext);
                            Log.d("El id movil","Este es: "+itemAgendaUpdate.getIdMovilAgenda());
                            AgendaMovil updateAgenda=movilDaoImpl.findByPrimaryKey(itemAgendaUpdate.getIdMovilAgenda());
                            AgendaMovilBO movilBO=new AgendaMovilBO(applicationContext);
                            updateAgenda.setModificado(0);
                            updateAgenda.setIdAgenda(itemAgendaUpdate.getIdAgenda());
                            movilBO.updateOrCreate(updateAgenda);
                        }
                    }
                }else{
                    Log.d("El valor es nulo"," - Nulo");
                }
            }
        }
        // The dialog is closed on every path that passes the cancel check, including null, blank
        // and error replies.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Android calls this instead of onPostExecute once cancel has been called, either from
     * onPreExecute or by the caller.
     */
    protected void onCancelled(String mens) {
        if (dialog != null) {
            dialog.cancel();
        }
        // Clears the shared lock only when it was taken by this task.
        if (lockTomado && appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Expects one of the PARENT_ACTIVITY_ constants. It must be set before execute, because
     * onPreExecute reads it to choose the dialog.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute. This context is used for the dialog, the session lookup and the
     * DAOs in doInBackground and onPostExecute.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
