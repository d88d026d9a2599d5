/*
 * Downloads the employee's translated form labels from the server and upserts them locally,
 * matched by form id and field name. onPreExecute takes the session from the application object.
 * If a background connection is already flagged it cancels itself; otherwise it sets that flag and
 * the product-download flag and always shows a progress dialog. doInBackground sends the employee
 * request using the greeting timeout and stores each returned label. onPostExecute clears the
 * connection flag and parses the JSON again. It then reports success or error to
 * AdministracionActivity when that is the parent, and finally closes the dialog.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.InternacionalizacionMovilBO;
import com.alrerix.fensmovil.dao.InternacionalizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.InternacionalizacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.ajustes.AdministracionActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaInternacionalResponse;
import com.alrerix.sgfens.ws.response.WsItemInternacional;

import java.util.List;

/**
 * <h1>CallWsTaskGetInternacionalByEmpleado.java</h1>
 * <p>
  Servicio web para la consulta de datos para en la forma de Internacionalizacion.
 </p>
 */
public class CallWsTaskGetInternacionalByEmpleado extends AsyncTask<Void, Void, String> {
    public static final String PROCESO_CONSULTA_PRODUCTOS = "Proceso: Consulta internacionalizacion";

    /**
     * A parent_activity_id of 1 routes results to AdministracionActivity. Value 2 has no branch in
     * this class, so like the default -1 it produces no callback, and the dialog is still shown.
     */
    public static final int PARENT_ACTIVITY_ADMINISTRACION = 1;
    public static final int PARENT_ACTIVITY_BG = 2;
    /**
     * Static session shared by all instances, assigned in onPreExecute and read by the later
     * steps.
     */
    private static DatosSesion appSesion;

    private Context applicationContext;
    private ProgressDialog dialog;
    private Gson gson;
    private int parent_activity_id;

    public CallWsTaskGetInternacionalByEmpleado() {
        super();

        this.gson = new Gson();
        this.parent_activity_id = -1;
    }

    @Override
    protected void onPreExecute() {
        // setApplicationContext must have been called before execute; the same context also hosts
        // the progress dialog shown below.
        this.appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();

        // If another background download holds the connection flag, this task cancels itself.
        // onCancelled then runs instead of onPostExecute, so the flag stays with the running task.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            this.cancel(true);
        } else {
            this.appSesion.setServicioBackgroundConexionActivo(true);
            // onPostExecute clears only the connection flag; this product-download flag is not
            // touched again in this class.
            this.appSesion.setServicioDescargaProductos(true);

            this.dialog = ProgressDialog.show(this.getApplicationContext(), "Espere",
                    "Sincronizando datos internacionalización con el servidor. \nEste proceso puede tardar varios minutos...", true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        boolean cancelado = false;
        cancelado = this.isCancelled();

        if(cancelado){
            return null;
        }

        String respuestaJson = null;

        /**
         * Crear Webservice
         * */
        java.net.URL uriWS = appSesion.transformUriWsSctPos();
        // This task passes the greeting timeout, narrowed to int, where the other download tasks
        // pass the wait timeout.
        long tiempoSaludoServidor = appSesion.getTiempoSaludoServidor();

        WSConexionMovil_Service serv = new WSConexionMovil_Service(uriWS, (int)tiempoSaludoServidor);
        WSConexionMovil wsClient = serv.getWSConexionMovilPort();

        EmpleadoDtoRequest empleadoDtoRequest;
        String requestJson;

        String latitud;
        String longitud;

        if(appSesion != null){
            latitud = appSesion.getDispositivo_latitud();
            longitud = appSesion.getDispositivo_longitud();

            // Unlike the tax and tracking tasks, the request here also needs a known latitude and
            // longitude. Without them, or without a user, nothing is sent and null is returned.
            if (appSesion.getUser_2() != null && latitud != null && longitud != null){
                //DTO REQUEST
                empleadoDtoRequest = new EmpleadoDtoRequest();
                empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDtoRequest.setUbicacionLatitud(latitud);
                empleadoDtoRequest.setUbicacionLongitud(longitud);

                //DTO REQUEST A JSON
                requestJson = gson.toJson(empleadoDtoRequest);

                try {
                    // A failed call is logged and leaves respuestaJson null, so onPostExecute only
                    // clears the flag and closes the dialog.
                    respuestaJson = wsClient.getEtiquetasInternacional(requestJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (respuestaJson != null && !respuestaJson.trim().equals("")) {

                    ConsultaInternacionalResponse respuesta = gson.fromJson(respuestaJson, ConsultaInternacionalResponse.class);

                    if (respuesta != null && !respuesta.isError()) {
                        List<WsItemInternacional> listInternacionalizacion =  respuesta.getInternacional();
                        InternacionalizacionMovil registroMovil;
                        // One DAO serves the whole loop, while a new BO is built for each item.
                        InternacionalizacionMovilDaoImpl internacionalizacionMovilDao = new InternacionalizacionMovilDaoImpl(getApplicationContext());

                        // Like the other tasks, this loop has a surrounding catch, so a parse
                        // or storage exception does not escape doInBackground.
                        try {
                        for (WsItemInternacional wsItemInternacional : listInternacionalizacion){
                            // An existing label is found by form id plus field name; a miss
                            // creates a fresh record instead.
                            registroMovil = internacionalizacionMovilDao.getDataByCampo(wsItemInternacional.getIdFormulario(), wsItemInternacional.getCampo());
                            if(registroMovil == null){
                                registroMovil = new InternacionalizacionMovil();
                            }
                            // The server label fills both the current and the default label. Both
                            // ids are set to -1 on every item, matched or new, before
                            // updateOrCreate runs.
                            registroMovil.setEtiqueta(wsItemInternacional.getEtiqueta());
                            registroMovil.setIdServerInternacionalizacion(-1);
                            registroMovil.setEtiquetaDefault(wsItemInternacional.getEtiqueta());
                            registroMovil.setCampo(wsItemInternacional.getCampo());
                            registroMovil.setFormulario(wsItemInternacional.getIdFormulario());
                            registroMovil.setIdMovilInternacionalizacion(-1);

                            InternacionalizacionMovilBO internacionalizacionMovilBO = new InternacionalizacionMovilBO(getApplicationContext());
                            internacionalizacionMovilBO.updateOrCreate(registroMovil);
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
        return respuestaJson;
    }

    @Override
    protected void onPostExecute(String respJSON) {
        if (this.isCancelled()) {
            return;
        }
        // The flag is cleared before any callback runs, so code called from
        // internacionalizacionExito or internacionalizacionError is not blocked by it.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respJSON != null && !respJSON.trim().equals("")) {
            ConsultaInternacionalResponse respuesta = gson.fromJson(respJSON, ConsultaInternacionalResponse.class);
            // AdministracionActivity receives one of three outcomes: success, a server error with
            // the parsed response, or a null parse result passed on as null.
            if (respuesta != null) {

                if (!respuesta.isError()) { //Exito

                    switch (this.parent_activity_id) {
                        case PARENT_ACTIVITY_ADMINISTRACION:
                            ((AdministracionActivity) applicationContext).internacionalizacionExito();
                            break;

                        default:
                            break;
                    }
                } else { //Error

                    switch (this.parent_activity_id) {
                        case PARENT_ACTIVITY_ADMINISTRACION:
                            ((AdministracionActivity) applicationContext).internacionalizacionError(respuesta);
                            break;

                        default:
                            break;
                    }
                }
            } else { //Error
                switch (this.parent_activity_id) {
                    case PARENT_ACTIVITY_ADMINISTRACION:
                        ((AdministracionActivity) applicationContext).internacionalizacionError(null);
                        break;

                    default:
                        break;
                }
            }
        }
        // The dialog is closed on every path through this method, including a null response that
        // produces no callback.
        if (this.dialog != null) {
            dialog.cancel();
        }
    }

    //region SETTERS/GETTERS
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
    //endregion
}
