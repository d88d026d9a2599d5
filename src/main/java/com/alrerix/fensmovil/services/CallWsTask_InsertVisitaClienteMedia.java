/*
 * Uploads one image linked to a client visit to the web service off the UI thread, then stores the
 * server's media id and clears the record's new mark. Before execute, the caller must set the
 * application context, the media record and the parent id. onPreExecute shares the session's
 * background-connection flag as a one-task lock and, unless the background service launched the
 * task, shows a progress dialog. doInBackground looks up the visit's server id, encodes the image
 * found under the app's external Pictures folder, and returns the service's raw answer.
 * onPostExecute releases the lock, saves the server id and may start the service's syncAll. When
 * there is no image, or no matching visit, the record is marked 999999 and saved without a web
 * call.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMediaMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMediaMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Base64;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.InsertaMediaVisitaRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.io.File;

public class CallWsTask_InsertVisitaClienteMedia extends AsyncTask<Void, Void, String> {

    //Flag
    public static final int PARENT_ACTIVITY_NUEVO=1;
    /**
     * Only this value suppresses the dialog and starts syncAll. With it, applicationContext must
     * be a SyncPedidosAndCobranzaService.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE=2;
    /**
     * Created only when the parent is not the background service, and dismissed at the end of
     * onPostExecute.
     */
    private ProgressDialog dialog;
    /**
     * Static and shared by all instances, and overwritten by each onPreExecute.
     */
    private static DatosSesion appSesion;
    private Gson gson = new Gson();
    private Context applicationContext;
    private int parent_activity_id = -1;
    private boolean sincronizacionForzadaUsuario = false;

    private RegistroVisitaClienteMediaMovil registroVisitaClienteMediaMovil;

    protected void onPreExecute() {
        // setApplicationContext must have been called first. Its application object is cast to
        // DatosSesion.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();

        // If another connection task holds the flag, this task cancels itself before showing any
        // dialog.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            CallWsTask_InsertVisitaClienteMedia.this.cancel(true);
            return;
        }
        appSesion.setServicioBackgroundConexionActivo(true);

        // Only PARENT_ACTIVITY_NUEVO gets message text. Any other id outside the background
        // service, including the default -1, gets a dialog with an empty message.
        String MensajeDialog = getParent_activity_id() == PARENT_ACTIVITY_NUEVO ? "Creando registro de evidencia en servidor..." : "";

        if (getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE) {
            // An indeterminate ProgressDialog is shown on the context that was passed in.
            dialog = ProgressDialog.show(getApplicationContext(), "Espere", MensajeDialog, true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        if (isCancelled()) return null;
        Log.d(getClass().getSimpleName(), "WsMediaVisita: Entra al doInBG");
        // The timeout is fixed at 20000, unlike the session-based timeout used for order evidence.
        WSConexionMovil ws_conexion = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                20000
        ).getWSConexionMovilPort();
        if (appSesion != null) {
            String LatitudDispositivo = appSesion.getDispositivo_latitud();
            String LongitudDispositivo = appSesion.getDispositivo_longitud();
            // Without a session user or either coordinate, null is returned and the media record
            // is left unchanged.
            if (appSesion.getUser_2() != null && LatitudDispositivo != null && LongitudDispositivo != null) {
                Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 3");
                if (appSesion.getUser_2().getUser_pass() != null && appSesion.getUser_2().getUser_name() != null) {
                    Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 4");
                    //MODELO DE REQUEST EMPLEADO
                    EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                    empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                    empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                    empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                    empleadoDtoRequest.setUbicacionLatitud(LatitudDispositivo);
                    empleadoDtoRequest.setUbicacionLongitud(LongitudDispositivo);
                    String empleadoJson = gson.toJson(empleadoDtoRequest);

                    // With no media record set, nothing is sent and onPostExecute only releases
                    // the lock.
                    if (registroVisitaClienteMediaMovil != null) {
                        InsertaMediaVisitaRequest insertaMediaVisitaRequest = new InsertaMediaVisitaRequest();

                        // The visit is looked up by the mobile visit id the media record holds,
                        // and its server id is what the service receives.
                        RegistroVisitaClienteMovil registroVisitaCliente = new RegistroVisitaClienteMovilBO(applicationContext, registroVisitaClienteMediaMovil.getIdMovilVisitaCliente()).getRegistroVisita();
                        if (registroVisitaCliente != null) {
                            Log.d(getClass().getSimpleName(), "WSEVIDENCIAS id server visita: " + registroVisitaCliente.getIdServerRegistroVisitaCliente());

                            //MODELO DE REQUEST VISITA
                            insertaMediaVisitaRequest.setIdVisita(registroVisitaCliente.getIdServerRegistroVisitaCliente());
                            // -1 is sent as the media id of this request.
                            insertaMediaVisitaRequest.setIdVisitaMedia(-1);

                            String fotoBase64 = "";
                            if (!StringManage.getValidString(registroVisitaClienteMediaMovil.getRutaImagen()).trim().equals("")) {
                                //ENCODE IMAGE TO BASE 64
                                try {
                                    //LA IMAGEN SE BUSCA EN EL DIRECTORIO EXTERNO DE IMAGENES DE LA APP
                                    fotoBase64 = Base64.encodeFromFile(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)+File.separator+registroVisitaClienteMediaMovil.getRutaImagen());
                                } catch (Exception e) {
                                    // Returning null from this catch skips the 999999 marking
                                    // below. If the folder is readable but the file is gone,
                                    // execution continues with fotoBase64 empty and the record
                                    // gets marked.
                                    e.printStackTrace();
                                    // The record stays pending so the image is sent on a later retry,
                                    // unless the storage can be read and no longer holds the file.
                                    File carpeta = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                    // Returns null when the external folder is unavailable, or
                                    // when the file exists but still failed to encode.
                                    if (carpeta == null || new File(carpeta, registroVisitaClienteMediaMovil.getRutaImagen()).exists())
                                        return null;
                                }
                            }
                            // Only an encoded image counts as content worth sending.
                            boolean tieneInfo = false;
                            if(!StringManage.getValidString(fotoBase64).trim().equals("")) {
                                tieneInfo = true;
                                insertaMediaVisitaRequest.setMediaBase64(fotoBase64);
                            }

                            String visitaClientJson = gson.toJson(insertaMediaVisitaRequest);
                            Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 10");
                            if (tieneInfo) {
                                Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 11");
                                try {
                                    Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 12");
                                    // The raw answer goes to onPostExecute. If the call throws,
                                    // execution falls through to return null and the record stays
                                    // as it was.
                                    return ws_conexion.insertaMediaVisitaByEmpleado(empleadoJson, visitaClientJson);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }else{
                                //ASIGNAR ID 999999
                                Log.d(getClass().getSimpleName(), "WSMedia: sin datos se setea a 0 -");
                                // The 999999 id is saved together with nuevo set to 0, so the
                                // record no longer carries its new mark.
                                registroVisitaClienteMediaMovil.setIdServerVisitaMedia(999999);//ID REFERENCIA DE "NO SE DEBE CREAR"
                                registroVisitaClienteMediaMovil.setNuevo(0);
                                RegistroVisitaClienteMediaMovilBO registroVisitaClienteMediaMovilBO = new RegistroVisitaClienteMediaMovilBO(applicationContext);
                                registroVisitaClienteMediaMovilBO.updateOrCreate(registroVisitaClienteMediaMovil);
                            }
                        }else{
                            // No visit matched the mobile id, so the media cannot be linked and is
                            // marked the same way.
                            Log.d(getClass().getSimpleName(), "WSMedia: sin datos se setea a 0 --");
                            registroVisitaClienteMediaMovil.setIdServerVisitaMedia(999999);//ID REFERENCIA DE "NO SE DEBE CREAR"
                            registroVisitaClienteMediaMovil.setNuevo(0);
                            RegistroVisitaClienteMediaMovilBO registroVisitaClienteMediaMovilBO = new RegistroVisitaClienteMediaMovilBO(applicationContext);
                            registroVisitaClienteMediaMovilBO.updateOrCreate(registroVisitaClienteMediaMovil);
                        }
                    }
                }
            }
        }

        return null;

    }

    //CONSTRUCTOR
    public CallWsTask_InsertVisitaClienteMedia() {
    }


    protected void onPostExecute(String respJSON) {
        //setea para poder volver a correr servicio de sinc
        if (isCancelled()) return;
        // The lock is released before the answer is parsed, so it is freed even for a null or
        // unparseable-empty result.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respJSON != null && !respJSON.trim().equals("")) {
            WSResponseInsert obj_response = gson.fromJson(respJSON, WSResponseInsert.class);
            if (obj_response != null) {
                boolean SinError = !obj_response.isError();
                if (SinError) {
                    //VALOR QUE SIGNIFICA QUE YA FUE SINCRONIZADO CON SERVER Y FUE GUARDADO EN DISPOSITIVO
                    registroVisitaClienteMediaMovil.setIdServerVisitaMedia((int) obj_response.getIdObjetoCreado());
                    registroVisitaClienteMediaMovil.setNuevo(0);
                    RegistroVisitaClienteMediaMovilBO registroVisitaClienteMediaMovilBO = new RegistroVisitaClienteMediaMovilBO(applicationContext);
                    registroVisitaClienteMediaMovilBO.updateOrCreate(registroVisitaClienteMediaMovil);

                    // The background service's sync chain continues only after a successful
                    // upload.
                    if (parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                        ((SyncPedidosAndCobranzaService) applicationContext).syncAll(isSincronizacionForzadaUsuario(), "");
                    }
                }
            }
        }
        // Runs for every result that is not cancelled. A cancelled task returned earlier, before
        // any dialog was shown.
        if (dialog != null) dialog.cancel();
    }

    /**
     * Used for the session, the BO objects, the dialog and the external Pictures folder lookup.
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

    public RegistroVisitaClienteMediaMovil getRegistroVisitaClienteMediaMovil() {
        return registroVisitaClienteMediaMovil;
    }

    public void setRegistroVisitaClienteMediaMovil(RegistroVisitaClienteMediaMovil registroVisitaClienteMediaMovil) {
        this.registroVisitaClienteMediaMovil = registroVisitaClienteMediaMovil;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }
}
