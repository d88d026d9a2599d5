/*
 * Downloads the gift offers for the signed-in employee from a SOAP web service and mirrors them
 * into three local tables: the offer catalog, per-employee offer quantities and pending offers. A
 * caller sets the context and a caller id through the setters, then calls execute. execute reads
 * the session, shows a progress dialog unless the caller is the background service, wraps a JSON
 * credential payload in a SOAP envelope and sends it asynchronously through Retrofit. The callback
 * parses the JSON reply with Gson and saves the catalog first, because the employee and pending
 * rows are kept only when their parent offer is found in it. The paths shown end in
 * liberarLlamador, which closes the dialog and reloads the calling screen.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.productos.ofertas.ListaOfertasActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetOfertas.GetOfertasBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetOfertas.GetOfertasData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetOfertas.GetOfertasEnvelope;
import com.alrerix.sgfens.ws.response.OfertasRegaloResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetOfertas.GetOfertasEnvelopeResponse;
import com.alrerix.sgfens.ws.response.WsItemOfertaEmpleado;
import com.alrerix.sgfens.ws.response.WsItemOfertaPendiente;
import com.alrerix.sgfens.ws.response.WsItemOfertaRegalo;

import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Each instance carries the dialog and caller id of one run, so the setters must be called before
 * execute and the instance should not be shared between concurrent runs.
 */
public class WsGetOfertas {

    public static final  String PROCESO_GET_PEDIDOS_EMP = "Proceso: Obtener ofertas de empleado";
    /**
     * Caller ids for setParent_activity_id. liberarLlamador casts the context to the screen
     * matching the id, and id 1 also suppresses the progress dialog.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE=1;
    public static final int PARENT_ACTIVITY_LISTA=2;
    public static final int PARENT_ACTIVITY_CORTE_INV=3;
    public static final int PARENT_ACTIVITY_CORTE_CAJA_INV=4;
    public static final int PARENT_ACTIVITY_PRODUCTOS=5;
    private Context applicationContext;
    /**
     * Static, so it is shared by every instance and overwritten at the start of each execute.
     */
    private static DatosSesion appSesion;
    /**
     * Serializes the credential request to JSON and parses the JSON text returned inside the SOAP
     * reply.
     */
    private Gson gson = new Gson();
    /**
     * The default of -1 matches no case in liberarLlamador, so nothing is refreshed, yet the
     * dialog is still shown because -1 differs from the background id.
     */
    private int parent_activity_id=-1; //Para identificar que activity esta haciendo la solicitud
    /**
     * Stays null when no dialog was shown, which liberarLlamador checks before cancelling.
     */
    private ProgressDialog dialog;
    private boolean sincronizacionForzadaUsuario=false;
    public void execute(){
        // The application object is cast to the session class; if it is not one, a
        // ClassCastException is thrown before any dialog appears.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();
        // Fallback that rebuilds the session from saved preferences; if that also yields null, the
        // request is skipped and the caller is released.
        if(appSesion == null){
            DatosSesionBO datosSesionBO = new DatosSesionBO(applicationContext, null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        // Any caller other than the background service gets a blocking dialog, so for those
        // callers the context should be an activity that can host it.
        if (parent_activity_id!= PARENT_ACTIVITY_BACKGROUND_SERVICE) {
            dialog = new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
            dialog.setTitle("Espere");
            dialog.setMessage("Sincronizando ofertas con servidor. \nEste proceso puede tardar varios minutos...");
            dialog.setIndeterminate(true);
            dialog.show();
        }

        if(appSesion != null) {
            // The request carries the device IMEI, the user name and password, and the last known
            // location read from the session.
            EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
            empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            empleadoDtoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            empleadoDtoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
            // The JSON string is sent as the text of one SOAP parameter, so the server receives
            // JSON nested inside XML.
            String empleadoDtoRequestJSON = gson.toJson(empleadoDtoRequest);

            URL url = null;
            String wsUrlBase = appSesion.getUrlWS_SCTPOS();
            // If the address cannot be parsed, no request is sent and the caller is released as
            // with a missing session.
            try {
                url = new URL(wsUrlBase);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Obteniendo la base url del servicio
            //-- Por la forma en como se reciben los elementos del WS a traves de SOAP, solo se utiliza la primer parte de la URL definida en sectpos.
            // la segunda parte de la url contiene el nombre del servicio:
            // CorteCajaMovil.asmx efectivamente es un servicio web, pero a traves de este archivo desde el celular se obtiene la clase "CorteCajaMovil" que a su vez es la que indica las funciones a las que el usuario puede acceder
            String wsUrlServicio = "";
            if (url != null) {
                wsUrlServicio = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + "/" + url.getPath().split("/")[1] + "/";
            }
            // Placed after the string is built, but the null case leaves the string empty and
            // returns here before Retrofit could reject it.
            if (url == null) {
                liberarLlamador();
                return;
            }
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Sin registrar el cuerpo, que lleva la contrasena del empleado
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // AnnotationStrategy makes Simple XML honour converter annotations on the envelope
            // classes during both writing and reading.
            AnnotationStrategy strategy = new AnnotationStrategy();
            Persister persister = new Persister(strategy);

            // Se agrega un timeout a la configuracion del cliente del servicio
            final OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                    .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                    .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                    .build();

            // The converter turns the request envelope into the SOAP XML body and the XML reply
            // back into the response envelope classes.
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                    .baseUrl(wsUrlServicio)
                    .client(client)
                    .build();

            GetOfertasData wsParams = new GetOfertasData();
            wsParams.setEmpleadoDtoRequestJSON(empleadoDtoRequestJSON);
            GetOfertasBody wsBody = new GetOfertasBody();
            wsBody.setData(wsParams);
            GetOfertasEnvelope wsEnvelope = new GetOfertasEnvelope();
            wsEnvelope.setBody(wsBody);

            // The HTTP method, relative path and headers for this SOAP operation come from the
            // interface annotations.
            SoapRetrofitApi retrofitApi = retrofit.create(SoapRetrofitApi.class);
            Call<GetOfertasEnvelopeResponse> retrofitCall = retrofitApi.getDatosOfertasRegalo(wsEnvelope);
            // enqueue sends the call on an OkHttp thread; on Android, Retrofit delivers the
            // callbacks on the main thread, which lets them show toasts, cancel the dialog and
            // update screens.
            retrofitCall.enqueue(new Callback<GetOfertasEnvelopeResponse>() {
                @Override
                public void onResponse(Call<GetOfertasEnvelopeResponse> call, Response<GetOfertasEnvelopeResponse> response) {
                    // Only status 200 is processed; any other code shows its number in a toast and
                    // still releases the caller below.
                    if(response.code() == 200){
                        // The JSON text sits three levels inside the SOAP reply; a 200 with no
                        // parsed body would make this chain throw before the caller is released.
                        String jsonString = response.body().getBody().getData().getResponseJson();
                        // A blank payload changes no table and shows no message.
                        if(jsonString != null && !jsonString.trim().equals("")){
                            OfertasRegaloResponse resp = gson.fromJson(jsonString, OfertasRegaloResponse.class);
                            if(resp != null) {
                                // When the server flags an error, only its message is logged and
                                // no table changes.
                                if (!resp.isError()) {
                                    // All three tables are touched only when the catalog list is
                                    // non-empty. An empty catalog leaves local data as it was,
                                    // even if employee or pending entries were sent.
                                    if (resp.getOfertas()!=null && resp.getOfertas().size()>0){
                                        //--eliminamos todos los registros y luego agregamos los que se reciben
                                        try{
                                            // Any exception while clearing is swallowed and the
                                            // loop still runs. The second DAO instance only feeds
                                            // the row count in the log.
                                            Log.d(getClass().getSimpleName(),"Eliminando los datos de la taba ofertas...");
                                            OfertaRegaloDaoImpl ofertaRegaloDao = new OfertaRegaloDaoImpl(getApplicationContext());
                                            ofertaRegaloDao.deleteAll();
                                            ofertaRegaloDao = new OfertaRegaloDaoImpl(getApplicationContext());
                                            Log.d(getClass().getSimpleName(),"Elementos eliminados, ahora: "+ ofertaRegaloDao.getCount());
                                        }catch(Exception e){}
                                        //--recorremos las ofertas para agregarlas/actualizarlas
                                        for (WsItemOfertaRegalo wsOferta : resp.getOfertas()) {
                                            //...verificar si la oferta no ha caducado
                                            Date fechaFinOfertaDate = DateManage.parseDateSQL(wsOferta.getFechaFin());
                                            Date hoyDate = new Date();
                                            String fechaFinStr = DateManage.dateToSQLDate(fechaFinOfertaDate);
                                            String hoyStr = DateManage.dateToSQLDate(hoyDate);
                                            boolean agregarOferta=false;
                                            Log.d(getClass().getSimpleName(),"Fecha fin: "+fechaFinStr+" Fecha hoy: "+hoyStr);
                                            // The second test covers an end date at the start of
                                            // today: that moment is already past, so before fails,
                                            // but both strings match and the offer is kept. An end
                                            // date of yesterday fails both tests and is skipped.
                                            if(hoyDate.before(fechaFinOfertaDate)) {
                                                Log.d(getClass().getSimpleName(),"Entro aquí 1");
                                                agregarOferta=true;
                                            }else if(fechaFinStr.equals(hoyStr)) {
                                                Log.d(getClass().getSimpleName(),"Entro aquí 2");
                                                agregarOferta=true;
                                            }
                                            if(agregarOferta) {
                                                // The catalog was just cleared, so this lookup
                                                // normally finds nothing and the offer is inserted.
                                                // A lookup exception is logged and the offer is also
                                                // treated as new.
                                                OfertaRegaloMovil oferta=null;
                                                try{
                                                     oferta = new OfertaRegaloDaoImpl(getApplicationContext()).findByServerKey(wsOferta.getIdOfertaRegalo());
                                                }catch(Exception e){
                                                    Log.w("OfertaException",e.toString());
                                                }
                                                if(oferta == null) {
                                                    oferta = new OfertaRegaloMovil();
                                                }
                                                oferta.setIdAlmacenRegalo(wsOferta.getIdAlmacenRegalo());
                                                oferta.setIdEmpresa(wsOferta.getIdEmpresa());
                                                oferta.setIdOfertaRegalo(wsOferta.getIdOfertaRegalo());
                                                oferta.setIdProductoCompra(wsOferta.getIdProductoCompra());
                                                oferta.setIdProductoRegalo(wsOferta.getIdProductoRegalo());
                                                oferta.setCantidadRegalar(wsOferta.getCantidadRegalar());
                                                oferta.setNombreOferta(wsOferta.getNombreOferta());
                                                oferta.setFechaFin(DateManage.parseDateSQL(wsOferta.getFechaFin()));
                                                oferta.setCantidadCompra(wsOferta.getCantidadCompra());
                                                oferta.setCantidadRegalo(wsOferta.getCantidadRegalo());
                                                oferta.setCantidadRegaloInicial(wsOferta.getCantidadRegaloInicial());
                                                oferta.setCantidadRegalar(wsOferta.getCantidadRegalar());
                                                oferta.setFechaInicio(DateManage.parseDateSQL(wsOferta.getFechaInicio()));
                                                oferta.setAfectarInventario(wsOferta.getAfectarInventario());
                                                // A row found by the lookup carries its local id
                                                // above zero and is updated in place; any other row
                                                // is inserted.
                                                if(oferta.getIdOfertaRegaloMovil() > 0)
                                                    new OfertaRegaloDaoImpl(getApplicationContext()).update(oferta);
                                                else
                                                    new OfertaRegaloDaoImpl(getApplicationContext()).insert(oferta);
                                            }
                                        }
                                        // ---Guardar Ofertas de Empleado
                                        if (resp.getOfertasEmpleado()!=null && resp.getOfertasEmpleado().size()>0){
                                            //---Primero vaciamos la tabla para volver a llenar los datos
                                            new OfertaRegaloEmpleadoDaoImpl(getApplicationContext()).deleteAll();
                                            // The employee table was emptied above, so it ends
                                            // holding only what this reply sends.
                                            for(WsItemOfertaEmpleado wsOfertaEmp: resp.getOfertasEmpleado()){
                                                //---Verificamos que exista la oferta padre en el catalogo de ofertas
                                                OfertaRegaloMovil ofertaRegalo = new OfertaRegaloDaoImpl(getApplicationContext()).findByServerKey(wsOfertaEmp.getIdOfertaRegalo());
                                                // Entries whose parent offer is absent from the
                                                // refreshed catalog, for example because it expired,
                                                // are dropped.
                                                if(ofertaRegalo != null) {
                                                    OfertaRegaloEmpleadoMovil ofertaRegaloEmpleado=null;
                                                    try{
                                                        ofertaRegaloEmpleado = new OfertaRegaloEmpleadoDaoImpl(getApplicationContext()).findByServerKey(wsOfertaEmp.getIdOfertaRegaloEmpleado());
                                                    }catch(Exception e){
                                                        Log.w("OfertaException",e.toString());
                                                    }
                                                    if (ofertaRegaloEmpleado == null)
                                                        ofertaRegaloEmpleado = new OfertaRegaloEmpleadoMovil();
                                                    ofertaRegaloEmpleado.setIdOfertaRegalo(wsOfertaEmp.getIdOfertaRegalo());
                                                    ofertaRegaloEmpleado.setCantidadRegalo(wsOfertaEmp.getCantidadRegalo());
                                                    ofertaRegaloEmpleado.setCantidadRegaloInicial(wsOfertaEmp.getCantidadRegaloInicial());
                                                    ofertaRegaloEmpleado.setCantidadRegaloUsado(wsOfertaEmp.getCantidadRegaloUsado());
                                                    ofertaRegaloEmpleado.setIdEmpleado(wsOfertaEmp.getIdEmpleado());
                                                    ofertaRegaloEmpleado.setIdOfertaRegaloEmpleado(wsOfertaEmp.getIdOfertaRegaloEmpleado());
                                                    // Zero marks the row as matching the server, as
                                                    // opposed to a quantity changed on the device.
                                                    ofertaRegaloEmpleado.setModificado(0);

                                                    if (ofertaRegaloEmpleado.getIdOfertaRegaloEmpleadoMovil() > 0) {
                                                        new OfertaRegaloEmpleadoDaoImpl(getApplicationContext()).update(ofertaRegaloEmpleado);
                                                    } else {
                                                        new OfertaRegaloEmpleadoDaoImpl(getApplicationContext()).insert(ofertaRegaloEmpleado);
                                                    }
                                                }
                                            }
                                        }
                                        // ---Guardar Ofertas de empleado pendiente
                                        if (resp.getOfertasPendiente()!=null && resp.getOfertasPendiente().size()>0){
                                            // This table is emptied only when the server sends
                                            // pending entries. Otherwise the existing rows are
                                            // kept. Rows changed on the device (modificado 1) are
                                            // kept too until they are sent.
                                            for (OfertaRegaloPendienteMovil sincronizada : new OfertaPendienteDaoImpl(getApplicationContext()).findByDynamicWhere(" MODIFICADO=0 "))
                                                new OfertaPendienteDaoImpl(getApplicationContext()).delete(sincronizada);
                                            // Entries are merged by the server id of the pending
                                            // record, and each needs its parent offer in the
                                            // catalog as the employee entries do.
                                            for (WsItemOfertaPendiente wsPendiente: resp.getOfertasPendiente()){
                                                OfertaRegaloMovil ofertaRegalo = new OfertaRegaloDaoImpl(getApplicationContext()).findByServerKey(wsPendiente.getIdOfertaRegalo());
                                                if(ofertaRegalo != null) {
                                                    OfertaRegaloPendienteMovil pendiente=null;
                                                    try{
                                                        pendiente = new OfertaPendienteDaoImpl(getApplicationContext()).findByServerKey(wsPendiente.getIdOfertaPendiente());
                                                    }catch(Exception e){
                                                        Log.w("OfertaException",e.toString());
                                                    }
                                                    if (pendiente == null)
                                                        pendiente = new OfertaRegaloPendienteMovil();
                                                    // A row still marked as modified on the device is
                                                    // left untouched, so a server copy never overwrites
                                                    // changes that have not been sent. New objects and
                                                    // the synchronized rows that survive the cleanup are
                                                    // written.
                                                    if(pendiente.getModificado() == 0) {
                                                        pendiente.setIdOfertaRegalo(wsPendiente.getIdOfertaRegalo());
                                                        pendiente.setIdEmpleado(wsPendiente.getIdEmpleado());
                                                        pendiente.setCantidadPendiente(wsPendiente.getCantidadPendiente());
                                                        pendiente.setIdOfertaPendiente(wsPendiente.getIdOfertaPendiente());
                                                        pendiente.setIdCliente(wsPendiente.getIdCliente());
                                                        pendiente.setModificado(0);
                                                        if (pendiente.getIdOfertaPendienteMovil() > 0) {
                                                            new OfertaPendienteDaoImpl(getApplicationContext()).update(pendiente);
                                                        } else {
                                                            new OfertaPendienteDaoImpl(getApplicationContext()).insert(pendiente);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The catch keeps a failure while logging the server message
                                    // from skipping the release below.
                                    try {
                                        Log.e("OfertasError", resp.getMsgError());
                                    } catch (Exception e) {
                                        Log.e("ExceptionOfertasError", e.toString());
                                    }
                                }
                            }
                        }
                    }else{
                        // The toast uses the caller's context, so the screen that started the run
                        // shows it.
                        Toast.makeText(applicationContext, "Error al consultar la información, code: "+response.code(), Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is null when the caller is the background service. The calling
                    // screen is refreshed once the data is stored. Each case casts the context to
                    // that screen's activity, so the id must match the activity that was passed as
                    // the context.
                    liberarLlamador();
                }


                @Override
                public void onFailure(Call<GetOfertasEnvelopeResponse> call, Throwable t) {
                    // Network errors, timeouts and XML conversion failures land here: no table
                    // changes, no message is shown and the caller is released.
                    liberarLlamador();
                }
            });
        }else{
            liberarLlamador();
        }
    }

    /**
     * Ends a run: closes the dialog if one was shown, then asks the calling screen to reload from
     * the local tables.
     */
    private void liberarLlamador() {
        if(dialog!=null){
            dialog.cancel();
        }
        // Each case casts the stored context to one specific screen, so an id paired with a
        // different activity throws ClassCastException here. Unknown ids, including the default
        // -1, refresh nothing.
        switch (getParent_activity_id()){
            // The background service has no screen to refresh.
            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                break;
            case PARENT_ACTIVITY_LISTA:
                ((ListaOfertasActivity)getApplicationContext()).fillResetRecycler();
                break;
            case PARENT_ACTIVITY_CORTE_INV:
                ((CorteInventanrioInicialActivity)getApplicationContext()).fillAllControlls();
                break;
            case PARENT_ACTIVITY_CORTE_CAJA_INV:
                ((CorteCajaInventario)getApplicationContext()).fillAllControls();
                break;
            // Unlike the other cases, this one starts the product screen's own sync instead of a
            // plain refill.
            case PARENT_ACTIVITY_PRODUCTOS:
                ((ProductosListProActivity)applicationContext).initSync(false,true);
                break;
        }
    }

    //===========================================GETTERS AND SETTERS==============================
    public Context getApplicationContext() {
        return applicationContext;
    }
    /**
     * Must be set before execute. The same context yields the session, hosts the dialog and
     * toasts, opens every DAO and is cast to the caller's screen in liberarLlamador.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
    public int getParent_activity_id() {
        return parent_activity_id;
    }
    /**
     * Must be set before execute, since it decides whether the dialog is shown and which screen is
     * refreshed when the run ends.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }
    /**
     * Stores a flag for the caller; execute and the callback shown do not read it.
     */
    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

}
