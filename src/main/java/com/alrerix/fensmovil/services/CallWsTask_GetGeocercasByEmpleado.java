/*
 * Downloads the geofences assigned to the logged-in employee from the mobile web service and
 * replaces the local geofence table with them. The caller sets the context and parent id before
 * execute. onPreExecute claims the shared background-connection flag on the DatosSesion
 * application object, or cancels the task when another connection already holds it. doInBackground
 * builds a JSON request from the session credentials, device IMEI and GPS position, calls the
 * service and writes a data-usage row for this process. onPostExecute releases the flag, parses
 * the reply and rewrites the geofences; only when launched from the geofence list does it show
 * user messages and ask that activity to resync.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.GeocercaMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.GeocercaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.GeocercaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.logistica.GeocercasListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaGeocercasResponse;
import com.alrerix.sgfens.ws.response.WsItemGeocerca;

import java.util.Date;
import java.util.List;

/**
 * Takes no input and reports no progress; the String result is the raw JSON reply, an empty string
 * when cancelled, or null when the call could not be made or failed.
 */
public class CallWsTask_GetGeocercasByEmpleado extends AsyncTask<Void, Void, String> {

    /**
     * Only PARENT_ACTIVITY_GEOCERCAS_LIST changes behaviour (progress dialog, toasts, initSync);
     * this value, like the default -1, takes the silent path.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    public static final int PARENT_ACTIVITY_GEOCERCAS_LIST = 2;
    private ProgressDialog dialog;
    /**
     * Static, so every instance of this task shares it; each onPreExecute reassigns it from its
     * own context before the background step reads it.
     */
    private static DatosSesion appSesion;
    /**
     * Must be set before execute: onPreExecute casts its application context to DatosSesion, and
     * in list mode it is used for the dialog and cast to GeocercasListActivity.
     */
    private Context applicationContext;
    /**
     * Process name used as the key to find or create this task's data-usage row.
     */
    public static final String PROCESO_GET_GEO_EMP = "Proceso: Obtener geocercas del empleado";

    /**
     * Default -1 matches neither constant, so no dialog and no user messages are shown unless the
     * caller sets it.
     */
    private int parent_activity_id = -1;
    private Gson gson = new Gson();
    /**
     * True only when this instance raised the shared connection flag, so onCancelled never clears
     * a flag owned by another run.
     */
    private boolean conexionPropia = false;

    @Override
    protected void onPreExecute() {
        // Requires the application object to be DatosSesion; any other type throws here.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        // If another background connection holds the flag, this run cancels itself and leaves the
        // flag as it is. onCancelled only clears it when this run raised it.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            cancel(true);
        } else {
            appSesion.setServicioBackgroundConexionActivo(true);
            conexionPropia = true;
            // The indeterminate dialog needs a context that can show windows, which holds when the
            // parent is the geofence list activity.
            if (parent_activity_id == PARENT_ACTIVITY_GEOCERCAS_LIST)
                dialog = ProgressDialog.show(getApplicationContext(), "Descargando Geocercas", "Descargando Geocercas...", true);
        }

    }

    @Override
    protected String doInBackground(Void... arg0) {
        // A task cancelled in onPreExecute ends here; after cancellation the framework calls
        // onCancelled with this value instead of onPostExecute.
        if (isCancelled())
            return "";

        String resp = null;
        // Endpoint comes from the session's transformed URI and the timeout from
        // tiempoSaludoServidor, narrowed to int.
        WSConexionMovil service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();

        if (appSesion != null) {

            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();

            // If the user or either coordinate is missing, resp stays null and no data-usage row
            // is written.
            if (appSesion.getUser_2() != null && latitud != null && longitud != null) { // validamos tener info para consultar los datos necesarios
                EmpleadoDtoRequest requestObj = new EmpleadoDtoRequest();
                // auth
                requestObj.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                requestObj.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                requestObj.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                // gps
                requestObj.setUbicacionLatitud(latitud);
                requestObj.setUbicacionLongitud(longitud);

                // The service takes the request as one JSON string, not as a typed object.
                String data = gson.toJson(requestObj);
                long bytesRecibidos = 0; // queda en 0 si la llamada falla
                try { long bytes = data.getBytes().length; // TAMANO DE LA INFORMACION QUE SE ENVIA
                    // If the service returns null, getBytes throws, the catch logs it, and resp
                    // stays null with bytesRecibidos at 0.
                    resp = service.getGeocercasByEmpleado(data);
                    bytesRecibidos = resp.getBytes().length ; // TAMANO DE LA INFORMACION QUE SE RECIBE
                }catch (Exception ex) {
                    Log.d(getClass().getSimpleName(), ex.toString());
                }finally {
                    // Runs whether or not the call succeeded, so every attempt with complete
                    // session data updates the usage row.
                    int idConsumoDatos;
                    ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
                    Date dateHoy = new Date();
                    // An id of zero or less means no row exists for this process, so the DTO gets
                    // -1 and a creation date; otherwise the stored id is passed on to
                    // updateOrCreate.
                    idConsumoDatos = consumoDatosDao.getIdProceso(PROCESO_GET_GEO_EMP);
                    if (idConsumoDatos <= 0) { //* NO EXISTE EL REGISTRO
                        consumoDatos.setIdConsumoDatos(-1);
                        consumoDatos.setCreado(dateHoy);
                    } else {
                        consumoDatos.setIdConsumoDatos(idConsumoDatos);
                    }
                    consumoDatos.setModificado(dateHoy);
                    consumoDatos.setNombreProceso(PROCESO_GET_GEO_EMP);
                    consumoDatos.setBytesConsumidos(bytesRecibidos+bytesRecibidos);
                    consumoDatosBO.updateOrCreate(consumoDatos);

                    Log.d("Bytes en el login", "Proceso:\n"+consumoDatos.getNombreProceso()+"\nCreado:\n"+consumoDatos.getCreado()+"\nModificado:\n"+consumoDatos.getModificado()+"\nConsumidos:\n"+consumoDatos.getBytesConsumidos());
                }

            }

        }

        // Null here means missing session data or a failed call; onPostExecute then only dismisses
        // the dialog.
        return resp;
    }

    @Override
    protected void onPostExecute(String resp) {
        if (isCancelled())
            return;

        // Reaching this point means onPreExecute did not cancel, so this instance raised the flag
        // and is the one to clear it.
        appSesion.setServicioBackgroundConexionActivo(false);

        if (resp != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + resp);
            // A whitespace-only reply skips parsing and shows the incomplete-response toast in
            // every mode, not only from the list.
            if (!resp.trim().equals("")) {
                ConsultaGeocercasResponse responseObj = null;
                try {
                    // A parse failure leaves responseObj null, so local geofences stay untouched
                    // and nothing is shown to the user.
                    responseObj = gson.fromJson(resp, ConsultaGeocercasResponse.class);
                } catch (Exception ex) {
                    Log.d(getClass().getSimpleName(), ex.toString());
                }

                if (responseObj != null) {

                    // procesamos los datos que contiene la respuesta
                    try {
                        if (!responseObj.isError()) { // guardados corretamente todos los registros // SIN ERROR
                            List<WsItemGeocerca> data = responseObj.getWsItemGeocerca();
                            // A null list keeps the old geofences; an empty list deletes them all
                            // and inserts none.
                            if (data != null) {
                                GeocercaMovilDaoImpl daoUbicaciones = new GeocercaMovilDaoImpl(applicationContext);
                                // Deleting first makes the server list a full replacement, so
                                // geofences the server no longer sends disappear locally.
                                daoUbicaciones.deleteAll(); // borramos las geocercas anteriores

                                GeocercaMovilBO geocercaMovilBO = new GeocercaMovilBO(applicationContext);

                                for (WsItemGeocerca itemWs : data) {

                                    GeocercaMovil dto = new GeocercaMovil();
                                    dto.setIdGeocerca(itemWs.getIdGeocerca());
                                    dto.setIdEmpresa(itemWs.getIdEmpresa());
                                    dto.setTipoGeocerca(itemWs.getTipoGeocerca());
                                    dto.setCoordenadas(itemWs.getCoordenadas());
                                    dto.setIdEstatus(itemWs.getIdEstatus());

                                    geocercaMovilBO.updateOrCreate(dto);

                                }
                            }

                            // Mostramos un mensaje de registros guardados
                            Log.d(getClass().getSimpleName(), "Datos de Geocercas descargados.");

                        } else {
                            // Mostramos un mensaje de ERROR DE REGISTROS
                            Log.d(getClass().getSimpleName(), "Error al descargar datos de Geocerca de servidor: " + responseObj.getMsgError());
                        }

                        // The cast to GeocercasListActivity requires applicationContext to be that
                        // activity; a ClassCastException falls to the catch below and shows the
                        // generic toast.
                        if (parent_activity_id == PARENT_ACTIVITY_GEOCERCAS_LIST) { // si se llamo desde la lista de geocercas se notifica al usuario

                            try {
                                if (!responseObj.isError()) { // guardados corretamente todos los registros // SIN ERROR
                                    // Mostramos un mensaje de registros guardados
                                    Toast.makeText(applicationContext, "Información de Geocercas actualizada correctamente.",
                                            Toast.LENGTH_LONG).show();
                                    ((GeocercasListActivity) applicationContext).initSync(false);
                                } else {
                                    // Mostramos un mensaje de ERROR DE REGISTROS
                                    MessageBox.infoBox(applicationContext, "Descarga Geocercas ",
                                            "Error al descargar datos de Geocercas: \n" + responseObj.getMsgError(),
                                            1).show();
                                    // An error reply shows both the dialog box and a toast, each
                                    // carrying the server's message.
                                    Toast.makeText(applicationContext, "Error al descargar datos de Geocercas. " + responseObj.getMsgError(),
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.",
                                        Toast.LENGTH_LONG).show();
                                ex.printStackTrace();
                            }
                        }

                    } catch (Exception ex) {
                        Log.d(getClass().getSimpleName(), ex.toString());
                    }
                }
            } else {
                Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
            }

        }

        // Reached on every path that was not cancelled, including a null reply, so the dialog
        // never outlives the task.
        if (dialog != null)
            dialog.cancel();
    }

    @Override
    protected void onCancelled(String cancelado) {
        // When the task cancelled itself in onPreExecute, the dialog was never created and this
        // check skips it.
        if (dialog != null)
            dialog.cancel();

        // A cancel requested after onPreExecute succeeded arrives here with conexionPropia true,
        // so the flag is released.
        if (conexionPropia && appSesion.isServicioBackgroundConexionActivo())
            appSesion.setServicioBackgroundConexionActivo(false);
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

    /**
     * Must be called before execute, since onPreExecute and onPostExecute both read it.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }


}
