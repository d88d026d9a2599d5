/*
 * Refreshes one locally stored client from the server web service and stores that client's
 * purchase-accumulation reward items, doing the network and database work off the UI thread. The
 * caller sets the context and the client, optionally sets a parent id, then executes the task.
 * onPreExecute reads the session from the context, marks the background connection flag active and
 * shows a progress dialog unless the parent id is PARENT_ACTIVITY_BG. doInBackground fetches the
 * client by id, copies the server fields onto it, persists it and upserts each accumulation item
 * by server key. onPostExecute, or onCancelled, clears the flag and dialog and calls back into the
 * launching activity chosen by the parent id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.ConnectionManager;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.fensmovil.vista.tracking.TrackingDetalleActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.WsItemAcumulacionCompra;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaClienteResponse;
import com.alrerix.sgfens.ws.response.ConsultaImpuestosResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Tarea en segundo plano que actualiza los datos del cliente desde el servidor y almacena sus productos de
 * acumulacion de puntos.
 */
@Deprecated
public class CallWsTask_GetClienteById extends AsyncTask<Void, Void, String> {

    /**
     * The UI callbacks test this context with instanceof against activity classes, so only an
     * activity passed here receives a result callback; onPreExecute also takes the session from
     * its application context.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Must be set before execute, because onPreExecute dereferences it to reach the session before
     * any other work.
     */
    private Context applicationContext;
    /**
     * Static, so every instance shares the session object; each run reassigns it in onPreExecute
     * before use.
     */
    private static DatosSesion appSesion = null;
    /**
     * Created only when the parent id is not PARENT_ACTIVITY_BG, which is why each cleanup path
     * checks it for null before cancelling.
     */
    private ProgressDialog dialog = null;
    private Gson gson = new Gson();
    public static final String PROCESO_CONSULTA_PRODUCTOS = "Proceso: Consulta impuestos";
    /**
     * These ids choose the callback in onPostExecute: 1, 4, 5, 6, 7 and 8 have a case there, 2
     * only suppresses the progress dialog, and 3 matches no case, so it gets the dialog but no
     * callback.
     */
    public static final int PARENT_ACTIVITY_IMPUESTOS_LIST = 1;
    public static final int PARENT_ACTIVITY_BG = 2;
    public static final int PARENT_PURIFFIC_LIST = 3;
    public static final int PARENT_PURIFFIC_TRACKING = 4;
    public static final int PARENT_PEDIDO_NUEVO = 5;
    public static final int PARENT_CLIENTE_DETALLE = 6;
    public static final int PARENT_PEDIDO_NUEVO_PRO = 7;
    public static final int PARENT_PEDIDO_ABONO = 8;
    /**
     * The default -1 matches no switch case, so no activity is refreshed, yet the dialog still
     * appears because -1 differs from PARENT_ACTIVITY_BG.
     */
    private int parent_activity_id = -1;
    /**
     * The client to refresh is mutated in place and later handed to the dialogoPuntos callbacks;
     * if it stays null, no request is made, the result is null and only the cleanup runs.
     */
    private ClienteMovil cliente = null;
    /**
     * Set only when the context is a ListaPedidosTracking; it is the object whose
     * fillAndResetRecycler and hideProgress are called after the task.
     */
    private ListaPedidosTracking activity = null;

    /**
     * Asignacion del identificador del Activity que lanzo la tarea, para actualizarlo al terminar.
     *
     * @param parent_activity_id
     */
    public void setParent_activity_id(int parent_activity_id) {
        // Must be set before execute, since onPreExecute already reads it to decide whether to
        // show the dialog.
        this.parent_activity_id = parent_activity_id;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    @Override
    protected void onPreExecute() {
        // Inicio de Inicializacion de variables
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        // The flag stays true for the whole run and is reset to false in onPostExecute or in
        // either onCancelled overload.
        if (!appSesion.isServicioBackgroundConexionActivo())
            appSesion.setServicioBackgroundConexionActivo(true);

        // Si el contexto es la lista de tracking, se conserva para actualizarla al terminar
        if (getApplicationContext() != null && getApplicationContext() instanceof ListaPedidosTracking) {
            activity = (ListaPedidosTracking) getApplicationContext();
        }
        // Fin de Inicializacion de variables

        // PreInicio de servicios
        if (getParent_activity_id() != PARENT_ACTIVITY_BG) {
            // The last argument makes the dialog indeterminate, since the task publishes no
            // progress.
            dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Actualizando datos de cliente", true);
        }
    }

    @Override
    protected String doInBackground(Void... args) {
        // A null result tells onPostExecute to skip every activity callback while still clearing
        // the flag, the dialog and the tracking progress.
        String respJson = null;

        // Si el thread fue cancelado
        if (isCancelled())
            return null;

        // Comprobar conectividad
        if (!ConnectionManager.Companion.isOnline(applicationContext)) {
            // When offline the task ends with null, so the caller sees only the cleanup and no
            // error message.
            return null;
        }

        // Fin de PreInicio de servicios

        // Inicio de Servicio
        WSConexionMovil_Service ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),
                (int) appSesion.getTiempoEsperaServidor());
        // The port uses the session's web service URI and its timeout, narrowed to int for the
        // service constructor.
        WSConexionMovil wsConexionMovilPort = ws.getWSConexionMovilPort();

        if (cliente != null) {
            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();

            // Obtener la informacion actualizada del cliente desde el WS
            EmpleadoDtoRequest user2 = new EmpleadoDtoRequest();
            user2.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            user2.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            user2.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            user2.setUbicacionLatitud(latitud);
            user2.setUbicacionLongitud(longitud);
            String request = gson.toJson(user2);

            try {
                int len = request.getBytes().length;
                // The service is queried only by the client's id; the raw JSON returned here is
                // also the value passed to onPostExecute.
                respJson = wsConexionMovilPort.getClienteActualizadoById(cliente.getIdCliente());
                len = respJson.getBytes().length;

                // A blank reply is treated like no reply, so nothing is written to the database.
                if (respJson != null && !respJson.trim().equals("")) {
                    // Convertir el Json en un objeto
                    ConsultaClienteResponse response = gson.fromJson(respJson, ConsultaClienteResponse.class);

                    // Inicializacion de elementos
                    if (response != null) {
                        // On a server error nothing is stored here; the error message is shown
                        // later by the Toast in onPostExecute.
                        if (!response.isError()) {
                            // Si el cliente no fue modificado localmente
                            if (cliente.getModificado() != 1) {
                                cliente.setApellidoMaternoCliente(response.getCliente().getApellidoMaternoCliente());
                                cliente.setApellidoPaternoCliente(response.getCliente().getApellidoPaternoCliente());
                                cliente.setCalle(response.getCliente().getCalle());
                                cliente.setCelular(response.getCliente().getCelular());
                                cliente.setCodigoPostal(response.getCliente().getCodigoPostal());
                                cliente.setColonia(response.getCliente().getColonia());
                                cliente.setContacto(response.getCliente().getContacto());
                                cliente.setCorreo(response.getCliente().getCorreo());
                                cliente.setEstado(response.getCliente().getEstado());
                                cliente.setExtension(response.getCliente().getExtension());
                                cliente.setLada(response.getCliente().getLada());
                                cliente.setLatitud(response.getCliente().getLatitud());
                                cliente.setLongitud(response.getCliente().getLongitud());
                                cliente.setMunicipio(response.getCliente().getMunicipio());
                                cliente.setNombreCliente(response.getCliente().getNombreCliente());
                                cliente.setNumero(response.getCliente().getNumero());
                                cliente.setNumeroInterior(response.getCliente().getNumeroInterior());
                                cliente.setPais(response.getCliente().getPais());
                                cliente.setRazonSocial(response.getCliente().getRazonSocial());
                                cliente.setRfcCliente(response.getCliente().getRfcCliente());
                                cliente.setTelefono(response.getCliente().getTelefono());
                                cliente.setIdCliente(response.getCliente().getIdCliente());
                                cliente.setFolioClienteMovil(response.getCliente().getFolioClienteMovil());
                                cliente.setDiasVisita(response.getCliente().getDiasVisita());
                                cliente.setSaldoCliente(response.getCliente().getSaldoCliente());

                                // The client is marked shared only when the server sends a
                                // reassignment deadline; without one, the shared flag and the
                                // deadline keep their local values.
                                if (response.getCliente().getFechaLimiteReasignacion() != null) {
                                    cliente.setFechaLimiteReasignacion(DateManage.parseDateWs(response.getCliente().getFechaLimiteReasignacion()));
                                    cliente.setClienteCompartido((short) 1);
                                }

                                cliente.setFechaUltimaVisita(DateManage.parseDateWs(response.getCliente().getFechaUltimaVisita()));
                                cliente.setPerioricidad(response.getCliente().getPerioricidad());
                                cliente.setNombreComercial(response.getCliente().getNombreComercial());
                                cliente.setPermisoVentaCredito(response.getCliente().getPermisoVentaCredito());
                                // Every client refreshed through this branch is stored with status
                                // 1, whatever its previous local status was.
                                cliente.setEstatus((short) 1);
                                cliente.setIdCategoria(response.getCliente().getIdCategoria());
                                cliente.setCategoria(response.getCliente().getCategoria());
                                cliente.setFechaRegistro(DateManage.parseDateWs(response.getCliente().getFechaRegistro()));
                                cliente.setVentaConsigna(response.getCliente().getVentaConsigna());
                                cliente.setComisionConsigna(response.getCliente().getComisionConsigna());
                                cliente.setCreditoMontoMax(response.getCliente().getCreditoMontoMax());
                                cliente.setCreditoDiasMax(response.getCliente().getCreditoDiasMax());
                                cliente.setClave(response.getCliente().getClave());
                                cliente.setPuntosAcumulables(response.getCliente().getPuntosAcumulables());
                                cliente.setPorcentajeAcumulables(response.getCliente().getPorcentajeAcumulable());
                                cliente.setIdCliente(response.getCliente().getIdCliente());

                                Log.v("ValoresClienteResponse", response.getCliente().toString());
                                Log.v("ValoresCliente", cliente.toString());

                                // The database row is updated only in this branch, after every
                                // field has been copied from the response.
                                new ClienteMovilDaoImpl(applicationContext).update(cliente);
                            }

                            // Cargar los productos a acumular de puntos del cliente
                            List<ProductoAcumulacionMovil> itemsAcumulacion = new ArrayList<>();
                            // A null or empty list stores nothing, and local items that the server
                            // no longer sends are left in place.
                            List<WsItemAcumulacionCompra> itemServer = response.getAcumulacionCompra();
                            if (itemServer != null && itemServer.size() > 0) {
                                for (WsItemAcumulacionCompra itemAcumulacion : itemServer) {
                                    // Looking the item up by its server id makes repeated runs
                                    // update the same local row rather than insert duplicates.
                                    ProductoAcumulacionMovil productoAcumulacion = new ProductoAcumulacionDaoImpl(applicationContext).findByServerKey(itemAcumulacion.getId());

                                    // Si no existe
                                    if (productoAcumulacion == null) {
                                        productoAcumulacion = new ProductoAcumulacionMovil();
                                    }

                                    productoAcumulacion.setCantidadRecompensa(itemAcumulacion.getCantidadRecompensa());
                                    productoAcumulacion.setAcumulacionCompra(itemAcumulacion.getConceptoAcumulacion());
                                    productoAcumulacion.setIdCliente(itemAcumulacion.getIdCliente());
                                    productoAcumulacion.setIdServer(itemAcumulacion.getId());
                                    productoAcumulacion.setFechaUltimaRecompensa(itemAcumulacion.getFechaUltimaRecompensa());
                                    productoAcumulacion.setIdConceptoAcumulacion(itemAcumulacion.getIdConceptoAcumulacion());
                                    productoAcumulacion.setIdEmpresa(itemAcumulacion.getIdEmpresa());
                                    productoAcumulacion.setIdPromocion(itemAcumulacion.getIdPromocion());

                                    // A positive id means the object was loaded from the local
                                    // table. For example, server item 15 found as local row 3 is
                                    // updated; if it is not found, a new object is created and
                                    // inserted.
                                    if (productoAcumulacion.getId() > 0) {
                                        // Si el producto tiene id actualizar registro
                                        new ProductoAcumulacionDaoImpl(applicationContext).update(productoAcumulacion);
                                    } else {
                                        // Si no tiene ID insertar de manera normal
                                        new ProductoAcumulacionDaoImpl(applicationContext).insert(productoAcumulacion);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // Any exception from the call, the parsing or the DAOs is printed and swallowed,
                // and respJson keeps whatever was received, so onPostExecute may still run
                // callbacks after a partial save.
                ex.printStackTrace();
            }

        }

        // The raw JSON is returned rather than the parsed object, so onPostExecute parses the text
        // again.
        return respJson;
    }

    @Override
    protected void onPostExecute(String respJson) {
        // A cancelled task does its cleanup in onCancelled instead, so this path returns without
        // touching the UI.
        if (isCancelled())
            return;

        // The flag is cleared before the UI callbacks, so a task launched from a callback sees no
        // active connection.
        appSesion.setServicioBackgroundConexionActivo(false);

        if (respJson != null && !respJson.trim().equals("")) {
            // Convertir el Json en un objeto
            ConsultaImpuestosResponse response = gson.fromJson(respJson, ConsultaImpuestosResponse.class);

            // Inicializacion de elementos
            if (response != null) {
                if (!response.isError()) {

                    // Actualizar el activity que lanzo la tarea
                    switch (getParent_activity_id()) {
                        case PARENT_ACTIVITY_IMPUESTOS_LIST:
                            // This case relies on the activity field, which is filled only when
                            // the context was a ListaPedidosTracking.
                            activity.fillAndResetRecycler();
                            break;
                        case PARENT_CLIENTE_DETALLE:
                            if (getApplicationContext() instanceof DetalleClienteProActivity) {
                                ((DetalleClienteProActivity) applicationContext).llenarRecompensasData();
                            }
                            break;
                        case PARENT_PURIFFIC_TRACKING:
                            if (getApplicationContext() instanceof TrackingDetalleActivity) {
                                ((TrackingDetalleActivity) getApplicationContext()).fillClientData();
                            }
                            break;
                        case PARENT_PEDIDO_NUEVO:
                            if (getApplicationContext() instanceof PedidoNuevoActivity) {
                                ((PedidoNuevoActivity) getApplicationContext()).dialogoPuntos(cliente);
                            }
                            break;

                        case PARENT_PEDIDO_NUEVO_PRO:
                            if (getApplicationContext() instanceof PedidoNuevoProActivity) {
                                ((PedidoNuevoProActivity) getApplicationContext()).dialogoPuntos(cliente);
                            }
                            break;
                        case PARENT_PEDIDO_ABONO:
                            if (getApplicationContext() instanceof PedidoAbonoFormActivity) {
                                ((PedidoAbonoFormActivity) getApplicationContext()).dialogoPuntos(cliente);
                            }
                            break;
                    }
                } else {
                    // The server's error text is shown as a long Toast, and no activity callback
                    // runs.
                    Toast.makeText(getApplicationContext(), "La consola regres\u00f3 el siguiente error: " + response.getMsgError(), Toast.LENGTH_LONG).show();
                }
            }
        }

        // The dialog is closed only after the callbacks, so it stays visible while the launching
        // activity refreshes its views.
        if (dialog != null)
            dialog.cancel();

        if (activity != null) {
            activity.hideProgress();
        }
    }

    @Override
    protected void onCancelled(String msgResult) {
        // The platform calls this overload with the result after a cancel, in place of
        // onPostExecute, so it repeats that method's cleanup: dialog, session flag and tracking
        // progress.
        if (dialog != null)
            dialog.cancel();

        if (appSesion.isServicioBackgroundConexionActivo())
            appSesion.setServicioBackgroundConexionActivo(false);

        if (activity != null) {
            activity.hideProgress();
        }
    }

    @Override
    protected void onCancelled() {
        // The same cleanup as the overload above, so a cancel leaves the dialog closed and the
        // flag cleared whichever overload is called.
        if (dialog != null)
            dialog.cancel();

        if (appSesion.isServicioBackgroundConexionActivo())
            appSesion.setServicioBackgroundConexionActivo(false);

        if (activity != null) {
            activity.hideProgress();
        }
    }

    /**
     * After a successful run this is the same object, now holding the server's field values.
     */
    public ClienteMovil getCliente() {
        return cliente;
    }

    /**
     * Must be set before execute; doInBackground reads its id and modified flag and overwrites its
     * fields in place.
     */
    public void setCliente(ClienteMovil cliente) {
        this.cliente = cliente;
    }
}
