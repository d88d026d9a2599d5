/*
 * Downloads the employee's credit operation log from the web service and adds the entries not yet
 * stored to the local table, as an AsyncTask. The caller sets the context and the parent activity
 * id before execute. onPreExecute claims the session-wide busy flag in DatosSesion, or cancels
 * itself if the flag is already set. doInBackground sends the user, password, IMEI and location as
 * JSON and merges the reply; onPostExecute releases the flag and asks
 * DetalleConsumoCreditosActivity to reload.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BitacoraCreditosOperacionBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.consumodatos.DetalleConsumoCreditosActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaBitacoraCreditosResponse;
import com.alrerix.sgfens.ws.response.WsItemBitacoraCreditos;

import java.util.List;

public class CallWsTask_GetBitacoraCreditosByEmpleado extends AsyncTask<Void, Void, String> {

    private Gson gson = new Gson();
    /**
     * Static and shared by every instance of this task; each onPreExecute reassigns it from the
     * context.
     */
    private static DatosSesion appSesion;
    private ProgressDialog dialog;
    private Context applicationContext;
    /**
     * Stays -1 unless set. Only PARENT_ACTIVITY_DETALLE_CONSUMO opens the dialog and triggers
     * actualizaDatos, with applicationContext cast to DetalleConsumoCreditosActivity.
     */
    private int parent_activity_id = -1;
    public static final int PARENT_ACTIVITY_DETALLE_CONSUMO = 1;


    @Override
    protected void onPreExecute() {
        appSesion = (DatosSesion) applicationContext.getApplicationContext();
        // Si el servicio de sincronizacion en bg esta activo entonces no se puede ejecutar esta tare
        if (appSesion.isServicioBackgroundConexionActivo()) {
            // After this cancel, doInBackground returns null at its first check and AsyncTask
            // calls onCancelled instead of onPostExecute.
            this.cancel(true);
            return;
        }
        // Se cambia del dato para indicar que el servicio de conexion esta activos
        appSesion.setServicioBackgroundConexionActivo(true);

        if(parent_activity_id == PARENT_ACTIVITY_DETALLE_CONSUMO){
            this.dialog = ProgressDialog
                    .show(applicationContext
                            ,"Espere"
                            ,"Sincronizando estado de cuenta de consumo de datos con servidor. \n" +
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



        WSConexionMovil service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),(int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
        EmpleadoDtoRequest objJSONRequest = null;
        //preparar el dto con los datos necesarios para la peticion
        if( appSesion !=null ) {

            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();
            // With no user or no location, no request is sent and respJSON stays null, so nothing
            // is merged.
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
                    int bytes_enviados = json.getBytes().length;
                    respJSON = service.getBitacoraCreditosOperacionByEmpleado(json);
                    // A null reply throws here and the catch logs it; respJSON then holds the null
                    // returned by the call, so the merge is skipped.
                    int bytes_recibidos = respJSON.getBytes().length;
                }catch(Exception ex){
                    Log.d(getClass().getSimpleName(), ex.toString());
                }

            }
        }

        if( respJSON != null ) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if( !respJSON.trim().equals("") ){
                ConsultaBitacoraCreditosResponse objJSONResponse = null;


                // A parse error here is not caught; a null result or list skips the merge.
                objJSONResponse = gson.fromJson(respJSON, ConsultaBitacoraCreditosResponse.class);

                if( objJSONResponse != null && objJSONResponse.getListaBitacora() != null ){

                        try{
                            // Waits one second before touching the local table; an interrupt is
                            // ignored.
                            Thread.sleep(1000);
                        }catch(Exception e){

                        }


                        BitacoraCreditoOperacionMovilDaoImpl bitacoraCreditoOperacionMovilDao = new BitacoraCreditoOperacionMovilDaoImpl(getApplicationContext());
                        // This runs once before the loop, so every existing row is marked before
                        // the server entries are matched. Entries found again below are not saved
                        // again.
                        bitacoraCreditoOperacionMovilDao.marcarInactivos();



                        // Integer share per entry, so 3 entries give 33 and 4 give 25. With 0
                        // entries it is set to 0, which avoids a division by zero.
                        int registrosPorcentaje = objJSONResponse.getListaBitacora().size() > 0
                                ? 100 / objJSONResponse.getListaBitacora().size() : 0;

                        for(WsItemBitacoraCreditos item : objJSONResponse.getListaBitacora()){
                            //Primero se verifica que esa bitacora no se haya sincronizado antes
                            BitacoraCreditoOperacionMovil itemTmp = new BitacoraCreditoOperacionMovil();
                            // Looks up the entry by its server id. Example: server ids 10, 11 and
                            // 12 with a local row for 11 store only 10 and 12.
                            List<BitacoraCreditoOperacionMovil> bitList = bitacoraCreditoOperacionMovilDao.findByDynamicWhere(" id_bitacora_creditos_operacion=" + item.getIdBitacoraCreditosOperacion());
                            boolean yaEstaSincronizado = false;
                            if(bitList.size() > 0){
                                itemTmp = bitList.get(0);
                                yaEstaSincronizado = true;
                            }else{ //No se sabe si esta en la bd, pero asignamos el id con el que lo encontramos
                                itemTmp.setIdBitacoraServer(item.getIdBitacoraCreditosOperacion());
                            }

                            // Fields are copied only for new entries. The date string is parsed
                            // with DateManage.parseDateWs, and the client name is stored empty.
                            if(!yaEstaSincronizado){
                                itemTmp.setIdEmpresa(item.getIdEmpresa());
                                itemTmp.setIdEstatus(item.getIdEstatus());
                                itemTmp.setTipo(item.getTipo());
                                itemTmp.setIdUsuario(item.getIdUserRegistra());
                                itemTmp.setCantidad(item.getCantidad());
                                itemTmp.setFechaHora(DateManage.parseDateWs(item.getFechaHora()));
                                itemTmp.setIdCliente(item.getIdCliente());
                                itemTmp.setNombreCliente("");
                                itemTmp.setIdProspecto(item.getIdProspecto());
                                itemTmp.setMontoOperacion(item.getMontoOperacion());
                                itemTmp.setComentarios(item.getComentarios());
                                itemTmp.setFolioMovil(item.getFolioMovil());

                                // A new BO is created for each entry that gets saved.
                                new BitacoraCreditosOperacionBO(getApplicationContext()).updateOrCreate(itemTmp);
                            }


                        }

                }
            }
        }
        return respJSON;


    }//doInBackground

    @Override
    protected void onPostExecute(String respJSON) {
        if(isCancelled()){
            return;
        }
        // Se cambia del dato para indicar que el servicio de conexion ha finalizado
        appSesion.setServicioBackgroundConexionActivo(false);

        ConsultaBitacoraCreditosResponse respObj = null;

        if( respJSON != null ) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if( !respJSON.trim().equals("") ){

                // The reply is parsed again on the UI thread; only null checks guard the result.
                respObj = gson.fromJson(respJSON, ConsultaBitacoraCreditosResponse.class);

                if( respObj != null && respObj.getListaBitacora() != null ){

                    // Same share as in doInBackground: 100 divided by the number of entries, or 0
                    // for an empty list.
                    int registrosPorcentaje = respObj.getListaBitacora().size() > 0
                            ? 100 / respObj.getListaBitacora().size() : 0;
                    for(WsItemBitacoraCreditos item : respObj.getListaBitacora()){

                    }



                }
            }
        } else {
            Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");

        }

        // The reload runs whether the reply was null, blank or parsed, so the screen shows
        // whatever the local table now holds.
        if(parent_activity_id == PARENT_ACTIVITY_DETALLE_CONSUMO){
            final DetalleConsumoCreditosActivity activity = (DetalleConsumoCreditosActivity)applicationContext;
            activity.actualizaDatos();
        }

        if(dialog != null){
            // The dialog is closed after the reload call.
            dialog.cancel();
        }
    }//onPostExecute

    @Override
    protected void onCancelled(String resp) {

        // Only closes the dialog. The busy flag is not changed here, including when onPreExecute
        // cancelled because the flag was already set.
        if(dialog != null){
            dialog.cancel();
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute; onPreExecute reads the application object from this context.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
