/*
 * Downloads one page of the logged-in employee's orders from the remote web service, merges them
 * into the local database, and then hands control back to the screen that launched it so that
 * screen can ask for the next page. onPreExecute claims a shared background-connection flag in the
 * DatosSesion application object and shows a progress dialog naming the current part.
 * doInBackground sends the employee's credentials, device IMEI and location as JSON, along with an
 * offset and a count taken from the stored download progress, and records the bytes exchanged. It
 * then writes orders, their product lines, payments, bank operations and taxes, and moves the
 * stored offset forward. onPostExecute releases the flag, raises the part counter and calls back
 * into the activity chosen by parent_activity_id, either to fetch the next part or to refresh its
 * view. Callers must set the context and the parent id before execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.PedidoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Reversed;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.ConsultaPedidosRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaPedidosResponse;
import com.alrerix.sgfens.ws.response.WsItemPedido;
import com.alrerix.sgfens.ws.response.WsItemPedidoCobranzaAbono;
import com.alrerix.sgfens.ws.response.WsItemPedidoConcepto;
import com.alrerix.sgfens.ws.response.WsItemPedidoImpuesto;

import java.util.Date;
import java.util.List;

/**
 * Se usa para buscar los pedidos que el empleado móvil tiene bajo su
 * responsabilidad en consola.
 */
@Deprecated
public class CallWsTaskGetPedidosWithLimistByEmpleado extends AsyncTask<Void, Void, String> {

    //Id para las vistas o clases que llaman a este servicio
    public static final int PARENT_ACTIVITY_PEDIDOS_LIST = 1;
    /**
     * Each of these ids is compared against parent_activity_id in doInBackground and in
     * onPostExecute. Each one decides which activity type the context is cast to and which of its
     * methods is called back. Any other value, including the default -1, skips the first-page
     * inactive marking and every callback.
     */
    public static final int PARENT_ACTIVITY_CLIENTE = 2;
    public static final int PARENT_PURIFFIC_LIST = 3;
    public static final int PARENT_ACTIVITY_PEDIDOS_LIST_V2 = 4;

    /**
     * The data-consumption record is looked up by this exact name and saved under it. If the text
     * changes, the next run will look for a different row in the consumption table.
     */
    public static final String PROCESO_CONSULTA_PRODUCTOS = "Proceso: Consulta pedidos";

    /**
     * This single instance serialises both request objects and parses the response twice: once in
     * doInBackground to store the data, and again in onPostExecute to decide the callback.
     */
    private Gson gson = new Gson();

    //Sesion Application
    private static DatosSesion appSesion;

    /**
     * ProgressDialog.show receives this context, onPreExecute reaches DatosSesion through it, and
     * onPostExecute casts it to the launching activity. It must therefore be that activity, not
     * the Android application object, and it must be set before execute.
     */
    private Context applicationContext;

    /**
     * Stays null when onPreExecute cancels early, because the dialog is only shown once this task
     * owns the connection flag. It is closed at the end of onPostExecute.
     */
    private ProgressDialog dialog;

    //Guarda el id de la vista que llamo al servicio de consumo ws
    private int parent_activity_id = -1;

    /**
     * Server total copied from the stored progress record at the start of doInBackground.
     */
    private int totalServidor = 0;
    /**
     * Offset of the first record requested on this run, read from stored progress. It is also
     * reused after processing to compute the next offset, and a value of zero marks the first page
     * of a full sync.
     */
    private int totalDescargados = 0;
    /**
     * Page size requested from the server. After processing, the stored offset becomes
     * totalDescargados plus this value. For example, an offset of 200 with a page of 100 stores
     * 300.
     */
    private int porDescargar = 0;

    /**
     * Antes de la petición al WS
     */
    @Override
    protected void onPreExecute() {
        //Instanciar objeto Application
        appSesion = (DatosSesion) applicationContext.getApplicationContext();

        //Si hay otro servicio corriendo... cancelar este
        if (appSesion.isServicioBackgroundConexionActivo()) {
            // When another task holds the shared flag, this one cancels and leaves the flag alone.
            // AsyncTask then skips onPostExecute, so only the holder clears the flag. The
            // isCancelled checks in the other methods keep this task from contacting the server or
            // touching the database.
            cancel(true);
            return;
        }

        //Si no hay otro servicio corriendo, marcar en sesión que este está por correr
        appSesion.setServicioBackgroundConexionActivo(true);

        // This flag stays true across all parts of the download. It is cleared in onPostExecute
        // only when the final part completes or the server reports an error.
        appSesion.setServicioDescargaProductos(true);

        //Recuperar Progreso Descarga (módulo 2)
        ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovilBO(applicationContext, ProgresoDescargaMovilBO.DESCARGA_PEDIDOS)
                .getProgresoDescarga();

        //Comenzar dialog indicando que se comunicará con el servidor.
        dialog = ProgressDialog.show(applicationContext, "Espere",
                "Sincronizando Pedidos Parte " + (progresoDescargaMovil.getParteActual() + 1)
                        + " de " + progresoDescargaMovil.getPartesTotales() + " con servidor. \nEste proceso puede tardar varios minutos...", true);
    }

    /**
     * Runs on a worker thread and returns the raw JSON response. It returns null when the task is
     * cancelled, when no user or location is available, or when the call throws. Database writes
     * happen only for a non-empty response that parses and is not flagged as an error.
     */
    @Override
    protected String doInBackground(Void... arg0) {
        //Si la tarea ya está cancelada... salir
        if (isCancelled()) {
            // Leaves before building the service client, so a cancelled task never opens a
            // connection or changes stored progress.
            return null;
        }

        //Respuesta WS
        String respJSON = null;

        //Conexión al WS
        java.net.URL uriWS = appSesion.transformUriWsSctPos();

        //Crear clase de acceso al WS
        WSConexionMovil_Service service = new WSConexionMovil_Service(uriWS, (int) appSesion.getTiempoEsperaServidor());
        // The port is built with the session's server URI and its timeout converted to int. Every
        // later request in this method goes through it.
        WSConexionMovil wsConexionMovil = service.getWSConexionMovilPort();

        if (appSesion != null) {
            //Recuperar la latitud y longitud de este celular (si se puede)
            String latitud = appSesion.getDispositivo_latitud(), longitud = appSesion.getDispositivo_longitud();

            //Verificar que el usuario esté logueado y exista su latitud y longitud
            //antes de ejecutar el WS
            if (appSesion.getUser_2() != null) {
                // A request is sent only when a user is logged in and both coordinates exist.
                // Otherwise respJSON stays null, and onPostExecute treats that as no answer and
                // asks the screen to download again.
                if (latitud != null && longitud != null) {

                    //Generar envió JSON
                    EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                    //ToDo: Usuario y password deberían encriptarse
                    empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                    empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());

                    // The device IMEI comes from the employee's device record in the session and
                    // travels inside the same JSON as the credentials.
                    empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());

                    empleadoDtoRequest.setUbicacionLatitud(latitud);
                    empleadoDtoRequest.setUbicacionLongitud(longitud);

                    // The byte length of this JSON string is counted as the data sent, whether or
                    // not the call succeeds.
                    String paramsJSON = gson.toJson(empleadoDtoRequest);

                    //Generar String JSON con el filtro a enviar
                    ConsultaPedidosRequest filtro = new ConsultaPedidosRequest();
                    filtro.setFiltroModificadoConsola(false);

                    String filtroJSON = gson.toJson(filtro);

                    //Cargar el progreso de la descarga para saber por donde empezar a descargar
                    ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                    // Progress is read again from the database here. The offset, page size and
                    // server total taken from this record define the page requested and, after
                    // processing, the next offset.
                    progresoDescargaMovil = new ProgresoDescargaMovilBO(getApplicationContext(),
                            ProgresoDescargaMovilBO.DESCARGA_PEDIDOS).getProgresoDescarga();
                    totalServidor = progresoDescargaMovil.getTotalRegistrosServidor();
                    totalDescargados = progresoDescargaMovil.getDescargados();
                    //Cuantos registros se descargarán
                    porDescargar = progresoDescargaMovil.getCantidadDescarga();

                    // Both counters start at zero so a failed call still records a sensible
                    // amount. For example, a call that throws after sending 400 bytes records 400
                    // sent and 0 received.
                    long totalSend = 0, totalReceived = 0;

                    try {
                        // Envío de parámetros y filtro al servidor, se retorna una respuesta JSON
                        totalSend = paramsJSON.getBytes().length;
                        // Asks for porDescargar records starting at totalDescargados. With an
                        // offset of 0 and a count of 50, the first 50 of the employee's orders are
                        // requested.
                        respJSON = wsConexionMovil.getPedidosByEmpleadoWithLimits(paramsJSON, filtroJSON,
                                totalDescargados, porDescargar);
                        // If the service returns null, getBytes throws a NullPointerException,
                        // which is caught below. respJSON stays null and nothing is counted as
                        // received.
                        totalReceived = respJSON.getBytes().length;
                    } catch (Exception e) {
                        //Alguna otra excepción que pueda ocurrir... usualmente ninguna
                        e.printStackTrace();
                        // Every failure is only logged. Control continues to the finally block and
                        // then to the null check, so a failed call writes no orders and leaves the
                        // progress record unchanged.
                        Log.d(getClass().getSimpleName(), e.toString());
                    } finally {
                        //Consumos de datos tanto fallando como tras éxito
                        //Objeto de consumo de datos en rx, tx
                        ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
                        // The finally block runs on success and on failure, so every attempt
                        // produces a consumption record.
                        ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
                        ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
                        Date fecha = new Date();

                        // A result of zero or less means no row exists yet for this process name.
                        // The object then gets id -1 and a creation date. An existing row keeps
                        // its id and receives only a new modified date.
                        int recordID = consumoDatosDao.getIdProceso(PROCESO_CONSULTA_PRODUCTOS);
                        if (recordID <= 0) {
                            consumoDatosMovil.setIdConsumoDatos(-1);
                            consumoDatosMovil.setCreado(fecha);
                        } else {
                            consumoDatosMovil.setIdConsumoDatos(recordID);

                        }
                        consumoDatosMovil.setModificado(fecha);
                        consumoDatosMovil.setNombreProceso(PROCESO_CONSULTA_PRODUCTOS);
                        // Stores this run's total only: 350 bytes sent plus 12000 received is
                        // saved as 12350. Whether that adds to earlier runs depends on
                        // ConsumoDatosBO.updateOrCreate.
                        consumoDatosMovil.setBytesConsumidos(totalSend + totalReceived);
                        consumoDatosBO.updateOrCreate(consumoDatosMovil);

                        // Logs the saved record for every attempt, using a fixed tag.
                        Log.d("Bytes en el login", "Proceso:\n"
                                + consumoDatosMovil.getNombreProceso() + "\nCreado:\n" + consumoDatosMovil.getCreado()
                                + "\nModificado:\n" + consumoDatosMovil.getModificado() + "\nConsumidos:\n" +
                                consumoDatosMovil.getBytesConsumidos());
                    }
                }
            }
        }

        //Si existe una respuesta JSON, grabarla en BDD
        if (respJSON != null && !respJSON.trim().equals("")) {
            // The response is parsed here for storage and parsed again in onPostExecute from the
            // same returned string.
            ConsultaPedidosResponse respuesta = gson.fromJson(respJSON, ConsultaPedidosResponse.class);
            //Verificar si la respuesta es satisfactoria
            if (respuesta != null && !respuesta.isError()) {

                // Logs the total reported by the server. The end-of-download check below uses the
                // stored server total, not this value.
                Log.d(":::::::::::::::::::", "Total: " + respuesta.getTotalRegistros());

                //Primero se marcaran los pedidos con un bandera indicando que no se han encontrado en el servidor
                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);

                // The inactive marking only happens for known parent ids. A task whose parent id
                // was never set still stores orders but never marks old ones inactive.
                if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST || parent_activity_id == PARENT_ACTIVITY_CLIENTE
                        || parent_activity_id == PARENT_PURIFFIC_LIST || parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                    // Only on the first page, when the offset is zero, are all local orders marked
                    // inactive. Each order written below sets activo back to 1, so after the final
                    // page only orders the server no longer returns stay inactive.
                    if (totalDescargados == 0) {
                        Log.d("A T E N C I O n", "Se marcarán todos los pedidos como inactivos");
                        new PedidoMovilDaoImpl(applicationContext).marcarTodosInactivos();
                    }
                }

                //Almacenar toda la información recibida
                // En ConsultaPedidosResponse puede haber ninguno, uno ó muchos pedidos

                //BO's para clientes, conceptos y operaciones bancarias
                ClienteMovilBO clienteMovilBO = new ClienteMovilBO(applicationContext);
                // The BOs are created once per response and shared by every order in the loop.
                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(applicationContext);

                // These two variables are declared outside the loop but are only used in the
                // branch that creates a new local order.
                PedidoProductoMovil pedidoProductoMovil;
                ClienteMovil clienteMovil;
                // One bank-operation BO serves the payments of every order in this response.
                BancoOperacionMovilBO operacionMovilBO = new BancoOperacionMovilBO(applicationContext);

                //Posiblemente seran pedidos nuevos, pero hay que consultar para validar
                //La lista se recorre en orden inverso

                for (WsItemPedido wsItemPedido : Reversed.reversed(respuesta.getWsItemPedido())) {


                    // Orders are processed from the last item of the server list to the first, as
                    // ordered by Reversed.reversed. pedidoMovil stays null when no local row
                    // matches, which sends the item to the creation branch.
                    PedidoMovil pedidoMovil = null;

                    // When the item carries a mobile folio, a local row matches on either the
                    // server id or that folio. This lets an order created on this device be found
                    // even if its server id is not yet stored. Without a folio, only the server id
                    // is used.
                    if (!StringManage.getValidString(wsItemPedido.getFolioPedidoMovil()).equals("")) {
                        // Single quotes in the folio are doubled to fit inside the SQL string
                        // literal, so A'1 becomes 'A''1'. When several rows match, the first one
                        // returned is used.
                        List<PedidoMovil> pedidoMovilList = new PedidoMovilDaoImpl(applicationContext).findByDynamicWhere(" id_server_pedido=" + wsItemPedido.getIdPedido() + " OR folio_pedido_movil='" + wsItemPedido.getFolioPedidoMovil().replace("'", "''") + "'", false);
                        if (pedidoMovilList.size() > 0) {
                            pedidoMovil = pedidoMovilList.get(0);
                        }

                    } else {
                        // Returns null when no local order has this server id, which leads to the
                        // creation branch below.
                        pedidoMovil = new PedidoMovilDaoImpl(applicationContext).findByIdServerPedido(wsItemPedido.getIdPedido());
                    }

                    // Updating an existing local order: the header fields are overwritten, the
                    // product lines are replaced, and the payments are merged by folio or server
                    // id.
                    if (pedidoMovil != null) {

                        //Los pedidos modificados localmente no se sobrescriben
                        if (pedidoMovil.getModificado() == 1) {
                            // Orders flagged as modified on the device keep their local header,
                            // lines and payments untouched. They still count toward the page,
                            // because the offset always advances by porDescargar.
                            continue;
                        }
                        // The client and company ids are not copied in this branch. The local
                        // order keeps them, and the payment code below reads them from it.
                        pedidoMovil.setAdelanto(wsItemPedido.getAdelanto());
                        pedidoMovil.setComentarios(wsItemPedido.getComentarios());
                        pedidoMovil.setConsecutivoPedido(wsItemPedido.getConsecutivoPedido());
                        pedidoMovil.setDescuentoMonto(wsItemPedido.getDescuentoMonto());
                        pedidoMovil.setDescuentoMotivo(wsItemPedido.getDescuentoMotivo());
                        pedidoMovil.setDescuentoTasa(wsItemPedido.getDescuentoTasa());
                        // Dates arrive as text and are parsed by DateManage.parseDateWs before
                        // being stored.
                        pedidoMovil.setFechaEntrega(DateManage.parseDateWs(wsItemPedido.getFechaEntrega()));
                        pedidoMovil.setFechaPedido(DateManage.parseDateWs(wsItemPedido.getFechaPedido()));
                        pedidoMovil.setFechaTentativaPago(DateManage.parseDateWs(wsItemPedido.getFechaTentativaPago()));
                        pedidoMovil.setFolioPedido(wsItemPedido.getFolioPedido());
                        pedidoMovil.setFolioPedidoMovil(wsItemPedido.getFolioPedidoMovil());
                        pedidoMovil.setIdEstatusPedido(wsItemPedido.getIdEstatusPedido());
                        pedidoMovil.setIdServerPedido(wsItemPedido.getIdPedido());
                        pedidoMovil.setLatitud(wsItemPedido.getLatitud());
                        pedidoMovil.setLongitud(wsItemPedido.getLongitud());
                        pedidoMovil.setSaldoPagado(wsItemPedido.getSaldoPagado());
                        pedidoMovil.setSubtotal(wsItemPedido.getSubtotal());
                        pedidoMovil.setTiempoEntregaDias(wsItemPedido.getTiempoEntregaDias());
                        pedidoMovil.setTipoMoneda(wsItemPedido.getTipoMoneda());
                        pedidoMovil.setTotal(wsItemPedido.getTotal());
                        // Setting activo to 1 undoes the first-page marcarTodosInactivos for every
                        // order the server still returns.
                        pedidoMovil.setActivo((short) 1);
                        pedidoMovil.setIdServerFolioMovilEmpleado(wsItemPedido.getIdServidorFolioMovilEmpleado());
                        pedidoMovil.setFolioMovilEmpleadoGenerado(wsItemPedido.getFolioMovilEmpleadoGenerado());
                        pedidoMovil.setIepsPorcentaje(wsItemPedido.getIepsPorcentaje());
                        pedidoMovil.setIepsMonto(wsItemPedido.getIepsMonto());
                        pedidoMovil.setDescontarPedidoAlmacen(wsItemPedido.getDescontarInventarioAlmacen());
                        pedidoMovil.setCostoEnvio(wsItemPedido.getCostoEnvio());

                        //Actualizar en BD el pedido que se esta procesando.
                        pedidoMovilBO.updateOrCreate(pedidoMovil);
                        // The BO must hold this order before getAbonosByVenta is called below,
                        // because that call reads payments through the BO rather than taking the
                        // order as an argument.
                        pedidoMovilBO.setPedidoMovil(pedidoMovil);

                        //Borrar los conceptos relacionados con este pedido
                        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
                        // All local lines for the order are deleted and rebuilt from the server
                        // list, so a line removed in the console disappears here. An order with no
                        // server lines ends up with none.
                        pedidoProductoMovilDao.deleteWhere(" id_movil_pedido = " + pedidoMovil.getIdMovilPedido());

                        //Grabar los conceptos que la consola aviso que estaban relacionados a este pedido
                        for (WsItemPedidoConcepto wsItemPedidoConcepto : wsItemPedido.getWsItemPedidoConcepto()) {
                            PedidoProductoMovil pedidoProductoMovil1 = new PedidoProductoMovil();
                            pedidoProductoMovil1.setCantidad(wsItemPedidoConcepto.getCantidad());
                            pedidoProductoMovil1.setDescripcion(wsItemPedidoConcepto.getDescripcion());
                            pedidoProductoMovil1.setDescuentoMonto(wsItemPedidoConcepto.getDescuentoMonto());
                            pedidoProductoMovil1.setDescuentoPorcentaje(wsItemPedidoConcepto.getDescuentoPorcentaje());
                            pedidoProductoMovil1.setIdentificacion(wsItemPedidoConcepto.getIdentificacion());
                            pedidoProductoMovil1.setIdServerConcepto(wsItemPedidoConcepto.getIdConcepto());
                            pedidoProductoMovil1.setPrecioUnitario(wsItemPedidoConcepto.getPrecioUnitario());
                            pedidoProductoMovil1.setSubtotal(wsItemPedidoConcepto.getSubtotal());
                            pedidoProductoMovil1.setUnidad(wsItemPedidoConcepto.getUnidad());
                            pedidoProductoMovil1.setCantidadRecompensa(wsItemPedidoConcepto.getCantidadRecompensa());
                            // Lines rebuilt from the server get modificado and nuevo set to zero,
                            // the same values used for every server-sourced row in this method.
                            pedidoProductoMovil1.setModificado((short) 0);
                            pedidoProductoMovil1.setNuevo((short) 0);
                            pedidoProductoMovil1.setCantidadEntregada(wsItemPedidoConcepto.getCantidadEntregada());
                            pedidoProductoMovil1.setEsOferta(wsItemPedidoConcepto.getEsOferta());
                            pedidoProductoMovil1.setCantidadOferta(wsItemPedidoConcepto.getCantidadOferta());
                            pedidoProductoMovil1.setMontoComisionEmpleado(wsItemPedidoConcepto.getMontoComisionEmpleado());
                            pedidoProductoMovil1.setIdPedidProductoServer(wsItemPedidoConcepto.getIdPedidoProductoServer());
                            pedidoProductoMovil1.setTipo(wsItemPedidoConcepto.getTipo());
                            pedidoProductoMovil1.setPieza(wsItemPedidoConcepto.getPieza());
                            pedidoProductoMovil1.setAfectaInventario(wsItemPedidoConcepto.getAfectaInventario());
                            // The local concept is looked up by server concept id. When none is
                            // found, the line is still inserted, only without idMovilConcepto. The
                            // creation branch below drops such lines instead.
                            ConceptoMovil conceptoMovilLocal = conceptoMovilBO.findByServerConcepto(wsItemPedidoConcepto.getIdConcepto());
                            if (conceptoMovilLocal != null) {
                                pedidoProductoMovil1.setIdMovilConcepto(conceptoMovilLocal.getIdMovilConcepto());
                            }
                            pedidoProductoMovil1.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
                            // A new DAO instance is created for every inserted line.
                            new PedidoProductoMovilDaoImpl(applicationContext).insert(pedidoProductoMovil1);
                        }
                        // Local payments are loaded once, before the loop. Payments inserted in
                        // this loop are not added to the list, so each server payment is only
                        // compared against those that existed beforehand.
                        List<CobranzaAbonoMovil> cobranzaAbonoMovils = pedidoMovilBO.getAbonosByVenta();
                        //Grabar los abonos que hizo el cliente conforme la infromación enviada por el WebService
                        for (WsItemPedidoCobranzaAbono wsItemPedidoCobranzaAbono : wsItemPedido.getWsItemCobranzaAbono()) {
                            CobranzaAbonoMovil cobranzaAbonoMovil = null;
                            // flgNuevo stays true unless a local payment matches. That choice
                            // decides between insert and update, and whether company, order and
                            // bank links get set.
                            boolean flgNuevo = true;
                            for (CobranzaAbonoMovil cobranzaAbonoMovil1 : cobranzaAbonoMovils) {
                                // A match is either an equal non-null mobile folio or an equal
                                // server payment id. For example, a server payment with no folio
                                // and id 57 matches the local payment whose idServerCobranzaAbono
                                // is 57.
                                if ((wsItemPedidoCobranzaAbono.getFolioCobranzaMovil() != null && wsItemPedidoCobranzaAbono.getFolioCobranzaMovil().equals(cobranzaAbonoMovil1.getFolioCobranzaMovil())) ||
                                        wsItemPedidoCobranzaAbono.getIdCobranzaAbono() == cobranzaAbonoMovil1.getIdServerCobranzaAbono()) {
                                    cobranzaAbonoMovil = cobranzaAbonoMovil1;
                                    flgNuevo = false;
                                    break;
                                }
                            }
                            // When nothing matched, a fresh payment is built and will be inserted.
                            if (cobranzaAbonoMovil == null)
                                cobranzaAbonoMovil = new CobranzaAbonoMovil();
                            cobranzaAbonoMovil.setComentarios(wsItemPedidoCobranzaAbono.getComentarios());
                            cobranzaAbonoMovil.setFechaAbono(DateManage.parseDateWs(wsItemPedidoCobranzaAbono.getFechaAbono()));

                            // The client id comes from the local order, because the server item's
                            // client id is a server id, not a local one.
                            cobranzaAbonoMovil.setIdCliente(pedidoMovil.getIdCliente());
                            cobranzaAbonoMovil.setFolioCobranzaMovil(wsItemPedidoCobranzaAbono.getFolioCobranzaMovil());
                            cobranzaAbonoMovil.setIdCobranzaMetodoPago(wsItemPedidoCobranzaAbono.getIdCobranzaMetodoPago());
                            cobranzaAbonoMovil.setIdentificadorOperacion(wsItemPedidoCobranzaAbono.getIdentificadorOperacion());
                            cobranzaAbonoMovil.setIdEstatus(wsItemPedidoCobranzaAbono.getIdEstatus());
                            cobranzaAbonoMovil.setIdServerCobranzaAbono(wsItemPedidoCobranzaAbono.getIdCobranzaAbono());
                            cobranzaAbonoMovil.setLatitud(wsItemPedidoCobranzaAbono.getLatitud());
                            cobranzaAbonoMovil.setLongitud(wsItemPedidoCobranzaAbono.getLongitud());
                            cobranzaAbonoMovil.setMontoAbono(wsItemPedidoCobranzaAbono.getMontoAbono());
                            // Both matched and new payments are stored with modificado and nuevo
                            // at zero, so server values always overwrite the local ones here.
                            cobranzaAbonoMovil.setModificado((short) 0);
                            cobranzaAbonoMovil.setNuevo((short) 0);
                            cobranzaAbonoMovil.setIdEmpleadoCobro(wsItemPedidoCobranzaAbono.getIdEmpleado());
                            // These two logs compare the employee id sent by the console with the
                            // value just copied onto the payment.
                            Log.d(getClass().getSimpleName(), "Empleado consola: " + wsItemPedidoCobranzaAbono.getIdEmpleado());
                            Log.d(getClass().getSimpleName(), "Empleado asignado: " + cobranzaAbonoMovil.getIdEmpleadoCobro());
                            // Only new payments receive company, order link and bank operation. A
                            // matched payment keeps its existing order and bank links, and is
                            // saved with update below.
                            if (flgNuevo) {
                                cobranzaAbonoMovil.setIdCliente(pedidoMovil.getIdCliente());
                                cobranzaAbonoMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                cobranzaAbonoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
                                // se guarda la relacion del pago con la opeeracion bancaria
                                // Se actualiza o se guarda la operacion bancaria
                                if (wsItemPedidoCobranzaAbono.getWsItemBancoOperacion() != null) {
                                    // A local bank operation is built from the server data and
                                    // saved through updateOrCreate before the payment, so its
                                    // local id can be linked.
                                    BancoOperacionMovil bcObject = new BancoOperacionMovil();
                                    bcObject.setBancoAuth(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoAuth());
                                    bcObject.setBancoOperFecha(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoOperFecha());
                                    bcObject.setBancoOperIssuingBank(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoOperIssuingBank());
                                    bcObject.setBancoOperType(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoOperType());
                                    bcObject.setBancoOrderId(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoOrderId());
                                    bcObject.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                    bcObject.setIdEstatus(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getIdEstatus());
                                    bcObject.setIdServerOperacionBancaria(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getIdOperacionBancaria());
                                    bcObject.setModificado((short) 0);
                                    bcObject.setMonto(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getMonto());
                                    bcObject.setNombreTitular(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getNombreTitular());
                                    bcObject.setNoTarjeta(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getNoTarjeta());
                                    bcObject.setDataArqc(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getDataArqc());
                                    bcObject.setDataAid(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getDataAid());
                                    bcObject.setDataTsi(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getDataTsi());
                                    bcObject.setDataRef(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getDataRef());
                                    bcObject.setDataExtra1(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getDataExtra1());
                                    bcObject.setDataExtra2(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getDataExtra2());
                                    bcObject.setNuevo((short) 0);
                                    // The link is only made when updateOrCreate leaves a positive
                                    // local id on the object. Otherwise the payment is inserted
                                    // without a bank operation.
                                    operacionMovilBO.updateOrCreate(bcObject);
                                    if (bcObject.getIdMovilOperacionBancaria() > 0) {
                                        cobranzaAbonoMovil.setIdOperacionBancaria(bcObject.getIdMovilOperacionBancaria());
                                    }
                                }

                                // New payments are inserted with the order id set above. Matched
                                // payments are updated in place.
                                new CobranzaAbonoMovilDaoImpl(applicationContext).insert(cobranzaAbonoMovil);
                            } else {
                                new CobranzaAbonoMovilDaoImpl(applicationContext).update(cobranzaAbonoMovil);
                            }
                        }

                    } else {
                        // Creating a local order: the client must already exist locally, found by
                        // its server id. If it does not, the whole order is skipped, including its
                        // lines, payments and taxes.
                        pedidoMovil = new PedidoMovil();
                        clienteMovil = clienteMovilBO.findByIDServer(wsItemPedido.getIdCliente());
                        // Holders for the local order and concept ids used when building each
                        // product line.
                        int pedidoMovilId, productoMovilId;

                        if (clienteMovil != null) {
                            pedidoMovil.setAdelanto(wsItemPedido.getAdelanto());
                            pedidoMovil.setComentarios(wsItemPedido.getComentarios());
                            pedidoMovil.setConsecutivoPedido(wsItemPedido.getConsecutivoPedido());
                            pedidoMovil.setDescuentoMonto(wsItemPedido.getDescuentoMonto());
                            pedidoMovil.setDescuentoMotivo(wsItemPedido.getDescuentoMotivo());
                            pedidoMovil.setDescuentoTasa(wsItemPedido.getDescuentoTasa());
                            pedidoMovil.setFechaEntrega(DateManage.parseDateWs(wsItemPedido.getFechaEntrega()));
                            pedidoMovil.setFechaPedido(DateManage.parseDateWs(wsItemPedido.getFechaPedido()));
                            pedidoMovil.setFechaTentativaPago(DateManage.parseDateWs(wsItemPedido.getFechaTentativaPago()));
                            pedidoMovil.setFolioPedido(wsItemPedido.getFolioPedido());
                            pedidoMovil.setFolioPedidoMovil(wsItemPedido.getFolioPedidoMovil());
                            // The order points to the local client id, not the server client id
                            // carried by the item.
                            pedidoMovil.setIdCliente(clienteMovil.getIdMovilCliente());
                            pedidoMovil.setIdEmpresa(wsItemPedido.getIdEmpresa());
                            pedidoMovil.setIdEstatusPedido(wsItemPedido.getIdEstatusPedido());
                            pedidoMovil.setIdServerPedido(wsItemPedido.getIdPedido());
                            pedidoMovil.setLatitud(wsItemPedido.getLatitud());
                            pedidoMovil.setLongitud(wsItemPedido.getLongitud());
                            // New orders start with modificado and nuevo at zero, so later runs of
                            // this task will overwrite them from the server.
                            pedidoMovil.setModificado((short) 0);
                            pedidoMovil.setNuevo((short) 0);
                            pedidoMovil.setSaldoPagado(wsItemPedido.getSaldoPagado());
                            pedidoMovil.setSubtotal(wsItemPedido.getSubtotal());
                            pedidoMovil.setTiempoEntregaDias(wsItemPedido.getTiempoEntregaDias());
                            pedidoMovil.setTipoMoneda(wsItemPedido.getTipoMoneda());
                            pedidoMovil.setTotal(wsItemPedido.getTotal());
                            pedidoMovil.setActivo((short) 1);
                            pedidoMovil.setIdServerFolioMovilEmpleado(wsItemPedido.getIdServidorFolioMovilEmpleado());
                            pedidoMovil.setFolioMovilEmpleadoGenerado(wsItemPedido.getFolioMovilEmpleadoGenerado());
                            pedidoMovil.setIepsPorcentaje(wsItemPedido.getIepsPorcentaje());
                            pedidoMovil.setIepsMonto(wsItemPedido.getIepsMonto());
                            pedidoMovil.setDescontarPedidoAlmacen(wsItemPedido.getDescontarInventarioAlmacen());
                            pedidoMovil.setCostoEnvio(wsItemPedido.getCostoEnvio());

                            //Actualizar en BD el pedido que se esta procesando.
                            pedidoMovilBO.updateOrCreate(pedidoMovil);

                            //Guardar los conceptos relacionados con este pedido
                            if (pedidoMovil.getIdMovilPedido() > 0) {
                                // Lines, payments and taxes are written only when updateOrCreate
                                // gave the order a positive local id. Every child row needs that
                                // id as its foreign key.
                                for (WsItemPedidoConcepto wsItemPedidoConcepto : wsItemPedido.getWsItemPedidoConcepto()) {
                                    // The same local order id is read again on each pass of the
                                    // loop.
                                    pedidoMovilId = pedidoMovil.getIdMovilPedido();
                                    pedidoProductoMovil = new PedidoProductoMovil();
                                    ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(wsItemPedidoConcepto.getIdConcepto());
                                    // Lines whose concept is missing locally are dropped here, so
                                    // the concept catalogue must be downloaded before orders for
                                    // those lines to appear.
                                    if (conceptoMovil != null) {
                                        productoMovilId = conceptoMovil.getIdMovilConcepto();
                                        pedidoProductoMovil.setIdMovilConcepto(productoMovilId);
                                        pedidoProductoMovil.setIdMovilPedido(pedidoMovilId);
                                        pedidoProductoMovil.setCantidad(wsItemPedidoConcepto.getCantidad());
                                        pedidoProductoMovil.setDescripcion(wsItemPedidoConcepto.getDescripcion());
                                        pedidoProductoMovil.setDescuentoMonto(wsItemPedidoConcepto.getDescuentoMonto());
                                        pedidoProductoMovil.setDescuentoPorcentaje(wsItemPedidoConcepto.getDescuentoPorcentaje());
                                        pedidoProductoMovil.setIdentificacion(wsItemPedidoConcepto.getIdentificacion());
                                        pedidoProductoMovil.setIdServerConcepto(wsItemPedidoConcepto.getIdConcepto());
                                        pedidoProductoMovil.setPrecioUnitario(wsItemPedidoConcepto.getPrecioUnitario());
                                        pedidoProductoMovil.setSubtotal(wsItemPedidoConcepto.getSubtotal());
                                        pedidoProductoMovil.setUnidad(wsItemPedidoConcepto.getUnidad());
                                        pedidoProductoMovil.setCantidadRecompensa(wsItemPedidoConcepto.getCantidadRecompensa());
                                        pedidoProductoMovil.setCantidadEntregada(wsItemPedidoConcepto.getCantidadEntregada());
                                        pedidoProductoMovil.setModificado((short) 0);
                                        pedidoProductoMovil.setNuevo((short) 0);
                                        pedidoProductoMovil.setEsOferta(wsItemPedidoConcepto.getEsOferta());
                                        pedidoProductoMovil.setCantidadOferta(wsItemPedidoConcepto.getCantidadOferta());
                                        pedidoProductoMovil.setIdPedidProductoServer(wsItemPedidoConcepto.getIdPedidoProductoServer());
                                        pedidoProductoMovil.setTipo(wsItemPedidoConcepto.getTipo());
                                        pedidoProductoMovil.setPieza(wsItemPedidoConcepto.getPieza());
                                        pedidoProductoMovil.setAfectaInventario(wsItemPedidoConcepto.getAfectaInventario());

                                        // Each line is inserted directly, with no delete step
                                        // first, because the order did not exist locally before
                                        // this run.
                                        new PedidoProductoMovilDaoImpl(applicationContext).insert(pedidoProductoMovil);
                                    }
                                }

                                // The order is new on the device, so every server payment is
                                // inserted without checking for duplicates.
                                for (WsItemPedidoCobranzaAbono wsItemPedidoCobranzaAbono : wsItemPedido.getWsItemCobranzaAbono()) {
                                    CobranzaAbonoMovil cobranzaAbonoMovil = new CobranzaAbonoMovil();
                                    cobranzaAbonoMovil.setComentarios(wsItemPedidoCobranzaAbono.getComentarios());
                                    cobranzaAbonoMovil.setFechaAbono(DateManage.parseDateWs(wsItemPedidoCobranzaAbono.getFechaAbono()));
                                    cobranzaAbonoMovil.setFolioCobranzaMovil(wsItemPedidoCobranzaAbono.getFolioCobranzaMovil());
                                    // The local client id comes from the client found above.
                                    cobranzaAbonoMovil.setIdCliente(clienteMovil.getIdMovilCliente());
                                    cobranzaAbonoMovil.setIdCobranzaMetodoPago(wsItemPedidoCobranzaAbono.getIdCobranzaMetodoPago());
                                    cobranzaAbonoMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                    cobranzaAbonoMovil.setIdentificadorOperacion(wsItemPedidoCobranzaAbono.getIdentificadorOperacion());
                                    cobranzaAbonoMovil.setIdEstatus(wsItemPedidoCobranzaAbono.getIdEstatus());
                                    cobranzaAbonoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
                                    cobranzaAbonoMovil.setIdServerCobranzaAbono(wsItemPedidoCobranzaAbono.getIdCobranzaAbono());
                                    // The seller user id is fixed at 0. Only this branch copies
                                    // tipoPago from the server.
                                    cobranzaAbonoMovil.setIdUsuarioVendedor(0);
                                    cobranzaAbonoMovil.setLatitud(wsItemPedidoCobranzaAbono.getLatitud());
                                    cobranzaAbonoMovil.setLongitud(wsItemPedidoCobranzaAbono.getLongitud());
                                    cobranzaAbonoMovil.setMontoAbono(wsItemPedidoCobranzaAbono.getMontoAbono());
                                    cobranzaAbonoMovil.setModificado((short) 0);
                                    cobranzaAbonoMovil.setNuevo((short) 0);
                                    cobranzaAbonoMovil.setTipoPago(wsItemPedidoCobranzaAbono.getTipoPago());
                                    cobranzaAbonoMovil.setIdEmpleadoCobro(wsItemPedidoCobranzaAbono.getIdEmpleado());
                                    // se guarda la relacion del pago con la opeeracion bancaria
                                    // Se actualiza o se guarda la operacion bancaria
                                    if (wsItemPedidoCobranzaAbono.getWsItemBancoOperacion() != null) {
                                        BancoOperacionMovil bcObject = new BancoOperacionMovil();
                                        bcObject.setBancoAuth(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoAuth());
                                        bcObject.setBancoOperFecha(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoOperFecha());
                                        bcObject.setBancoOperIssuingBank(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoOperIssuingBank());
                                        bcObject.setBancoOperType(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoOperType());
                                        bcObject.setBancoOrderId(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getBancoOrderId());
                                        bcObject.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                        bcObject.setIdEstatus(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getIdEstatus());
                                        bcObject.setIdServerOperacionBancaria(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getIdOperacionBancaria());
                                        bcObject.setModificado((short) 0);
                                        bcObject.setMonto(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getMonto());
                                        bcObject.setNombreTitular(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getNombreTitular());
                                        bcObject.setNoTarjeta(wsItemPedidoCobranzaAbono.getWsItemBancoOperacion().getNoTarjeta());
                                        bcObject.setNuevo((short) 0);
                                        operacionMovilBO.updateOrCreate(bcObject);
                                        if (bcObject.getIdMovilOperacionBancaria() > 0) {
                                            cobranzaAbonoMovil.setIdOperacionBancaria(bcObject.getIdMovilOperacionBancaria());
                                        }
                                    }

                                    // The payment is inserted after its bank operation, so the
                                    // link set above is stored together with it.
                                    new CobranzaAbonoMovilDaoImpl(applicationContext).insert(cobranzaAbonoMovil);

                                }

                                // Taxes are stored only for orders created in this run. Existing
                                // orders keep their local tax rows untouched.
                                for (WsItemPedidoImpuesto wsItemPedidoImpuesto : wsItemPedido.getWsItemPedidoImpuesto()) {
                                    PedidoImpuestoMovil pedidoImpuestoMovil = new PedidoImpuestoMovil();
                                    pedidoImpuestoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
                                    pedidoImpuestoMovil.setIdImpuesto(wsItemPedidoImpuesto.getIdImpuesto());
                                    pedidoImpuestoMovil.setNombre(wsItemPedidoImpuesto.getNombre());
                                    pedidoImpuestoMovil.setPorcentaje(wsItemPedidoImpuesto.getPorcentaje());
                                    pedidoImpuestoMovil.setNuevo((short) 0);
                                    //Se calcula el monto al ser un impuesto
                                    pedidoImpuestoMovil.setMonto(pedidoMovil.getSubtotal() * (wsItemPedidoImpuesto.getPorcentaje() / 100.0));
                                    new PedidoImpuestoMovilDaoImpl(applicationContext).insert(pedidoImpuestoMovil);
                                }
                            }
                        }
                    }
                }

                // Progress advances only when the response parsed without error. A failed or empty
                // call leaves the stored offset where it was, so the same page is requested again.
                ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(),
                        ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                //Recuperar el único registro con el progreso de descarga de la BDD
                progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                // When no progress record exists, nothing is saved and onPostExecute will still
                // try to read and advance one.
                if (progresoDescargaMovil != null) {
                    // The offset moves forward by the requested page size, not by the number of
                    // orders received or written. An offset of 100 with a page of 50 stores 150.
                    progresoDescargaMovil.setDescargados(totalDescargados + porDescargar);
                    //Verificar si se terminaron de descargar los registros
                    if (progresoDescargaMovil.getTotalRegistrosServidor() <= progresoDescargaMovil.getDescargados()) {
                        progresoDescargaMovil.setTerminado(ProgresoDescargaMovilBO.TERMINADO);
                        // Resetting to zero means the next full sync starts from the first page,
                        // and that page triggers the inactive marking again.
                        progresoDescargaMovil.setDescargados(0);

                    }
                    //Actualizar progreso
                    progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
                }
            }
        }

        // The raw JSON is returned unchanged, and onPostExecute parses it again to choose its
        // callback.
        return respJSON;
    }

    /**
     * Runs on the UI thread, so it can drive the launching activity and close the dialog.
     */
    @Override
    protected void onPostExecute(String respJSON) {
        //Si la tarea ya está cancelada... salir sin hacer nada
        if (isCancelled()) {
            // A cancelled task never owned the shared flag, so it returns without releasing it.
            return;
        }

        //Ya terminó de ejecutarse el hilo de búsqueda de pedidos...
        appSesion.setServicioBackgroundConexionActivo(false);

        //Respuesta interpretada del servidor (si la hay)
        ConsultaPedidosResponse respuesta = null;

        // The flag is released just above, before any callback below starts another part.
        // Otherwise the next task's onPreExecute would see it still set and cancel itself. A null
        // or blank response leaves respuesta null and takes the retry branch.
        if (respJSON != null) {
            // Logs the whole response text before it is parsed.
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if (!respJSON.trim().equals("")) {
                respuesta = gson.fromJson(respJSON, ConsultaPedidosResponse.class);
            }
        }

        // A parsed response counts as an answer even when it is flagged as an error. In that case
        // only the descarga flag is cleared and no callback is made.
        if (respuesta != null) {
            //Avanzar a la siguiente parte de la descarga o terminar según la vista que llamó
            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                // A ClassCastException, from a context that is not this activity, or any callback
                // failure is only printed, so the dialog below is still closed.
                try {
                    PedidosListActivity activity = (PedidosListActivity) getApplicationContext();
                    if (!respuesta.isError()) {
                        ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                        ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                        progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                        // The part counter rises after each successful page and feeds the dialog
                        // text in onPreExecute. With parteActual at 0 the dialog shows Parte 1,
                        // and after this step the next task shows Parte 2.
                        progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual() + 1);
                        progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
                        // The terminado value read here is the one doInBackground saved after
                        // comparing the new offset with the server total.
                        if (progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
                            // More pages remain, so the activity is asked to download again and
                            // the descarga flag stays set.
                            activity.descargaPedidos();
                        } else {
                            // The download is complete: the list is refreshed with -1 and the
                            // descarga flag is cleared.
                            activity.updAll(-1);
                            appSesion.setServicioDescargaProductos(false);
                        }
                    } else {
                        appSesion.setServicioDescargaProductos(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                try {
                    // Same sequence as the first branch, driven through the client list activity.
                    ClientesListProActivity activity = (ClientesListProActivity) getApplicationContext();
                    if (!respuesta.isError()) {
                        ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                        ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                        progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                        progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual() + 1);
                        progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
                        if (progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
                            // With pages remaining, the client screen starts the next order
                            // download.
                            activity.descargarPedidos();
                        } else {
                            // After the final page, the client screen runs its post-sync
                            // suggested-sale step and the descarga flag is cleared.
                            activity.ventaSugeridaPostSinc();
                            appSesion.setServicioDescargaProductos(false);
                        }
                    } else {
                        appSesion.setServicioDescargaProductos(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                try {
                    // Same sequence for the tracking list activity.
                    ListaPedidosTracking activity = (ListaPedidosTracking) getApplicationContext();
                    if (!respuesta.isError()) {
                        ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                        ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                        progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                        progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual() + 1);
                        progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
                        if (progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
                            activity.descargaPedidos();
                        } else {
                            // After the final page, the tracking screen continues with
                            // descargaLocationManagers.
                            activity.descargaLocationManagers();
                            appSesion.setServicioDescargaProductos(false);
                        }
                    } else {
                        appSesion.setServicioDescargaProductos(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                try {
                    // Same sequence for the second version of the orders list.
                    PedidosListActivityV2 activity = (PedidosListActivityV2) getApplicationContext();
                    if (!respuesta.isError()) {
                        ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                        ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                        progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                        progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual() + 1);
                        progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
                        if (progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
                            activity.descargaPedidos();
                        } else {
                            // After the final page, the list is refilled and reset with -1.
                            activity.fillAndResetRecycler(-1);
                            appSesion.setServicioDescargaProductos(false);
                        }
                    } else {
                        appSesion.setServicioDescargaProductos(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //Sin respuesta válida: volver a solicitar la descarga de pedidos

            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                ((PedidosListActivityV2) getApplicationContext()).descargaPedidos();
            }
            // No usable answer: the screen is asked to download again. The progress was not
            // advanced, so the same page is requested, and the descarga flag stays set.
            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                ((PedidosListActivity) getApplicationContext()).descargaPedidos();
            }

            // The client screen retries through its own descargarPedidos method.
            if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                ((ClientesListProActivity) getApplicationContext()).descargarPedidos();
            }

            // The tracking screen retries in the same way. A parent id of -1 matches none of these
            // checks, so no retry happens.
            if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                ((ListaPedidosTracking) getApplicationContext()).descargaPedidos();
            }
        }

        //Cerrar el progress dialog si es que sigue abierto
        if (dialog != null)
            dialog.cancel();

    }

    /**
     * Returns the context passed to setApplicationContext, which onPostExecute casts to an
     * activity. It is not Android's application context.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute, because onPreExecute reads this context immediately.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the id set by the caller, or -1 when none was set.
     */
    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Must be one of the PARENT_ ids before execute. Any other value leaves the order data stored
     * but skips both the inactive marking and every callback to the screen.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
