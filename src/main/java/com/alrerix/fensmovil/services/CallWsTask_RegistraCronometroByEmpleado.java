/*
 * Sends one CronometroMovil record to the mobile web service in the background and stores the
 * server id it returns. onPreExecute takes the session's background-connection flag, or cancels
 * the task when another task already holds it. doInBackground builds the employee and record JSON,
 * calls insertaActualizaCronometroByEmpleado and writes the bytes used to a consumption row kept
 * per process name. onPostExecute releases the flag, saves the returned id locally and, when the
 * task was started by the background service, resumes that service's syncAll. The context and the
 * record must be set before execute, because onPreExecute reads the session through that context.
 */
package com.alrerix.fensmovil.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.CronometroMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.CronometroMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CronometroDtoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemCronometroDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.Date;

/**
 * The String result is the raw JSON reply: null when nothing was sent or the call threw, and the
 * empty string when the task was cancelled before it ran.
 */
public class CallWsTask_RegistraCronometroByEmpleado extends AsyncTask<Void, Void, String> {

    /**
     * This parent id makes onPostExecute hand control back to
     * SyncPedidosAndCobranzaService.syncAll; any other value, including the default -1, stops
     * after the local save.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    /**
     * The process name under which this task's bytes are stored; getIdProceso looks rows up by it,
     * so changing the text starts a new row.
     */
    public static final String PROCESO_ACTUALIZA_UBICACION_EMPLEADO = "Proceso: Actualiza cronometro";
    public static final String PROCES_UBICACIONES = "Proceso Sincroniza cronometro";
    private Context applicationContext;
    /**
     * Static, so every instance of this task shares the session that onPreExecute last assigned.
     */
    private static DatosSesion appSesion;
    Gson gson = new Gson();

    private CronometroMovil cronometroMovil =null;
    private int parent_activity_id = -1;
    private boolean sincronizacionForzadaUsuario = false;
    /**
     * True only after this task itself set the session's connection flag; onCancelled reads it so
     * it never releases a flag owned by another task.
     */
    private boolean conexionActivaPropia = false;
    @Override
    protected void onPreExecute() {
        // The stored context's application is cast to DatosSesion, so setApplicationContext must
        // be called before execute and the app's Application must be of that class.
        appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
        // The session flag acts as a lock that allows one background connection at a time; when it
        // is already set, cancel(true) makes doInBackground return at once and sends the result to
        // onCancelled instead of onPostExecute.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            this.cancel(true);
            return;
        }else{
            appSesion.setServicioBackgroundConexionActivo(true);
            conexionActivaPropia = true;
        }
    }

    @Override
    protected String doInBackground(Void ... params) {
        if(isCancelled()) {
            return "";
        }
        String respJSON = null;
        // The endpoint comes from the session's transformed URI, and the server greeting time,
        // cast to int, is the second argument.
        WSConexionMovil_Service service = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                (int) appSesion.getTiempoSaludoServidor());

        //Obtenemos el puerto del servicio creado a partir de la url del wdsl
        WSConexionMovil port = service.getWSConexionMovilPort();

        if(appSesion != null) {
            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();
            Date ahora = new Date();
            // Without a record nothing is sent and null is returned, so onPostExecute only
            // releases the flag.
            if(getCronometroMovil() != null) {

                ClienteMovilBO clienteBo = new ClienteMovilBO(getApplicationContext(),getCronometroMovil().getIdCliente());
                ClienteMovil cliente = clienteBo.getClienteMovil();

                // Stays 0 when the client is not found locally; it is sent as the record's client.
                int idServerCliente = 0;
                if(cliente != null) {
                    idServerCliente = cliente.getIdCliente();
                }
                CronometroDtoRequest cronometro = new CronometroDtoRequest();
                WsItemCronometroDtoRequest itemCronometro = new WsItemCronometroDtoRequest();
                itemCronometro.setIdCliente(idServerCliente);
                itemCronometro.setIdEstatus(getCronometroMovil().getIdEstatus());
                itemCronometro.setLatitud(getCronometroMovil().getLatitud());
                itemCronometro.setLongitud(getCronometroMovil().getLongitud());
                // Both dates go through DateManage.dateToWsString to match the text date format
                // the service expects.
                itemCronometro.setFechaInicio(DateManage.dateToWsString(getCronometroMovil().getFechaInicio()));
                itemCronometro.setFechaFin(DateManage.dateToWsString(getCronometroMovil().getFechaFin()));
                itemCronometro.setFolioMovil(getCronometroMovil().getFolioMovil());
                itemCronometro.setIdMovil(getCronometroMovil().getIdMovilCronometro());
                // The request holds a list, here with a single item.
                cronometro.getListCronometro().add(itemCronometro);
            /*
            * SECCION DE INFORMACION A ENVIAR
            * AL SERVIDOR
            *
            * */
                if(appSesion.getUser_2() != null && latitud != null && longitud != null) {
                    // The employee's credentials, IMEI, battery level and the current time go with
                    // each call; when the user or either coordinate is null, no call is made and
                    // no consumption is recorded.
                    EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
                    empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                    empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                    empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                    empleado.setUbicacionLatitud(latitud);
                    empleado.setUbicacionLongitud(longitud);
                    empleado.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());
                    empleado.setFechaHora(DateManage.dateToWsString(ahora));
                    String jsonEmpleado = gson.toJson(empleado);
                    String jsonCronometro = gson.toJson(cronometro);

                    //Medimos el consumo de datos
                    int jsonEmpleadoSize = 0;
                    int jsonRecorridoSize = 0;
                    int jsonRespuestaSize = 0;
                    int totalBytesConsumidos = 0;
                    // Example: a 180-byte employee JSON, a 240-byte record JSON and a 60-byte
                    // reply give 480 bytes. If the call throws, the total stays 0 even though the
                    // request sizes were measured. getBytes() measures in the platform default
                    // charset.
                    try {
                        jsonEmpleadoSize = jsonEmpleado.getBytes().length;
                        jsonRecorridoSize = jsonCronometro.getBytes().length;
                        //Llamamos al servicio
                        respJSON = port.insertaActualizaCronometroByEmpleado(jsonEmpleado, jsonCronometro);
                        jsonRespuestaSize = respJSON.getBytes().length;
                        //Solo se cuenta el consumo si la llamada termino sin error
                        totalBytesConsumidos = jsonEmpleadoSize+jsonRecorridoSize+jsonRespuestaSize;
                    } catch (Exception e) {
                        Log.d(getClass().getSimpleName(), e.toString());
                    }finally {
                        //Seccion para registrar el consumo en BD
                        ConsumoDatosMovil consumoProceso = new ConsumoDatosMovil();
                        ConsumoDatosDaoImpl consumoDAO = new ConsumoDatosDaoImpl(getApplicationContext());
                        ConsumoDatosBO consumoBO = new ConsumoDatosBO(getApplicationContext());
                        Date ahoraActualizar = new Date();
                        // The row is looked up by process name. An id of 0 or less means no row
                        // exists, so id -1 and a creation date ask updateOrCreate to insert one.
                        int consumoId = consumoDAO.getIdProceso(PROCESO_ACTUALIZA_UBICACION_EMPLEADO);
                        if(consumoId <= 0){
                            //No existe el proceso, entonces cramos uno
                            consumoProceso.setIdConsumoDatos(-1);
                            consumoProceso.setCreado(ahoraActualizar);
                        }else{
                            consumoProceso.setIdConsumoDatos(consumoId);
                        }
                        consumoProceso.setModificado(ahoraActualizar);
                        consumoProceso.setNombreProceso(PROCESO_ACTUALIZA_UBICACION_EMPLEADO);
                        consumoProceso.setBytesConsumidos(totalBytesConsumidos);
                        // This runs in finally, so a row is written even when the call fails, and
                        // it then carries 0 bytes.
                        consumoBO.updateOrCreate(consumoProceso);
                        Log.d("Bytes en el login", "Proceso:\n"+consumoProceso.getNombreProceso()+
                                "\nCreado:\n"+consumoProceso.getCreado()+
                                "\nModificado:\n"+consumoProceso.getModificado()+
                                "\nConsumidos:\n"+consumoProceso.getBytesConsumidos());
                    }
                }
            }
        }
        return respJSON;
    }

    @Override
    protected void onPostExecute(String respJSON){
        if(isCancelled()) {
            return;
        }
        // The flag is released before parsing, so it is already free if gson.fromJson below throws
        // on a malformed reply.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respJSON != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if(!respJSON.trim().equals("")) {
                WSResponseInsert wsResponseInsert = gson.fromJson(respJSON, WSResponseInsert.class);
                if(wsResponseInsert != null){
                    try {
                        if (!wsResponseInsert.isError()) {
                            if (cronometroMovil != null) {
                                // The server id arrives through getIdObjetoCreado and is narrowed
                                // to int before the local record is saved with it.
                                cronometroMovil.setIdServerCronometro((int) wsResponseInsert.getIdObjetoCreado());
                                CronometroMovilBO cronometroMovilBO = new CronometroMovilBO(getApplicationContext());
                                cronometroMovilBO.updateOrCreate(cronometroMovil);

                                if(parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                                    // The context is cast to the background service; any other
                                    // context type throws ClassCastException, which the catch
                                    // below prints.
                                    SyncPedidosAndCobranzaService baseActivity = (SyncPedidosAndCobranzaService) applicationContext;
                                    String infoExtra = "";
                                    // This branch runs only when
                                    // isError() is false, so infoExtra stays empty.
                                    if (wsResponseInsert.isError()) {
                                        infoExtra = "Error al insertar el registro de cronometro " + wsResponseInsert.getMsgError() + "\n";
                                    }
                                    baseActivity.syncAll(isSincronizacionForzadaUsuario(), infoExtra);
                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }
    }

    @Override
    protected void onCancelled (String respJSON){
        Log.d("Cancel: " + getClass().toString(),
                "Reportando ubicación,\n ya hay un evento de sincronización con el servidor activo.");

        // Clears the flag only when this task set it, not when cancelled because
        // another connection was active.
        if(conexionActivaPropia && appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }

    }

    //region GETTERS Y SETTERS
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute: onPreExecute, the BO and DAO constructors and the service cast
     * all use this context.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Pass PARENT_ACTIVITY_BACKGROUND_SERVICE to have a successful send continue the service's
     * sync chain.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public CronometroMovil getCronometroMovil() {
        return cronometroMovil;
    }

    /**
     * The record to send; it must be set before execute, because doInBackground and onPostExecute
     * both read it.
     */
    public void setCronometroMovil(CronometroMovil cronometroMovil) {
        this.cronometroMovil = cronometroMovil;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    /**
     * Passed unchanged to syncAll as its first argument.
     */
    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }
    //endregion
}
