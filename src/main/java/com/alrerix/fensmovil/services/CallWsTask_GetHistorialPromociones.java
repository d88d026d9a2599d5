/*
 * Downloads loyalty rewards from the mobile web service and rebuilds the local rewards table from
 * them. The caller sets the context and parent id before execute. onPreExecute raises the shared
 * background-connection flag on DatosSesion and shows a progress dialog unless the parent id is
 * the background value or 100. doInBackground sends the session credentials, device IMEI and GPS
 * position as JSON. onPostExecute parses the reply, empties the table and inserts each reward; a
 * reward that references a purchase or gift product (id above zero) is kept only if every
 * referenced product exists locally with stock above zero. Each failure shows a toast whatever the
 * parent id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaRecompensaLealtadClienteResponse;
import com.alrerix.sgfens.ws.response.WsItemRecompensaLealtadCliente;

/**
 * The String result is the raw JSON reply, or null when cancelled, when session data is missing or
 * when the call throws.
 */
public class CallWsTask_GetHistorialPromociones extends AsyncTask<Void, Void, String> {

    /**
     * PARENT_ACTIVITY_LISTA shows the dialog and also dismisses it right after a successful save;
     * PARENT_ACTIVITY_BG runs without a dialog.
     */
    public static final int PARENT_ACTIVITY_LISTA = 1;
    public static final int PARENT_ACTIVITY_BG = 2;

    private ProgressDialog dialog;
    private DatosSesion appSesion;
    private Context applicationContext;
    private Gson gson = new Gson();

    /**
     * A parent id of 100 suppresses the progress dialog in the same way as PARENT_ACTIVITY_BG.
     */
    private final int PARENT_ACTUALIZAR_TODO = 100;

    private EmpleadoMovil usuario;

    private boolean sincronizacionForzadaUsuario = false;


    /**
     * Default -1 is neither 2 nor 100, so a caller that never sets it gets the progress dialog.
     */
    private int parent_activity_id = -1;
    private int intentosSyncErrorServidor= 0;

    @Override
    protected void onPreExecute() {
        // Requires the application object to be DatosSesion; any other type throws here.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        // Unlike the geofence task, this one does not cancel when the flag is already held; it
        // only raises it when it is clear.
        if (!appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(true);
        }

        getParent_activity_id();
        // For example, parent 1 or the default -1 shows the dialog, while 2 or 100 do not; the
        // dialog needs a context that can show windows.
        if (getParent_activity_id() != CallWsTask_GetHistorialPromociones.PARENT_ACTIVITY_BG && getParent_activity_id() != PARENT_ACTUALIZAR_TODO)
            dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Descargado recompensas...", true);
    }

    @Override
    protected String doInBackground(Void... arg0) {

        // After cancellation the framework calls onCancelled instead of onPostExecute, so no toast
        // or table change follows.
        if (isCancelled())
            return null;


        // obtenemos el servicio
        WSConexionMovil service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
        // Stays null if the user or either coordinate is missing or the call throws, which leads
        // to the no-response toast.
        String respJSON = null;
        if (appSesion != null) {

            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();

            if (appSesion.getUser_2() != null && latitud != null && longitud != null) {
                EmpleadoDtoRequest requestObj = new EmpleadoDtoRequest();
                // auth
                requestObj.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                requestObj.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                requestObj.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                // gps
                requestObj.setUbicacionLatitud(latitud);
                requestObj.setUbicacionLongitud(longitud);

                String data = gson.toJson(requestObj);
                try {
                    // The request is sent as one JSON string built from the same credential and
                    // location fields the geofence task uses.
                    respJSON = service.getRecompensaLealtadCliente(data);
                } catch (Exception ex) {
                    Log.d(getClass().getSimpleName(), ex.toString());
                }

            }
        }

        return respJSON;
    }

    @Override
    protected void onPostExecute(String respJSON) {

        // Null and an exactly empty reply give the same toast; there is no trim, so a
        // whitespace-only reply goes on to parsing.
        if (respJSON != null) {
            if (!respJSON.equals("")) {
                Log.d(getClass().getSimpleName(), "RESP: " + respJSON);
                ConsultaRecompensaLealtadClienteResponse responseObj = null;
                try {
                    // A parse failure leaves responseObj null, which shows the version-mismatch
                    // toast.
                    responseObj = gson.fromJson(respJSON, ConsultaRecompensaLealtadClienteResponse.class);
                } catch (Exception ex) {
                    Log.d(getClass().getSimpleName(), ex.toString());
                }

                if (responseObj != null) {
                    if (!responseObj.isError()) { // verificamos si no hubo errores en el servidor
                        // A null list keeps the existing rewards; an empty list empties the table
                        // and inserts nothing.
                        if (responseObj.getRecompensaLealtad() != null) {
                            // se guardan las recompensas

                            RecompensasDaoImpl recompensasDao = new RecompensasDaoImpl(applicationContext);
                            // Existing rows are removed first, so the server list fully replaces
                            // local rewards rather than adding to them.
                            if (recompensasDao.findAll() != null && recompensasDao.findAll().size() > 0) {
                                recompensasDao.deleteAll();
                            }

                            ConceptoMovil cnpRegalo;
                            ConceptoMovil cnpCompra;
                            ConceptoMovilDaoImpl cnpDao;

                            // The four branches cover every combination of the two ids being above
                            // zero or not, so each reward takes exactly one path; for example,
                            // purchase 12 with gift 0 takes the third branch and looks up only
                            // product 12.
                            for (WsItemRecompensaLealtadCliente r : responseObj.getRecompensaLealtad()) {

                                // Both products must be found by their server id and both must
                                // have stock above zero; purchase stock 5 with gift stock 0 drops
                                // the reward.
                                if (r.getIdConceptoCompra() > 0 && r.getIdConceptoRegalo() > 0) {
                                    cnpDao = new ConceptoMovilDaoImpl(applicationContext);
                                    // Lookup passes a column condition and the server concept id;
                                    // an unknown id yields a null concept and the reward is
                                    // skipped.
                                    cnpCompra = cnpDao.findByPrimaryKeyServer("id_server_concepto=", r.getIdConceptoCompra());
                                    cnpDao = new ConceptoMovilDaoImpl(applicationContext);
                                    cnpRegalo = cnpDao.findByPrimaryKeyServer("id_server_concepto=", r.getIdConceptoRegalo());

                                    if (cnpCompra != null && cnpRegalo != null) {
                                        if (cnpCompra.getStock() > 0 && cnpRegalo.getStock() > 0) {
                                            RecompensasMovil rcpMovil = new RecompensasMovil();
                                            rcpMovil.setCantidadCompra(r.getCantidadCompra());
                                            rcpMovil.setNombre(r.getNombre());
                                            rcpMovil.setCantidadRegalo(r.getCantidadRegalo());
                                            rcpMovil.setCodigo(r.getCodigo());
                                            // Start and end dates arrive as web-service strings
                                            // and are converted with DateManage.parseDateWs before
                                            // storing.
                                            rcpMovil.setFechaInicio(DateManage.parseDateWs(r.getFechaInicio()));
                                            rcpMovil.setFechaVencimiento(DateManage.parseDateWs(r.getFechaVencimiento()));
                                            rcpMovil.setIdConceptoCompra(r.getIdConceptoCompra());
                                            rcpMovil.setIdConceptoRegalo(r.getIdConceptoRegalo());
                                            rcpMovil.setIdTipo(r.getIdTipo());
                                            rcpMovil.setPorcentajeCompra(r.getPorcentajeCompra());
                                            rcpMovil.setPuntosCompra(r.getPuntosCompra());
                                            rcpMovil.setPrecioCompra(r.getPrecioCompra());
                                            recompensasDao.insert(rcpMovil);
                                        }
                                    }
                                } else if (r.getIdConceptoCompra() <= 0 && r.getIdConceptoRegalo() > 0) {
                                    // Only a gift product is referenced, so only its existence and
                                    // stock decide whether the reward is stored.
                                    cnpDao = new ConceptoMovilDaoImpl(applicationContext);
                                    cnpRegalo = cnpDao.findByPrimaryKeyServer("id_server_concepto=", r.getIdConceptoRegalo());
                                    if (cnpRegalo != null) {
                                        if (cnpRegalo.getStock() > 0) {
                                            RecompensasMovil rcpMovil = new RecompensasMovil();
                                            rcpMovil.setCantidadCompra(r.getCantidadCompra());
                                            rcpMovil.setNombre(r.getNombre());
                                            rcpMovil.setCantidadRegalo(r.getCantidadRegalo());
                                            rcpMovil.setCodigo(r.getCodigo());
                                            rcpMovil.setFechaInicio(DateManage.parseDateWs(r.getFechaInicio()));
                                            rcpMovil.setFechaVencimiento(DateManage.parseDateWs(r.getFechaVencimiento()));
                                            rcpMovil.setIdConceptoCompra(r.getIdConceptoCompra());
                                            rcpMovil.setIdConceptoRegalo(r.getIdConceptoRegalo());
                                            rcpMovil.setIdTipo(r.getIdTipo());
                                            rcpMovil.setPorcentajeCompra(r.getPorcentajeCompra());
                                            rcpMovil.setPuntosCompra(r.getPuntosCompra());
                                            rcpMovil.setPrecioCompra(r.getPrecioCompra());
                                            recompensasDao.insert(rcpMovil);
                                        }
                                    }
                                } else if (r.getIdConceptoCompra() > 0 && r.getIdConceptoRegalo() <= 0) {
                                    // Only a purchase product is referenced, so only its existence
                                    // and stock decide whether the reward is stored.
                                    cnpDao = new ConceptoMovilDaoImpl(applicationContext);
                                    cnpCompra = cnpDao.findByPrimaryKeyServer("id_server_concepto=", r.getIdConceptoCompra());
                                    if (cnpCompra != null) {
                                        if (cnpCompra.getStock() > 0) {
                                            RecompensasMovil rcpMovil = new RecompensasMovil();
                                            rcpMovil.setCantidadCompra(r.getCantidadCompra());
                                            rcpMovil.setNombre(r.getNombre());
                                            rcpMovil.setCantidadRegalo(r.getCantidadRegalo());
                                            rcpMovil.setCodigo(r.getCodigo());
                                            rcpMovil.setFechaInicio(DateManage.parseDateWs(r.getFechaInicio()));
                                            rcpMovil.setFechaVencimiento(DateManage.parseDateWs(r.getFechaVencimiento()));
                                            rcpMovil.setIdConceptoCompra(r.getIdConceptoCompra());
                                            rcpMovil.setIdConceptoRegalo(r.getIdConceptoRegalo());
                                            rcpMovil.setIdTipo(r.getIdTipo());
                                            rcpMovil.setPorcentajeCompra(r.getPorcentajeCompra());
                                            rcpMovil.setPuntosCompra(r.getPuntosCompra());
                                            rcpMovil.setPrecioCompra(r.getPrecioCompra());
                                            recompensasDao.insert(rcpMovil);
                                        }
                                    }

                                } else if (r.getIdConceptoCompra() <= 0 && r.getIdConceptoRegalo() <= 0) {
                                    // Neither id refers to a product, so the reward is stored
                                    // without any stock check, keeping the ids as received.
                                    RecompensasMovil rcpMovil = new RecompensasMovil();
                                    rcpMovil.setCantidadCompra(r.getCantidadCompra());
                                    rcpMovil.setNombre(r.getNombre());
                                    rcpMovil.setCantidadRegalo(r.getCantidadRegalo());
                                    rcpMovil.setCodigo(r.getCodigo());
                                    rcpMovil.setFechaInicio(DateManage.parseDateWs(r.getFechaInicio()));
                                    rcpMovil.setFechaVencimiento(DateManage.parseDateWs(r.getFechaVencimiento()));
                                    rcpMovil.setIdConceptoCompra(r.getIdConceptoCompra());
                                    rcpMovil.setIdConceptoRegalo(r.getIdConceptoRegalo());
                                    rcpMovil.setIdTipo(r.getIdTipo());
                                    rcpMovil.setPorcentajeCompra(r.getPorcentajeCompra());
                                    rcpMovil.setPuntosCompra(r.getPuntosCompra());
                                    rcpMovil.setPrecioCompra(r.getPrecioCompra());
                                    recompensasDao.insert(rcpMovil);
                                }

                            }

                        }

                        // On success from the list the dialog is dismissed here, before any later
                        // step.
                        if (parent_activity_id == PARENT_ACTIVITY_LISTA) {
                            if (dialog != null)
                                dialog.cancel();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), "Ocurrió el siguiente error al consultar los productos: " + responseObj.getMsgError(), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getApplicationContext(), "Ocurrio un error al convertir la respuesta del servidor, revise tener la version actual de la app", Toast.LENGTH_LONG).show();

            } else
                Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_LONG).show();

        } else
            Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_LONG).show();


        // Runs on every path, including error toasts, so the dialog is always dismissed when the
        // task completes.
        if (dialog != null)
            dialog.cancel();


    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute; its application context must be DatosSesion, and the toasts and
     * dialog use it directly.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Must be called before execute, since onPreExecute uses it to decide whether to show the
     * dialog.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public EmpleadoMovil getUsuario() {
        return usuario;
    }

    public void setUsuario(EmpleadoMovil usuario) {
        this.usuario = usuario;
    }


}
