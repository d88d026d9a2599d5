/*
 * Downloads the logged-in employee's agenda tasks and merges them into the local agenda table,
 * using the session's background connection flag as a one-at-a-time lock. onPreExecute either
 * cancels because another run holds the flag, or takes it and shows a progress dialog.
 * doInBackground builds a JSON request from the session's credentials, device IMEI and last known
 * location, calls getAgendaByEmpleado, and records the bytes sent plus received under a fixed
 * process name, whether or not the call succeeded. onPostExecute releases the flag, parses the
 * reply and upserts each task by its server agenda id; when started from the agenda list it tells
 * that screen to resync. onCancelled closes the dialog and releases the flag only when this
 * instance had taken it.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.AgendaMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.AgendaMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.AgendaMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.agenda.AgendaListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaAgendaResponse;
import com.alrerix.sgfens.ws.response.WsItemAgenda;

import java.util.Date;
import java.util.List;

public class CallWsTask_GetAgendaByEmpleado extends AsyncTask<Void, Void, String> {


    /**
     * Static, so every instance shares one reference. Each onPreExecute overwrites it with the
     * current application object.
     */
    private static DatosSesion appSesion;

    private Context applicationContext;
    private ProgressDialog dialog;
    public static final int PARENT_ACTIVITY_AGENDA_LIST = 1;

    private Gson gson = new Gson();
    private int parent_activity_id = -1;
    public static final String PROCESO_CONSULTA_AGENDA = "Proceso: Consulta agenda";
    /**
     * Records that this instance set the connection flag. This lets onCancelled tell its own lock
     * apart from one held by another run.
     */
    private boolean conexionTomada = false;


    @Override
    protected void onPreExecute(){
        appSesion = (DatosSesion)(applicationContext.getApplicationContext());
        // onPreExecute runs on the main thread, so two tasks started from it cannot interleave
        // this check and set. After cancel(true), doInBackground returns null at its isCancelled
        // check, and AsyncTask calls onCancelled instead of onPostExecute.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            //Salir sin hacer nada, ya hay un envio en progreso
            cancel(true);
            return;
        } else {
            appSesion.setServicioBackgroundConexionActivo(true);
            conexionTomada = true;
        }
        // Shown only once the lock is taken, so a cancelled run never creates a dialog.
        dialog = ProgressDialog.show(applicationContext, "Espere", "Sincronizando Agenda con servidor. \nEste proceso puede tardar varios minutos...", true);
    }
    @Override
    protected String doInBackground(Void... params) {
        String resultadoWS = null;

        if(isCancelled())
            return null;

        WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
        WSConexionMovil port = service.getWSConexionMovilPort();


        if(appSesion != null) {

            //Enviar la latitud y longitud del dispositivo
            String dispositivo_latitud = appSesion.getDispositivo_latitud();
            String dispositivo_longitud = appSesion.getDispositivo_longitud();
            // Without a user or both coordinates, no call is made and no usage is recorded. The
            // null result leads onPostExecute to log an empty response and release the lock.
            if(appSesion.getUser_2() == null || dispositivo_latitud == null || dispositivo_longitud == null) {
                return resultadoWS;
            }

            EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
            empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());

            empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleadoDtoRequest.setUbicacionLatitud(dispositivo_latitud);
            empleadoDtoRequest.setUbicacionLongitud(dispositivo_longitud);

            String request = gson.toJson(empleadoDtoRequest);
            // Stays 0 when the call throws, so a failed attempt is recorded with zero bytes.
            long totalBytes = 0L;
            try {

                // Sizes are encoded byte lengths, not character counts. For example, a 120-byte
                // request and an 880-byte reply record 1000 bytes.
                int sentSize = request.getBytes().length;
                resultadoWS = port.getAgendaByEmpleado(request);
                // If the port returns null, this line throws inside the try. resultadoWS stays
                // null and totalBytes stays 0.
                int receiveSize = resultadoWS.getBytes().length;

                Long bytesSent = Long.valueOf(sentSize);
                Long bytesReceive = Long.valueOf(receiveSize);
                totalBytes = (bytesSent+bytesReceive);

            } catch(Exception e) {
                // The exception is swallowed. onPostExecute sees whatever resultadoWS held, which
                // is null if the call itself failed.
                Log.d(this.getClass().getSimpleName(), e.toString());
            }
            finally {
                //registro de bytes consumidos por la consulta de agenda
                ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
                ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
                ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
                Date now = new Date();
                // One record per process name. If no row is stored (id <= 0), the record carries
                // -1 and a creation date. Otherwise the stored id is reused and only the
                // modification date is set.
                int idConsumoDatos = consumoDatosDao.getIdProceso(PROCESO_CONSULTA_AGENDA);

                if(idConsumoDatos <= 0){
                    consumoDatosMovil.setIdConsumoDatos(-1);
                    consumoDatosMovil.setCreado(now);
                }else{
                    consumoDatosMovil.setIdConsumoDatos(idConsumoDatos);
                }
                consumoDatosMovil.setModificado(now);
                consumoDatosMovil.setNombreProceso(PROCESO_CONSULTA_AGENDA);
                consumoDatosMovil.setBytesConsumidos(totalBytes);
                consumoDatosBO.updateOrCreate(consumoDatosMovil);
                Log.d("Bytes en el login", "Proceso:\n"+consumoDatosMovil.getNombreProceso()+"\nCreado:\n"+consumoDatosMovil.getCreado()+"\nModificado:\n"+consumoDatosMovil.getModificado()+"\nConsumidos:\n"+consumoDatosMovil.getBytesConsumidos());
            }
        }
        return resultadoWS;

    }

    @Override
    protected void onPostExecute(String respJSON) {

        if (isCancelled()) {
            return;
        }

        // The lock is released before any parsing, so later runs can start even if handling the
        // reply fails.
        appSesion.setServicioBackgroundConexionActivo(false);

        if (respJSON != null) {

            Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + respJSON);

            if (!respJSON.trim().equals("")) {

                ConsultaAgendaResponse response = null;
                try {
                    // Malformed JSON leaves response null, which leads to the "format changed"
                    // toast below.
                    response = gson.fromJson(respJSON, ConsultaAgendaResponse.class);
                } catch (Exception e) {
                    Log.d(this.getClass().getSimpleName(), e.toString());
                }

                if (response != null) {

                    String msg = "";
                    AgendaMovilDaoImpl agendaMovilDaoImpl = new AgendaMovilDaoImpl(applicationContext);
                    AgendaMovilBO agendaMovilBO = new AgendaMovilBO(applicationContext);
                    try {
                        // A null task list throws here and lands in the outer catch. Tasks saved
                        // before a failure stay saved, so if the third of five items fails, the
                        // first two are kept.
                        for (WsItemAgenda wsItemAgenda : response.getWsAgenda()) {
                            msg += "Tarea--- " + wsItemAgenda.getNombreTarea() + "\n";

                            AgendaMovil agendaMovilTareas = new AgendaMovil();

                            try {
                                // Matching on the server agenda id lets an existing local row,
                                // with its local id, be updated instead of duplicated.
                                String where = " id_server_agenda = " + wsItemAgenda.getIdAgenda();
                                List<AgendaMovil> list = agendaMovilDaoImpl.findByDynamicWhere(where);
                                // Only the first match is used if several rows share the server
                                // id.
                                if (list.size() > 0) {
                                   agendaMovilTareas = list.get(0);
                                   Log.d("Tarea existente", "idMovilAgenda: "+agendaMovilTareas.getIdMovilAgenda());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.d("Error al sincronizar", "el error "+e.getMessage());
                            }


                            agendaMovilTareas.setIdAgenda(wsItemAgenda.getIdAgenda());
                            agendaMovilTareas.setIdEmpleado(wsItemAgenda.getIdEmpleado());
                            agendaMovilTareas.setIdEstatus(wsItemAgenda.getIdEstatus());
                            agendaMovilTareas.setFechaCreacion(wsItemAgenda.getFechaCreacion());
                            agendaMovilTareas.setFechaProgramada(wsItemAgenda.getFechaProgramada());
                            agendaMovilTareas.setFechaEjecucion(wsItemAgenda.getFechaEjecucion());
                            agendaMovilTareas.setNombreTarea(wsItemAgenda.getNombreTarea());
                            agendaMovilTareas.setDescripcionTarea(wsItemAgenda.getDescripcionTarea());
                            agendaMovilTareas.setIdCliente(wsItemAgenda.getIdCliente());

                            // Called for both matched and new rows, with the server fields copied
                            // over either way.
                            agendaMovilBO.updateOrCreate2(agendaMovilTareas);
                        }

                    } catch (Exception e) {
                        Toast.makeText(applicationContext, "Error al descargar datos de Agenda (tareas)." + e.toString(), Toast.LENGTH_LONG).show();
                        Log.d(this.getClass().getSimpleName(), e.toString());
                    }

                    // The collected task names are only printed to standard output.
                    System.out.println(msg);

                    // Only the agenda list parent gets a resync. Any other parent id, including
                    // the default -1, just gets a toast.
                    if (parent_activity_id == PARENT_ACTIVITY_AGENDA_LIST) {
                        try {

                            // If the context is not an AgendaListActivity, the cast throws and the
                            // "could not process" toast is shown instead.
                            final AgendaListActivity parentActivity = (AgendaListActivity) applicationContext;

                            // When the reply is flagged as an error, there is no toast and no
                            // resync. Any tasks in it were still saved by the loop above, which
                            // does not check isError.
                            if (!response.isError()) {
                                Toast.makeText(applicationContext, "Información de la lista de tareas actualizada correctamente.", Toast.LENGTH_LONG).show();
                                parentActivity.initSync(false);

                            }
                        } catch (Exception e) {
                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                            Log.d(this.getClass().getSimpleName(), e.toString());
                        }

                    } else {

                        Toast.makeText(applicationContext, "SIN ACCIONES Definidas en Servicio Background!!", Toast.LENGTH_LONG).show();
                    }

                } else {

                    Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                Log.d(this.getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
            }

        } else {
            Log.d(this.getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
        }

        // Reached on every non-cancelled path, so the dialog shown in onPreExecute is always
        // closed here.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onCancelled(String resultado) {
        // The dialog is null when cancellation came from onPreExecute, because cancel happens
        // before show.
        if (dialog != null) {
            dialog.cancel();
        }

        // This path also runs when the lock was already taken by another task, so only a lock
        // taken by this task is cleared.
        if (conexionTomada && appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute(). It must be able to host the progress dialog, and it must be an
     * AgendaListActivity for the resync to succeed.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Only PARENT_ACTIVITY_AGENDA_LIST (1) leads to a resync of the calling screen after a
     * successful reply.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
