/*
 * Downloads the returns and exchanges tied to the logged-in employee and stores them in the local
 * database, as an Android AsyncTask. onPreExecute claims a shared busy flag on the session and may
 * show a progress dialog. doInBackground sends the employee credentials and position as JSON to
 * the web service and records the bytes used. onPostExecute parses the reply, upserts each return
 * whose order and concept exist locally, and releases the flag. The context must be set before
 * execute, since every phase reaches the session and DAOs through it.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.devoluciones.DevolucionesListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaPedidoDevolucionCambio;
import com.alrerix.sgfens.ws.response.WsItemPedidoDevolucionCambio;

import java.util.Date;

/**
 * The result is the raw JSON reply string; no params or progress values are used.
 */
public class CallWsTask_GetDevolucionesByEmpleado extends AsyncTask<Void, Void, String> {

    /**
     * Static, so every instance shares the last session read; it is reassigned in onPreExecute and
     * may be again in doInBackground.
     */
    private static DatosSesion appSesion;
    /**
     * Stays null when the caller is the background service, so the final dismissal check skips it.
     */
    private ProgressDialog dialog;
    /**
     * Serves as the Context for DAOs, dialog and toasts, and is cast to DevolucionesListActivity
     * for the return-list caller.
     */
    private Context applicationContext;
    /**
     * Defaults to -1, which matches no constant, so a dialog is shown and no list resync happens
     * unless a parent is set.
     */
    private int parent_activity_id = -1;

    /**
     * Caller identifiers for setParent_activity_id; only the first two change behaviour in this
     * class.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1, PARENT_ACTIVITY_DEV_LIST = 2, PARENT_ACTIVITY_PEDIDOS_LIST = 3;

    /**
     * Key under which this download's data consumption is stored and looked up.
     */
    public static final String PROCESO_CONSUMO = "Proceso: Descargar devoluciones";


    private Gson gson = new Gson();

    public CallWsTask_GetDevolucionesByEmpleado() {
        super();
    }


    @Override
    protected void onPreExecute() {
        // The session is the Application object, reached through the stored context; a null
        // context makes this throw.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        // Another task already holds the flag, so this one cancels itself and leaves the flag for
        // the holder to clear.
        if (appSesion.isServicioBackgroundConexionActivo()) this.cancel(true);
        else {
            // Other tasks that check the flag cancel themselves until onPostExecute clears it.
            appSesion.setServicioBackgroundConexionActivo(true);


            // ProgressDialog.show needs a context able to host a window, so callers other than the
            // service must pass an activity.
            if (parent_activity_id != PARENT_ACTIVITY_BACKGROUND_SERVICE)
                dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Sincronizando cambios/devoluciones con servidor. \nEste proceso puede tardar varios minutos...", true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        // A task cancelled in onPreExecute skips the network call entirely.
        if (isCancelled()) return "";

        // Llamar al servicio
        String resultado = null;
        // Built from the session's endpoint URI and greeting timeout, narrowed from long to int.
        WSConexionMovil servicio = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();

        User user = appSesion.getUser_2();
        // A missing user triggers a second read of the session from the context before giving up.
        if (user == null) {
            appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
            user = appSesion.getUser_2();
        }

        // Without a user no request is sent and the method returns null, which onPostExecute
        // reports as no server response.
        if (user != null) {
            String login = user.getUser_name(), password = user.getUser_pass();


            EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
            empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleadoDtoRequest.setEmpleadoUsuario(login);
            empleadoDtoRequest.setEmpleadoPassword(password);
            empleadoDtoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            empleadoDtoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
            empleadoDtoRequest.setFechaHora(DateManage.dateToWsString(new java.util.Date()));
            String json = gson.toJson(empleadoDtoRequest);
            // Both counters start at 0 so the finally block can record whatever was measured; a
            // failed call leaves resp_bytes at 0.
            long req_bytes = 0, resp_bytes = 0;
            try {
                // Measured before the call, so the request size is known even if the call throws.
                req_bytes = (long) json.getBytes().length;
                resultado = servicio.getPedidoDevolucionCambio(json);
                resp_bytes = (long) resultado.getBytes().length;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the call succeeded, so every attempt updates this process's
                // consumption record.
                ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
                ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
                ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
                Date now = new Date();


                int idConsumoDatos = consumoDatosDao.getIdProceso(PROCESO_CONSUMO);
                // No stored id means no record exists yet; -1 plus a creation date lets
                // updateOrCreate insert instead of update.
                if (idConsumoDatos <= 0) {//iniciar creacion
                    consumoDatosMovil.setIdConsumoDatos(-1);
                    consumoDatosMovil.setCreado(now);
                } else {
                    consumoDatosMovil.setIdConsumoDatos(idConsumoDatos);
                }
                consumoDatosMovil.setModificado(now);
                consumoDatosMovil.setNombreProceso(PROCESO_CONSUMO);
                // Stores this call's total, e.g. a 300-byte request and a 5,000-byte reply give
                // 5,300.
                consumoDatosMovil.setBytesConsumidos(req_bytes + resp_bytes);
                consumoDatosBO.updateOrCreate(consumoDatosMovil);
                Log.d("Bytes en el login", "Proceso:\n" + consumoDatosMovil.getNombreProceso() + "\n" +
                        "Creado:\n" + consumoDatosMovil.getCreado() + "\n" +
                        "Modificado:\n" + consumoDatosMovil.getModificado() + "\n" +
                        "Consumidos:\n" + consumoDatosMovil.getBytesConsumidos());
            }

        }

        // Null when there is no user or the call failed, otherwise the raw JSON reply.
        return resultado;
    }

    @Override
    protected void onPostExecute(String respJSON) {
        if (isCancelled()) return;
        // Clears the busy flag before the reply is handled, so later steps in this method do not
        // leave other tasks blocked.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respJSON != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            // A blank reply gets the same connectivity toast as a null one.
            if (!respJSON.trim().equals("")) {
                ConsultaPedidoDevolucionCambio respuesta = null;

                try {
                    // Parse errors are caught and leave respuesta null, which produces the
                    // outdated-application message.
                    respuesta = gson.fromJson(respJSON, ConsultaPedidoDevolucionCambio.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (respuesta != null) {
                    if (!respuesta.isError()) {

                        // An empty or missing list skips storage but still reaches the list resync
                        // below.
                        if (respuesta.getPedidoDevolucion() != null && respuesta.getPedidoDevolucion().size() > 0) {

                            DevolucionMovilDaoImpl d = new DevolucionMovilDaoImpl(getApplicationContext());

                            PedidoMovilDaoImpl p;
                            ConceptoMovilDaoImpl con;
                            DevolucionMovilBO devolucionMovilBO = new DevolucionMovilBO(getApplicationContext());


                            for (WsItemPedidoDevolucionCambio item : respuesta.getPedidoDevolucion()) {

                                Log.d(getClass().getSimpleName(), ":::::::::    1");

                                DevolucionMovil movil = null;
                                // Looks up an existing local return by the server's id, so
                                // repeated downloads update rows rather than add duplicates.
                                movil = d.findByServerKey(item.getIdPedidoDevolucion());

                                if (movil == null) {
                                    Log.d(getClass().getSimpleName(), ":::::::::    2");
                                    movil = new DevolucionMovil();
                                    // -1 marks a row with no local id yet, so updateOrcreate
                                    // inserts it.
                                    movil.setIdMovilDevolucion(-1);
                                }
                                Log.d(getClass().getSimpleName(), ":::::::::    3");
                                p = new PedidoMovilDaoImpl(getApplicationContext());
                                PedidoMovil pedidoX = p.findByIdServerPedido(item.getIdPedido());
                                // Returns whose order is not stored locally are skipped without
                                // any message.
                                if (pedidoX != null) {
                                    Log.d(getClass().getSimpleName(), ":::::::::    4");
                                    movil.setIdMovilPedido(pedidoX.getIdMovilPedido());
                                    movil.setIdServerDevolucion(item.getIdPedidoDevolucion());
                                    movil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                                    movil.setIdEmpleado(appSesion.getIdEmpleado());
                                    movil.setIdTipoDevolucion(item.getIdTipo());
                                    // Every downloaded return gets status 1 whatever the server
                                    // item holds.
                                    movil.setIdEstatus(1);
                                    movil.setIdConcepto(item.getIdConcepto());
                                    movil.setIdClasificacion(item.getIdClasificacion());
                                    movil.setDescripcion(item.getDescripcionClasificacion());
                                    movil.setApto(item.getAptoVenta());
                                    movil.setNoApto(item.getNoaptoVenta());
                                    con = new ConceptoMovilDaoImpl(getApplicationContext());
                                    // The concept is matched by its server id and its local id
                                    // saved as the delivered concept; with no match the return is
                                    // not saved.
                                    ConceptoMovil conceptoMovil = con.findByPrimaryKeyServer("id_server_concepto=", item.getIdConcepto());
                                    if (conceptoMovil != null) {
                                        Log.d(getClass().getSimpleName(), ":::::::::    5");
                                        movil.setIdConceptoEntregado(conceptoMovil.getIdMovilConcepto());
                                        movil.setMontoResultant(item.getMontoResultante());
                                        movil.setDiferenciaFavor(item.getDiferenciaFavor());
                                        movil.setFecha(DateManage.parseDateWs(item.getFecha()));
                                        movil.setCantidadDevuelta(item.getCantidadDevuelta());
                                        movil.setFolioMovil(item.getFolioMovil());
                                        // Both flags are set to 0 for rows that come from the
                                        // server.
                                        movil.setNuevo((short) 0);
                                        movil.setModificado((short) 0);
                                        movil.setDevolucionEfectivo(item.getDevolucionEfectivo());


                                        Log.d(getClass().getSimpleName(), ":::::::::    6");
                                        // Only reached when both the order and the concept were
                                        // found locally.
                                        devolucionMovilBO.updateOrcreate(movil);
                                        Log.d(getClass().getSimpleName(), ":::::::::    7");
                                    }

                                }


                            }

                        }

                        // Only the return-list caller is told to resync, which needs the stored
                        // context to be that activity.
                        if (parent_activity_id == PARENT_ACTIVITY_DEV_LIST)
                            ((DevolucionesListActivity) getApplicationContext()).initSync(false);

                    } else
                        Toast.makeText(applicationContext, "Ocurrió un error al consultar la información. Mensaje de consola: " + respuesta.getMsgError(), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(applicationContext, "No se pudo convertir la respuesta del servidor, posible aplicación desactualizada", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(applicationContext, "No se recibió respuesta del servidor, verifique su conexión", Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(applicationContext, "No se recibió respuesta del servidor, verifique su conexión", Toast.LENGTH_LONG).show();
        // Reached after every non-cancelled branch, including the error toasts, so the dialog
        // closes on failure too.
        if (dialog != null && dialog.isShowing()) dialog.cancel();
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
     * Must be called before execute, since onPreExecute reads this value to decide on the dialog.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
