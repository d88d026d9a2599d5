/*
 * Sends an employee's product returns or exchanges to the server as an Android AsyncTask and keeps
 * the local records and stock in step with it. The caller must set the application context, the
 * data list and the parent id before execute, because onPreExecute uses them straight away. On the
 * UI thread, onPreExecute saves each dated item as a local DevolucionMovil and builds a request
 * item at the same index, working out the amount and which side the difference favours. It then
 * takes the session's shared background-connection flag, or cancels itself if another process
 * holds it. doInBackground sends the credentials, returns and lot JSON in one web-service call and
 * logs the bytes used; onPostExecute stores the server ids by folio, notifies the parent service
 * or activity and records the sync time.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.RegistroSincronizacionBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dao.RegistroSincronizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.RegistroSincronizacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.devoluciones.DevolucionesActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CrearDevolucionesRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemDevolucionProductosRequest;
import com.alrerix.sgfens.ws.request.WsItemInventarioLoteRequest;
import com.alrerix.sgfens.ws.response.CrearDevolucionResponse;
import com.alrerix.sgfens.ws.response.CrearLoteRequest;
import com.alrerix.sgfens.ws.response.WsItemPedidosDevoluciones;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**Crea un registro devolución por empleado*/
@Deprecated
public class CallWsTask_SCT_CreaDevolucionByEmpleado extends AsyncTask<Void, Void, String> {

    /** Constantes*/
    public static final String PROCESO_DEVOLUCIONES = "Proceso: Sincroniza devoluciones";
    /**
     * Process name used as the key of the data-consumption record in doInBackground;
     * PROCESO_DEVOLUCIONES is instead the key of the sync-time record written after a successful
     * response.
     */
    public static final String PROCESO_CREAR_DEVOLUCION_EMPLEADO = "Proceso: Crear devolucion/cambio";
    /** Constante para el identificador de app a notificar del background de conexión con resultado.*/
    public static final int PARENT_BACKGROUND = 1;
    /** Constante para el identificador de app a notificar del background de conexión con resultado.*/
    public static final int PARENT_ACTIVITY_DEVOLUCIONES_FORM = 2;
    /**Lista de devoluciones con lote*/
    private List<DevolucionProductoMovil> envio;
    /**Sesión*/
    private static DatosSesion appSesion;
    /**Objeto Devolucion movil para las devoluciones*/
    DevolucionMovil [] devolucionMovil ;
    /**Bussines Object para las devoluciones*/
    private DevolucionMovilBO devolucionBO;
    /**Id del padre */
    private int parent_activity_id = -1;
    /**Identificador del pedido movil*/
    private int idPedido = -1;
    /** Indica si el usuario fue el que forzó a lanzar la tarea. */
    private boolean sincronizacionForzadaUsuario = false;
    /** Bandera para saber si se canceló el proceso porque hay un proceso background de conexión activo.*/
    private boolean canceladoPorProcesoBGActivo = false;
    /**Dialogo*/
    private ProgressDialog dialog;
    /**Objeto pedido*/
    private PedidoMovil pedidoMovil = null;
    /**Lista de devoluciones*/
    private List<DevolucionProductoMovil> data;
    /**Json*/
    private Gson gson = new Gson();
    /**Context de la aplicación*/
    private Context applicationContext;
    /**Array de devoluciones*/
    private WsItemDevolucionProductosRequest[] datos;
    /**Tipo de devolución (2 = cambio)*/
    private int tipoDev = 1;

    public PedidoMovil getPedidoMovil() {
        return pedidoMovil;
    }
    public void setPedidoMovil(PedidoMovil pedidoMovil) {
        this.pedidoMovil = pedidoMovil;
    }

    /**
     * Must be set before execute; in form mode onPreExecute iterates it without a null check, and
     * the dialog is shown only when it is not null.
     */
    public void setData(List<DevolucionProductoMovil> data) {
        this.data = data;
    }
    /**
     * Only kept for parents other than the returns form, since that mode rebuilds the array from
     * envio.
     */
    public void setDatos(WsItemDevolucionProductosRequest[] datos) {   this.datos = datos;  }
    /**
     * Decides which filtering runs in onPreExecute and which type applicationContext is cast to in
     * onPostExecute and onCancelled.
     */
    public void setParentActivityId(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    /**
     * Runs on the UI thread, and every local database write for the items happens here, before the
     * network call and even if the task is then cancelled.
     */
    @Override
    protected void onPreExecute() {

        //Validar sesión sino crearla
        appSesion = (DatosSesion) applicationContext.getApplicationContext();
        // When the application context yields no session, one is rebuilt from the stored
        // preferences through DatosSesionBO.
        if (appSesion == null) {
            DatosSesionBO callWS = new DatosSesionBO(applicationContext, null);
            callWS.loadPreferences();
            appSesion = callWS.getAppSesion();
        }

            // Only dated items are sent; for example, three items of which one has a null fecha
            // give envio, datos and devolucionMovil sizes of 2.
            if (parent_activity_id == PARENT_ACTIVITY_DEVOLUCIONES_FORM) {
            this.envio = new ArrayList<>();
                for (DevolucionProductoMovil d : this.data) {
                    if (d.getFecha() != null) {
                        this.envio.add(d);
                    }
                }
        }

        // Both branches show the same dialog; an earlier dialog is cancelled first so only one
        // stays on screen.
        if(this.data != null){

            if (dialog == null) {

                String tipo = "devolución";
                if(this.tipoDev == 2){
                    tipo = "cambio";
                }

                //Creo el nuevo dialog con la información de envio
                this.dialog = ProgressDialog.show(this.applicationContext,
                        "Envío de " + tipo, "Conectando a servidor para enviar " + tipo+ ". Espere...", true);
            } else {

                this.dialog.cancel();
                String tipo = "devolución";
                if(this.tipoDev == 2){
                    tipo = "cambio";
                }

                this.dialog = ProgressDialog.show(this.applicationContext,
                        "Envío de " + tipo, "Conectando a servidor para enviar " + tipo+ ". Espere...", true);
            }
        }

        // Kept in a field because onPostExecute reuses it to find the saved records by folio.
        devolucionBO = new DevolucionMovilBO(this.applicationContext);

        if(parent_activity_id == PARENT_ACTIVITY_DEVOLUCIONES_FORM){
            // Arrays are sized from envio so each index cont lines up; without a session datos
            // stays an array of nulls of that size.
            this.datos = new WsItemDevolucionProductosRequest[this.envio.size()];
            if(appSesion != null){

                devolucionMovil = new DevolucionMovil[this.envio.size()];

                int cont = 0;

                for(DevolucionProductoMovil to : this.envio){

                    try{
                        this.datos[cont] = new WsItemDevolucionProductosRequest();

                        this.datos[cont].setIdPedido(to.getIdServerPedido());

                        devolucionMovil[cont] = new DevolucionMovil();

                        /*Seteo el objeto devolucionMovil para poder guardar en la base*/
                        devolucionMovil[cont].setNuevo((short)1);
                        // Copies the item's fields, plus the session's employee and company ids,
                        // into the local record that is stored on the device.
                        devolucionMovil[cont].setIdMovilPedido(to.getIdMovilPedido());
                        devolucionMovil[cont].setIdConcepto(to.getIdServerConcepto());
                        devolucionMovil[cont].setIdEstatus(to.getIdEstatus());
                        devolucionMovil[cont].setIdTipoDevolucion(to.getIdTipoDevolucion());
                        devolucionMovil[cont].setIdClasificacion(to.getIdClasificacion());
                        devolucionMovil[cont].setDescripcion(to.getDescripcion());
                        devolucionMovil[cont].setApto(to.getApto());
                        devolucionMovil[cont].setNoApto(to.getNoApto());
                        devolucionMovil[cont].setFecha(to.getFecha());
                        devolucionMovil[cont].setIdEmpleado(appSesion.getIdEmpleado());
                        devolucionMovil[cont].setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                        devolucionMovil[cont].setIdConceptoEntregado(to.getIdConceptoEntregado());
                        devolucionMovil[cont].setCantidadDevuelta(to.getCantidadDevuelta());
                        devolucionMovil[cont].setUnidadDevolucion(to.getUnidad());
                        devolucionMovil[cont].setUnidadCambio(to.getUnidadCambio());
                        devolucionMovil[cont].setFolioMovil(to.getFolioMovil());
                        devolucionMovil[cont].setDevolucionEfectivo(to.getDevolucionEfectivo());

                        // An item with an empty folio gets one generated from the company and
                        // employee ids, written back on the source item too, so the local record
                        // and the request carry the same folio, which is the key used to match the
                        // server response.
                        if(StringManage.getValidString(devolucionMovil[cont].getFolioMovil()).length() <= 0){
                            to.setFolioMovil(DevolucionMovilBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(),
                                    appSesion.getIdEmpleado()));

                            devolucionMovil[cont].setFolioMovil(to.getFolioMovil());
                        }

                        // First save of the record; on success the value from row() is stored as
                        // its local id, so the second updateOrcreate further down carries that id.
                        if(devolucionBO.updateOrcreate(devolucionMovil[cont])){
                            devolucionMovil[cont].setIdMovilDevolucion((int)devolucionBO.row());
                        }

                        // Overwritten on each loop, leaving the order of the last item in envio.
                        this.idPedido = to.getIdMovilPedido();

                        this.datos[cont].setIdPedidoDevolucionCambio(to.getIdServerDevolucion());
                        this.datos[cont].setIdConcepto(to.getIdServerConcepto());
                        this.datos[cont].setIdEstatus(to.getIdEstatus());
                        this.datos[cont].setIdTipo(to.getIdTipoDevolucion());
                        this.datos[cont].setIdClasificacion(to.getIdClasificacion());
                        this.datos[cont].setDescripcionClasificacion(to.getDescripcion());
                        this.datos[cont].setAptoParaVenta(to.getApto());
                        Log.v("DevolucionApto", String.valueOf(to.getApto()));
                        this.datos[cont].setNoAptoParaVenta(to.getNoApto());
                        this.datos[cont].setDevolucionEfectivo(to.getDevolucionEfectivo());
                        //Si hay concepto de cambio se manda su id del servidor, de lo contrario el id local tal cual
                        if(to.getIdConceptoEntregado() > 0){
                            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(applicationContext);
                            ConceptoMovil concepto = conceptoMovilBO.findByMovilConcepto(to.getIdConceptoEntregado());
                            this.datos[cont].setIdConceptoEntregado(concepto.getIdConcepto());
                        }else{
                            this.datos[cont].setIdConceptoEntregado(to.getIdConceptoEntregado());
                        }

                        this.datos[cont].setCantidadDevuelta(to.getCantidadDevuelta());
                        this.datos[cont].setUnidadDevolucion(to.getUnidad());
                        this.datos[cont].setUnidadCambio(to.getUnidadCambio());

                        try{
                            // A date that fails to format is only logged and the request item
                            // keeps no fecha; the item is still sent.
                            if(to.getFecha().toString() != null){
                                this.datos[cont].setFecha(DateManage.dateToWsString(to.getFecha()));
                            }
                        }catch (Exception e){
                            Log.d("Error", "fecha="+e.toString());
                        }

                        this.datos[cont].setFolioMovil(to.getFolioMovil());

                        // Full value of the returned goods: apto 3, noApto 1 and precio 10 give (3
                        // + 1) * 10 = 40.
                        double montoPedido = (to.getApto() + to.getNoApto()) * to.getPrecio();

                        // With a delivered concept only the apto units count, so the same item
                        // gives 3 * 10 = 30 instead of 40.
                        double multiplicacion = to.getApto() + to.getNoApto();
                        //Si es concepto cambio se tiene que multiplicar el apto para poner el monto
                        if(to.getIdConceptoEntregado() > 0){
                            multiplicacion = to.getApto();
                        }

                        double montoPedidoSinConcepto = multiplicacion * to.getPrecio();

                        // Only a true exchange, with a delivered concept and the cambio type,
                        // compares the returned value against the delivered goods.
                        if(to.getIdConceptoEntregado() > 0 && to.getIdTipoDevolucion() == DevolucionMovilBO.ID_TIPO_CAMBIO){
                            //Si hay un concepto significa que es un cambio de pedido

                            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(applicationContext);
                            ConceptoMovil conceptoCamb = conceptoMovilBO.findByMovilConcepto(to.getIdConceptoEntregado());

                            double cantidadEntregada = to.getCantidadDevuelta();
                            // Value of what is handed over: a delivered concept priced 12 with
                            // cantidadDevuelta 4 gives 48.
                            double montoPagar = conceptoCamb.getPrecio() * cantidadEntregada;

                            // With the example above 40 - 48 = -8, so the flag becomes 2 and resta
                            // 8; a delivered value of 30 gives 10 with flag 1; an exact match
                            // leaves flag 0 and resta 0.
                            double resta = montoPedido - montoPagar;
                            double resultado = 0.0;
                            int idConceptoAfavor = 0;
                            if(resta > 0){
                                //Tomar en cuenta el id concepto a favor que se asigna
                                idConceptoAfavor = 1;
                            }

                            if(resta < 0){
                                //Tomar en cuenta el id concepto a favor que se asigna
                                resta = resta * (-1);
                                idConceptoAfavor = 2;
                            }

                            // When the returned and delivered concepts have the same server id,
                            // both the flag and the resulting amount are sent as 0 whatever the
                            // price gap.
                            if(to.getIdServerConcepto() == conceptoCamb.getIdConcepto()){
                                idConceptoAfavor = 0;
                            }else{
                                resultado = resta;
                            }

                            this.datos[cont].setDiferenciaFavor(idConceptoAfavor);
                            this.datos[cont].setMontoResultante(resultado);

                        }else{
                            // For every case other than an exchange the flag is 1.0 and the amount
                            // is montoPedidoSinConcepto, for example 30 when a concept is
                            // delivered under another type, or 40 when none is.
                            this.datos[cont].setDiferenciaFavor(1.0);
                            this.datos[cont].setMontoResultante(montoPedidoSinConcepto);
                        }

                        try{
                            // Copies the computed difference back to the local record, saves it
                            // again and applies the stock change; a failure here is only printed
                            // and does not null the request item.
                            devolucionMovil[cont].setDiferenciaFavor(this.datos[cont].getDiferenciaFavor());
                            devolucionMovil[cont].setMontoResultant(this.datos[cont].getMontoResultante()); ;
                            devolucionBO.updateOrcreate(devolucionMovil[cont]);
                            //Actualizamos Stock
                            devolucionBO.aplicaCambiosStock(devolucionMovil[cont]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }catch (Exception e){
                        Log.d("Error", ":"+e.toString());
                        // Any failure while building the item leaves a null slot in datos, while
                        // cont still advances so later items keep their index.
                        this.datos[cont] = null;
                    }

                    cont++;
                }

            }
        }

        // The session flag works as a lock on server connections: if it is held, cancel(true)
        // skips the call and routes to onCancelled; otherwise this task takes it, and
        // onPostExecute or onCancelled releases it.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            this.canceladoPorProcesoBGActivo = true;
            this.cancel(true);
        } else
            appSesion.setServicioBackgroundConexionActivo(true);
    }

    /**
     * Runs off the UI thread and returns the raw server response; it returns null when cancelled,
     * when the session has no user, or when the call throws.
     */
    @Override
    protected String doInBackground(Void ... v) {

        if(isCancelled()){return null;}
        String respJSON = null;

        if(appSesion != null && appSesion.getUser_2() != null){
            //**Definición de datos web services- objeto WS stub
            WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),
                    (int) appSesion.getTiempoSaludoServidor());
            // Endpoint and timeout come from the session, the timeout from the server-greeting
            // time cast to int.
            WSConexionMovil port = service.getWSConexionMovilPort();

            String latitud = appSesion.getDispositivo_latitud();
            String longitud =appSesion.getDispositivo_longitud();

            //Datos acceso
            EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
            // Login data sent with the request: user name, password, device IMEI, the last known
            // position and the current time in web-service format.
            empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleado.setUbicacionLatitud(latitud);
            empleado.setUbicacionLongitud(longitud);
            empleado.setFechaHora(DateManage.dateToWsString(new Date()));

            //Obtengo el objeto con todos los datos del login
            String empleadojson = gson.toJson(empleado);
            String devolucionesJson = null;

            CrearDevolucionesRequest devolucionesRequest = new CrearDevolucionesRequest();
            // The array goes into the JSON as it is, including any null slots left by failed
            // items.
            devolucionesRequest.setWsITemDevolucion(datos);

            devolucionesJson = gson.toJson(devolucionesRequest);
            String lotesJson = null;
            String respuesta = null;

            CrearLoteRequest loteRequest = new CrearLoteRequest();

            WsItemInventarioLoteRequest[] itemLote = null;

            List<WsItemInventarioLoteRequest> list = new ArrayList<>();

                /*Aqui se deberia obtener el lote*/
            if(this.envio != null){

                // Lot data is gathered only when envio exists, that is, when the task was started
                // from the returns form.
                ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(this.applicationContext);
                PedidoExistenciaLoteDaoImpl pedidoExistenciaLoteDao = new PedidoExistenciaLoteDaoImpl(this.applicationContext);

                for(DevolucionProductoMovil d : this.envio){

                    Log.v("DevolucionPedido", String.valueOf(d.getIdMovilPedido()));

                    // The where clause is built by appending the item's integer order id to the
                    // column name.
                    String where = " id_pedido_movil= "+d.getIdMovilPedido();

                    List<PedidoExistenciaLote> pedidosExistenciaLote= pedidoExistenciaLoteDao.findByDynamicWhere(where);
                    Log.v("PedidosLotesSize", String.valueOf(pedidosExistenciaLote.size()));
                    if(pedidosExistenciaLote != null && pedidosExistenciaLote.size() > 0){

                        for(PedidoExistenciaLote p : pedidosExistenciaLote){

                            // For each lot linked to the order, the employee's stock rows for that
                            // lot id are read; the first lot that has rows adds one entry per row,
                            // and the break stops looking at that order's later lots.
                            List<ExistenciaLoteEmpleado> existenciaLoteEmpleados = existenciaLoteEmpleadoDao.findByDynamicWhere(" id_lote= "+p.getIdLote());

                            if(existenciaLoteEmpleados != null){
                                Log.v("ListaLotesSize", String.valueOf(existenciaLoteEmpleados.size()));
                                if(existenciaLoteEmpleados.size() > 0){

                                    for(int j=0; j< existenciaLoteEmpleados.size(); j++){

                                        WsItemInventarioLoteRequest inventarioLoteRequest = new WsItemInventarioLoteRequest();

                                        inventarioLoteRequest.setIdLote(existenciaLoteEmpleados.get(j).getIdLote());
                                        inventarioLoteRequest.setIdPedido(existenciaLoteEmpleados.get(j).getIdPedido());
                                        inventarioLoteRequest.setIdConcepto(existenciaLoteEmpleados.get(j).getConcepto());

                                        // Every entry for an item carries that item's apto
                                        // quantity as its stock, or 0.0 when apto is 0; for
                                        // example, apto 3 with two stock rows adds two entries of
                                        // 3.
                                        if(d.getApto() != 0){
                                            inventarioLoteRequest.setExistenciaLote(d.getApto());
                                        }else{
                                            inventarioLoteRequest.setExistenciaLote(0.0);
                                        }
                                        list.add(inventarioLoteRequest);
                                    }
                                    break;
                                }

                            }
                        }
                    }
                }
            }

            // The list is copied into new request objects; an empty list still sets an empty
            // array, so the lot field of the request is never null.
            if(list.size() > 0){

                itemLote = new WsItemInventarioLoteRequest[list.size()];

                for(int h=0; h<list.size(); h++){

                    WsItemInventarioLoteRequest inventarioLote = new WsItemInventarioLoteRequest();

                    inventarioLote.setIdLote(list.get(h).getIdLote());
                    inventarioLote.setIdPedido(list.get(h).getIdPedido());
                    inventarioLote.setIdConcepto(list.get(h).getIdConcepto());
                    inventarioLote.setExistenciaLote(list.get(h).getExistenciaLote());

                    itemLote[h] = inventarioLote;

                }

                loteRequest.setLoteEmpleado(itemLote);

            }else{
                itemLote = new WsItemInventarioLoteRequest[0];

                loteRequest.setLoteEmpleado(itemLote);
            }
            //Creo el json con la información del los lotes
            lotesJson = gson.toJson(loteRequest);

            Log.v("LotesJsonDevolucion", lotesJson);

            // Counts the bytes of the employee and returns JSON, not the lot JSON, and adds the
            // response bytes only when the call returns.
            long tamanioArchivo=0;
            ConsumoDatosBO consumoDatosBO = null;
            try {
                tamanioArchivo += empleadojson.getBytes().length + devolucionesJson.getBytes().length;

                // One call sends all three JSON strings; if it throws, respuesta stays null and
                // the method returns null.
                respuesta = port.insertPedidosDevolucionesVentas(empleadojson, devolucionesJson, lotesJson);
                Log.v("RespuestaJson", respuesta.toString());

                tamanioArchivo+=respuesta.getBytes().length;

            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), e.toString());
            } finally{
                // Registro de los bytes consumidos por el proceso, haya o no respuesta
                ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();

                // The finally block records the bytes even when the call failed, using the same
                // context passed through setApplicationContext.
                ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl( getApplicationContext() );
                consumoDatosBO = new ConsumoDatosBO( getApplicationContext() );
                Date now = new Date();
                // A stored record for this process name is updated under its id; when none exists
                // the id is -1 and a creation date is set as well.
                int idProceso = consumoDatosDao.getIdProceso(PROCESO_CREAR_DEVOLUCION_EMPLEADO);

                if(idProceso <= 0){
                    consumoDatos.setIdConsumoDatos(-1);
                    consumoDatos.setCreado(now);
                }else{
                    consumoDatos.setIdConsumoDatos(idProceso);
                }

                consumoDatos.setModificado(now);
                consumoDatos.setNombreProceso(PROCESO_CREAR_DEVOLUCION_EMPLEADO);
                // This run's byte count is what is handed to updateOrCreate.
                consumoDatos.setBytesConsumidos(tamanioArchivo);

                consumoDatosBO.updateOrCreate(consumoDatos);
                Log.d("Bytes en el login", "Proceso:\n" + consumoDatos.getNombreProceso()+"\n"
                        +"Creado:\n"+consumoDatos.getCreado() +"\n"
                        +"Modificado:\n"+ consumoDatos.getModificado() +"\n"
                        +"Consumidos:\n"+ consumoDatos.getBytesConsumidos());
            }

            respJSON = respuesta;
        }

        return respJSON;
    }

    /**
     * Runs on the UI thread only when the task was not cancelled; it releases the connection flag
     * before handling the response.
     */
    @Override
    protected void onPostExecute(String respJSON) {

        if(isCancelled()){return;}
            appSesion.setServicioBackgroundConexionActivo(false);

        appSesion.setServicioBackgroundConexionActivo(false);

        boolean huboError = false;

        // Three cases count as errors: a null response, a blank response, and JSON that Gson maps
        // to null; each ends with huboError set.
        if (respJSON != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);

            if (!respJSON.trim().equals("")) {

                //Validar que la respuesta este completa
                CrearDevolucionResponse crearDevolucionResponse  = gson.fromJson(respJSON, CrearDevolucionResponse.class);

                if(crearDevolucionResponse != null){

                    if(!crearDevolucionResponse.isError()){
                        // Each item returned is matched to the items sent by folio, and the
                        // matching local record gets the server's new id and has its nuevo and
                        // modificado flags reset to 0, so it is treated as synced.
                        for(WsItemPedidosDevoluciones itemRespuesta : crearDevolucionResponse.getWsItemPedidoDevoluciones()){
                            for(WsItemDevolucionProductosRequest itemEnviado : this.datos){
                                if(itemEnviado != null && itemEnviado.getFolioMovil().equals(itemRespuesta.getFolioMovil())){
                                    if(StringManage.getValidString(itemRespuesta.getFolioMovil()).length() > 0){
                                        DevolucionMovil devolucionMovil= devolucionBO.findByFolioMovil(itemEnviado.getFolioMovil());
                                        if(devolucionMovil != null){
                                            devolucionMovil.setIdServerDevolucion(itemRespuesta.getIdObjetoCreado());
                                            devolucionMovil.setNuevo((short)0);
                                            devolucionMovil.setModificado((short)0);
                                            devolucionBO.updateOrcreate(devolucionMovil);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // applicationContext is cast to the parent type named by the id, so the
                    // context given must be that service or that activity.
                    switch (this.parent_activity_id) {

                        case CallWsTask_SCT_CreaDevolucionByEmpleado.PARENT_BACKGROUND:


                            String msgError = "";

                            try {

                                // From the background service, success always continues with
                                // syncAll; an error continues only when the user forced the sync,
                                // passing the error text along.
                                SyncPedidosAndCobranzaService parentService =
                                        (SyncPedidosAndCobranzaService) this.applicationContext;
                                if(crearDevolucionResponse.isError()){
                                    msgError = "Error al insertar el registro de devolución "+ crearDevolucionResponse.getMsgError() +"\n";
                                }
                                // Se ejecutó el web service sin error, hay que seguir con la siguiente tarea;
                                if (!crearDevolucionResponse.isError()) {

                                    // Seguir con los pedidos
                                    parentService.syncAll(this.sincronizacionForzadaUsuario,msgError);

                                }else {

                                    if(this.sincronizacionForzadaUsuario){
                                        parentService.syncAll(this.sincronizacionForzadaUsuario,msgError);
                                    }
                                }
                            }
                            catch (Exception e) {
                                // A failed cast or any exception from the service call is reported
                                // with a toast and logged.
                                Toast.makeText(this.applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();

                                Log.d(getClass().getSimpleName(), e.toString());
                            }

                            break;

                        case CallWsTask_SCT_CreaDevolucionByEmpleado.PARENT_ACTIVITY_DEVOLUCIONES_FORM:

                            // The form gets the whole response through its success or error
                            // callback and shows the result itself.
                            DevolucionesActivity devolucionesActivity = (DevolucionesActivity) this.applicationContext;

                            if(!crearDevolucionResponse.isError()){

                                devolucionesActivity.registroDevolucionServidor_Exito(crearDevolucionResponse);

                            }else{

                                devolucionesActivity.registroDevolucionServidor_Error(crearDevolucionResponse);


                            }

                            break;

                    }


                    // Si la lista de devoluciones fue enviada correctamente entonces se registra la sincronización
                    if(!crearDevolucionResponse.isError()){

                        // After a response without error, the sync record for PROCESO_DEVOLUCIONES
                        // is loaded or created and saved with the current time in readable form
                        // and the returns sync type.
                        RegistroSincronizacionMovilDaoImpl registroSincronizacionMovilDao = new RegistroSincronizacionMovilDaoImpl(getApplicationContext());


                        RegistroSincronizacionMovil registroSincronizacionMovil = registroSincronizacionMovilDao.findProcess(PROCESO_DEVOLUCIONES);

                        if(registroSincronizacionMovil == null){
                            registroSincronizacionMovil = new RegistroSincronizacionMovil();
                            registroSincronizacionMovil.setProceso(PROCESO_DEVOLUCIONES);
                        }

                        Date now = new Date();

                        registroSincronizacionMovil.setFecha(DateManage.dateTimeToHumanReadableString(now));
                        registroSincronizacionMovil.setTipoSincronizacion(RegistroSincronizacionBO.SINCRONIZACION_DEVOLUCIONES);

                        // Hay cambios en el dispositivo, se debe de guardar en la base de datos.
                        RegistroSincronizacionBO registroSincronizacionBO = new RegistroSincronizacionBO(getApplicationContext());
                        registroSincronizacionBO.updateOrCreate(registroSincronizacionMovil);
                    }

                }else{
                    Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.",Toast.LENGTH_LONG).show();
                    huboError = true;
                }

            } else {

                Toast.makeText(
                        applicationContext,
                        "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",
                        Toast.LENGTH_LONG).show();

                Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
                huboError = true;
            }
        }
        else {

            Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
            huboError = true;
        }

        // The dialog is closed here on success; after an error only the default case closes it,
        // while the form is told to keep the data offline for idPedido.
        if (!huboError) {
            if (this.dialog != null) {
                this.dialog.cancel();
            }
        } else {
            switch (this.parent_activity_id) {
                case PARENT_BACKGROUND:
                    break;

                case PARENT_ACTIVITY_DEVOLUCIONES_FORM:

                    try {
                        // No se obtuvo una respuesta válida del servidor, hay que guardar la info localmente.
                        ((DevolucionesActivity) this.applicationContext).registroVentaServidor_SinConexion(this.idPedido);
                    } catch (Exception e) {
                        Log.d(getClass().getSimpleName(), e.toString());
                    }

                    break;

                default:
                    if (this.dialog != null) {
                        this.dialog.cancel();
                    }
                    break;

            }
        }
    }

    /**
     * Runs instead of onPostExecute after cancel(true), including the cancel in onPreExecute
     * caused by a busy connection flag.
     */
    @Override
    protected void onCancelled(String result) {

        if (this.dialog != null)
            this.dialog.cancel();

        // When another process holds the flag it is not touched; the form is told to keep the data
        // offline for the last order id, and any error is logged.
        if (this.canceladoPorProcesoBGActivo) {
            switch (this.parent_activity_id) {
                case PARENT_BACKGROUND:
                    break;

                case PARENT_ACTIVITY_DEVOLUCIONES_FORM:

                    try {
                        // Proceso cancelado por proceso bg de conexión activo, hay que guardar la info localmente.
                        ((DevolucionesActivity) this.applicationContext).registroVentaServidor_SinConexion(this.idPedido);
                    } catch (Exception e) {
                        LOG.e(this.getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: "
                                + GenericMethods.exceptionStackTraceToString(e), applicationContext);
                    }

                    break;

            }
        } else {
            // Proceso cancelado por el usuario y no por un proceso bg de conexión activo, se deja como inactivo.
            if (appSesion.isServicioBackgroundConexionActivo())
                appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

    /**
     * Same context used for the dialog, the toasts, the database helpers and the parent casts.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute, since onPreExecute reads it first; for the two parent ids it
     * must be the matching service or activity.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    /**
     * Read only by the PARENT_BACKGROUND branch of onPostExecute after a server error.
     */
    public void setSincronizacionForzadaUsuario(
            boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public int getTipoDev() {
        return tipoDev;
    }

    /**
     * Set before execute, as onPreExecute reads it to build the dialog text.
     */
    public void setTipoDev(int tipoDev) {
        this.tipoDev = tipoDev;
    }

}
