/*
 * Downloads gift offers for the signed-in employee from the web service and mirrors them into
 * local tables while a blocking progress dialog is shown. onPreExecute claims a session-wide busy
 * flag so that only one such sync runs at a time. doInBackground sends the employee's credentials,
 * device IMEI and location as JSON, records the bytes used and returns the raw JSON reply.
 * onPostExecute parses that reply on the main thread, rewrites the offer, employee-offer and
 * pending-offer tables, clears the flag, closes the dialog and refreshes the screen picked by the
 * parent activity id. The caller must set the context before execute().
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.productos.ofertas.ListaOfertasActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.OfertasRegaloResponse;
import com.alrerix.sgfens.ws.response.WsItemOfertaEmpleado;
import com.alrerix.sgfens.ws.response.WsItemOfertaPendiente;
import com.alrerix.sgfens.ws.response.WsItemOfertaRegalo;

import java.util.Date;

/**
 * Takes no input and reports no progress; the String result is the raw JSON reply, or an empty
 * string when the call failed before a reply arrived.
 */
@Deprecated
public class CallWsTask_GetDatosOfertasEmpleado extends AsyncTask<Void,Void,String>{

    /**
     * Process name under which this task's data usage is looked up and saved in the
     * data-consumption table.
     */
    public static final String PROCESO_GET_PEDIDOS_EMP = "Proceso: Obtener ofertas de empleado";
    /**
     * Values for parent_activity_id that decide which screen onPostExecute refreshes; only 2 to 5
     * have a case, so 1 and the default -1 refresh nothing.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    public static final int PARENT_ACTIVITY_LISTA = 2;
    public static final int PARENT_ACTIVITY_CORTE_INV = 3;
    public static final int PARENT_ACTIVITY_CORTE_CAJA_INV = 4;
    public static final int PARENT_ACTIVITY_PRODUCTOS = 5;

    private ProgressDialog dialog;
    /**
     * Static, so every instance shares the last session object read from a context; it is assigned
     * in both onPreExecute and doInBackground.
     */
    private static DatosSesion appSesion;
    private Gson gson = new Gson();
    /**
     * Context given through setApplicationContext; for the refresh cases it must be the matching
     * activity, because onPostExecute casts it to that activity class.
     */
    private Context applicationContext;
    private int parent_activity_id = -1;
    private boolean sincronizacionForzadaUsuario = false;

    /**
     * Runs on the main thread before the background work, so the busy-flag check and set happen
     * before any network call.
     */
    @Override
    protected void onPreExecute() {
        appSesion = ((DatosSesion) applicationContext.getApplicationContext());
        // Another sync already holds the flag, so this one cancels itself; dialog stays null,
        // which makes onCancelled leave the other task's flag alone.
        if( appSesion.isServicioBackgroundConexionActivo() ){
            this.cancel(true);
            return;
        }

        appSesion.setServicioBackgroundConexionActivo(true);

        // Indeterminate dialog; it is closed in onPostExecute or onCancelled.
        dialog = ProgressDialog.show(applicationContext, "Espere",
                "Sincronizando ofertas con servidor. \nEste proceso puede tardar varios minutos...", true);
    }

    @Override
    protected String doInBackground(Void... voids) {
        String result = "";
        // Reads the session again from the stored context; the dereference on the next line needs
        // this to be non-null.
        appSesion = ((DatosSesion)getApplicationContext().getApplicationContext());

        if(appSesion != null){

            // Builds the web service port from the session's transformed URI, using the session's
            // server greeting time cast to int as the timeout argument.
            WSConexionMovil wsdl = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();

            User u = appSesion.getUser_2();

            String usuario=u.getUser_name();
            String password=u.getUser_pass();

            // Stays 0 only if the exception comes before the request JSON is measured.
            long bytesEnviados =0;

            EmpleadoDtoRequest sEmpleado = new EmpleadoDtoRequest();
            sEmpleado.setDispositivoIMEI( appSesion.getDispositivoEmpleado().getIMEI() );
            sEmpleado.setEmpleadoUsuario(usuario);
            sEmpleado.setEmpleadoPassword(password);
            sEmpleado.setUbicacionLatitud( appSesion.getDispositivo_latitud() );
            sEmpleado.setUbicacionLongitud( appSesion.getDispositivo_longitud() );
            // Timestamp in the format DateManage.dateToWsString produces for the service.
            sEmpleado.setFechaHora(DateManage.dateToWsString( new Date()) );

            String datosEmpleadoJSON = gson.toJson(sEmpleado);

            // Any failure here is logged and swallowed: if the call itself fails, result stays
            // empty and onPostExecute stores nothing; if only the usage bookkeeping fails, the
            // reply already in result is still processed.
            try{

                //Logica para la informacion para obtener datos WS
                bytesEnviados = datosEmpleadoJSON.getBytes().length;

                result = wsdl.getDatosOfertasRegalo(datosEmpleadoJSON);

                // Byte counts use the platform default charset; for example a 300-byte request and
                // a 5000-byte reply give 5300 consumed bytes.
                long bytesRecibidos = result.getBytes().length;

                ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl( getApplicationContext() );
                ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO( getApplicationContext() );

                Date fechaCreacion = new Date();

                // A value of 0 or less means no usage row exists yet for this process name.
                int idProceso = consumoDatosDao.getIdProceso( PROCESO_GET_PEDIDOS_EMP );

                ConsumoDatosMovil dataConsumo = new ConsumoDatosBO( getApplicationContext(), idProceso ).getConsumoMovil();
                // With no row, a fresh record is built with id -1 and its creation time set to
                // now, so updateOrCreate can tell it from an existing one.
                if(idProceso <= 0) {
                    dataConsumo = new ConsumoDatosMovil();
                    dataConsumo.setIdConsumoDatos( -1 );
                    dataConsumo.setCreado( fechaCreacion );
                }

                dataConsumo.setModificado( fechaCreacion );
                dataConsumo.setNombreProceso( PROCESO_GET_PEDIDOS_EMP );
                // Set to this call's traffic alone, not added to the stored figure.
                dataConsumo.setBytesConsumidos( bytesEnviados + bytesRecibidos );

                consumoDatosBO.updateOrCreate( dataConsumo );

                Log.d("Bytes en el login", "Proceso:\n"+ dataConsumo.getNombreProceso()+
                        "\nCreado:\n"+ dataConsumo.getCreado()+ "\nModificado:\n"+ dataConsumo.getModificado()+
                        "\nConsumidos:\n"+ dataConsumo.getBytesConsumidos()    );

                dataConsumo.setIdConsumoDatos( idProceso );

            }catch(Exception e){
                Log.w("Exception", e);
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String response) {
        // A task that cancelled itself in onPreExecute does nothing here, so the flag owned by the
        // running sync is not cleared.
        if(isCancelled())
            return;

        // Cleared before parsing so the next sync can start even if the code below throws.
        appSesion.setServicioBackgroundConexionActivo(false);

        OfertaRegaloMovil oferta;
        OfertaRegaloPendienteMovil ofertaPendiente;
        OfertaRegaloEmpleadoMovil ofertaRegaloEmpleadoMovil;

        if(response != null){
            Log.d(getClass().getSimpleName(), "Respuesta WS: "+response);

            // An empty reply, such as after a failed call, skips all table changes; the dialog is
            // still closed and the parent screen still refreshed.
            if( !response.trim().equals("") ){

                OfertasRegaloResponse sNuevosPedidos = gson.fromJson(response, OfertasRegaloResponse.class);

                if(sNuevosPedidos != null){

                    //Validar si no trae error el servicio
                    if(!sNuevosPedidos.isError()){

                        // The employee and pending lists are handled only inside this branch, so a
                        // reply with no offers leaves all three tables as they were.
                        if(sNuevosPedidos.getOfertas() != null && sNuevosPedidos.getOfertas().size()>0){

                            //Recorrer las ofertas recibidas y guardar los cambios
                            try{
                                Log.d(getClass().getSimpleName(), "Eliminando los datos de la taba ofertas...");
                                // The offer table is cleared before the loop; a failure here is
                                // ignored, and the loop then updates the rows that are left.
                                new OfertaRegaloDaoImpl( getApplicationContext() ).deleteAll();
                                Log.d(getClass().getSimpleName(), "Elementos eliminados, ahora: "+ new OfertaRegaloDaoImpl( getApplicationContext() ).getCount());
                            }catch (Exception e) {

                            }
                            for(WsItemOfertaRegalo item : sNuevosPedidos.getOfertas())
                            {
                                boolean dibujarOferta = false;
                                // An offer is stored only if its end date is after now or falls on
                                // today's date.
                                Date fechFin = DateManage.parseDateSQL( item.getFechaFin() );

                                Date hoy = new Date();

                                String fechaFinString = DateManage.dateToSQLDate( fechFin );
                                String fechaHoyString = DateManage.dateToSQLDate( hoy );

                                Log.d(getClass().getSimpleName(), "Fecha fin: "+ fechaFinString+ " Fecha hoy: "+ fechaHoyString);

                                // The date-string comparison covers an end date parsed as midnight
                                // today: for that value hoy.before(fechFin) is false, but both SQL
                                // date strings match, so the offer is kept.
                                if(hoy.before( fechFin ) ){
                                    dibujarOferta = true;
                                    Log.d(getClass().getSimpleName(), "Entro aquí 1");
                                }else if(fechaFinString.equals( fechaHoyString )){
                                    dibujarOferta = true;
                                    Log.d(getClass().getSimpleName(), "Entro aquí 2");
                                }

                                if(dibujarOferta){
                                    oferta = null;

                                    try{
                                        // A lookup failure is logged and treated like a missing
                                        // row, so a new record is built.
                                        oferta = new OfertaRegaloDaoImpl( getApplicationContext() ).findByServerKey( item.getIdOfertaRegalo() );
                                    }catch (Exception e){
                                        Log.w("OfertaException", e.toString());
                                    }

                                    if( oferta == null ){
                                        oferta = new OfertaRegaloMovil();
                                    }

                                    oferta.setIdAlmacenRegalo( item.getIdAlmacenRegalo() );
                                    oferta.setIdEmpresa( item.getIdEmpresa());
                                    oferta.setIdOfertaRegalo( item.getIdOfertaRegalo() );
                                    oferta.setIdProductoCompra( item.getIdProductoCompra() );
                                    oferta.setIdProductoRegalo( item.getIdProductoRegalo() );
                                    oferta.setCantidadRegalar( item.getCantidadRegalar() );

                                    oferta.setNombreOferta( item.getNombreOferta() );
                                    oferta.setFechaFin( DateManage.parseDateSQL( item.getFechaFin() ) );
                                    oferta.setCantidadCompra( item.getCantidadCompra() );
                                    oferta.setCantidadRegalo( item.getCantidadRegalo() );
                                    oferta.setCantidadRegaloInicial( item.getCantidadRegaloInicial() );
                                    oferta.setCantidadRegalar( item.getCantidadRegalar() );
                                    oferta.setFechaInicio( DateManage.parseDateSQL( item.getFechaInicio() ) );
                                    oferta.setAfectarInventario( item.getAfectarInventario() );

                                    // A local id above 0 marks a row already in the table, which
                                    // is updated in place; otherwise the record is inserted.
                                    if( oferta.getIdOfertaRegaloMovil() > 0 ){
                                        new OfertaRegaloDaoImpl( getApplicationContext() ).update( oferta );
                                    }else{
                                        new OfertaRegaloDaoImpl( getApplicationContext() ).insert( oferta );
                                    }
                                }
                            }

                            if(sNuevosPedidos.getOfertasEmpleado() != null && sNuevosPedidos.getOfertasEmpleado().size()>0){
                                //Eliminar los datos anteriores
                                new OfertaRegaloEmpleadoDaoImpl( getApplicationContext() ).deleteAll();

                                for(WsItemOfertaEmpleado wsItemOfertaEmpleado : sNuevosPedidos.getOfertasEmpleado() ){

                                    // Rows whose offer was not stored above, such as expired
                                    // offers, are skipped, so their employee rows do not come back
                                    // after the delete.
                                    OfertaRegaloMovil ofertaMovil = new OfertaRegaloDaoImpl( getApplicationContext() ).findByServerKey( wsItemOfertaEmpleado.getIdOfertaRegalo() );

                                    if(ofertaMovil != null){
                                        ofertaRegaloEmpleadoMovil = null;

                                        try{
                                            ofertaRegaloEmpleadoMovil = new OfertaRegaloEmpleadoDaoImpl( getApplicationContext() ).findByServerKey( wsItemOfertaEmpleado.getIdOfertaRegaloEmpleado() );
                                        }catch (Exception e){
                                            Log.w("OfertaException", e.toString());
                                        }

                                        if(ofertaRegaloEmpleadoMovil == null){
                                            ofertaRegaloEmpleadoMovil = new OfertaRegaloEmpleadoMovil();
                                        }

                                        ofertaRegaloEmpleadoMovil.setIdOfertaRegalo( wsItemOfertaEmpleado.getIdOfertaRegalo() );
                                        ofertaRegaloEmpleadoMovil.setCantidadRegalo( wsItemOfertaEmpleado.getCantidadRegalo() );
                                        ofertaRegaloEmpleadoMovil.setCantidadRegaloInicial( wsItemOfertaEmpleado.getCantidadRegaloInicial() );
                                        ofertaRegaloEmpleadoMovil.setCantidadRegaloUsado( wsItemOfertaEmpleado.getCantidadRegaloUsado() );
                                        ofertaRegaloEmpleadoMovil.setIdEmpleado( wsItemOfertaEmpleado.getIdEmpleado() );
                                        ofertaRegaloEmpleadoMovil.setIdOfertaRegaloEmpleado( wsItemOfertaEmpleado.getIdOfertaRegaloEmpleado() );
                                        // 0 marks the row as matching the server.
                                        ofertaRegaloEmpleadoMovil.setModificado( 0 );

                                        if( ofertaRegaloEmpleadoMovil.getIdOfertaRegaloEmpleadoMovil() > 0){
                                            new OfertaRegaloEmpleadoDaoImpl( getApplicationContext() ).update( ofertaRegaloEmpleadoMovil );
                                        }else{
                                            new OfertaRegaloEmpleadoDaoImpl( getApplicationContext() ).insert( ofertaRegaloEmpleadoMovil );
                                        }
                                    }
                                }
                            }

                            // Pending offers are written only for offers present locally; rows
                            // with modificado other than 0 are left for sending and are not
                            // overwritten.
                            if(sNuevosPedidos.getOfertasPendiente() != null && sNuevosPedidos.getOfertasPendiente().size()>0){

                                //Cada que se actualiza eliminar el array de ofertas pendientes
                                // Only rows already in step with the server go; rows changed on the
                                // device (modificado 1) wait for their send and the check below keeps them.
                                for(OfertaRegaloPendienteMovil sincronizada : new OfertaPendienteDaoImpl( getApplicationContext() ).findByDynamicWhere(" MODIFICADO=0 "))
                                    new OfertaPendienteDaoImpl( getApplicationContext() ).delete( sincronizada );

                                // A pending row that survived the delete still has modificado
                                // other than 0, so the check below skips it even when the server
                                // sends the same key.
                                for(WsItemOfertaPendiente wsItemOfertaPendiente : sNuevosPedidos.getOfertasPendiente()){

                                    OfertaRegaloMovil ofertaMovil = new OfertaRegaloDaoImpl( getApplicationContext() ).findByServerKey( wsItemOfertaPendiente.getIdOfertaRegalo() );

                                    if(ofertaMovil != null){
                                        ofertaPendiente = null;

                                        try{
                                            ofertaPendiente = new OfertaPendienteDaoImpl( getApplicationContext() ).findByServerKey( wsItemOfertaPendiente.getIdOfertaPendiente() );
                                        }catch (Exception e){
                                            Log.w("OfertaException", e.toString());
                                        }

                                        if(ofertaPendiente == null){
                                            ofertaPendiente = new OfertaRegaloPendienteMovil();
                                        }

                                        //Si hay datos modificados, el registro no se sincronizo aun
                                        if(ofertaPendiente.getModificado() == 0){
                                            ofertaPendiente.setIdOfertaRegalo( wsItemOfertaPendiente.getIdOfertaRegalo() );
                                            ofertaPendiente.setIdEmpleado( wsItemOfertaPendiente.getIdEmpleado() );
                                            ofertaPendiente.setCantidadPendiente( wsItemOfertaPendiente.getCantidadPendiente() );
                                            ofertaPendiente.setIdOfertaPendiente( wsItemOfertaPendiente.getIdOfertaPendiente() );
                                            ofertaPendiente.setIdCliente( wsItemOfertaPendiente.getIdCliente() );
                                            // Stored as synced, so the next sync's delete of
                                            // modificado 0 rows will remove and rebuild it.
                                            ofertaPendiente.setModificado( 0 );

                                            if(ofertaPendiente.getIdOfertaPendienteMovil() > 0){
                                                new OfertaPendienteDaoImpl( getApplicationContext() ).update( ofertaPendiente );
                                            }else{
                                                new OfertaPendienteDaoImpl( getApplicationContext() ).insert( ofertaPendiente );
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                    //Validar si hay algun error enviado en la respuesta del servicio
                    if(sNuevosPedidos.isError()){
                        // Any exception while logging the message is caught, so the dialog still
                        // closes and the parent screen is still refreshed.
                        try{
                            Log.e("OfertasError", sNuevosPedidos.getMsgError());
                        }catch (Exception e){
                            Log.e("ExceptionOfertasError", e.toString());
                        }
                    }
                }
            }
        }

        //Cerrar el dialogo de progreso si se mostro
        if(dialog != null){
            dialog.cancel();
        }

        // Each case casts the stored context to the activity that started the task; a mismatched
        // id and context would fail with a ClassCastException on the main thread.
        switch (getParent_activity_id()){

            case PARENT_ACTIVITY_LISTA:
                ((ListaOfertasActivity)this.getApplicationContext()).fillResetRecycler();
                break;
            case PARENT_ACTIVITY_CORTE_INV:
                ((CorteInventanrioInicialActivity)this.getApplicationContext()).fillAllControlls();
                break;
            case PARENT_ACTIVITY_CORTE_CAJA_INV:
                ((CorteCajaInventario)this.getApplicationContext()).fillAllControls();
                break;
            case PARENT_ACTIVITY_PRODUCTOS:
                ((ProductosListProActivity)this.applicationContext).initSync(false, true);
                break;
        }
    }

    /**
     * Runs instead of onPostExecute when the task is cancelled; it closes the dialog and releases
     * the busy flag.
     */
    @Override
    protected void onCancelled(String s) {
        if(dialog != null){
            dialog.cancel();
        }

        // A non-null dialog means this task passed the flag check in onPreExecute and owns the
        // flag; a task that cancelled itself at the start never made a dialog and so does not
        // clear the flag held by the running sync.
        if(dialog != null && appSesion.isServicioBackgroundConexionActivo()){
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

    /**
     * Must be called before execute(), since onPreExecute dereferences this context at once.
     */
    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Pick one of the PARENT_ACTIVITY constants; other values, including the default -1, refresh
     * no screen.
     */
    public void setParent_activity_id(int p) {
        this.parent_activity_id = p;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }
}
