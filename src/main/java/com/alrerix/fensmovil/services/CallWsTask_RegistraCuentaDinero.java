/*
 * Sends one CuentaDineroMovil record, with its date and its Billete and Moneda counts, to the
 * mobile web service in the background and writes the returned server id to the local row. It
 * shares the session's background-connection flag with other tasks: onPreExecute takes the flag or
 * cancels as busy, and onPostExecute or onCancelled releases it. A progress dialog is shown to
 * screen callers and left out for the background service. After the reply, the parent id chooses
 * between calling CuentaDineroActivity back with success or error and continuing
 * SyncPedidosAndCobranzaService's syncAll. The bytes sent and received are logged under a single
 * process name.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.CuentaDineroDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.CuentaDineroMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.cuentadinero.CuentaDineroActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CuentaDineroRquest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.Date;

/**
 * The result is the raw JSON reply; it is null when the task is cancelled, when no user or record
 * is set, or when the call throws.
 */
public class CallWsTask_RegistraCuentaDinero extends AsyncTask<Void, Void, String> {

    /**
     * NUEVO shows a dialog and reports back to CuentaDineroActivity. BACKGROUND_SERVICE shows no
     * dialog and resumes the service's sync. Any other value shows a dialog with an empty message
     * and does nothing with the reply.
     */
    public static final int PARENT_ACTIVITY_NUEVO = 1;
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;
    public static final String PROCESO_REGISTRA_CUENTADINERO = "Proceso: Registra cuenta dinero";
    private Context applicationContext;
    /**
     * Static, so every instance shares it and each onPreExecute overwrites it.
     */
    private static DatosSesion appSesion;
    private ProgressDialog dialog;
    private Gson gson = new Gson();
    /**
     * Set only when onPreExecute finds the connection flag already held, which means this task
     * does not own the flag.
     */
    private boolean conBussy = false;
    private int parent_activity_id = -1;
    private boolean sincronizacionForzadaUsuario = false;

    private CuentaDineroMovil cuentaDineroDto;

    @Override
    protected void onPreExecute() {
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
        if (appSesion.isServicioBackgroundConexionActivo()) {
            // conBussy is set first so that onCancelled leaves the other task's flag alone and may
            // notify the screen.
            conBussy = true;
            // Called directly while isCancelled() is still false; after cancel(true), the
            // framework calls it again once doInBackground has returned null.
            this.onCancelled("");
            this.cancel(true);
            return;
        }else{
            appSesion.setServicioBackgroundConexionActivo(true);
        }

        String infoDialog = "";
        if (getParent_activity_id() == PARENT_ACTIVITY_NUEVO) {
            infoDialog = "Creando registro del gasto en servidor...";
        }
        if (getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE) {
            // ProgressDialog.show needs a context that can host a window, so screen callers must
            // pass an activity. The dialog is indeterminate and is closed in onPostExecute or
            // onCancelled.
            dialog = ProgressDialog.show(getApplicationContext(), "Espere", infoDialog, true);
        }

    }

    @Override
    protected String doInBackground(Void ... params) {
        if(isCancelled()) {
            return null;
        }
        //Obtenemos el servicio conectado al wsdl
        WSConexionMovil_Service service = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                (int) appSesion.getTiempoSaludoServidor());

        //Obtenemos el puerto del servicio creado a partir de la url del wdsl
        WSConexionMovil  port = service.getWSConexionMovilPort();
        String respJSON = null;

        if(appSesion != null && appSesion.getUser_2() != null) {

            EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
            // getUser_2() is checked above, so a missing user sends nothing.
            empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            // The IMEI comes from the session's device record; the coordinates are copied as they
            // are and may be null, since only the user is checked.
            empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleado.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            empleado.setUbicacionLongitud(appSesion.getDispositivo_longitud());

            // Datos para el registro de la cuenta de dinero
            if(cuentaDineroDto != null) {

                CuentaDineroRquest cuentaDineroRequest = new CuentaDineroRquest();

                // The record's date goes through DateManage.dateToWsString, and each count below
                // is copied unchanged.
                cuentaDineroRequest.setFechaHora(DateManage.dateToWsString(cuentaDineroDto.getFecha()));
                cuentaDineroRequest.setBillete1000(cuentaDineroDto.getBillete1000());
                cuentaDineroRequest.setBillete500(cuentaDineroDto.getBillete500());
                cuentaDineroRequest.setBillete200(cuentaDineroDto.getBillete200());
                cuentaDineroRequest.setBillete100(cuentaDineroDto.getBillete100());
                cuentaDineroRequest.setBillete50(cuentaDineroDto.getBillete50());
                cuentaDineroRequest.setBillete20(cuentaDineroDto.getBillete20());

                cuentaDineroRequest.setMoneda20(cuentaDineroDto.getMoneda20());
                cuentaDineroRequest.setMoneda10(cuentaDineroDto.getMoneda10());
                cuentaDineroRequest.setMoneda5(cuentaDineroDto.getMoneda5());
                cuentaDineroRequest.setMoneda2(cuentaDineroDto.getMoneda2());
                cuentaDineroRequest.setMoneda1(cuentaDineroDto.getMoneda1());
                // getMoneda05, getMoneda02 and getMoneda01 feed setMoneda0_50, setMoneda0_20 and
                // setMoneda0_10 respectively.
                cuentaDineroRequest.setMoneda0_50(cuentaDineroDto.getMoneda05());
                cuentaDineroRequest.setMoneda0_20(cuentaDineroDto.getMoneda02());
                cuentaDineroRequest.setMoneda0_10(cuentaDineroDto.getMoneda01());

                if (appSesion.getUser_2() != null) {
                    String jsonEmpleado = gson.toJson(empleado);
                    String jsonCuentaDinero = gson.toJson(cuentaDineroRequest);

                    //Medimos el consumo de datos
                    int jsonEmpleadoSize = 0;
                    int jsonRecorridoSize = 0;
                    int jsonRespuestaSize = 0;
                    int totalBytesConsumidos = 0;
                    // Example: 150 bytes of employee JSON, 300 bytes of record JSON and a 50-byte
                    // reply log 500 bytes. A throw anywhere in this block, including getBytes on a
                    // null reply, leaves the total at 0.
                    try {
                        jsonEmpleadoSize = jsonEmpleado.getBytes().length;
                        jsonRecorridoSize = jsonCuentaDinero.getBytes().length;
                        //Llamamos al servicio
                        respJSON = port.insertaCuentaDinero(jsonEmpleado, jsonCuentaDinero);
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
                        Date ahora = new Date();
                        // The lookup key is PROCESO_REGISTRA_CUENTADINERO. A result of 0 or less
                        // means no row exists, so id -1 and a creation date tell updateOrCreate to
                        // insert one.
                        int consumoId = consumoDAO.getIdProceso(PROCESO_REGISTRA_CUENTADINERO);
                        if(consumoId <= 0){
                            //No existe el proceso, entonces cramos uno
                            consumoProceso.setIdConsumoDatos(-1);
                            consumoProceso.setCreado(ahora);
                        }else{
                            consumoProceso.setIdConsumoDatos(consumoId);
                        }
                        consumoProceso.setModificado(ahora);
                        consumoProceso.setNombreProceso(PROCESO_REGISTRA_CUENTADINERO);
                        consumoProceso.setBytesConsumidos(totalBytesConsumidos);
                        // This runs in finally, so every attempted call leaves a row, even after a
                        // failure.
                        consumoBO.updateOrCreate(consumoProceso);
                        Log.d("Bytes en el login", "Proceso:\n"+consumoProceso.getNombreProceso()+
                                "\nCreado:\n"+consumoProceso.getCreado()+
                                "\nModificado:\n"+consumoProceso.getModificado()+
                                "\nConsumidos:\n"+consumoProceso.getBytesConsumidos());
                    }
                }
            }
        }
        Log.d("La respuesta", " la respuesta del ws "+ respJSON);

        return respJSON;
    }

    @Override
    protected void onPostExecute(String respJSON){
        Log.d("La respuesta2", " la respuesta del ws2 "+ respJSON);
        if(isCancelled()) {
            return;
        }
        // The flag is released before parsing, so it is already free if fromJson or a callback
        // below throws.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respJSON != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if(!respJSON.trim().equals("")) {

                WSResponseInsert wsResponseInsert = gson.fromJson(respJSON, WSResponseInsert.class);
                if (wsResponseInsert != null) {
                    // Only the two known parent ids act on the reply; for any other id, only the
                    // dialog is closed.
                    switch (parent_activity_id) {
                        case PARENT_ACTIVITY_NUEVO:
                            if (!wsResponseInsert.isError()) {
                                // Actualizar el registro de CuentaDinero
                                cuentaDineroDto.setIdServerCuentaDinero((int) wsResponseInsert.getIdObjetoCreado());
                                CuentaDineroDaoImpl cuentaDineroDaoImpl = new CuentaDineroDaoImpl(applicationContext);
                                cuentaDineroDaoImpl.update(cuentaDineroDto);

                                ((CuentaDineroActivity) getApplicationContext()).registroServidorExito(wsResponseInsert);
                            } else {
                                ((CuentaDineroActivity) getApplicationContext()).registroServidorError(wsResponseInsert);
                            }
                            break;
                        case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                            cuentaDineroDto.setIdServerCuentaDinero((int) wsResponseInsert.getIdObjetoCreado());
                            CuentaDineroDaoImpl cuentaDineroDaoImpl = new CuentaDineroDaoImpl(applicationContext);
                            cuentaDineroDaoImpl.update(cuentaDineroDto);

                            // The context is cast to the background service here and to
                            // CuentaDineroActivity in the NUEVO case; any other context type
                            // throws ClassCastException.
                            SyncPedidosAndCobranzaService baseActivity = (SyncPedidosAndCobranzaService) applicationContext;
                            String infoExtra = "";
                            // infoExtra carries the server's error message into syncAll only on
                            // error; on success it stays empty.
                            if(wsResponseInsert.isError()) {
                                infoExtra = "Error al insertar el registro de cuenta dinero " + wsResponseInsert.getMsgError() + "\n";
                            }

                            // Example: an error reply with a forced sync of false ends the chain
                            // here, while the same reply with a forced sync of true still calls
                            // syncAll with the message.
                            if(!wsResponseInsert.isError()) {
                                baseActivity.syncAll(sincronizacionForzadaUsuario, infoExtra);
                            }else{
                                //Con error solo se continua la sincronizacion si el usuario la forzo
                                if(sincronizacionForzadaUsuario){
                                    baseActivity.syncAll(sincronizacionForzadaUsuario, infoExtra);
                                }
                            }
                            break;
                    }

                }
            }
        }
        // Null when the parent is the background service, because no dialog was shown.
        if(dialog != null){
            dialog.cancel();
        }
    }

    @Override
    protected void onCancelled (String respJSON){
        if(dialog != null){
            dialog.cancel();
        }
        // Clears the flag only when this task holds it, for example when something outside cancels
        // the task after onPreExecute took the flag.
        if(!conBussy && appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }
        // Only a cancel caused by a busy connection is reported to the screen, once, from the
        // direct call made before cancel; conBussy is set only in onPreExecute.
        if(conBussy && !isCancelled() && parent_activity_id == PARENT_ACTIVITY_NUEVO){
            ((CuentaDineroActivity) getApplicationContext()).registroServidorSinConexion();
        }
    }

    //region GETTERS Y SETTERS
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute; it is the source of the session, the host of the dialog and, for
     * callbacks, the object cast to the parent's type.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Use PARENT_ACTIVITY_NUEVO or PARENT_ACTIVITY_BACKGROUND_SERVICE, and set it before execute,
     * because onPreExecute decides on the dialog from it.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    /**
     * Passed to syncAll, and on a server error it decides whether syncAll runs at all.
     */
    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public CuentaDineroMovil getCuentaDineroDto() {
        return cuentaDineroDto;
    }

    /**
     * The record to send and then update; when it is null, doInBackground sends nothing and
     * returns null.
     */
    public void setCuentaDineroDto(CuentaDineroMovil cuentaDineroDto) {
        this.cuentaDineroDto = cuentaDineroDto;
    }
    //endregion
}
