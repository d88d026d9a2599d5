/*
 * Downloads the vehicles assigned to the signed-in employee from the web service and replaces the
 * local vehicle table with them, as an AsyncTask. Before execute the caller sets the context and
 * the parent activity id. onPreExecute claims the session-wide busy flag in DatosSesion, or
 * cancels itself if another task already holds it. doInBackground sends the user, password, IMEI
 * and location as JSON, records the bytes used and rewrites the table. onPostExecute parses the
 * reply again to choose the user message, refreshes the list and releases the flag; onCancelled
 * releases the flag only when this task had claimed it.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.AutoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.AutoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.AutoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.autos.AutosListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaAutosResponse;
import com.alrerix.sgfens.ws.response.WsItemAuto;

import java.util.Date;
import java.util.List;

/**
 * Esta clase permite realizar un llamada al web servicie para consultar el
 * servidor y recibir los datos de los autos asignados al empleado actual
 * NOTA:
 * La ejecución de esta tarea debe realizarse SOLO desde la actividad principal AutosListActivity
 * */
public class CallWsTask_GetAutosByEmpleado extends AsyncTask<Void, Void, String>{
	
	private Gson gson = new Gson();
    /**
     * Static, so every instance of this task shares it; each onPreExecute reassigns it from the
     * context before the other methods read it.
     */
    private static DatosSesion appSesion;
    private ProgressDialog dialog;
    private Context applicationContext;
    /**
     * Stays -1 unless set. Only PARENT_ACTIVITY_VEHICULOS opens the progress dialog and refreshes
     * the list, but the toasts appear for any value.
     */
    private int parent_activity_id = -1;
    public static final int PARENT_ACTIVITY_VEHICULOS = 1;
    /**
     * Becomes true only after this task claims the busy flag, so onCancelled can tell its own
     * claim from one held by another task.
     */
    private boolean conexionPropia = false;
    /**
     * Serves as the process name stored in the data-usage table and as the key used to look up
     * that process's existing row.
     */
    public static final String PROCESO_GET_VEH_EMP = "Proceso: Obtener vehículos";

    @Override
    protected void onPreExecute() {
        // setApplicationContext must be called before execute, and the application object must be
        // a DatosSesion or this cast throws.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();
        // Si el servicio de sincronizacion en bg esta activo entonces no se puede ejecutar esta tare
        if (appSesion.isServicioBackgroundConexionActivo()) {
            // After this cancel, doInBackground returns null at its first check and AsyncTask
            // calls onCancelled instead of onPostExecute. conexionPropia stays false, so the other
            // task's flag is kept.
            this.cancel(true);
            return;
        }
        // Se cambia del dato para indicar que el servicio de conexion esta activos
        appSesion.setServicioBackgroundConexionActivo(true);
        conexionPropia = true;

        // The four-argument show gives an indeterminate spinner; it is closed at the end of
        // onPostExecute or in onCancelled.
        if(parent_activity_id == PARENT_ACTIVITY_VEHICULOS){
            this.dialog = ProgressDialog
                    .show(applicationContext
                            ,"Espere"
                            ,"Sincronizando vehículos asignados con servidor. \n" +
                            "Este proceso puede tardar varios minutos..."
                            ,true);
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {

        if(isCancelled()){
            return null;
        }

        String respJSON = null;
        long bytesEnviados = 0;
        long bytesRecibidos = 0;

        // The port is built from the session's transformed service URI and getTiempoSaludoServidor
        // cast to int.
        WSConexionMovil service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),(int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
        EmpleadoDtoRequest objJSONRequest = null;
        //preparar el dto con los datos necesarios para la peticion
        if( appSesion !=null ) {
            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();
            // With no user or no location, no request is sent and no bytes are recorded. respJSON
            // stays null, so onPostExecute shows the no-response toast.
            if( appSesion.getUser_2() == null || latitud == null || longitud == null){

                //si no hay usuario conectado o ubicacion entonces no enviar la peticion
            }else{

                objJSONRequest = new EmpleadoDtoRequest();
                objJSONRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                objJSONRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                objJSONRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                objJSONRequest.setUbicacionLatitud(latitud);
                objJSONRequest.setUbicacionLongitud(longitud);

                //covertir el dto a json
                String json = gson.toJson(objJSONRequest);
                //enviar el obj json al ws
                try{
                    // getBytes uses the platform default charset, so these are counts of encoded
                    // bytes, not characters.
                    bytesEnviados = json.getBytes().length;
                    respJSON = service.getAutosByEmpleado(json);

                    // A null reply makes this line throw. The catch logs it, bytesRecibidos stays
                    // 0 and respJSON stays null.
                    bytesRecibidos = respJSON.getBytes().length;

                }catch(Exception ex){
                    Log.d(getClass().getSimpleName(), ex.toString());

                }finally {
                    //Registrar los bytes consumidos por la petición
                    final ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
                    // The finally block runs on success and on failure, so every attempted request
                    // is counted, even when only the sent bytes are known.
                    final ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
                    final ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
                    final Date date = new Date();
                    int idProceso = consumoDatosDao.getIdProceso(PROCESO_GET_VEH_EMP);
                    // When no row exists for the process name, id -1 and a creation date mark a
                    // new record; otherwise the stored id is reused and only the modification date
                    // is set. Example: 250 bytes sent and 1800 received pass 2050 to
                    // updateOrCreate.
                    if(idProceso <= 0){
                        consumoDatos.setIdConsumoDatos(-1);
                        consumoDatos.setCreado(date);
                    }else{
                        consumoDatos.setIdConsumoDatos(idProceso);
                    }
                    consumoDatos.setModificado(date);
                    consumoDatos.setNombreProceso(PROCESO_GET_VEH_EMP);
                    consumoDatos.setBytesConsumidos(bytesEnviados + bytesRecibidos);
                    consumoDatosBO.updateOrCreate(consumoDatos);

                    Log.d("Bytes en el login", "Proceso:\n" + consumoDatos.getNombreProceso() +
                            "\nCreado:\n" + consumoDatos.getCreado() +
                            "\nModificado:\n" + consumoDatos.getModificado() +
                            "\nConsumidos:\n" + consumoDatos.getBytesConsumidos());
                }

            }
        }
        
        if( respJSON != null ) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            // A blank reply posts its toast from this background thread through the main Looper,
            // and onPostExecute shows its own blank-reply toast as well.
            if( !respJSON.trim().equals("") ){
                ConsultaAutosResponse objJSONResponse = null;


                if( respJSON != null ) {
                    try{
                        // Malformed JSON throws into the catch below, and so does the
                        // NullPointerException of a response that parses to null; either way the
                        // local table is left unchanged.
                        objJSONResponse = gson.fromJson(respJSON, ConsultaAutosResponse.class);
                        // When the server flags an error, only the message is logged and the local
                        // vehicle table is left as it was.
                        if (!objJSONResponse.isError()) {

                            List<WsItemAuto> wsItemAutos = objJSONResponse.getWsItemAuto();
                            if( wsItemAutos != null ){
                                AutoMovilDaoImpl autoMovilDaoImpl = new AutoMovilDaoImpl(applicationContext);
                                // Every local vehicle is deleted before the server list is
                                // inserted, so vehicles no longer assigned disappear. An empty
                                // list leaves the table empty, while a null list skips the delete.
                                autoMovilDaoImpl.deleteAll();
                                AutoMovilBO bo = new AutoMovilBO(applicationContext);
                                for( WsItemAuto item : wsItemAutos ){

                                    AutoMovil dto = new AutoMovil();
                                    // Each row is rebuilt field by field from the server item,
                                    // with modificado reset to 0.
                                    dto.setModificado((short) 0);
                                    dto.setVelocidadMaxPermitida(item.getVelocidadMaxPermitida());
                                    dto.setOdometro(item.getOdometro());
                                    dto.setPlacas(item.getPlacas());
                                    dto.setModelo(item.getModelo());
                                    dto.setAliasAuto(item.getAliasAuto());
                                    dto.setAnio(item.getAnio());
                                    dto.setColor(item.getColor());
                                    dto.setEstatus(item.getEstatus());
                                    dto.setIdAuto(item.getIdAuto());
                                    dto.setMedidaUso(item.getMedidaUso());
                                    dto.setMedidaCombustible(item.getMedidaCombustible());
                                    dto.setLongitud(item.getLongitud());
                                    dto.setLatitud(item.getLatitud());
                                    dto.setIdTipoVehiculo(item.getIdTipoVehiculo());
                                    dto.setMarca(item.getMarca());

                                    bo.updateOrCreate(dto);
                                }
                            }

                            Log.d(getClass().getSimpleName(), "Datos de vehículos descargados.");
                        } else {
                            Log.d(getClass().getSimpleName(), "Error al descargar datos de los vehículos de servidor: " + objJSONResponse.getMsgError());
                        }
                    }catch(Exception ex){
                        Log.d(getClass().getSimpleName(), ex.toString());
                    }
                }
            } else {
                // A Toast needs a Looper, so it is shown from the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        return respJSON;


    }//doInBackground

    @Override
    protected void onPostExecute(String respJSON) {
        // The busy flag is released just below for every run that reaches this point; cancelled
        // runs release it in onCancelled.
        if(isCancelled()){
            return;
        }
        // Se cambia del dato para indicar que el servicio de conexion ha finalizado
        appSesion.setServicioBackgroundConexionActivo(false);

        ConsultaAutosResponse respObj = null;
        
        if( respJSON != null ) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if( !respJSON.trim().equals("") ){

                try{
                    // The reply is parsed a second time here on the UI thread, because
                    // doInBackground hands over only the raw string and not its parsed object.
                    respObj = gson.fromJson(respJSON, ConsultaAutosResponse.class);
                }catch (Exception ex){
                    // Malformed JSON leaves respObj null, so only this notice is shown
                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }

                if( respObj != null ){

                    // The success toast and the list refresh happen only for the vehicle screen,
                    // where applicationContext is cast to AutosListActivity.
                    if(parent_activity_id == PARENT_ACTIVITY_VEHICULOS){

                        try{
                            if (!respObj.isError()) {
                                Toast.makeText(applicationContext, "Información de vehículos actualizada correctamente.", Toast.LENGTH_LONG).show();
                                //si todo salio bien refrescamos la información desplegada en la vista
                                ((AutosListActivity) applicationContext).upAll();
                            } else {
                                //Descarga desde servidor exitosa pero con error, se notifica al usuario
                                MessageBox.infoBox(applicationContext, "Descarga vehículos ", "Error al descargar datos de Geocercas: \n" + respObj.getMsgError(), 1).show();
                                Toast.makeText(applicationContext, "Error al descargar datos de vehículos. " + respObj.getMsgError(), Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception ex){
                            //Excepciones no controladas
                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }



                }//if respObj
            } else {
                Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
                Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
            }
        } else {
            // This covers both a request that was never sent and a failed call; the vehicles
            // stored earlier stay in place.
            Toast.makeText(applicationContext, "No se recibio una respuesta del servidor, se utilizarán los datos actuales", Toast.LENGTH_SHORT).show();
        }


        // The dialog is closed last, after the message and the refresh.
        if(dialog != null){
            dialog.cancel();
        }
    }//onPostExecute


    @Override
    protected void onCancelled(String resp) {

        if(dialog != null){
            dialog.cancel();
        }

        // This releases the shared flag only if this task set it, not when it cancelled itself
        // because another task held the flag.
        if(conexionPropia && appSesion.isServicioBackgroundConexionActivo()){ //validar que siquiera este activo
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

    /**
     * Returns the context set by the caller; doInBackground also passes it to the data-usage DAO
     * and BO.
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
     * Must be set before execute, because onPreExecute reads it to decide on the dialog.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
