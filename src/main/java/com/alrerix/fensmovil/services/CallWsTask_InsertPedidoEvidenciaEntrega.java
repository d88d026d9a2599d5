/*
 * Sends one delivery-evidence record for an order (signature image, photo, comments and recipient
 * name) to the web service off the UI thread, then stores the id the server returns in the local
 * record. Before execute, the caller must set the application context, the evidence and the parent
 * id. onPreExecute treats the session's background-connection flag as a lock and cancels this task
 * if the flag is already set. doInBackground builds employee-credential JSON and evidence JSON and
 * returns the service's raw answer. onPostExecute releases the lock, parses the answer, saves the
 * server id and, for the background service, starts its syncAll. When there is no image, or no
 * matching order, the record is saved locally with id 999999 and no web call is made.
 */
package com.alrerix.fensmovil.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Base64;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemPedidoEvidencia;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

public class CallWsTask_InsertPedidoEvidenciaEntrega extends AsyncTask<Void, Void, String> {

    //Flag
    public static final int PARENT_ACTIVITY_NUEVO=1;
    /**
     * PARENT_ACTIVITY_BACKGROUND_SERVICE is the only value onPostExecute checks. With it,
     * applicationContext must be a SyncPedidosAndCobranzaService, or the cast there fails.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE=2;
    /**
     * Static, so every instance of this class shares it, and each onPreExecute overwrites it with
     * the application taken from that task's context.
     */
    private static DatosSesion appSesion;
    private Gson gson = new Gson();
    private Context applicationContext;
    /**
     * The default of -1 matches neither constant, so a successful upload does not start syncAll.
     */
    private int parent_activity_id = -1;
    private PedidoEvidenciaEntregaMovil evidenciaEntregaMovil;
    /**
     * Passed unchanged to syncAll after a successful upload from the background service.
     */
    private boolean sincronizacionForzadaUsuario = false;

    protected void onPreExecute() {
        // Uses this class's own getter, so setApplicationContext must be called before execute.
        // Android's application object is then cast to DatosSesion.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();

        // The flag lets only one connection task run at a time. A task cancelled here never set
        // the flag, so it leaves clearing it to the task that did.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            CallWsTask_InsertPedidoEvidenciaEntrega.this.cancel(true);
            return;
        }
        // The flag is cleared in onPostExecute on every path that is not cancelled, including a
        // null result.
        appSesion.setServicioBackgroundConexionActivo(true);
    }

    @Override
    protected String doInBackground(Void... params) {

        // A cancelled task returns null at once and does no network work.
        if (isCancelled()) return null;
        Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: Entra al doInBG");

        // The port is built from the session's transformed URI and a timeout taken from
        // getTiempoSaludoServidor, narrowed to int.
        WSConexionMovil ws_conexion = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                (int) appSesion.getTiempoSaludoServidor()
        ).getWSConexionMovilPort();

        if (appSesion != null) {
            Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 1");
            String LatitudDispositivo = appSesion.getDispositivo_latitud();
            String LongitudDispositivo = appSesion.getDispositivo_longitud();
            Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 2");
            // Without a session user or either coordinate, the method falls through to null and
            // the evidence record is left unchanged.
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
                    // The credentials travel as a JSON string: user, password, device IMEI and
                    // current latitude and longitude.
                    String empleadoJson = gson.toJson(empleadoDtoRequest);

                    Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 5");
                    // No evidence has been set, so null is returned and onPostExecute only
                    // releases the lock.
                    if (getEvidenciaEntregaMovil() == null) {
                        return null;
                    }

                    //SE INTENTA ENVIAR LA EVIDENCIA
                    WsItemPedidoEvidencia itemPedidoEvidenciaInsert = new WsItemPedidoEvidencia();
                    // The order is first looked up by the mobile order id stored in the evidence.
                    PedidoMovil pedidoMovil = new PedidoMovilBO(applicationContext, getEvidenciaEntregaMovil().getIdPedidoMovil()).getPedidoMovil();
                    if (pedidoMovil == null) {
                        //SI NO SE ENCUENTRA POR ID MOVIL SE BUSCA POR ID DE SERVIDOR
                        Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 6");
                        pedidoMovil = new PedidoMovilDaoImpl(applicationContext).findByIdServerPedido(getEvidenciaEntregaMovil().getIdPedido());
                    }
                    if (pedidoMovil != null) {
                        Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 7");
                        // The service receives the order's server id, not its mobile id.
                        itemPedidoEvidenciaInsert.setIdPedido(pedidoMovil.getIdServerPedido());
                        String firmaBase64 = "";
                        // The file is read only when the signature path is not blank after
                        // getValidString and trim.
                        if (!StringManage.getValidString(getEvidenciaEntregaMovil().getRutaFirma()).trim().equals("")) {
                            //ENCODE IMAGE TO BASE 64
                            try {
                                //STRING IMAGEN BASE64
                                String pathFirma = getEvidenciaEntregaMovil().getRutaFirma();
                                firmaBase64 = Base64.encodeFromFile(pathFirma);
                            } catch (Exception e) {
                                // If the file cannot be read, firmaBase64 stays empty, so the
                                // signature counts as absent and the task carries on.
                                e.printStackTrace();
                            }
                        }
                        Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 8");
                        String fotoBase64 = "";
                        if (!StringManage.getValidString(getEvidenciaEntregaMovil().getRutaFoto()).trim().equals("")) {
                            //ENCODE IMAGE TO BASE 64
                            try {
                                //STRING IMAGEN BASE64
                                fotoBase64 = Base64.encodeFromFile(getEvidenciaEntregaMovil().getRutaFoto());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 9");
                        //valida si tienen info que enviar
                        boolean tieneInfo = false;
                        // tieneInfo becomes true only if at least one image was encoded. Comments
                        // and recipient name alone do not count.
                        if (!StringManage.getValidString(firmaBase64).trim().equals("")) {
                            itemPedidoEvidenciaInsert.setFirmaImagen(firmaBase64);
                            tieneInfo = true;
                        }
                        if (!StringManage.getValidString(fotoBase64).trim().equals("")) {
                            itemPedidoEvidenciaInsert.setImagen(fotoBase64);
                            tieneInfo = true;
                        }

                        // Comments and recipient are set in every case, but they only reach the
                        // server when tieneInfo is true.
                        itemPedidoEvidenciaInsert.setComentarios(getEvidenciaEntregaMovil().getComentarios());
                        itemPedidoEvidenciaInsert.setRecibio(getEvidenciaEntregaMovil().getPersonaRecibe());
                        String itemPedidoEvidenciaInsertJson = gson.toJson(itemPedidoEvidenciaInsert);
                        Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 10");
                        if (tieneInfo) {
                            Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 11");
                            try {
                                Log.d(getClass().getSimpleName(), "WSEVIDENCIAS: 12");
                                // The raw response string goes to onPostExecute. If the call
                                // throws, execution falls through to return null and the record
                                // keeps its current server id.
                                return ws_conexion.insertPedidoEvidencia(empleadoJson, itemPedidoEvidenciaInsertJson);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            //SIN FIRMA NI FOTO SE MARCA CON 999999 Y NO SE ENVIA
                            getEvidenciaEntregaMovil().setIdServerEvidenciaEntrega(999999);//ID REFERENCIA DE "NO SE DEBE CREAR"
                            PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(applicationContext);
                            pedidoEvidenciaEntregaMovilBO.updateOrCreate(getEvidenciaEntregaMovil());
                        }

                    } else {
                        //SIN INFORMACION DEL PEDIDO NO SE PUEDE ASOCIAR LA EVIDENCIA AL PEDIDO
                        getEvidenciaEntregaMovil().setIdServerEvidenciaEntrega(999999);//ID REFERENCIA DE "NO SE DEBE CREAR"
                        PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(applicationContext);
                        pedidoEvidenciaEntregaMovilBO.updateOrCreate(getEvidenciaEntregaMovil());
                    }

                }
            }
        }

        return null;

    }

    //CONSTRUCTOR
    public CallWsTask_InsertPedidoEvidenciaEntrega() {
    }


    protected void onPostExecute(String respJSON) {
        if (isCancelled()) return;
        appSesion.setServicioBackgroundConexionActivo(false);
        // A null or blank answer releases the lock and saves nothing.
        if (respJSON == null||respJSON.trim().equals("")) return;
        WSResponseInsert obj_response = gson.fromJson(respJSON, WSResponseInsert.class);
        if (obj_response == null) return;
        // Only an answer whose error flag is false updates the record. Any other answer is
        // ignored.
        boolean SinError = !obj_response.isError();
        if (SinError) {
            // The created id is narrowed to int, e.g. 5821 becomes 5821. updateOrCreate then
            // persists it.
            getEvidenciaEntregaMovil().setIdServerEvidenciaEntrega((int) obj_response.getIdObjetoCreado());
            PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(applicationContext);
            pedidoEvidenciaEntregaMovilBO.updateOrCreate(getEvidenciaEntregaMovil());

            // The sync chain continues only when the background service launched this task.
            if (parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                ((SyncPedidosAndCobranzaService) applicationContext).syncAll(isSincronizacionForzadaUsuario(), "");
            }
        }
    }

    /**
     * Read by onPreExecute to reach the session, and used as the context for the BO and DAO
     * objects.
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

    public PedidoEvidenciaEntregaMovil getEvidenciaEntregaMovil() {
        return evidenciaEntregaMovil;
    }

    public void setEvidenciaEntregaMovil(PedidoEvidenciaEntregaMovil evidenciaEntregaMovil) {
        this.evidenciaEntregaMovil = evidenciaEntregaMovil;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }
}
