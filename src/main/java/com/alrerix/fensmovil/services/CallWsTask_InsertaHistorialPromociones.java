/*
 * Sends a caller-supplied list of customer promotion-history entries to the web service in one
 * JSON request, then stores the server ids it returns and reports back to whichever screen or
 * service started it. Before execute the caller sets the context, the parent id and the list, plus
 * the order and sale id for the order-screen callbacks. onPreExecute sets the shared session busy
 * flag and shows a dialog for screen callers. doInBackground maps each entry to a service item,
 * resolving the client id, and makes the call. onPostExecute parses the response, writes ids back
 * by position, saves each updated entry and dispatches on the parent id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.HistorialPromocionClienteMovilBO;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.HistorialPromocionRequest;
import com.alrerix.sgfens.ws.response.HistorialResponse;
import com.alrerix.sgfens.ws.response.WsItemHistorialPromocion;

import java.util.ArrayList;
import java.util.List;

public class CallWsTask_InsertaHistorialPromociones extends AsyncTask<Void, Void, String> {

    /**
     * Private, so a caller wanting this mode passes 100 itself; like the two background ids it
     * suppresses the dialog, but no branch in onPostExecute handles it.
     */
    private final int PARENT_ACTUALIZAR_TODO = 100;
    /**
     * Must be set before execute; it supplies the DatosSesion application object, hosts the dialog
     * and toasts, and is cast to the caller's activity or service type in onPostExecute.
     */
    private Context applicationContext;
    private ProgressDialog dialog;
    private Gson gson = new Gson();
    private int parent_activity_id;
    private boolean sincronizacionForzadaUsuario = false;
    /**
     * Entries are sent in list order and later matched to response items by index, so the list
     * must not change between execute and onPostExecute.
     */
    private List<HistorialPromocionCliente> listHistorial;
    private EmpleadoMovil usuario;
    private DatosSesion appSesion;
    /**
     * Handed back unchanged to the order screens in the NUEVO and TRACKING callbacks.
     */
    private PedidoMovil pedido = null;
    /**
     * Only forwarded to PedidoNuevoActivity with the order in the NUEVO callback.
     */
    private int idVentaGenerado = 0;
    private int intentosSyncErrorServidor = 0;

    //Parent Activities IDs
    public static final int PARENT_ACTIVITY_LISTA = 1;
    /**
     * BG and BG_MSG run without a dialog and, on success, start the next step of their sync
     * service; the other ids belong to screens.
     */
    public static final int PARENT_ACTIVITY_BG = 2;
    public static final int PARENT_ACTIVITY_CONSIGNA = 3;
    public static final int PARENT_ACTIVITY_TRACKING = 4;
    public static final int PARENT_ACTIVITY_NUEVO = 5;
    public static final int PARENT_ACTIVITY_BG_MSG = 8;


    public CallWsTask_InsertaHistorialPromociones() {
        // -1 matches no case, so such a task shows the dialog with the default text and, after
        // success, takes the default branch, which does nothing.
        parent_activity_id = -1;
    }

    @Override
    protected void onPreExecute() {
        // Throws if setApplicationContext was not called; the application object must be a
        // DatosSesion.
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();

        // The flag is only set in this class, never cleared; CallWsTask_InsertaHistorial cancels
        // itself while it is set.
        if (!appSesion.isServicioBackgroundConexionActivo()) {

            appSesion.setServicioBackgroundConexionActivo(true);
        }
        int parent = this.getParent_activity_id();
        String MENSAJE = "";
        // The three silent modes leave the text empty; every other id, including -1, gets the
        // saving message.
        switch (parent) {
            case PARENT_ACTIVITY_BG:
            case PARENT_ACTIVITY_BG_MSG:
            case PARENT_ACTUALIZAR_TODO:
                break;
            default:
                MENSAJE = "Guardando Informacion de recompensas...";
                break;
        }
        // Repeats the switch's three silent ids, so a dialog exists only for screen callers.
        if (this.getParent_activity_id() != PARENT_ACTIVITY_BG && this.getParent_activity_id() != PARENT_ACTUALIZAR_TODO && this.getParent_activity_id() != PARENT_ACTIVITY_BG_MSG) {
            dialog = ProgressDialog.show(getApplicationContext(),
                    "Espere",
                    MENSAJE,
                    true);
        }
    }
    @Override
    protected String doInBackground(Void... voids) {
        String respuesta = null;
        //Si se cancela la peticion
        if (this.isCancelled()) {
            return null;
        }

        WSConexionMovil_Service service = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                (int) (appSesion.getTiempoSaludoServidor()));
        WSConexionMovil webSq = service.getWSConexionMovilPort();
        //Inicializo el listado que se enviara al servidor
        List<WsItemHistorialPromocion> listWsHistorial = new ArrayList<>();

        // A null or empty list skips the call and returns null, and onPostExecute then shows the
        // no-response toast.
        if (this.getListHistorial() != null && this.getListHistorial().size() > 0) {
            for (HistorialPromocionCliente histDto : this.getListHistorial()) {
                WsItemHistorialPromocion histWs = new WsItemHistorialPromocion();
                histWs.setCantidadCompra(histDto.getCantidadCompra());
                histWs.setCantidadRegalo(histDto.getCantidadRegalo());
                histWs.setDineroElectronico(histDto.getDineroElectronico());
                // All three dates use the same formatter before sending.
                histWs.setFechaEntrega(DateManage.formatDateToStringMex(histDto.getFechaEntrega()));
                histWs.setFechaInicio(DateManage.formatDateToStringMex(histDto.getFechaInicio()));
                histWs.setFechaVencimiento(DateManage.formatDateToStringMex(histDto.getFechaVencimiento()));
                //Buscamos el cliente para obtener el id_cliente_server
                int idClienteServer = 0;
                if (histDto.getIdCliente() > 0) {
                    ClienteMovilBO cliBO = new ClienteMovilBO(this.getApplicationContext(),histDto.getIdCliente());
                    ClienteMovil cli = cliBO.getClienteMovil();
                    if (cli != null && cli.getIdCliente() >0){
                        idClienteServer = cli.getIdCliente();
                    }
                }
                histWs.setIdCliente(idClienteServer);
                histWs.setIdConceptoCompra(histDto.getIdConceptoCompra());
                histWs.setIdConceptoRegalo(histDto.getIdConceptoRegalo());
                histWs.setIdEmpresa(histDto.getIdEmpresa());
                histWs.setIdPromocion(histDto.getIdPromocion());
                histWs.setIdTipo(histDto.getIdTipo());
                histWs.setIdUsuarioVendedor(histDto.getIdUsuarioVendedor());
                histWs.setPrecioCompra(histDto.getPrecioCompra());
                histWs.setPuntosCompra(histDto.getPuntosCompra());
                histWs.setTipoMovs(histDto.getTipoMovs());
                //Lo enviamos al listado de WebService
                listWsHistorial.add(histWs);
            }
            HistorialPromocionRequest request = new HistorialPromocionRequest();
            request.setWsItemHistorialPromocion(listWsHistorial);
            //Convertimos nuestro objeto en un Json para enviarlo por la web
            if (listWsHistorial.size() > 0) {
                respuesta = null;
                String requestMonitoreo = gson.toJson(request);
                try {
                    // On an exception only a warning is logged and respuesta stays null, which
                    // onPostExecute reports as no response.
                    respuesta = webSq.insertHistorialPromocionCliente(requestMonitoreo);
                } catch (Exception e) {
                    Log.w("InsertException", e.toString());
                }
            }
        }
        return respuesta;
    }

    /**
     * Runs on the UI thread; the nested checks go null, empty, unparsable, server error, then
     * success, each failure giving its own toast, and the dialog is dismissed at the end for every
     * caller except BG.
     */
    @Override
    protected void onPostExecute(String respJSON) {
        if (respJSON != null) {
            if (!respJSON.equals("")) {
                Log.d(this.getClass().getSimpleName(), "RESP: " + respJSON);
                //Convierto el json recibido a un objeto Java
                HistorialResponse response = gson.fromJson(respJSON, HistorialResponse.class);
                //Si la respuesta es interpretable
                if (response != null) {
                    //Si no se reporto ningun error
                    if (!response.isError()) {
                            //Actualizo los ID Server de los objetos guardados
                            if (response.getWsInsertResponse() != null && response.getWsInsertResponse().size() > 0) {
                                // Every successful result item writes its id into the
                                // history entry at the same position in listHistorial.
                                for (int k = 0; k < response.getWsInsertResponse().size(); k++) {
                                    //Si no hubo error para ese item
                                    if (!response.getWsInsertResponse().get(k).isError()) {
                                        //Actualizamos el ID Server
                                        HistorialPromocionClienteMovilBO histBO = null;
                                        // The server must answer in request order with no more
                                        // items than were sent; for example, 3 entries answered
                                        // [ok 51, error, ok 53] give entries 0 and 2 the ids 51
                                        // and 53 and save them, while entry 1 keeps its old id.
                                        // The created id is cast to int.
                                        listHistorial.get(k).setIdServerHistorial((int) response.getWsInsertResponse().get(k).getIdObjetoCreado());

                                        histBO = new HistorialPromocionClienteMovilBO(this.applicationContext);
                                        // Saved through a new BO for each successful item, right
                                        // after its id is set.
                                        histBO.updateOrCreate(listHistorial.get(k));
                                    } else {
                                        //Alerto del error
                                        Log.v("HistorialPromocion","Error almacenando");
                                    }
                                }
                            }

                        // Reached after the id write-back even when some items failed; only a
                        // top-level server error skips the callbacks.
                        switch (this.parent_activity_id) {
                            case PARENT_ACTIVITY_LISTA:
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                                break;
                            case PARENT_ACTIVITY_BG:
                                if (!response.isError()) {
                                    // Cast without an instanceof check, so a BG caller must pass
                                    // the SyncPedidosAndCobranzaService itself as context; syncAll
                                    // then continues the sync with the user-forced flag.
                                    SyncPedidosAndCobranzaService syncService = (SyncPedidosAndCobranzaService) this.getApplicationContext();
                                    syncService.syncAll(this.sincronizacionForzadaUsuario,"");
                                }
                                break;

                            case PARENT_ACTIVITY_CONSIGNA:
                                // The screen cases check the context type first, so a caller of
                                // another type gets no callback.
                                if (this.getApplicationContext() instanceof PedidoAbonoFormActivity) {
                                    PedidoAbonoFormActivity p = (PedidoAbonoFormActivity) this.getApplicationContext();
                                    p.registroHistorialRecompensaCierre_Exito();
                                }
                                break;
                            case PARENT_ACTIVITY_NUEVO:
                                if (this.getApplicationContext() instanceof PedidoNuevoActivity) {
                                    PedidoNuevoActivity p = (PedidoNuevoActivity) this.getApplicationContext();
                                    p.respuestaHistoriaPromocion(pedido,idVentaGenerado);
                                }
                                break;
                            case PARENT_ACTIVITY_TRACKING:
                                if (this.getApplicationContext() instanceof PedidoAbonoFormActivity) {
                                    // Dismissed before the callback runs, and again harmlessly at
                                    // the end of the method.
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                    PedidoAbonoFormActivity p = (PedidoAbonoFormActivity) this.getApplicationContext();
                                    p.registroHistorialRecompensaTracking_Exito(pedido);
                                }
                                break;

                            case PARENT_ACTIVITY_BG_MSG:
                                // Only a SyncMensajesService context gets this call, always with
                                // true.
                                if (!response.isError() && (this.getApplicationContext() instanceof SyncMensajesService)) {
                                    SyncMensajesService syncMsgService = (SyncMensajesService)this.getApplicationContext();
                                    syncMsgService.sincronicarHistorialPromocionCliente(true);
                                }
                                break;
                            default:

                                break;
                        }

                    } else {
                        //Si hubo algun error en el servidor lo informo
                        Toast.makeText(getApplicationContext(), "Ocurrió el siguiente error al consultar los productos: " + response.getMsgError(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    //La respuesta no se pudo interpretar
                    Toast.makeText(getApplicationContext(), "Ocurrio un error al convertir la respuesta del servidor, revise tener la version actual de la app", Toast.LENGTH_LONG).show();
                }
            } else {
                //No se recibio respuesta
                Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_LONG).show();
            }
        } else {
            //No se recibio respuesta
            Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_LONG).show();
        }
        //Solo si la actividad que invoco al serivio no fue el servicio, quito el dialogo de progreso
        if (this.getParent_activity_id() != PARENT_ACTIVITY_BG) {
            // BG never creates a dialog, and for BG_MSG and 100 it is null too, so this only
            // dismisses screen dialogs, also after an error.
            if (dialog != null) dialog.cancel();
        }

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

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public List<HistorialPromocionCliente> getListHistorial() {
        return listHistorial;
    }

    /**
     * Must be set before execute; the same list objects receive the server ids in onPostExecute.
     */
    public void setListHistorial(List<HistorialPromocionCliente> listHistorial) {
        this.listHistorial = listHistorial;
    }

    public PedidoMovil getPedido() {
        return pedido;
    }

    public void setPedido(PedidoMovil pedido) {
        this.pedido = pedido;
    }

    public int getIdVentaGenerado() {
        return idVentaGenerado;
    }

    public void setIdVentaGenerado(int idVentaGenerado) {
        this.idVentaGenerado = idVentaGenerado;
    }
}
