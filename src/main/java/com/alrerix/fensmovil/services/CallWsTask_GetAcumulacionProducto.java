/*
 * Fetches one client's product accumulation (reward) records from the mobile web service and
 * stores them locally. onPreExecute takes the shared session from the application object, turns on
 * its background connection flag and, unless the parent id is the background one or 100, shows a
 * modal progress dialog. doInBackground calls the service for idCliente, parses the JSON with Gson
 * and, for a non-error response with at least one item, clears the accumulation table and inserts
 * one row per item. onPostExecute parses the same string again, runs the same replacement on the
 * main thread, shows a toast for errors or missing replies, closes the dialog and asks a
 * DetalleClienteProActivity context to reload its reward data. The context and client id must be
 * set through the setters before execute(), because onPreExecute uses the context at once.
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
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.WsItemAcumulacionCompra;
import com.alrerix.sgfens.ws.response.ConsultaAcumulacionProductoResponse;

import java.util.List;

/**
 * The task is configured only through setters before execute(). For parents that get a dialog, the
 * context must be able to host a window, such as an Activity, because ProgressDialog.show needs
 * one.
 */
public class CallWsTask_GetAcumulacionProducto extends AsyncTask<Void, Void, String> {


    private DatosSesion appSesion;
    private Context applicationContext;
    private ProgressDialog dialog;

    /**
     * Only this value and PARENT_ACTIVITY_BG change behaviour here: both suppress the progress
     * dialog. Every other parent id, including the default -1, shows it.
     */
    private final int PARENT_ACTUALIZAR_TODO = 100;
    public static final int PARENT_ACTIVITY_LISTA = 1;
    public static final int PARENT_ACTIVITY_BG = 2;
    public static final int PARENT_ACTIVITY_CONSIGNA = 3;
    public static final int PARENT_ACTIVITY_TRACKING = 4;
    public static final int PARENT_ACTIVITY_NUEVO = 5;
    public static final int PARENT_CLIENTE_DETALLE = 6;

    private Gson gson = new Gson();
    /**
     * Only values above 0 trigger the service call. With the default 0, doInBackground returns ""
     * and onPostExecute shows the no-response toast.
     */
    private int idCliente;

    private int idVentaGenerado = 0;

    private int intentosSyncErrorServidor = 0;


    private List<ProductoAcumulacionMovil> listAcumulacion;

    private int parent_activity_id = -1;
    private PedidoMovil pedido = null;

    private EmpleadoMovil usuario;

    private boolean sincronizacionForzadaUsuario = false;

    @Override
    protected void onPreExecute(){
        // The cast holds only when the app's Application class is DatosSesion. Its connection flag
        // is shared by every task that uses the same session.
        appSesion = (DatosSesion)(applicationContext.getApplicationContext());

        // The flag ends up true either way. An already active flag does not stop this task from
        // running.
        if (!appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(true);
        }
        getParent_activity_id();

        // For example, parent 2 or 100 runs silently. Parent 6, the client detail screen, gets an
        // indeterminate "Espere" dialog that onPostExecute later cancels.
        if (getParent_activity_id()== PARENT_ACTIVITY_BG || getParent_activity_id() == PARENT_ACTUALIZAR_TODO) {
            //PROCESO EN SEGUNDO PLANO
        } else {
            dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Actualizando informacion de recompensas...", true);
        }


    }
    @Override
    protected String doInBackground(Void... params) {
        if(isCancelled())
            return null;
        // An empty string marks "no data", and onPostExecute treats it the same as null.
        String resultadoWS = "";
        // A new service and port are built on every run from the session's URI. The greeting time
        // is narrowed to int for the connection timeout argument.
        WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
        WSConexionMovil port = service.getWSConexionMovilPort();

        if (idCliente > 0) {
        //Llamar al servicio solo si hay datos
            try{
                resultadoWS = port.getAcumulacionProductoByCliente(idCliente);
            }catch (Exception e){
                // Any call failure is logged and reduced to "", so the user sees the no-response
                // toast instead of a crash.
                Log.w("ResponseException", e.toString());
                resultadoWS = "";
            }

            if (resultadoWS != null && !resultadoWS.equals("")) {
                Log.d(this.getClass().getSimpleName(), "RESP: "+resultadoWS);

                // A JSON value of null yields a null response, which is skipped here and reported
                // in onPostExecute.
                ConsultaAcumulacionProductoResponse acumulacionProductoResponse = gson.fromJson(resultadoWS, ConsultaAcumulacionProductoResponse.class);

                //Los errores se notifican en onPostExecute, en el hilo de la interfaz
                if (acumulacionProductoResponse != null && !acumulacionProductoResponse.isError()) {

                    List<WsItemAcumulacionCompra> listAcumulacionWs = acumulacionProductoResponse.getAcumulacion();

                    // An empty or missing list leaves the stored rows untouched, because deleteAll
                    // runs only when at least one item arrived. With 3 items, the table is cleared
                    // and then gets 3 inserts.
                    if (listAcumulacionWs != null && listAcumulacionWs.size() > 0) {
                        new ProductoAcumulacionDaoImpl(applicationContext).deleteAll();
                        for (WsItemAcumulacionCompra param : listAcumulacionWs) {
                            ProductoAcumulacionMovil productoMovil = new ProductoAcumulacionMovil();

                            // Field mapping: the server item's id goes to idServer, and its
                            // accumulation concept goes to acumulacionCompra. The other fields
                            // copy across by name.
                            productoMovil.setCantidadRecompensa(param.getCantidadRecompensa());
                            productoMovil.setIdCliente(param.getIdCliente());
                            productoMovil.setIdServer(param.getId());
                            productoMovil.setAcumulacionCompra(param.getConceptoAcumulacion());
                            productoMovil.setFechaUltimaRecompensa(param.getFechaUltimaRecompensa());
                            productoMovil.setIdConceptoAcumulacion(param.getIdConceptoAcumulacion());
                            productoMovil.setIdEmpresa(param.getIdEmpresa());
                            productoMovil.setIdPromocion(param.getIdPromocion());

                            // A new DAO is created for every insert on the task's context.
                            new ProductoAcumulacionDaoImpl(applicationContext).insert(productoMovil);
                        }
                    }
                }
            }
        }

        // The raw JSON is returned rather than the parsed object, so onPostExecute parses it again
        // to decide which message to show.
        return resultadoWS;
    }

    @Override
    protected void onPostExecute (String result){

        // Null only arrives here if doInBackground returned early, which does not happen for a
        // completed run. In practice this test separates real replies from the "" failure marker.
        if(result != null && !result.equals("")){
            Log.d(this.getClass().getSimpleName(), "RESP: "+result);

            // The second parse runs on the main thread, where toasts and the activity callback are
            // allowed.
            ConsultaAcumulacionProductoResponse acumulacionProductoResponse = gson.fromJson(result, ConsultaAcumulacionProductoResponse.class);

            if(acumulacionProductoResponse != null){
                if (!acumulacionProductoResponse.isError()) {

                    List<WsItemAcumulacionCompra> listAcumulacionWs = acumulacionProductoResponse.getAcumulacion();

                    if (listAcumulacionWs != null) {
                        if (listAcumulacionWs.size() > 0) {
                            // The same clear-and-insert as in doInBackground runs here on the main
                            // thread. A successful non-empty reply is therefore written twice, and
                            // the table ends with the reply's items.
                            new ProductoAcumulacionDaoImpl(applicationContext).deleteAll();
                            for (WsItemAcumulacionCompra param : listAcumulacionWs) {
                                ProductoAcumulacionMovil productoMovil = new ProductoAcumulacionMovil();

                                productoMovil.setCantidadRecompensa(param.getCantidadRecompensa());
                                productoMovil.setIdCliente(param.getIdCliente());
                                productoMovil.setIdServer(param.getId());
                                productoMovil.setAcumulacionCompra(param.getConceptoAcumulacion());
                                productoMovil.setFechaUltimaRecompensa(param.getFechaUltimaRecompensa());
                                productoMovil.setIdConceptoAcumulacion(param.getIdConceptoAcumulacion());
                                productoMovil.setIdEmpresa(param.getIdEmpresa());
                                productoMovil.setIdPromocion(param.getIdPromocion());

                                new ProductoAcumulacionDaoImpl(applicationContext).insert(productoMovil);
                            }
                        }
                    }
                } else {
                    // A server-side error keeps the stored rows and shows the server's own message
                    // text.
                    Toast.makeText(getApplicationContext(), "Ocurrió el siguiente error al consultar los productos: " + acumulacionProductoResponse.getMsgError(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when the body parses to null, for example a literal JSON null.
                Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_SHORT).show();
        }
        // The dialog is null when the parent was background or 100, because none was shown.
        if (dialog != null)
            dialog.cancel();

        // The reload runs after every outcome, including errors. The screen then shows whatever
        // the table currently holds.
        if (applicationContext instanceof DetalleClienteProActivity)
            ((DetalleClienteProActivity)applicationContext).llenarRecompensasData();
    }



    /**
     * @return the appSesion
     */
    public DatosSesion getAppSesion() {
        return appSesion;
    }

    /**
     * @param appSesion the appSesion to set
     */
    public void setAppSesion(DatosSesion appSesion) {
        this.appSesion = appSesion;
    }

    /**
     * @return the applicationContext
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * @param applicationContext the applicationContext to set
     */
    public void setApplicationContext(Context applicationContext) {
        // Must be set before execute(): onPreExecute reads the session from it, and the DAOs and
        // toasts use it.
        this.applicationContext = applicationContext;
    }

    /**
     * @return the dialog
     */
    public ProgressDialog getDialog() {
        return dialog;
    }

    /**
     * @param dialog the dialog to set
     */
    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @return the gson
     */
    public Gson getGson() {
        return gson;
    }

    /**
     * @param gson the gson to set
     */
    public void setGson(Gson gson) {
        this.gson = gson;
    }

    /**
     * @return the idCliente
     */
    public int getIdCliente() {
        return idCliente;
    }

    /**
     * @param idCliente the idCliente to set
     */
    public void setIdCliente(int idCliente) {
        // Must be set before execute(). Only positive ids reach the web service.
        this.idCliente = idCliente;
    }

    public int getIdVentaGenerado() {
        return idVentaGenerado;
    }

    public void setIdVentaGenerado(int idVentaGenerado) {
        this.idVentaGenerado = idVentaGenerado;
    }

    /**
     * @return the intentosSyncErrorServidor
     */
    public int getIntentosSyncErrorServidor() {
        return intentosSyncErrorServidor;
    }

    /**
     * @param intentosSyncErrorServidor the intentosSyncErrorServidor to set
     */
    public void setIntentosSyncErrorServidor(int intentosSyncErrorServidor) {
        this.intentosSyncErrorServidor = intentosSyncErrorServidor;
    }


    public List<ProductoAcumulacionMovil> getListAcumulacion() {
        return listAcumulacion;
    }

    public void setListAcumulacion(List<ProductoAcumulacionMovil> listAcumulacion) {
        this.listAcumulacion = listAcumulacion;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Read in onPreExecute, so it only takes effect if set before execute(). It decides whether a
     * progress dialog is shown.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public PedidoMovil getPedido() {
        return pedido;
    }

    public void setPedido(PedidoMovil pedido) {
        this.pedido = pedido;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public EmpleadoMovil getUsuario() {
        return usuario;
    }

    public void setUsuario(EmpleadoMovil usuario) {
        this.usuario = usuario;
    }

}
