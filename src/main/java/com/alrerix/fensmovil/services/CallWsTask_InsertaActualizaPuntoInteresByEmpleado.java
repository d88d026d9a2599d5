/*
 * Runs one web-service round trip for a point of interest, guarded by a session-wide "background
 * connection active" flag. onPreExecute claims the flag or cancels the task if another task
 * already holds it. doInBackground sends the user's credentials, device location and the point as
 * two JSON strings and writes the bytes used to a data-consumption record. onPostExecute, or
 * onCancelled, releases the flag. onPostExecute then routes the parsed reply by parent id: it
 * saves the server id locally and, for the background service, continues with syncAll.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.PuntoInteresMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.puntosinteres.NuevoPuntoInteresActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.PuntoInteresDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.Date;

/**
 * Background task that sends one point of interest to the web service, records the bytes used and,
 * on a reply without error, stores the server id locally. The caller must set the context, the
 * parent id and the point before execute().
 */
public class CallWsTask_InsertaActualizaPuntoInteresByEmpleado extends AsyncTask<Void,Void,String> {
    /**
     * The parent id picks where results go: 1 casts the context to NuevoPuntoInteresActivity and 2
     * casts it to SyncPedidosAndCobranzaService. With any other value, including the default -1,
     * onPostExecute skips local saving and routing.
     */
    public static final int PARENT_ACTIVITY_NUEVO=1;
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE=2;
    /**
     * Process name used to look up and store the data-consumption record for this call.
     */
    public static final  String PROCESO_REGISTRA_PUNTO_INTERES="Proceso: Registra punto interes";
    private Gson gson;
    private boolean conBussy;
    /**
     * True only when this task set the session flag itself, so onCancelled never clears a flag
     * that another running task owns.
     */
    private boolean conexionPropia = false;
    private Context applicationContext;
    /**
     * Static, so it is shared by every instance of this task, and each onPreExecute reassigns it
     * from the context.
     */
    private static DatosSesion appSesion;
    private ProgressDialog dialog;
    private int parent_activity_id;
    private PuntoInteresMovil puntoInteres;
    /**
     * Passed on to syncAll. When true, the background service continues syncing even after the
     * server reports an error.
     */
    private boolean sincronizacionForzadaUsuario;

    public CallWsTask_InsertaActualizaPuntoInteresByEmpleado(){
        this.gson = new Gson();
        conBussy = false;
        parent_activity_id = -1;
        this.sincronizacionForzadaUsuario = false;
    }

    @Override
    protected void onPreExecute() {
        // The context must be set before execute(), and its application context must be a
        // DatosSesion, or this cast throws.
        appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
        // The flag is left as it is here because it belongs to the task already running.
        // conexionPropia stays false.
        if(appSesion.isServicioBackgroundConexionActivo()){
            onCancelled("");
            cancel(true);
            return;
        }
        appSesion.setServicioBackgroundConexionActivo(true);
        conexionPropia = true;
        getParent_activity_id();
    }

    @Override
    protected String doInBackground(Void... params) {
        // A task cancelled in onPreExecute ends here with null, and AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if(isCancelled()) return null;
        long bytesEnviados = 0;
        long bytesRespuesta=0;
        String respuesta=null;

        // Endpoint URI and timeout come from the session. The timeout is narrowed from long to
        // int.
        WSConexionMovil_Service service = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                (int) appSesion.getTiempoSaludoServidor());
        WSConexionMovil port = service.getWSConexionMovilPort();

        if(appSesion!=null){
            EmpleadoDtoRequest datos_usuario = new EmpleadoDtoRequest();
            // Without a logged-in user the credentials stay unset and the error branch below is taken.
            if (appSesion.getUser_2() != null) {
                datos_usuario.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                datos_usuario.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            }
            // The device IMEI and coordinates are sent even when no user is logged in.
            datos_usuario.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            datos_usuario.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            datos_usuario.setUbicacionLongitud(appSesion.getDispositivo_longitud());

            if(puntoInteres != null) {
                PuntoInteresDtoRequest puntoInteresDTO = new PuntoInteresDtoRequest();
                puntoInteresDTO.setIdPunto(puntoInteres.getIdServerPunto());
                puntoInteresDTO.setNombre(puntoInteres.getNombre());
                puntoInteresDTO.setDescripcion(puntoInteres.getDescripcion());
                puntoInteresDTO.setLatitud(puntoInteres.getLatitud());
                puntoInteresDTO.setLongitud(puntoInteres.getLongitud());
                puntoInteresDTO.setIdTipoPunto(puntoInteres.getIdTipoPunto());
                puntoInteresDTO.setDireccion(puntoInteres.getDireccion());
                if (appSesion.getUser_2() != null) {
                    String datos_usuarioJSON = gson.toJson(datos_usuario);
                    String datos_puntoJSON = gson.toJson(puntoInteresDTO);
                    try {
                        // Sent size is the default-charset byte count of both JSON strings, for
                        // example 150 + 90 = 240. If the call throws, the catch leaves
                        // bytesRespuesta at 0 and respuesta at null.
                        bytesEnviados = datos_usuarioJSON.getBytes().length + datos_puntoJSON.getBytes().length;
                        respuesta = port.insertaActualizaPuntoInteres(datos_usuarioJSON,datos_puntoJSON);
                        bytesRespuesta = respuesta.getBytes().length;
                    } catch (Exception e) {
                        Log.d(getClass().getSimpleName(), e.toString());
                        e.printStackTrace();
                    } finally {
                        // The finally block records consumption whether or not the call succeeded,
                        // so the sent bytes are counted even when no reply arrives.
                        ConsumoDatosMovil consumoDatosMovil=new ConsumoDatosMovil();
                        ConsumoDatosDaoImpl daoConsumoDatos=new ConsumoDatosDaoImpl(getApplicationContext());
                        ConsumoDatosBO boConsumoDatos= new ConsumoDatosBO(getApplicationContext());
                        Date fechaHoy = new Date();
                        int idProceso=daoConsumoDatos.getIdProceso(PROCESO_REGISTRA_PUNTO_INTERES);
                        // No stored record for this process: the id is -1 and a creation date is
                        // set. Otherwise the existing record's id is reused. updateOrCreate
                        // chooses between insert and update.
                        if(idProceso<=0){
                            consumoDatosMovil.setIdConsumoDatos(-1);
                            consumoDatosMovil.setCreado(fechaHoy);
                        }else{
                            consumoDatosMovil.setIdConsumoDatos(idProceso);
                        }
                        consumoDatosMovil.setModificado(fechaHoy);
                        consumoDatosMovil.setNombreProceso(PROCESO_REGISTRA_PUNTO_INTERES);
                        consumoDatosMovil.setBytesConsumidos(bytesEnviados+bytesRespuesta);
                        boConsumoDatos.updateOrCreate(consumoDatosMovil);

                        Log.d("Bytes en el login","Proceso:\n"+consumoDatosMovil.getNombreProceso()+
                                "\nCreado:\n"+consumoDatosMovil.getCreado()+
                                "\nModificado:\n"+consumoDatosMovil.getModificado()+
                                "\nConsumidos:\n"+consumoDatosMovil.getBytesConsumidos());
                    }
                } else {
                    // This runs on the worker thread, and serverError shows a Toast and finishes
                    // the screen, so it is called from the main thread.
                    if(getParent_activity_id() == PARENT_ACTIVITY_NUEVO){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ((NuevoPuntoInteresActivity) getApplicationContext()).serverError();
                            }
                        });
                    }
                }
            }else{
                if(getParent_activity_id() == PARENT_ACTIVITY_NUEVO){
                    ((NuevoPuntoInteresActivity) getApplicationContext()).serverError();
                }
            }
        }else{
            if(getParent_activity_id() == PARENT_ACTIVITY_NUEVO){
                ((NuevoPuntoInteresActivity) getApplicationContext()).serverError();
            }
        }
        // Null here means the task was cancelled, the call failed, or no request was sent.
        // onPostExecute then makes no change.
        Log.d("La respuesta", " la respuesta del ws " + respuesta);
        return respuesta;
    }

    @Override
    protected void onPostExecute(String respJSON) {
        if(isCancelled()) return;
        WSResponseInsert respuesta;
        String payload = "";
        // The flag is released before the reply is parsed, so the next task can claim it even when
        // parsing or routing below does nothing.
        appSesion.setServicioBackgroundConexionActivo(false);

        // A null or blank reply leaves the point unchanged, and the background service's syncAll
        // is not triggered.
        if (respJSON != null) {
            if (!respJSON.trim().equals("")) {
                respuesta = gson.fromJson(respJSON, WSResponseInsert.class);
                if (respuesta != null) {
                    switch (getParent_activity_id()) {
                        case PARENT_ACTIVITY_NUEVO:
                            // The server id is narrowed from long to int. setModificado(0) marks
                            // the point as synced. After an error the point is left as it was, so
                            // the sync service sends it again.
                            PuntoInteresMovilBO boPuntoInteres= new PuntoInteresMovilBO(getApplicationContext());
                            if (!respuesta.isError()) {
                                puntoInteres.setIdServerPunto((int) respuesta.getIdObjetoCreado());
                                puntoInteres.setModificado(0);
                                boPuntoInteres.updateOrCreate(puntoInteres);
                            }
                            break;
                        case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                            // As above: after an error the point stays pending.
                            if (!respuesta.isError()) {
                                puntoInteres.setIdServerPunto((int) respuesta.getIdObjetoCreado());
                                puntoInteres.setModificado(0);
                                boPuntoInteres= new PuntoInteresMovilBO(getApplicationContext());
                                boPuntoInteres.updateOrCreate(puntoInteres);
                            }
                            // When the parent id is 2, the context must be the sync service
                            // itself, or this cast throws.
                            SyncPedidosAndCobranzaService syncPedidosAndCobranzaService =
                                    (SyncPedidosAndCobranzaService) getApplicationContext();

                            // On error, payload carries the server message into syncAll. On
                            // success it stays "". Example: an error with a forced sync calls
                            // syncAll(true, "Error al insertar ... msg\n"), while an error without
                            // a forced sync ends the chain here.
                            if (respuesta.isError()) {
                                payload = "Error al insertar el punto de interes " + respuesta.getMsgError() + "\n";
                            }
                            if (!respuesta.isError()) {
                                syncPedidosAndCobranzaService.syncAll(sincronizacionForzadaUsuario, payload);
                            } else if (sincronizacionForzadaUsuario) {
                                syncPedidosAndCobranzaService.syncAll(sincronizacionForzadaUsuario, payload);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if(dialog!=null){
            dialog.cancel();
        }
    }

    @Override
    protected void onCancelled(String s) {
        if(dialog!=null){
            dialog.cancel();
        }
        // Clears the flag only if this task claimed it, leaving another running task's claim
        // intact.
        if(conexionPropia && appSesion.isServicioBackgroundConexionActivo()){
            appSesion.setServicioBackgroundConexionActivo(false);
        }
        // The self-cancel in onPreExecute calls this itself and AsyncTask calls it once more after
        // the cancel; only the first call reports.
        if((conexionPropia || !isCancelled()) && getParent_activity_id()==PARENT_ACTIVITY_NUEVO){
            ((NuevoPuntoInteresActivity)getApplicationContext()).serverError();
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

    public PuntoInteresMovil getPuntoInteres() {
        return puntoInteres;
    }

    /**
     * The same object is changed in onPostExecute: its server id and modificado value are written
     * there, so the caller's reference sees them.
     */
    public void setPuntoInteres(PuntoInteresMovil puntoInteres) {
        this.puntoInteres = puntoInteres;
    }
}
