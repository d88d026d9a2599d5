/*
 * Uploads one locally stored prospect to the server web service as two JSON strings: one with the
 * employee's credentials and location, and one with the prospect's data plus an optional Base64
 * image. It records the bytes used and, on success, marks the local record as synced. Callers must
 * set the context, the prospect and the parent activity id before execute(). onPreExecute claims a
 * connection flag on the application object, or cancels the task if the flag is already held.
 * onPostExecute or onCancelled clears it. doInBackground calls the service, and onPostExecute
 * parses the reply and branches on the parent activity id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProspectoMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.prospecto.ProspectosListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.ProspectoDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.io.File;
import java.util.Date;

/**
 * The String result is the raw JSON reply from the service. It is null when the call threw, and
 * empty when the task was cancelled before running.
 */
public class CallWsTask_InsertaActualizaProspecto extends AsyncTask <Void, Void, String> {
    /**
     * Used for files, database helpers and toasts. Its own application context must be a
     * DatosSesion, and in list-activity mode it must itself be a ProspectosListActivity.
     */
    private Context applicationContext;
    private ProgressDialog dialog=null;
    /**
     * Static, so every instance of this task shares it; each onPreExecute reassigns it from the
     * current context.
     */
    private static DatosSesion appSesion;
    /**
     * Non-null only when onPreExecute got past the busy check, which onCancelled relies on to tell
     * whether this task holds the flag.
     */
    private Configuration appConfig;;

    private ProspectoMovil prospectoMovilDto;
    /**
     * The default of -1 matches neither constant below, so onPostExecute then neither updates the
     * local record nor shows a result toast.
     */
    private int parent_activity_id =-1;

    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE =1;
    public static final int PARENT_ACTIVITY_PROSPECTO_LIST_ACTIVITY =2;
    /**
     * Doubles as the lookup key for an existing data-consumption row and as the name written into
     * that row.
     */
    public static final String PROCESO_INSERTA_PROSPECTO ="Proceso: Inserta/Actualiza Prospecto";

    private Gson gson =new Gson();
    // Bandera para saber si nos encontramos en "Sincronizar Prospectos"
    private boolean multipleUpload =false;


    @Override
    protected void onPreExecute() {
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        // Allows one background connection at a time. cancel(true) here makes doInBackground
        // return "" at once, and onCancelled runs instead of onPostExecute.
        if (appSesion.isServicioBackgroundConexionActivo()){
            this.cancel(true);
        }else{
            appSesion.setServicioBackgroundConexionActivo(true);
            appConfig = new Configuration(getApplicationContext());
        }
    }
    @Override
    protected String doInBackground(Void... params) {
        if(isCancelled())return "";
        String responseWS = null;
        // The endpoint URI and the timeout come from the session; the timeout is narrowed to int.
        WSConexionMovil wsConexionSCT = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
        if (appSesion != null) {
            String lat = "";
            String lon = "";
            // A coordinate of exactly 0 counts as unset and falls back to the device position held
            // in the session. Otherwise appending the double to "" gives its text, e.g. 19.43
            // becomes "19.43".
            if (prospectoMovilDto.getLatitud() != 0 )
                lat += prospectoMovilDto.getLatitud();
            else
                lat = appSesion.getDispositivo_latitud();
            if (prospectoMovilDto.getLongitud() != 0 )
                lon += prospectoMovilDto.getLongitud();
            else
                lon = appSesion.getDispositivo_longitud();

            EmpleadoDtoRequest EmpleadoDtoWS_Request = new EmpleadoDtoRequest();
            EmpleadoDtoWS_Request.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            EmpleadoDtoWS_Request.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            EmpleadoDtoWS_Request.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            EmpleadoDtoWS_Request.setUbicacionLatitud(lat);
            EmpleadoDtoWS_Request.setUbicacionLongitud(lon);
            // Both requests carry the prospect's registration date as their timestamp, not the
            // time of sending.
            EmpleadoDtoWS_Request.setFechaHora(DateManage.dateToWsString(prospectoMovilDto.getFechaRegistro()));

            ProspectoDtoRequest ProspectoDtoWS_Request =new ProspectoDtoRequest();
            ProspectoDtoWS_Request.setIdProspecto(prospectoMovilDto.getIdServerProspecto());
            ProspectoDtoWS_Request.setCelular(prospectoMovilDto.getCelular());
            ProspectoDtoWS_Request.setContacto(prospectoMovilDto.getContacto());
            ProspectoDtoWS_Request.setCorreo(prospectoMovilDto.getCorreo());
            ProspectoDtoWS_Request.setDescripcion(prospectoMovilDto.getDescripcion());
            ProspectoDtoWS_Request.setDireccion(prospectoMovilDto.getDireccion());
            ProspectoDtoWS_Request.setIdEstatus(prospectoMovilDto.getIdEstatus());
            ProspectoDtoWS_Request.setLada(prospectoMovilDto.getLada());
            ProspectoDtoWS_Request.setRazonSocial(prospectoMovilDto.getRazonSocial());
            ProspectoDtoWS_Request.setTelefono(prospectoMovilDto.getTelefono());
            ProspectoDtoWS_Request.setLatitud(prospectoMovilDto.getLatitud());
            ProspectoDtoWS_Request.setLongitud(prospectoMovilDto.getLongitud());
            ProspectoDtoWS_Request.setDirNumeroExterior(prospectoMovilDto.getDirNumeroExterior());
            ProspectoDtoWS_Request.setDirNumeroInterior(prospectoMovilDto.getDirNumeroInterior());
            ProspectoDtoWS_Request.setDirColonia(prospectoMovilDto.getDirColonia());
            ProspectoDtoWS_Request.setDirCodigoPostal(prospectoMovilDto.getDirCodigoPostal());
            ProspectoDtoWS_Request.setFechaRegistro(DateManage.dateToWsString(prospectoMovilDto.getFechaRegistro()));


            String rutaImagen = appConfig.getRepositorioApp_imagenes()+ File.separator;
            String imagenConExtiendo = StringManage.getValidString(prospectoMovilDto.getNombreImagenProspectoMovil());
            Log.e("CallWs Name::", imagenConExtiendo);
            File imagenA_Enviar = null;

            // A non-empty image name is resolved inside the app-specific external Pictures
            // directory, not under the configured repository path above.
            if (!imagenConExtiendo.equals("")) {
                rutaImagen  = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator +imagenConExtiendo;
                Log.e("CallWs Name::", rutaImagen);
                imagenA_Enviar = new File(rutaImagen);
            }


            ImageManage im =new ImageManage();
            String bytesImagenEn_64 = null;

            // If the file is missing or conversion throws, the image field stays null and the
            // prospect is still sent without it.
            if (imagenA_Enviar != null){
                try{
                    if ( imagenA_Enviar.exists())
                        bytesImagenEn_64 = im.fileImageToBase64Bytes(imagenA_Enviar);

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            ProspectoDtoWS_Request.setImagenProspectoBytesBase64(bytesImagenEn_64);

            String wsStr_EmpleadoDto = gson.toJson(EmpleadoDtoWS_Request);
            String wsStr_ProspectoDto = gson.toJson(ProspectoDtoWS_Request);

            int requestSize =0;
            long bytesConsumidos =0;
            ConsumoDatosMovil consumoDatos =new ConsumoDatosMovil();
            ConsumoDatosDaoImpl consumoDatosDao =new ConsumoDatosDaoImpl(getApplicationContext());
            ConsumoDatosBO consumoDatosBo =new ConsumoDatosBO(getApplicationContext());
            Date proceso_fechaHora;
            int idConsumoDatosBD =0;

            try{
                int empleadoDtoSize =wsStr_EmpleadoDto.getBytes().length;  // Tamaño de cadena JSON objeto EmpleadoDto
                int prospectoDtoSize =wsStr_ProspectoDto.getBytes().length;
                // Only a completed call sets responseWS; if it throws, responseWS stays null and
                // requestSize stays 0.
                responseWS = wsConexionSCT.insertaActualizaProspecto(wsStr_EmpleadoDto, wsStr_ProspectoDto);
                // The size counted is that of the reply string in the platform default charset.
                requestSize =responseWS.getBytes().length;
            }catch (Exception ex) {
                Log.d(getClass().getSimpleName(), ex.toString());
            }
            finally{
                // Insertar consumo de datos despues del proceso.
                // bytesConsumidos =requestSize x2
                bytesConsumidos =(long) requestSize+requestSize;
                // The finally block runs whether or not the call succeeded, so a failed call still
                // logs a consumption of 0 bytes. A 300-byte reply is recorded as 600, since the
                // size is doubled above.
                proceso_fechaHora =new Date(); // Fecha/Hora de Creacion/Modificacion al momento que inserta el registro del consumo de datos.
                // One row per process name is reused. A positive id updates that row; otherwise
                // the id is set to -1 and a creation date is added, and updateOrCreate decides how
                // to store it.
                idConsumoDatosBD =consumoDatosDao.getIdProceso(PROCESO_INSERTA_PROSPECTO);
                if (idConsumoDatosBD > 0){
                    consumoDatos.setIdConsumoDatos(idConsumoDatosBD);
                }else{
                    consumoDatos.setIdConsumoDatos(-1);
                    consumoDatos.setCreado(proceso_fechaHora);
                }
                consumoDatos.setModificado(proceso_fechaHora);
                consumoDatos.setNombreProceso(PROCESO_INSERTA_PROSPECTO);
                consumoDatos.setBytesConsumidos(bytesConsumidos);
                consumoDatosBo.updateOrCreate(consumoDatos);
                Log.d("Bytes en el login", "Proceso:\n"+consumoDatos.getNombreProceso()+"\nCreado:\n"+consumoDatos.getCreado()+"\nModificado:\n"+consumoDatos.getModificado()+"\nConsumidos:\n"+consumoDatos.getBytesConsumidos());
            }
        }
        // Null here tells onPostExecute the call failed.
        return  responseWS;
    }
    @Override
    protected void onPostExecute(String responseWS) {
        // A task cancelled after doInBackground finished still reaches this guard and leaves the
        // flag to onCancelled.
        if(isCancelled())return;
        // The flag is released before the reply is handled, so a task started afterwards passes
        // its onPreExecute check.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (responseWS != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: "+responseWS);
            // A blank reply and a null reply are reported differently: blank shows a toast, null
            // is only logged.
            if (!(responseWS.trim().equals("")) ) {
                // Gson returns null for an empty JSON document, and that case leads to the
                // format-changed toast.
                WSResponseInsert WSResponseInsert_WS =gson.fromJson(responseWS, WSResponseInsert.class);
                if (WSResponseInsert_WS!=null){
                    // Only the two known parent ids are handled; any other id skips both branches
                    // silently.
                    switch(parent_activity_id){
                        case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                            try{
                                if (!WSResponseInsert_WS.isError()){
                                    // The server id is narrowed from getIdObjetoCreado to int.
                                    // Zeroing the nuevo and modificado flags before saving marks
                                    // the local row as already synced.
                                    prospectoMovilDto.setIdServerProspecto((int)WSResponseInsert_WS.getIdObjetoCreado());
                                    prospectoMovilDto.setNuevo((short)0); // 	0: registros que no son nuevos, 1. Registros nuevos
                                    prospectoMovilDto.setModificado((short)0); // 2. Registros Modificados con 2 nuevamente con un 0
                                    ProspectoMovilBO prospectoMovilBo=new ProspectoMovilBO(getApplicationContext());
                                    prospectoMovilBo.updateOrCreate(prospectoMovilDto);
                                    Toast.makeText(getApplicationContext(), "Nuevo Prospecto sincronizado con servidor.", Toast.LENGTH_LONG).show();
                                } else
                                    Toast.makeText(getApplicationContext(), "Error al sincronizar prospecto ID " + prospectoMovilDto.getIdMovilProspecto()+": "+WSResponseInsert_WS.getMsgError(), Toast.LENGTH_LONG).show();
                            }catch(Exception ex) {
                                Toast.makeText(getApplicationContext(), "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                Log.d(getClass().getSimpleName(), ex.toString());
                            }
                            break;
                        case PARENT_ACTIVITY_PROSPECTO_LIST_ACTIVITY:
                            try{
                                // If the context is not a ProspectosListActivity, this cast throws
                                // before any local update. The catch below then shows the generic
                                // processing-error toast.
                                ProspectosListActivity prospectoListAct =(ProspectosListActivity)getApplicationContext();
                                if (!WSResponseInsert_WS.isError()){
                                    prospectoMovilDto.setIdServerProspecto((int)WSResponseInsert_WS.getIdObjetoCreado());
                                    prospectoMovilDto.setNuevo((short)0); // 	0: registros que no son nuevos, 1. Registros nuevos
                                    prospectoMovilDto.setModificado((short)0); // 2. Registros Modificados con 2 nuevamente con un 0
                                    ProspectoMovilBO prospectoMovilBo=new ProspectoMovilBO(getApplicationContext());
                                    prospectoMovilBo.updateOrCreate(prospectoMovilDto);
                                    // In the list flow, success shows no toast; with
                                    // multipleUpload set, the activity is told to continue
                                    // syncing.
                                    if (multipleUpload)
                                        prospectoListAct.initSync(true);
                                }else
                                    Toast.makeText(getApplicationContext(), "Error al sincronizar prospecto ID " + prospectoMovilDto.getIdMovilProspecto()+": "+WSResponseInsert_WS.getMsgError(), Toast.LENGTH_LONG).show();
                            }catch(Exception ex) {
                                Toast.makeText(getApplicationContext(), "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                Log.d(getClass().getSimpleName(), ex.toString());
                            }
                            break;
                    }
                } else
                    Toast.makeText(getApplicationContext(), "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(getApplicationContext(), "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
        } else
            Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VAC\u00cdA (NULL)");
        // The dialog is closed on every path through onPostExecute, including error replies.
        if (dialog!=null)
            dialog.cancel();
    }
    @Override
    protected void onCancelled(String result) {
        // The dialog is closed here as well, because onPostExecute does not run for a cancelled
        // task.
        if (dialog!=null)
            dialog.cancel();
        // Clears the flag only if it is still set and this task set it. A task that cancelled
        // itself in onPreExecute never built appConfig, so it leaves the flag to its holder.
        if (appConfig != null && appSesion.isServicioBackgroundConexionActivo())
            // Si la ejecucion fue cancelada fuera del proceso del servicio podemos desactivar la bandera que esta en true debido a que se inicio el servicio anteriormente
            appSesion.setServicioBackgroundConexionActivo(false);
    }

    /**
     * Returns the context the caller set, which may be an activity rather than the application.
     * onPreExecute calls getApplicationContext on it again to reach the session.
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
    /**
     * Should be one of the PARENT_ACTIVITY constants before execute(); it decides how
     * onPostExecute handles the reply.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
    public ProspectoMovil getProspectoMovilDto() {
        return prospectoMovilDto;
    }
    /**
     * Must be set before execute(). doInBackground reads it to build the requests, and
     * onPostExecute updates and saves this same object.
     */
    public void setProspectoMovilDto(ProspectoMovil prospectoMovilDto) {
        this.prospectoMovilDto = prospectoMovilDto;
    }
    public boolean isMultipleUpload() {
        return multipleUpload;
    }
    /**
     * Read only in the list-activity branch, where it decides whether syncing continues after a
     * successful upload.
     */
    public void setMultipleUpload(boolean multipleUpload) {
        this.multipleUpload = multipleUpload;
    }
}
