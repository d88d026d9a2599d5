package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CambioFisicoDaoImpl;
import com.alrerix.fensmovil.dao.CambioFisicoDetalleDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.CambioFisicoDetalleMovil;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.cambiosFisicos.CambiosFisicosActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemCambioFisico;
import com.alrerix.sgfens.ws.request.WsItemCambioFisicoDetalle;
import com.alrerix.sgfens.ws.response.WsItemCambioFisicoDetalleResponse;
import com.alrerix.sgfens.ws.response.WsItemCambioFisicoResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallWsTask_InsertaActualizaCambiosFisicos extends AsyncTask<Void,Void,String> {

    public static final String PROCESO_INSERTA_PROSPECTO = "Proceso: Inserta cambio f\u00edsico";

    private static DatosSesion appSesion;
    //Clase para acceder a los archivos de configuración del sistema:
    private Configuration appConfig;
    //Dialog Box de progreso:
    private ProgressDialog dialog = null;

    private Context applicationContext;
    private Gson gson;

    //IDs de las actividades que pueden hacer un llamado a esta tarea asíncrona:
    //SyncPedidosAndCobranzaService
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    //CambiosFisicosActivity
    public static final int PARENT_ACTIVITY_CAMBIO_ACTIVITY = 2;

    private int parent_activity_id = -1;

    //Indica si esta instancia encendió la bandera de conexión activa:
    private boolean banderaPropia = false;

    //Atributos para la sincronización (inserta/actualiza) vía WebService:
    private CambioFisicoMovil cambioFisicoMovil;
    private List<CambioFisicoDetalleMovil> cambioFisicoDetalleMovilList;

    public CallWsTask_InsertaActualizaCambiosFisicos(){
        super();

        //Necesitamos instanciar gson para el parsing de tipo JSON:
        this.gson = new Gson();
    }

    //Método que debe ejecutarse en el Main Thread antes de mandar llamar al WebService.
    @Override
    protected void onPreExecute() {
        // applicationContext must be set through setApplicationContext before execute(), and it is
        // unwrapped to DatosSesion, so the Application object must be a DatosSesion. appSesion is
        // static, so every instance of this task shares the same session reference.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();

//        Verificar que no haya conexiones activas en el momento:
        if(appSesion.isServicioBackgroundConexionActivo()){
//            Se cancelea la ejecución de tarea asícrona
            cancel(true);
        } else{
            //        Se principia TAREA ASINCRONA, entonces la bandera se enciede:
            appSesion.setServicioBackgroundConexionActivo(true);
            banderaPropia = true;

//        Debemos mostrar al usuario operador que se ha iniciado la conexión si es que fue solicitada desde el CambiosFísicosActivity:
            switch(parent_activity_id){
//                En caso de que el dispositivo está en modo BACKGROUND:
                case PARENT_ACTIVITY_BACKGROUND_SERVICE:
//                    Ninguna notificación, se ejecuta en segundo plano:
                    break;
//                En caso de que el dispositivo esté en modo OPERATIVO:
                case PARENT_ACTIVITY_CAMBIO_ACTIVITY:
//        Crear un Dialog tipo: progress bar bufferbandera de progreso y el mensaje en cuestión...
                    dialog = ProgressDialog.show(applicationContext, "Espere", "Sincronizando cambio f\u00edsico con servidor...", true);
                    break;
                default:
//                    Ninguna notificación
                    break;
            }
            //Instanciar el Objeto de configuración:
            appConfig = new Configuration(applicationContext);
        }


    }

    @Override
    protected String doInBackground(Void... params) {
        // This guard skips all work when onPreExecute cancelled the task because another
        // connection was active.
        if (isCancelled())
            return "";

        String response = null;

        //Esto instancia la clase "WSConexionMovil" para crear el WebService Proxy...
        WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),  (int) appSesion.getTiempoSaludoServidor());
        WSConexionMovil proxy = service.getWSConexionMovilPort();

        if(appSesion != null){
            //Instanciar el request:
            EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
            // Credentials, IMEI and location come from the live session at send time, so the
            // request reflects the current user and position, not the state when the change was
            // recorded.
            empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleadoDtoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            empleadoDtoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
            empleadoDtoRequest.setFechaHora(DateManage.dateToWsString(new Date()));

            //Instanciar el cambio físico:
            WsItemCambioFisico wsItemCambioFisico = new WsItemCambioFisico();
            // The client and product IDs sent are the server-side ones. A record whose client or
            // product has not been synced yet carries whatever server ID is stored locally.
            wsItemCambioFisico.setFecha(cambioFisicoMovil.getFecha());
            wsItemCambioFisico.setIdCliente(cambioFisicoMovil.getIdClienteServer());
            wsItemCambioFisico.setIdConcepto(cambioFisicoMovil.getIdProductoServer());
            wsItemCambioFisico.setNombreConcepto(cambioFisicoMovil.getNombreProducto());
            wsItemCambioFisico.setPrecioConcepto(cambioFisicoMovil.getPrecioProducto());
            wsItemCambioFisico.setMontoAplicadoUltPedido(cambioFisicoMovil.getMontoAplicadoUltPedido());
            wsItemCambioFisico.setTotalAplicado(cambioFisicoMovil.getTotalAplicado());
            // -1 is passed as the server ID of the change. The server answers with its own ID in
            // the response, and that ID is then saved locally.
            wsItemCambioFisico.setIdCambioFisico(-1);
            //Instanciar el listado de detalles:
            List<WsItemCambioFisicoDetalle> wsItemCambioFisicoDetalles = new ArrayList<WsItemCambioFisicoDetalle>();
            // cambioFisicoDetalleMovilList must be set before execute(). An empty list sends a
            // change with no details, and a null list throws here, outside the try block.
            for(CambioFisicoDetalleMovil detalle : cambioFisicoDetalleMovilList){
                WsItemCambioFisicoDetalle wsItemCambioFisicoDetalle = new WsItemCambioFisicoDetalle();
                wsItemCambioFisicoDetalle.setCantidad(detalle.getCantidadProducto());
                // The local detail ID is sent with each line so the response can be matched back
                // to the local row in onPostExecute.
                wsItemCambioFisicoDetalle.setIdCambioFisicoDetalleMovil(detalle.getIdCambioFisicoDetalleMovil());
                wsItemCambioFisicoDetalle.setIdConcepto(detalle.getIdProductoServer());
                wsItemCambioFisicoDetalle.setImporte(detalle.getImporte());
                wsItemCambioFisicoDetalle.setNombreConcepto(detalle.getNombreProducto());
                wsItemCambioFisicoDetalle.setPrecio(detalle.getPrecioProducto());
                //Se agrega el WsItemCambioFisicoDetalle a la lista:
                wsItemCambioFisicoDetalles.add(wsItemCambioFisicoDetalle);
            }
            //Se agregan los detalles:
            wsItemCambioFisico.setDetalles(wsItemCambioFisicoDetalles);

            //Parsear el request a un String en formato JSON:
            String requestLoginDtoJSONString = gson.toJson(empleadoDtoRequest);

            //Parsear a un String en formato JSON:
            String requestCambioFisicoJSONString = gson.toJson(wsItemCambioFisico);

            //Reportar request bytes:
            ConsumoDatosMovil consumoDatosMovil;
            ConsumoDatosDaoImpl consumoDatosDao;
            Date dateToDataBase;
            // The starting value is overwritten in the finally block. Only the lookup result
            // decides between insert and update.
            int idProceso = -1;
            ConsumoDatosBO consumoDatosBO;
            //Si falla la conexión se reportan 0 bytes consumidos:
            long bytesConsumidos = 0L;
            try {
                //Calcular request bytes:
                int request_bytes = requestLoginDtoJSONString.getBytes().length + requestCambioFisicoJSONString.getBytes().length;
                //Hacer la invocación la Web Service Proxy:
                //Obtener la respuesta:
                response = proxy.insertaActualizaCambiosFisicosByEmpleado(requestLoginDtoJSONString, requestCambioFisicoJSONString);
                //Calcular response bytes:
                int reponse_bytes = response.getBytes().length;
                //Guardar los nuevos datos de consumo de datos:
                bytesConsumidos = (long) request_bytes + reponse_bytes;
            } catch (Exception e) {
                //Si hubo error en la conexión con el servidor:
                Log.d(this.getClass().getSimpleName(), e.toString());
            } finally{
                //Reportar reponse bytes:
                consumoDatosMovil = new ConsumoDatosMovil();
                // The finally block runs on both success and failure, so every attempt writes a
                // usage record, with 0 bytes when the call failed.
                consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
                consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
                //Inicializar la fecha a utilizar:
                dateToDataBase = new Date();
                // The usage record is keyed by process name. The ID returned for that name becomes
                // the record ID, so each call overwrites the same row rather than adding a new
                // one.
                idProceso = consumoDatosDao.getIdProceso(PROCESO_INSERTA_PROSPECTO);
                //En caso de que no exista, se manda llamar el método INSERT:
                if(idProceso <= 0){
                    // -1 together with a creation date tells updateOrCreate to insert. When a
                    // positive ID was found, only Modificado is set, and the original creation
                    // date is kept.
                    consumoDatosMovil.setIdConsumoDatos(-1);
                    consumoDatosMovil.setCreado(dateToDataBase);
                } else{
                    consumoDatosMovil.setIdConsumoDatos(idProceso);
                }
                //Actualizar la fecha de modificación y los datos de nombre del proceso y bytes consumidos:
                consumoDatosMovil.setModificado(dateToDataBase);
                consumoDatosMovil.setNombreProceso(PROCESO_INSERTA_PROSPECTO);
                consumoDatosMovil.setBytesConsumidos(bytesConsumidos);
                //Inserta o actualiza la información:
                consumoDatosBO.updateOrCreate(consumoDatosMovil);
                // This only logs the data-usage record.
                Log.d("Bytes en el login", "Proceso:\n" + consumoDatosMovil.getNombreProceso() + "\nCreado:\n" + consumoDatosMovil.getCreado() + "\nModificado:\n" + consumoDatosMovil.getModificado() + "\nConsumidos:\n" + consumoDatosMovil.getBytesConsumidos());
            }
        }
        //Si la respuesta es null, se maneja en onPostExecute()
        return response;
    }

    //Actualiza el contenido de la pantalla y notifica posibles errores o mensajes
    @Override
    protected void onPostExecute(final String resp) {
        // Once cancelled, onCancelled runs instead, and it clears the dialog and the flag. This
        // guard just makes sure no result is processed.
        if (isCancelled())
            return;

        //Ya no hay TAREA ASINCRONA activa...
        appSesion.setServicioBackgroundConexionActivo(false);

        // There are three failure shapes, handled in separate branches: null (no response), blank,
        // and unparsable JSON. The activity caller always gets openTicketCambio in each of them,
        // so the screen moves on even when sync fails.
        if(resp != null){
            //Vaciar el resultado en el log
            Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + resp);
            //Si el resultado tiene un valor, se procesa:
            if(!resp.trim().equals("")){
                //Se instancia el DAO de Cambios Físicos Detalle:
                CambioFisicoDetalleDaoImpl cambioFisicoDetalleDao = new CambioFisicoDetalleDaoImpl(applicationContext);
                //Convertir el JSON a DTO:
                WsItemCambioFisicoResponse wsItemCambioFisicoResponse = null;
                try {
                    wsItemCambioFisicoResponse = gson.fromJson(resp, WsItemCambioFisicoResponse.class);
                } catch (Exception e) {
                    Log.d(this.getClass().getSimpleName(), e.toString());
                }
                //VALIDAR QUE NO SEA NULL:
                if(wsItemCambioFisicoResponse != null){
                    //Validación de acuerdo a la actividad que mandó llamar este Proceso Asíncrono:
                    switch (parent_activity_id) {
                        //En caso de que el dispositivo está en modo BACKGROUND:
                        case PARENT_ACTIVITY_BACKGROUND_SERVICE:
//                            Mandar el mensaje de la respuesta obtenida:
                            try {
                                // On success, the server IDs are written back locally. Only
                                // records that carry a server ID count as synced.
                                if (!wsItemCambioFisicoResponse.isError()) {

                                    //Guardar el ID del servidor de acuerdo al ID local del CambioFisico:
                                    cambioFisicoMovil.setIdCambioFisicoServer(wsItemCambioFisicoResponse.getIdCambioFisico());
                                    CambioFisicoDaoImpl cambioFisicoDao = new CambioFisicoDaoImpl(getApplicationContext());
                                    //Actualizar el registro de CambioFisicoDao para asociar el ID del CambioFisico en el servidor:
                                    cambioFisicoDao.update(cambioFisicoMovil);

                                    //Actualizar los CambiosFísicosDetalle para asocairlos con el ID del CambioFisicoDetalle del servidor:
                                    for(WsItemCambioFisicoDetalleResponse wsItemCambioFisicoDetalleResponse : wsItemCambioFisicoResponse.getDetalles()){
                                        // A detail that is not found, or whose lookup throws, is
                                        // skipped. The rest are still updated, so a partial match
                                        // leaves some details without a server ID.
                                        CambioFisicoDetalleMovil cambioFisicoDetalleMovil = null;
                                        try{
                                            //Buscar el detalle:
                                            cambioFisicoDetalleMovil = cambioFisicoDetalleDao.findByPrimaryKeyMovil(wsItemCambioFisicoDetalleResponse.getIdCambioFisicoDetalleMovil());
                                            //No hacer nada, si no encontró el objeto...
                                        } catch (Exception e){

                                        }
                                        //Si logró cargar el objeto, entonces..
                                        if(cambioFisicoDetalleMovil != null){
                                            //Asociar el ID del servidor al registro local, según el ID de la app:
                                            cambioFisicoDetalleMovil.setIdCambioFisicoDetalleServer(wsItemCambioFisicoDetalleResponse.getIdCambioFisicoDetalle());
                                            //Actualizar el registro local:
                                            cambioFisicoDetalleDao.update(cambioFisicoDetalleMovil);
                                        }
                                    }

//                        Se ejecuta la sincronización de datos en DAEMON/BACKGROUND:
                                    //Instanciar el SyncService y ejecutar el método:
                                    ((SyncPedidosAndCobranzaService)applicationContext).syncAll(false, "");
                                } else {
                                    // The server-side error message is shown together with the
                                    // local ID, so the failing record can be identified on the
                                    // device.
                                    Toast.makeText(applicationContext, "Error al sincronizar cambio f\u00edsico ID " + cambioFisicoMovil.getIdCambioFisicoMovil() + ": " + wsItemCambioFisicoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Any exception during the write-back lands here, including a
                                // failed cast or DAO error. Local updates made before the failure
                                // are kept.
                                Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                Log.d(this.getClass().getSimpleName(), e.toString());
                            }

//                        Terminar el bloque de BACKGROUND/DAEMON:
                            break;

//                        En caso de que el dispositivo esté en modo OPERATIVO:
                        case PARENT_ACTIVITY_CAMBIO_ACTIVITY:
                            // This cast requires that the context set for this caller ID is a
                            // CambiosFisicosActivity, or else a ClassCastException is thrown
                            // outside the try block.
                            CambiosFisicosActivity cambiosFisicosActivity = (CambiosFisicosActivity) applicationContext;
//                        Mandar el mensaje de la respuesta obtenida:
                            try {
                                if (!wsItemCambioFisicoResponse.isError()) {
                                    // These Log.e calls are used only for tracing the saved IDs
                                    // and row counts, not for error reporting.
                                    Log.e("Resp::ID::", "-->" + wsItemCambioFisicoResponse.getIdCambioFisico());
                                    //Guardar el ID del servidor de acuerdo al ID local del CambioFisico:
                                    cambioFisicoMovil.setIdCambioFisicoServer(wsItemCambioFisicoResponse.getIdCambioFisico());
                                    CambioFisicoDaoImpl cambioFisicoDao = new CambioFisicoDaoImpl(getApplicationContext());
                                    //Actualizar el registro de CambioFisicoDao para asociar el ID del CambioFisico en el servidor:
                                    int rows = cambioFisicoDao.update(cambioFisicoMovil);
                                    Log.e("Resp::ID::", "saved -->" + cambioFisicoMovil.getIdCambioFisicoServer());
                                    Log.e("Resp::ID::", "rows -->" + rows);

                                    //Actualizar los CambiosFísicosDetalle para asocairlos con el ID del CambioFisicoDetalle del servidor:
                                    for(WsItemCambioFisicoDetalleResponse wsItemCambioFisicoDetalleResponse : wsItemCambioFisicoResponse.getDetalles()){
                                        CambioFisicoDetalleMovil cambioFisicoDetalleMovil = null;
                                        try{
                                            //Buscar el detalle:
                                            cambioFisicoDetalleMovil = cambioFisicoDetalleDao.findByPrimaryKeyMovil(wsItemCambioFisicoDetalleResponse.getIdCambioFisicoDetalleMovil());
                                            //No hacer nada, si no encontró el objeto...
                                        } catch (Exception e){

                                        }
                                        //Si logró cargar el objeto, entonces..
                                        if(cambioFisicoDetalleMovil != null){
                                            Log.e("Resp::Detll::", "-->" + wsItemCambioFisicoDetalleResponse.getIdCambioFisicoDetalle());
                                            //Asociar el ID del servidor al registro local, según el ID de la app:
                                            cambioFisicoDetalleMovil.setIdCambioFisicoDetalleServer(wsItemCambioFisicoDetalleResponse.getIdCambioFisicoDetalle());
                                            //Actualizar el registro local:
                                            rows = cambioFisicoDetalleDao.update(cambioFisicoDetalleMovil);
                                            Log.e("Resp::Detll::", "saved -->" + cambioFisicoDetalleMovil.getIdCambioFisicoDetalleServer());
                                            Log.e("Resp::Detll::", "rows -->" + rows);
                                        }
                                    }

                                    //Notificar al usuario que se sincronizó el cambio físico:
                                    Toast.makeText(applicationContext, "Se sincroniz\u00f3 la informaci\u00f3n del cambio f\u00edsico.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(applicationContext, "Error al sincronizar cambio f\u00edsico ID " + cambioFisicoMovil.getIdCambioFisicoMovil() + ": " + wsItemCambioFisicoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                Log.d(this.getClass().getSimpleName(), e.toString());
                            }
//                        Se actualiza la información en ACTIVITY al cerrar el diálogo...
                            cambiosFisicosActivity.openTicketCambio();
//                        Terminar el bloque de ACTIVITY:
                            break;
                        default:
//                            El ID de la actividad padre no coinciden con las existentes
                            break;
                    }
                } else{
                    //Validación de acuerdo a la actividad que mandó llamar este Proceso Asíncrono:
                    switch (parent_activity_id){
                        case PARENT_ACTIVITY_CAMBIO_ACTIVITY:
//                        Se actualiza la información en ACTIVITY al cerrar el diálogo
                            ((CambiosFisicosActivity)applicationContext).openTicketCambio();
                            break;
                        case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                            break;
                        default:

                            break;
                    }
                    // This is reached when Gson returns null, which happens for input such as the
                    // literal "null". Malformed JSON makes Gson throw; that exception is caught
                    // above and also leads here.
                    Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
                }
            }
            else{
                //Validación de acuerdo a la actividad que mandó llamar este Proceso Asíncrono:
                switch (parent_activity_id){
                    case PARENT_ACTIVITY_CAMBIO_ACTIVITY:
//                        Se actualiza la información en ACTIVITY al cerrar el diálogo
                        ((CambiosFisicosActivity)applicationContext).openTicketCambio();
                        break;
                    case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                        break;
                    default:

                        break;
                }
                // A blank response also reaches the user here, including in background mode, where
                // a toast is shown from the service context.
                Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
            }
        } else{
            //Validación de acuerdo a la actividad que mandó llamar este Proceso Asíncrono:
            switch (parent_activity_id){
                case PARENT_ACTIVITY_CAMBIO_ACTIVITY:
//                        Se actualiza la información en ACTIVITY al cerrar el diálogo
                    ((CambiosFisicosActivity)applicationContext).openTicketCambio();
                    break;
                case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                    break;
                default:

                    break;
            }
            //Se registra el error en el log
            Log.d(this.getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VAC\u00cdA (NULL)");
        }


        // The dialog is closed last, after openTicketCambio, and only exists for the activity
        // caller.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    //Acciones a realizar cuando se cancele el proceso asíncrono
    @Override
    protected void onCancelled(String resp) {

        if (dialog != null) {
            dialog.cancel();
        }
        //Si se tiene el proceso asincrono en BACKGROUND, debe apagarse la badera:
        if(banderaPropia && appSesion.isServicioBackgroundConexionActivo()){
            appSesion.setServicioBackgroundConexionActivo(false);
        }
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
     * The caller ID must be one of the PARENT_ACTIVITY constants and be set before execute(). Any
     * other value skips all UI handling and all local ID write-back.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public CambioFisicoMovil getCambioFisicoMovil() {
        return cambioFisicoMovil;
    }

    public void setCambioFisicoMovil(CambioFisicoMovil cambioFisicoMovil) {
        this.cambioFisicoMovil = cambioFisicoMovil;
    }

    public List<CambioFisicoDetalleMovil> getCambioFisicoDetalleMovilList() {
        return cambioFisicoDetalleMovilList;
    }

    public void setCambioFisicoDetalleMovilList(List<CambioFisicoDetalleMovil> cambioFisicoDetalleMovilList) {
        this.cambioFisicoDetalleMovilList = cambioFisicoDetalleMovilList;
    }


}
