/*
 * Downloads the employee's package catalog from the mobile web service and rebuilds the local
 * package tables from the JSON reply. Before execution the caller must set a context with
 * setApplicationContext and, usually, a parent id. onPreExecute takes a session-wide "background
 * connection active" flag or cancels the task. doInBackground sends the employee request, logs the
 * byte count for the process and returns the raw JSON. onPostExecute releases the flag, persists
 * packages and their product links, and then calls back into the activity chosen by the parent id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.PaqueteMovilBO;
import com.alrerix.fensmovil.bo.PaqueteProductoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.PaqueteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PaqueteRelProductoDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.PaqueteMovil;
import com.alrerix.fensmovil.dto.PaqueteProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Reversed;
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.paquetes.PaquetesListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaPaquetesResponse;
import com.alrerix.sgfens.ws.response.WsItemPaquete;
import com.alrerix.sgfens.ws.response.WsItemPaqueteConcepto;

import java.util.Date;
import java.util.List;

@Deprecated
public class CallWsTask_GetCatalogoPaquetesByEmpleado extends AsyncTask<Void, Void, String>
{
    /**
     * Progress dialog shown on the UI thread; stays null when the task runs for the background
     * service or is cancelled before showing it, which is why both closing paths check it.
     */
    private ProgressDialog dialog;
    /**
     * Single Gson instance used both to serialize the request and to parse the
     * ConsultaPaquetesResponse reply.
     */
    private Gson gson;
    /**
     * Context supplied by the caller; it is the source of the session object and DAO context, and
     * onPostExecute casts it to the activity type that matches parent_activity_id.
     */
    private Context applicationContext;

    //Variables globales
    private static DatosSesion appSesion;
    /**
     * Process name used as the key when reading and writing the data-consumption record for this
     * download.
     */
    public static final String PROCESO_GET_PAQUETES = "Proceso: Get catalogo paquetes";

    private boolean sincronizacionForzadaUsuario;
    /**
     * Set only after this task takes the session flag, so onCancelled clears the flag only when
     * this task owned it and not when another task holds it.
     */
    private boolean bloqueoTomado = false;
    /**
     * <p>
     * Si este <b>parent_activity_id</b> es igual a (2) se ejecutara el objeto del WS de vuelta en [#PaquetesListActivity]
     * <p>
     * Si este <b>parent_activity_id</b> es igual a (3) se ejecutara el objeto del WS de vuelta en [#ProductosListActivity]
     * <p>
     * Si este <b>parent_activity_id</b> es igual a (4) se ejecutara el objeto del WS de vuelta en [#ProductosListProActivity]
     */
    private int parent_activity_id = -1;

    /**
     * Parent ids chosen by the caller; the background service id skips both the dialog and any
     * activity callback, and the default of -1 matches no callback but still shows the dialog.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    public static final int PARENT_ACTIVITY_PAQUETES_LIST = 2;
    public static final int PARENT_ACTIVITY_PRODUCTOS_LIST = 3;
    public static final int PARENT_ACTIVITY_PRODUCTOS_PRO_LIST = 4;
    public static final int PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS = 5;
    public static final int PARENT_ACTIVITY_INV_INIC = 7;
    public static final int PARENT_ACTIVITY_CORTE_INIC = 8;

    /**
     * Only the serializer is built here; the context and parent id come from the setters and must
     * be set before execute().
     */
    public CallWsTask_GetCatalogoPaquetesByEmpleado()
    {
        this.gson = new Gson();

    }

    /**
     * The initial-inventory parent skips the busy check and always takes the flag, even if another
     * connection task holds it; every other parent cancels itself when the flag is already set.
     */
    @Override
    protected void onPreExecute()
    {
        //Aqui inicializo las variables globales
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
        //1: Checo que no venga del inventario inicial.
        if (parent_activity_id != PARENT_ACTIVITY_INV_INIC)
        {
            //1:Checo que haya servicios en background en ejecucion.
            if (appSesion.isServicioBackgroundConexionActivo())
            {
                //2: Si hay, cancelo;
                this.cancel(true);
                // Returning here leaves bloqueoTomado false, so the onCancelled that follows
                // leaves the other task's flag in place.
                return;
            }
        }
        //3: Si no hay, marco como acitvo y sigo;
        appSesion.setServicioBackgroundConexionActivo(true);
        bloqueoTomado = true;

        if (this.getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE)
        {
            // The dialog needs an activity context; with the background-service parent no dialog
            // is created.
            dialog = ProgressDialog.show(this.getApplicationContext(), "Espere", "Sincronizando Paquetes de servidor (descarga)...", true);

        }
    }

    /**
     * Returns "" when cancelled, null when there is no user or the call throws, and otherwise the
     * raw JSON reply.
     */
    @Override
    protected String doInBackground(Void... voids)
    {
        // Cancellation is checked only once, before the network call; a cancel that arrives later
        // does not stop the request.
        if (isCancelled())
            return "";
        String respJSON = null;
        // The client is built on each run from the session's transformed URI and its greeting
        // timeout, narrowed to int.
        WSConexionMovil_Service ss = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
        WSConexionMovil port = ss.getWSConexionMovilPort();
        String user, pass;
        User datosUsuario = appSesion.getUser_2();

        // If the session has no user yet, it is read again from the context once; if the user is
        // still missing, the method returns null and no request is sent.
        if (datosUsuario == null)
        {
            appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
            datosUsuario = appSesion.getUser_2();
        }

        // Sin usuario en sesion no se consulta el servidor.
        if (datosUsuario != null)
        {
            user = datosUsuario.getUser_name();
            pass = datosUsuario.getUser_pass();

            // The request carries the device IMEI, the stored credentials, the current location
            // and a timestamp formatted by DateManage, and it is sent as one JSON string.
            EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();

            empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleado.setEmpleadoUsuario(user);
            empleado.setEmpleadoPassword(pass);
            empleado.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            empleado.setUbicacionLongitud(appSesion.getDispositivo_longitud());
            empleado.setFechaHora(DateManage.dateToWsString(new Date()));

            long datosRecibidos = 0;
            String empleadoJSON = gson.toJson(empleado);

            try
            {
                long datosEnviar = empleadoJSON.getBytes().length;
                // If the call throws, or returns null so that getBytes fails, the exception is
                // only logged and respJSON stays null, which onPostExecute treats as "nothing to
                // persist".
                respJSON = port.getCatalogoPaquetesByEmpleado(empleadoJSON);
                datosRecibidos = respJSON.getBytes().length;
            } catch (Exception ex) {
                Log.d(getClass().getSimpleName(), ex.toString());
            } finally {

                //Inserción de log
                ConsumoDatosMovil movil = new ConsumoDatosMovil();
                ConsumoDatosDaoImpl daoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
                ConsumoDatosBO bo = new ConsumoDatosBO(getApplicationContext());

                Date hoy = new Date();
                int idProceso = daoImpl.getIdProceso(PROCESO_GET_PAQUETES);

                // A missing process id (<= 0) is passed as -1 with a creation date, so
                // updateOrCreate inserts a new record; otherwise the existing record's id is
                // reused and only its modified date changes.
                if (idProceso <= 0) {

                    movil.setIdConsumoDatos(-1);
                    movil.setCreado(hoy);

                }else{
                    movil.setIdConsumoDatos(idProceso);
                }

                movil.setModificado(hoy);
                movil.setNombreProceso(PROCESO_GET_PAQUETES);
                long totalConsumo = datosRecibidos + datosRecibidos;
                movil.setBytesConsumidos(totalConsumo);
                bo.updateOrCreate(movil);
                Log.d("Bytes en el login", "Proceso:\n" + movil.getNombreProceso() + "\nCreado:\n" + movil.getCreado() + "\nModificado:\n" + movil.getModificado() + "\nConsumidos:\n" + movil.getBytesConsumidos());
            }
        }
        return respJSON;
    }

    /**
     * Persistence runs only for a non-blank reply that parses to a response with isError() false;
     * the parent callback and dialog close below run in every non-cancelled case, including a null
     * or error reply.
     */
    @Override
    protected void onPostExecute(String respJSON)
    {
        if (isCancelled())
            return;
        // The flag is released before any database work, so another connection task may start
        // while packages are still being written here.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respJSON != null)
        {
            Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if (!respJSON.trim().equals(""))
            {
                ConsultaPaquetesResponse consultaPaqueteResponse = gson.fromJson(respJSON, ConsultaPaquetesResponse.class);

                if (consultaPaqueteResponse != null && !consultaPaqueteResponse.isError())
                {
                    //Objeto para acceso a datos
                    PaqueteMovilBO paqueteMovilBO = new PaqueteMovilBO(this.applicationContext);
                    PaqueteMovilDaoImpl paqueteMovilDao = new PaqueteMovilDaoImpl(this.applicationContext);
                    PaqueteProductoMovilBO ppBO = new PaqueteProductoMovilBO(this.applicationContext);


                    //DAO para borrar todos los paquetes existentes y relacion con productos
                    PaqueteRelProductoDaoImpl paqueteRelProductoDao = new PaqueteRelProductoDaoImpl(this.applicationContext);

                    // deleteAll is called on both the package DAO and the package-product relation
                    // DAO before the response items are processed.
                    paqueteMovilDao.deleteAll();
                    paqueteRelProductoDao.deleteAll();

                    // Objeto para la búsqueda de los productos embebidos en los paquetes.
                    ConceptoMovilBO productoBO = new ConceptoMovilBO(this.applicationContext);

                    PaqueteMovil paqueteMovil = null;

                    //Se recorre cada uno de los paquetes obtenidos del WS.
                    for (WsItemPaquete wsItemPaquete : com.alrerix.fensmovil.util.Reversed.reversed(consultaPaqueteResponse.getWsItemPaquete())) {
                        // Lookup is by the server package id; a match is updated in place, and a
                        // miss creates a new local package.
                        paqueteMovil = paqueteMovilDao.findByIdServerPedido(wsItemPaquete.getIdPaquete());
                        Log.d("CatPaquetes", "-"+wsItemPaquete.getIdPaquete());
                        if(paqueteMovil != null){

                            paqueteMovil.setIdPaquete(wsItemPaquete.getIdPaquete());
                            paqueteMovil.setIdEmpresa(wsItemPaquete.getIdEmpresa());
                            paqueteMovil.setIdEstatus(wsItemPaquete.getIdEstatus());
                            paqueteMovil.setNombre(wsItemPaquete.getNombre());
                            paqueteMovil.setDescripcion(wsItemPaquete.getDescripcion());
                            // Only the header fields (server id, company, status, name,
                            // description) are copied onto an existing package.
                            paqueteMovilBO.updateOrCreate(paqueteMovil);

                            paqueteMovilBO.setPaqueteMovil(paqueteMovil);
                            List<PaqueteProductoMovil> movilList = paqueteMovilBO.getDetallesByPaquete();

                            //En paquetes existentes los productos no se actualizan.
                            for (WsItemPaqueteConcepto wsItemProducto : wsItemPaquete.getWsItemPaqueteConcepto()) {
                                for(PaqueteProductoMovil paquete : movilList){
                                }
                            }
                        }else{

                            paqueteMovil = new PaqueteMovil();
                            paqueteMovil.setIdPaquete(wsItemPaquete.getIdPaquete());
                            paqueteMovil.setIdEstatus(wsItemPaquete.getIdEstatus());
                            paqueteMovil.setIdEmpresa(wsItemPaquete.getIdEmpresa());
                            paqueteMovil.setDescripcion(wsItemPaquete.getDescripcion());
                            paqueteMovil.setNombre(wsItemPaquete.getNombre());

                            // updateOrCreate is expected to assign the local id; product links are
                            // written only when that id comes back positive.
                            paqueteMovilBO.updateOrCreate(paqueteMovil);
                            Log.d("Id paquete", "-" + paqueteMovil.getIdPaqueteMovil());

                            if (paqueteMovil.getIdPaqueteMovil() > 0)
                            {

                                if (wsItemPaquete.getWsItemPaqueteConcepto() != null)
                                {

                                    //Se recorre cada uno de los productos que contiene el paquete para persistir la información.
                                    for (WsItemPaqueteConcepto wsItemProducto : wsItemPaquete.getWsItemPaqueteConcepto())
                                    {
                                        PaqueteProductoMovil ppResponse = new PaqueteProductoMovil();
                                        // Each concept is resolved to a local product by its
                                        // server concept id; concepts with no local product are
                                        // skipped without a link, so the local package can hold
                                        // fewer products than the server sent.
                                        ConceptoMovil producto = productoBO.findByServerConcepto(wsItemProducto.getIdConcepto());
                                        Log.d("Antes de entrar", "Id concepto: " + wsItemProducto.getIdConcepto());
                                        if (producto != null)
                                        {
                                            Log.d("Entra", "Desc " + producto.getDescripcion());
                                            //Se persiste en objeto de relación entre productos y paquetes.
                                            ppResponse.setIdConcepto(producto.getIdConcepto());
                                            ppResponse.setCantidad(wsItemProducto.getCantidad());
                                            ppResponse.setIdEstatus(wsItemProducto.getIdEstatus());
                                            ppResponse.setIdMovilConcepto(producto.getIdMovilConcepto());
                                            ppResponse.setIdMovilPaquete(paqueteMovil.getIdPaqueteMovil());
                                            ppResponse.setIdPaquete(wsItemProducto.getIdPaquete());
                                            ppResponse.setIdPaqueteConcepto(ppResponse.getIdMovilPaqueteProducto());
                                            ppResponse.setPrecio(wsItemProducto.getPrecio());
                                            ppBO.updateOrCreate(ppResponse);
                                            ppBO.setPaqueteProductoMovil(ppResponse);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each parent id casts the stored context to its activity and starts the next step of that
        // screen's sync; a context of any other type throws ClassCastException here.
        if (parent_activity_id == PARENT_ACTIVITY_PAQUETES_LIST)
        {
            PaquetesListActivity paquetesListActivity = (PaquetesListActivity) this.applicationContext;
            paquetesListActivity.initSync(false);
        }
        if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST)
        {
            ProductosListActivity productosListActivity = (ProductosListActivity) this.applicationContext;
            productosListActivity.initSync(false, true);
        }
        if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_PRO_LIST)
        {
            ProductosListProActivity productosListProActivity = (ProductosListProActivity) this.applicationContext;
            productosListProActivity.descargarOfertas();
        }
        if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS) {
            ProductosCategorizadosList lp = (ProductosCategorizadosList) this.applicationContext;
            lp.fillAndResetRecycler();
        }
        // Both inventory screens resume their product sync with the same arguments after packages
        // are refreshed.
        if (parent_activity_id == PARENT_ACTIVITY_INV_INIC)
        {
            com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity corteInventarioInicial = (CorteInventanrioInicialActivity) this.applicationContext;
            corteInventarioInicial.initSyncProductos(false, true);
        }
        if (parent_activity_id == PARENT_ACTIVITY_CORTE_INIC)
        {
            CorteCajaInventario corteCajaInicio = (CorteCajaInventario) this.applicationContext;
            corteCajaInicio.initSyncProductos(false, true);
        }
        // The dialog is closed last, after the parent callback has started its next step.
        if (dialog != null)
            dialog.cancel();
    }

    /**
     * Called instead of onPostExecute after cancel(true). It closes any dialog and clears the
     * session lock flag if this task took it.
     */
    @Override
    protected void onCancelled(String respJSON)
    {
        //Aqui cierro el dialogo.
        if (dialog != null)
            dialog.cancel();
        if (bloqueoTomado && appSesion.isServicioBackgroundConexionActivo())
            appSesion.setServicioBackgroundConexionActivo(false);

    }

    /**
     * The name shadows nothing in AsyncTask; it returns whatever context the caller set, which may
     * be an activity and not the application context.
     */
    public Context getApplicationContext()
    {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext)
    {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id()
    {
        return parent_activity_id;
    }

    /**
     * Must be called before execute(), because onPreExecute reads the id to decide on the busy
     * check and the dialog, and onPostExecute reads it to pick the callback.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

}
