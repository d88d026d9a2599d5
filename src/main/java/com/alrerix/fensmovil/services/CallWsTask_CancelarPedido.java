/*
 * Cancels a mobile order on the server through the WSConexionMovil web service and, if the server
 * accepts, marks the order and its payments as synchronized in the local database. The caller sets
 * the context, order and parent id, then executes the task. onPreExecute takes a session-wide
 * connection flag and checks that the order has a server id. doInBackground gathers the order's
 * lot quantities and sends three JSON strings. onPostExecute parses the WSResponse and updates
 * local rows and the calling screen. The flag is released by onPostExecute or onCancelled, and
 * bytes used are logged under one process name after each request attempt.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.tracking.TrackingPedidoActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CancelarPedidoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemInventarioLoteRequest;
import com.alrerix.sgfens.ws.response.CrearLoteRequest;
import com.alrerix.sgfens.ws.response.WSResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Callers must call setApplicationContext, setPedidoMovilDto and setParent_activity_id before
 * execute, because onPreExecute reads all three. The context is expected to be an Activity whose
 * application object is DatosSesion.
 */
public class CallWsTask_CancelarPedido extends AsyncTask<Void, Void, String> {

    /**
     * These three ids choose which progress dialog is shown and how the response is handled. Any
     * other value, including the default -1, shows no dialog and matches no case in onPostExecute.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    public static final int PARENT_ACTIVITY_PEDIDOS_LIST_ACTIVITY = 2;
    public static final int PARENT_TRACKING_ACTIVITY = 3;

    /**
     * Despite its name, this holds the caller's context, normally the calling Activity. It is used
     * for dialogs, DAOs and the casts to the list or tracking screens.
     */
    private Context applicationContext;
    private ProgressDialog dialog = null;
    private Administracion administracion = Administracion.INSTANCE;
    /**
     * Static, so every instance of this task shares the same session reference; it is reassigned
     * on each onPreExecute.
     */
    private static DatosSesion appSesion;
    private int parent_activity_id = -1;
    private Gson gson = new Gson();

    private PedidoMovil pedidoMovilDto;
    /**
     * True only when this instance set the session's background-connection flag, so onCancelled
     * releases a flag it took and not one held by another task.
     */
    private boolean conexionPropia = false;

    /**
     * This fixed name is the key for the data-consumption record, so all cancellations share a
     * single row.
     */
    private static final String PROCESO_CANCELA_PEDIDO = "Proceso: Cancelacion de pedido";

    @Override
    protected void onPreExecute() {

        // The caller's context yields its Application object, which is cast to DatosSesion to
        // reach session data and the connection flag.
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
        if(appSesion != null){
            // The task stops if another connection is already marked active or if the offline flag
            // equals 1. onCancelled is called directly so the dialog and list are reset right
            // away.
            if(appSesion.isServicioBackgroundConexionActivo() || administracion.getTrabajarFueraLinea() == 1){
                this.cancel(true);
                this.onCancelled("");
                return;
            }
            else{
                // Marks the session busy until onPostExecute or onCancelled clears it, so
                // concurrent connection tasks back off.
                appSesion.setServicioBackgroundConexionActivo(true);
                conexionPropia = true;
            }
        }

        // Primero verificar que el pedido tenga un id en servidor...
        if(pedidoMovilDto.getIdServerPedido() <= 0 ){
            // A server id of zero or below means the server never received the order, so there is
            // nothing to cancel there. By now conexionPropia is already true, so onCancelled
            // releases the flag.
            MessageBox.infoBox(this.getApplicationContext(), "No registrado en servidor",
                    "El pedido que se quiere guardar como cancelado en el servidor no esta registrado aún.", 1).show();
            this.cancel(true);
            this.onCancelled("");
            return;
        }

        switch (parent_activity_id){
            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                break;
            case PARENT_ACTIVITY_PEDIDOS_LIST_ACTIVITY:
                dialog = ProgressDialog.show(this.getApplicationContext(), "Espere",
                        "Almacenando datos de cancelación en servidor...", true);
                break;
            case PARENT_TRACKING_ACTIVITY:
                dialog = ProgressDialog.show(this.getApplicationContext(), "Espere",
                        "Cancelando Pedido", true);
                break;
        }
    }

    @SneakyThrows
    @Override
    protected String doInBackground(Void... params) {

        String resp = null;
        long bytes = 0;
        List<PedidoExistenciaLote> listaPedidosLotes = null;
        ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao = null;
        PedidoExistenciaLoteDaoImpl pedidoExistenciaLoteDao = null;
        List<WsItemInventarioLoteRequest> lotesActualizados = new ArrayList<>();
        WsItemInventarioLoteRequest[] arrayLotesActualizados = null;

        if(appSesion != null){
            WSConexionMovil ws;
            WSConexionMovil_Service service;
            // The endpoint URI and timeout come from the session; the timeout is stored as a wider
            // number and truncated to int here.
            service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor());
            ws = service.getWSConexionMovilPort();

            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();

            EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
            // Credentials, device IMEI and current coordinates go into the employee JSON, which is
            // the first argument of cancelarPedido.
            empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleadoDtoRequest.setUbicacionLatitud(latitud);
            empleadoDtoRequest.setUbicacionLongitud(longitud);

            CancelarPedidoRequest cancelarPedidoRequest = new CancelarPedidoRequest();
            // The request asks to cancel payments as well. On success, onPostExecute sets every
            // local payment of the order to status 2 to match.
            cancelarPedidoRequest.setCancelarAbonosPedido(true);
            cancelarPedidoRequest.setIdServerPedido(pedidoMovilDto.getIdServerPedido());

            String jsonEmpleado = gson.toJson(empleadoDtoRequest);
            String jsonCancelPedido = gson.toJson(cancelarPedidoRequest);

            // INICIO DEL PROCESO PARA ENVIAR LOS LOTES MODIFICADOS


            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this.getApplicationContext(), pedidoMovilDto.getIdMovilPedido());
            // The order's product lines are loaded only to get the mobile order id used in the lot
            // query below. An empty list skips the loop and sends an empty lot array.
            List<PedidoProductoMovil> listaPedidos = pedidoMovilBO.getDetallesByVenta();
            existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(this.getApplicationContext());
            pedidoExistenciaLoteDao = new PedidoExistenciaLoteDaoImpl(this.getApplicationContext());
            lotesActualizados = new ArrayList<>();
            CrearLoteRequest crearloteRequest = new CrearLoteRequest();
            for(PedidoProductoMovil pedidoProductoMovil : listaPedidos){
                // The lot lookups below filter only by the line's mobile order id, which every
                // product line of the same order shares, so the loop stops after the first line
                // to send each lot once.
                Log.v("ListaPedidosSize", String.valueOf(listaPedidos.size()));
                // The clause is built by string concatenation and passed as a raw WHERE fragment
                // to findByDynamicWhere.
                String whereIdPedido = " id_pedido_movil= "+ pedidoProductoMovil.getIdMovilPedido();
                listaPedidosLotes = pedidoExistenciaLoteDao.findByDynamicWhere(whereIdPedido);
                Log.v("PedidosLotesSize", String.valueOf(listaPedidosLotes.size()));
                if(listaPedidosLotes != null && listaPedidosLotes.size() > 0){
                    for( PedidoExistenciaLote pedidoExistenciaLote1: listaPedidosLotes) {
                        // For each lot tied to the order, the employee stock rows with the same
                        // lot id are looked up. Each match becomes one request item.
                        String idLote = " id_lote= "+pedidoExistenciaLote1.getIdLote();

                        List<ExistenciaLoteEmpleado> listaExistenciaLote = existenciaLoteEmpleadoDao.findByDynamicWhere(idLote);
                        if(listaExistenciaLote != null && listaExistenciaLote.size() > 0) {
                            for (int a = 0; a < listaExistenciaLote.size(); a++) {
                                WsItemInventarioLoteRequest wsItemInventarioLoteRequest = new WsItemInventarioLoteRequest();
                                wsItemInventarioLoteRequest.setIdLote(listaExistenciaLote.get(a).getIdLote());
                                wsItemInventarioLoteRequest.setIdPedido(listaExistenciaLote.get(a).getIdPedido());
                                wsItemInventarioLoteRequest.setIdConcepto(listaExistenciaLote.get(a).getConcepto());
                                // The quantity sent is the amount the order took from the lot, not
                                // the stock row's own value. For example, two stock rows for a lot
                                // whose order quantity is 5 give two items, each with 5.
                                wsItemInventarioLoteRequest.setExistenciaLote(pedidoExistenciaLote1.getCantidad());
                                lotesActualizados.add(wsItemInventarioLoteRequest);
                            }

                        }
                    }
                }
                // Unconditional break: only the first product line is processed, as the comment
                // above the loop explains.
                break;
            }


            if(lotesActualizados.size() > 0){
                // The list is copied field by field into fresh objects in an array of the same
                // size, which is the type the lot request holds.
                arrayLotesActualizados = new WsItemInventarioLoteRequest[lotesActualizados.size()];
                for(int a = 0; a < lotesActualizados.size(); a++){
                    WsItemInventarioLoteRequest wsItemInventarioLoteRequest = new WsItemInventarioLoteRequest();
                    wsItemInventarioLoteRequest.setIdLote(lotesActualizados.get(a).getIdLote());
                    wsItemInventarioLoteRequest.setIdPedido(lotesActualizados.get(a).getIdPedido());
                    wsItemInventarioLoteRequest.setIdConcepto(lotesActualizados.get(a).getIdConcepto());
                    wsItemInventarioLoteRequest.setExistenciaLote(lotesActualizados.get(a).getExistenciaLote());
                    arrayLotesActualizados[a] = wsItemInventarioLoteRequest;
                }
                crearloteRequest.setLoteEmpleado(arrayLotesActualizados);
            }else {
                // With no lots, an empty array is set instead of leaving the field null, so the
                // JSON always carries a lot array.
                crearloteRequest.setLoteEmpleado(new WsItemInventarioLoteRequest[0]);
            }


            // FIN DEL ENVIO DE LOS DATOS DE LOS LOTES
            String jsonRecibosActualizados = gson.toJson(crearloteRequest);
            // The lot JSON is logged before sending, which shows the exact payload for the lots.
            Log.v("LotesJsonCancelar", jsonRecibosActualizados);

            try{
                int sizeJSon_empleado = jsonEmpleado.getBytes().length;
                int sizeJSon_cancelacion = jsonCancelPedido.getBytes().length;
                int sizeJSon_enviarRecibos = jsonRecibosActualizados.getBytes().length;

                // The three JSON arguments go in the order employee, cancellation, lots. If the
                // call throws, resp stays null and bytes stays 0, which sends onPostExecute into
                // its null-response branch.
                resp = ws.cancelarPedido(jsonEmpleado, jsonCancelPedido, jsonRecibosActualizados);
                Log.v("JsonResponseCancelarPed", resp.toString());
                // Estimar el tamano del mensaje de la respuesta
                bytes = (long)resp.getBytes().length;

            }catch (Exception ex){
                // The exception is only logged; the caller learns of the failure from the null
                // return value.
                Log.d(this.getClass().getSimpleName(), ex.toString() );
            } finally {
                // Determinar la cantidad de bytes consumidos en el proceso
                ConsumoDatosMovil consumo = new ConsumoDatosMovil();
                ConsumoDatosDaoImpl cDao = new ConsumoDatosDaoImpl( this.getApplicationContext() );
                ConsumoDatosBO cBo = new ConsumoDatosBO( this.getApplicationContext() );

                Date now = new Date();
                // The consumption row is looked up by process name. A result of 0 or below means
                // none exists yet.
                int idConsumoDatosExistente = cDao.getIdProceso(PROCESO_CANCELA_PEDIDO);
                if(idConsumoDatosExistente <= 0){
                    // A new record gets id -1 and a creation date. An existing one keeps its id
                    // and creation date is left unset, and updateOrCreate gets either form.
                    consumo.setIdConsumoDatos(-1);
                    consumo.setCreado(now);
                }
                else
                    consumo.setIdConsumoDatos(idConsumoDatosExistente);

                consumo.setModificado(now);
                consumo.setNombreProceso(PROCESO_CANCELA_PEDIDO);
                // The stored count is twice the response size: a 350-byte response records 700.
                // The value replaces rather than adds to any earlier count in this object.
                consumo.setBytesConsumidos(bytes + bytes);
                cBo.updateOrCreate(consumo);
                // FIN: Determinar la cantidad de bytes consumidos en este proceso
                String cadenaLogConsumo = "Proceso:\n"+ consumo.getNombreProceso() + "\nCreado:\n" + consumo.getCreado() + "\nModificado:\n" + consumo.getModificado() + "\nConsumidos:\n" + consumo.getBytesConsumidos();
                Log.d("Bytes en el login", cadenaLogConsumo );
            }

        }

        return resp;
    }

    @Override
    protected void onPostExecute(String resp) {

        // A cancelled task returns here without touching the connection flag, which onCancelled
        // has already handled for tasks that own it.
        if (this.isCancelled()) {
            return;
        }

        // The flag is released before any parsing, so a failure further on still leaves the
        // session free for other tasks.
        appSesion.setServicioBackgroundConexionActivo(false);
        WSResponse wsResp = null;

        if(resp != null){
            Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + resp);

            if (!resp.trim().equals("")) {
                // Gson maps the raw reply onto WSResponse. A reply that maps to null falls to the
                // branch that reports a changed format.
                wsResp = gson.fromJson(resp, WSResponse.class);

                if(wsResp != null){
                    // Procesar cada tipo de respuesta...
                    switch (this.parent_activity_id){
                        // The background service needs no local update. isError is called only
                        // inside the try, so a failure shows the generic toast.
                        case PARENT_ACTIVITY_BACKGROUND_SERVICE: // BACKGROUND SERVICE (SEGUNDO PLANO)
                            try {
                                // Aqui no hay nada que hacer
                                wsResp.isError();

                            }catch (Exception ex){
                                Toast.makeText(this.getApplicationContext(), "No se pudo procesar la respuesta del Servidor.",
                                        Toast.LENGTH_LONG).show();
                                Log.d(this.getClass().getSimpleName(), ex.toString() );
                            }
                            break;
                        case PARENT_ACTIVITY_PEDIDOS_LIST_ACTIVITY: // PEDIDOS LIST ACTIVITY
                            try {
                                // With parent id 2 the context may be PedidosListActivityV2 or
                                // PedidosListActivity; the local update runs for both, and only
                                // the V2 screen gets the success or error callback.
                                PedidosListActivityV2 pedLactivity = this.getApplicationContext() instanceof PedidosListActivityV2
                                        ? (PedidosListActivityV2)this.getApplicationContext() : null;

                                // On success the order gets flags nuevo=0 and modificado=0, status
                                // 3, and activo=1, then is saved. Each of its payments gets
                                // modificado=0 and status 2.
                                boolean regOK = !wsResp.isError();
                                if(regOK){
                                    // Marcar el pedido como Local y que no ha cambiado...
                                    pedidoMovilDto.setNuevo((short) 0);
                                    pedidoMovilDto.setModificado((short) 0);
                                    pedidoMovilDto.setIdEstatusPedido(3);
                                    pedidoMovilDto.setActivo((short)1);

                                    // Actualizar en DB local
                                    PedidoMovilBO pedidoMovilBOTemp = new PedidoMovilBO(this.getApplicationContext(), pedidoMovilDto.getIdMovilPedido() );
                                    pedidoMovilBOTemp.updateOrCreate(pedidoMovilDto);
                                    List<CobranzaAbonoMovil> listaCAMs = pedidoMovilBOTemp.getAbonosByVenta();
                                    CobranzaAbonoMovilBO camBO = new CobranzaAbonoMovilBO(this.getApplicationContext());
                                    // Every payment returned for this order is saved one at a time
                                    // through updateOrCreate.
                                    for(CobranzaAbonoMovil cam : listaCAMs){
                                        cam.setModificado( (short)0 );
                                        cam.setIdEstatus( 2 );
                                        camBO.updateOrCreate(cam);
                                    }
                                    if(pedLactivity != null)
                                        pedLactivity.registroCancelaPedidoServidor_Exito(wsResp, pedidoMovilDto);
                                    else if(this.getApplicationContext() instanceof PedidosListActivity)
                                        ((PedidosListActivity) this.getApplicationContext()).updAll(-1);
                                }
                                else{
                                    // On a server error the local order is left unchanged; only
                                    // the screen is notified or refreshed.
                                    if(pedLactivity != null)
                                        pedLactivity.registroCancelaPedidoServidor_Error(wsResp);
                                    else if(this.getApplicationContext() instanceof PedidosListActivity)
                                        ((PedidosListActivity) this.getApplicationContext()).updAll(-1);
                                }

                            }catch (Exception ex){
                                Toast.makeText(this.applicationContext, "No se pudo procesar la respuesta del Servidor.",
                                        Toast.LENGTH_LONG).show();
                                Log.d(this.getClass().getSimpleName(), ex.toString() );
                            }
                            break;
                        // The tracking screen gets the same local update as the list case but no
                        // callback. On a server error nothing is done besides closing the dialog.
                        case PARENT_TRACKING_ACTIVITY: // TRACKING PEDIDO ACTIVITY

                            try {
                                // The context must be a TrackingPedidoActivity; any other type
                                // throws ClassCastException, which the catch turns into the
                                // generic toast.
                                TrackingPedidoActivity tpedActivity = (TrackingPedidoActivity)this.getApplicationContext();

                                boolean regOK = !wsResp.isError();
                                if(regOK){
                                    // Marcar el pedido como Local y que no ha cambiado...
                                    pedidoMovilDto.setNuevo((short) 0);
                                    pedidoMovilDto.setModificado((short) 0);
                                    pedidoMovilDto.setIdEstatusPedido(3);
                                    pedidoMovilDto.setActivo((short) 1);

                                    // Actualizar en DB local
                                    PedidoMovilBO pedidoMovilBOTemp = new PedidoMovilBO(this.getApplicationContext(), pedidoMovilDto.getIdMovilPedido());
                                    pedidoMovilBOTemp.updateOrCreate(pedidoMovilDto);
                                    List<CobranzaAbonoMovil> listaCAMs = pedidoMovilBOTemp.getAbonosByVenta();
                                    CobranzaAbonoMovilBO camBO = new CobranzaAbonoMovilBO(this.getApplicationContext());
                                    for (CobranzaAbonoMovil cam : listaCAMs) {
                                        cam.setModificado((short) 0);
                                        cam.setIdEstatus(2);
                                        camBO.updateOrCreate(cam);
                                    }
                                }
                            }catch (Exception ex){
                                Toast.makeText(this.applicationContext, "No se pudo procesar la respuesta del Servidor.",
                                        Toast.LENGTH_LONG).show();
                                Log.d(this.getClass().getSimpleName(), ex.toString() );
                            }
                            break;
                    }
                }
                else{
                    // Actualizar la lista, a menos que se venga del servicio de background
                    if(this.parent_activity_id == CallWsTask_CancelarPedido.PARENT_ACTIVITY_PEDIDOS_LIST_ACTIVITY){
                        ((PedidosListActivity) this.applicationContext).updAll(-1);
                    }
                    // Mensaje de error generico, avisando que el formato cambio
                    Toast.makeText(this.getApplicationContext(), "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
                }
            }
            else{ // Mensaje de error generico, incompleto.
                // An empty or whitespace-only reply is treated as incomplete. The list is then
                // refreshed with the method that matches its concrete type.
                Toast.makeText(this.getApplicationContext(), "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                // Actualizar la lista
                if(this.parent_activity_id == CallWsTask_CancelarPedido.PARENT_ACTIVITY_PEDIDOS_LIST_ACTIVITY){
                    if(this.applicationContext instanceof PedidosListActivity)
                        ((PedidosListActivity) this.applicationContext).updAll(-1);
                    else if(this.applicationContext instanceof PedidosListActivityV2)
                        ((PedidosListActivityV2) this.applicationContext).fillAndResetRecycler(-1);
                }
            }
        }else{

            // A null reply means the service call threw or returned nothing. Only the list parent
            // is refreshed, and the dialog is closed below.
            Log.d("InvocaSCTwsErrorGetProd", "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
            if(this.parent_activity_id == CallWsTask_CancelarPedido.PARENT_ACTIVITY_PEDIDOS_LIST_ACTIVITY){

                if(this.applicationContext instanceof PedidosListActivityV2)
                    ((PedidosListActivityV2)this.applicationContext).fillAndResetRecycler(-1);
                else
                    ((PedidosListActivity) this.applicationContext).updAll(-1);
            }

        }

        // A dialog exists only for parent ids 2 and 3, created in onPreExecute, so the null check
        // covers the background-service case.
        if(dialog != null)
            dialog.cancel();
    }

    @Override
    protected void onCancelled(String resp) {
        // The dialog is closed first, since onPreExecute may have shown none at all.
        if(dialog != null)
            dialog.cancel();
        // appSesion is assumed to be non-null here. Only a lock taken in onPreExecute by this task
        // is released; a task cancelled because another one holds it leaves it alone.
        if(conexionPropia) {
            appSesion.setServicioBackgroundConexionActivo(false);
            conexionPropia = false;
        }
        // The list is refreshed with the method that matches its concrete type.
        if(parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_ACTIVITY){
            if(this.applicationContext instanceof PedidosListActivityV2)
                ((PedidosListActivityV2)this.applicationContext).fillAndResetRecycler(-1);
            else
                ((PedidosListActivity)this.applicationContext).updAll(-1);
        }
    }

    /***************************************************************************************************
     *  METODOS GETTERS AND SETTERS
     * ************************************************************************************************
     */
    public Context getApplicationContext() {
        // Returns the caller's context set through setApplicationContext, which is not necessarily
        // an Application object.
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        // Must be set before execute, because onPreExecute dereferences it on its first line.
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        // Read only by outside callers; within the task the field is used directly.
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        // Expected to be one of the three PARENT_ constants; it decides the dialog text and the
        // response handling.
        this.parent_activity_id = parent_activity_id;
    }

    public PedidoMovil getPedidoMovilDto() {
        return pedidoMovilDto;
    }

    public void setPedidoMovilDto(PedidoMovil pedidoMovilDto) {
        // The same object is read in onPreExecute for its server id and, on success, changed and
        // saved in onPostExecute, so the caller sees the new status on its own reference.
        this.pedidoMovilDto = pedidoMovilDto;
    }
}
