/*
 * Sends a batch of product-accumulation records to the web service in one JSON request, then marks
 * each stored item as synced from the matching entry of the reply. onPreExecute makes sure the
 * session connection flag is set and shows a progress dialog except for background parents.
 * doInBackground maps each local record to a WsItemAcumulacionCompra and makes one call.
 * onPostExecute parses a HistorialResponse, updates items by position, and calls back the parent
 * chosen by parent id, or shows a toast when the reply is missing, unreadable or an error.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.WsItemAcumulacionCompra;
import com.alrerix.sgfens.ws.request.InsertaAcumulacionProductoRequest;
import com.alrerix.sgfens.ws.response.HistorialResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers must set the context, the parent id and the list before execute(). The pedido is needed
 * only for the tracking parent.
 */
public class CallWsTask_InsertaAcumulacionProducto extends AsyncTask<Void,Void,String> {

    /**
     * Parent ids 2, 8 and 100 run without a dialog. Ids 1, 3, 4 and 5 show one and expect the
     * context to be their screen or service, as checked in onPostExecute.
     */
    public static final int PARENT_ACTIVITY_BG=2;
    /**
     * Private, so callers outside this class cannot name it, yet passing the value 100 still
     * suppresses the dialog.
     */
    private final int PARENT_ACTUALIZAR_TODO= 100;
    public static final int PARENT_ACTIVITY_TRACKING= 4;
    public static final int PARENT_ACTIVITY_CONSIGNA= 3;
    public static final int PARENT_ACTIVITY_NUEVO= 5;
    public static final int PARENT_ACTIVITY_LISTA= 1;
    public static final int PARENT_ACTIVITY_BG_MSG= 8;

    private boolean sincronizacionForzadaUsuario = false;
    private Gson gson;
    private Context applicationContext;
    private ProgressDialog dialog;
    private int parent_activity_id;
    private EmpleadoMovil usuario;
    private DatosSesion appSesion;
    /**
     * Item i in this list is matched with entry i of the server reply, so the order sent must
     * equal the order returned.
     */
    private List<ProductoAcumulacionMovil> listAcumulacion;
    private PedidoMovil pedido=null;
    private int idVentaGenerado =0;
    private int intentosSyncErrorServidor;

    public CallWsTask_InsertaAcumulacionProducto(){
        this.gson = new Gson();
        this.parent_activity_id = -1;
        this.intentosSyncErrorServidor = 0;
    }

    @Override
    protected void onPreExecute() {
        // Unlike the point-of-interest task, this one does not cancel when the flag is already
        // set. It only makes sure the flag is true.
        appSesion = (DatosSesion)applicationContext.getApplicationContext();
        if(!appSesion.isServicioBackgroundConexionActivo())
            appSesion.setServicioBackgroundConexionActivo(true);
        // For foreground parents the context is used to show a non-cancelable progress dialog,
        // which onPostExecute closes.
        if(getParent_activity_id()!=PARENT_ACTIVITY_BG && getParent_activity_id()!=PARENT_ACTUALIZAR_TODO && getParent_activity_id()!=PARENT_ACTIVITY_BG_MSG)
            dialog = ProgressDialog.show(getApplicationContext(), "Espere","Guardando Informacion de recompensas...", true);
    }

    @Override
    protected String doInBackground(Void... params) {
        if(isCancelled())  return null;
        String respuesta = null;
        // The try covers building the service too, so any failure, network or otherwise, yields
        // null and the "no response" toast.
        try {
        WSConexionMovil_Service service = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());

        WSConexionMovil port = service.getWSConexionMovilPort();
        List<WsItemAcumulacionCompra> lista = new ArrayList<>();
        // A null or empty list sends nothing and returns null, which also ends in the "no
        // response" toast.
        if(getListAcumulacion() != null && getListAcumulacion().size() >0) {
            for (ProductoAcumulacionMovil dto : getListAcumulacion()) {
                WsItemAcumulacionCompra dtoRequest = new WsItemAcumulacionCompra();
                dtoRequest.setCantidadRecompensa(dto.getCantidadRecompensa());
                dtoRequest.setConceptoAcumulacion(dto.getAcumulacionCompra());
                dtoRequest.setIdCliente(dto.getIdCliente());
                dtoRequest.setId(dto.getIdServer());
                dtoRequest.setFechaUltimaRecompensa(dto.getFechaUltimaRecompensa());
                dtoRequest.setIdConceptoAcumulacion(dto.getIdConceptoAcumulacion());
                dtoRequest.setIdEmpresa(dto.getIdEmpresa());
                dtoRequest.setIdPromocion(dto.getIdPromocion());
                lista.add(dtoRequest);
            }
            InsertaAcumulacionProductoRequest request = new InsertaAcumulacionProductoRequest();
            request.setAcumulacionCompra(lista);
            if(lista.size()>0)
                respuesta = port.insertaAcumulacionProducto(gson.toJson(request));
        }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error al llamar al servicio", e);
            respuesta = null;
        }
            return respuesta;
    }
    @Override
    protected void onPostExecute(String respJSON) {

        if (respJSON != null) {
            if (!respJSON.equals("")) {
                Log.d(getClass().getSimpleName(),"RESP: "+respJSON);
                HistorialResponse response=gson.fromJson(respJSON,HistorialResponse.class);
                if(response!=null) {
                    if (!response.isError()) {
                        if (response.getWsInsertResponse() != null && response.getWsInsertResponse().size() > 0) {
                            // Entries are applied by index. Example: three items sent, entry 1 has
                            // an error: items 0 and 2 get their server ids and modificado 0, and
                            // item 1 is left as it was. A reply with more entries than the list
                            // would throw here.
                            for (int i = 0; i < response.getWsInsertResponse().size();i++) {
                                if (response.getWsInsertResponse().get(i).isError()) {
                                    Log.v("AcumulacionProducto", "Error almacenando");
                                } else {
                                    long idnewAcumulacion = response.getWsInsertResponse().get(i).getIdObjetoCreado();
                                    getListAcumulacion().get(i).setModificado(0);
                                    // The server id is narrowed from long to int before the local
                                    // row is updated.
                                    getListAcumulacion().get(i).setIdServer((int) idnewAcumulacion);
                                    new ProductoAcumulacionDaoImpl(getApplicationContext()).update(getListAcumulacion().get(i));
                                }
                            }
                        }
                        // Routing runs only when the top-level reply has no error. Errors on
                        // single items do not stop it.
                        switch (getParent_activity_id()) {
                            case PARENT_ACTIVITY_LISTA:
                                if (dialog != null) dialog.cancel();
                                break;
                            // The instanceof checks avoid a ClassCastException when the context is
                            // not the type this parent id implies. In that case nothing is called
                            // back.
                            case PARENT_ACTIVITY_BG_MSG:
                                if (getApplicationContext() instanceof SyncMensajesService) {
                                    ((SyncMensajesService) getApplicationContext()).sincronizarAcumulacionProducto(true);

                                }
                                break;
                            case PARENT_ACTIVITY_BG:
                                break;
                            case PARENT_ACTIVITY_NUEVO:
                                if (getApplicationContext() instanceof PedidoNuevoActivity) {
                                    PedidoNuevoActivity pedidoNuevoActivity = (PedidoNuevoActivity) getApplicationContext();
                                }
                                break;
                            case PARENT_ACTIVITY_CONSIGNA:
                                if (getApplicationContext() instanceof PedidoAbonoFormActivity) {
                                    ((PedidoAbonoFormActivity) getApplicationContext()).registroHistorialRecompensaCierre_Exito();
                                }
                                break;
                            // Passes the pedido set through setPedido. It is null if the caller
                            // never set it.
                            case PARENT_ACTIVITY_TRACKING:
                                if (getApplicationContext() instanceof PedidoAbonoFormActivity) {
                                    if (dialog != null) dialog.cancel();
                                    ((PedidoAbonoFormActivity) getApplicationContext()).registroHistorialRecompensaTracking_Exito(pedido);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                    // A top-level error shows the server message. No item is marked as synced, and
                    // no parent is called back.
                    Toast.makeText(getApplicationContext(), "Ocurrió el siguiente error al consultar los productos: " + response.getMsgError(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Ocurrio un error al convertir la respuesta del servidor, revise tener la version actual de la app", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_LONG).show();
        }
        // Closes the dialog on every path, including the failure toasts, where no earlier branch
        // closed it.
        if(dialog!=null)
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

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public List<ProductoAcumulacionMovil> getListAcumulacion() {
        return listAcumulacion;
    }

    /**
     * The caller's list itself is changed in onPostExecute, where successful items get a server id
     * and modificado 0.
     */
    public void setListAcumulacion(List<ProductoAcumulacionMovil> listAcumulacion) {
        this.listAcumulacion = listAcumulacion;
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
