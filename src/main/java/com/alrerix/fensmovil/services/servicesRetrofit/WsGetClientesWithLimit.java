/*
 * Downloads clients for the logged-in employee from a SOAP service in parts and mirrors them into
 * the local database. execute() wraps the session's credentials and location as a Gson JSON string
 * inside a SimpleXML envelope and sends it asynchronously with Retrofit. On a 200 response whose
 * embedded JSON carries no error flag, it hands the parsed result to the inner SaveClienteData
 * task. That task stores additional fields, clients, discounts, special prices, recollection group
 * prices and field contents on a background thread, advances the stored download progress, and
 * then tells the calling activity whether to fetch another part or move on. Callers set the
 * context, parent_activity_id and, for single-client mode, idCliente before calling execute(); the
 * progress counters that execute() fills are read later by the task.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteCampoAdicionalMovilBO;
import com.alrerix.fensmovil.bo.ClienteCampoContenidoMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ClientePrecioConceptoMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ClienteCampoAdicionalMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCampoContenidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteGrupoUsadoRecoleccionPrecioDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DescuentoClienteConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PendientesActualizarMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil;
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil;
import com.alrerix.fensmovil.dto.ClienteGrupoUsadoRecoleccionPrecioMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.dto.DescuentoClienteConceptoMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.venta.cliente.ListadoClientesActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsEnvelope;
import com.alrerix.sgfens.ws.response.ConsultaClientesResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetClientesWithLimitsResponse.GetClientesWithLimitsEnvelopeResponse;
import com.alrerix.sgfens.ws.response.WsItemCliente;
import com.alrerix.sgfens.ws.response.WsItemClienteCampoAdicional;
import com.alrerix.sgfens.ws.response.WsItemClienteCampoContenido;
import com.alrerix.sgfens.ws.response.WsItemDescuentoConcepto;
import com.alrerix.sgfens.ws.response.WsItemGrupoUsadoRecolecionPrecioCliente;
import com.alrerix.sgfens.ws.response.WsItemPrecioCliente;

import java.net.URL;
import java.util.List;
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

public class WsGetClientesWithLimit {
    /**
     * Static, so all instances share one reference; execute() reassigns it on each call from the
     * caller's context before reading the user, location, service URL and timeout from it.
     */
    private static DatosSesion appSesion;
    private User userDto;
    /**
     * One Gson instance serves both directions: it serialises the employee request that is
     * embedded in the envelope, and it parses the JSON string that comes back inside the SOAP
     * response.
     */
    private Gson gson= new Gson();

    /**
     * Progress dialog shown while the network call is in flight. Every callback path dismisses it,
     * and the success path dismisses it before SaveClienteData shows a dialog of its own.
     */
    private ProgressDialog dialog;
    /**
     * Despite its name, this must be the calling Activity. It is used to build ProgressDialogs and
     * Toasts, it is cast to specific activity classes in the callbacks, and its own application
     * context must be a DatosSesion.
     */
    private Context applicationContext;
    /**
     * Selects the dialog text, the request mode and which activity callbacks run. With the default
     * -1, execute() takes the paged branch and shows the "Parte X de Y" dialog, but no switch case
     * matches, so no activity is notified when the work ends.
     */
    private int parent_activity_id=-1;
    /**
     * Mode codes for parent_activity_id. Only codes 3, 4 and 8 report HTTP errors and transport
     * failures to an activity. Code 5 requests a single client and shows no dialogs, and code 7
     * only changes the dialog text in execute(), because onPostExecute has no case for it.
     */
    public static final int PARENT_ACTIVITY_CLIENTES_LIST=1;
    public static final int PARENT_ACTIVITY_PEDIDOS=2;
    public static final int PARENT_ACTIVITY_CLIENTES_LIST_PRO=3;
    public static final int PARENT_ACTIVITY_PEDIDOS_V2=4;
    public static final int PARENT_ACTIVITY_CLIENTE_ASIGNADO=5;
    public static final int PARENT_ACTIVITY_CLIENTE_NUEVO=6;
    public static final int PARENT_ACTIVITY_CLIENTE_NUEVO_CAT=7;
    public static final int PARENT_ACTIVITY_LIST_CLIENT_SELECT=8;

    /**
     * Read only in PARENT_ACTIVITY_CLIENTE_ASIGNADO mode: it is sent as the requested client id,
     * and after a successful response it selects the pending-update row to delete.
     */
    private int idCliente;


    /*Variables para la descarga por paquetes*/
    private int totalServidor=0,totalDescargados=0,porDescargar=0;

    /**
     * Shows a dialog, builds the request and enqueues it; the method itself returns before any
     * response arrives. Results arrive through the Retrofit callbacks below, which run on the main
     * thread on Android, so the dialog and activity calls made there happen on the UI thread.
     */
    public void execute(){
        // Both new-client modes show a fixed message instead of the part counter.
        if(parent_activity_id==PARENT_ACTIVITY_CLIENTE_NUEVO || parent_activity_id==PARENT_ACTIVITY_CLIENTE_NUEVO_CAT){
            dialog=new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
            dialog.setTitle("Espere");
            dialog.setMessage("Descargando clientes nuevos");
            dialog.setIndeterminate(true);
            dialog.show();
        }else if(parent_activity_id!=PARENT_ACTIVITY_CLIENTE_ASIGNADO){
            // The part counter comes from the stored progress record. parteActual is zero-based,
            // so it is shown plus one: with parteActual 0 and partesTotales 3 the text reads
            // "Parte 1 de 3". Single-client mode skips this branch and shows no dialog.
            ProgresoDescargaMovilBO progresoDescargaMovilBO=new ProgresoDescargaMovilBO(applicationContext,ProgresoDescargaMovilBO.DESCARGA_CLIENTES);
            ProgresoDescargaMovil pdm=progresoDescargaMovilBO.getProgresoDescarga();

            dialog=new ProgressDialog(applicationContext,R.style.AlertDialogCustom);
            dialog.setTitle("Espere");
            dialog.setMessage("Sincronizando Clientes Parte "+(pdm.getParteActual()+1)+" de "+pdm.getPartesTotales()+" con servidor. \nEste proceso puede tardar varios minutos...");
            dialog.setIndeterminate(true);
            dialog.show();
        }
        Log.d(getClass().getSimpleName(), "execute: 1");
        // getApplicationContext() here is this class's own getter, which returns the caller's
        // context; the second call is Context.getApplicationContext(), which yields the
        // Application object that is cast to DatosSesion.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        if(appSesion!=null) {
            Log.d(getClass().getSimpleName(), "execute: 2");
            String latitudGlob = appSesion.getDispositivo_latitud();
            String longitudGlob = appSesion.getDispositivo_longitud();

            // The request is sent only when a session user and both coordinates exist. Otherwise
            // execute() ends here without calling the server or any callback.
            if (appSesion.getUser_2() != null && latitudGlob != null && longitudGlob != null) {
                Log.d(getClass().getSimpleName(), "execute: 3");

                // The username, password, device IMEI and current coordinates form the employee
                // request. It travels as a single JSON string field of the SOAP data element, not
                // as separate XML elements.
                EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDtoRequest.setUbicacionLatitud(latitudGlob);
                empleadoDtoRequest.setUbicacionLongitud(longitudGlob);

                String requestJson = gson.toJson(empleadoDtoRequest);

                Log.d(getClass().getSimpleName(), "execute: 4");
                // The session URL is used only for its scheme, host, port and first path segment.
                // Retrofit needs a base URL ending in "/", and the concrete endpoint path is
                // supplied by SoapRetrofitApi.
                String baseUrl = appSesion.getUrlWS_SCTPOS();
                URL urlWsCompra = null;
                try {
                    urlWsCompra = new URL(baseUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (urlWsCompra != null) {
                    // getPort() returns -1 when the URL names no port, so the scheme's default
                    // port is written out explicitly. An http URL without a port becomes host:80.
                    int puerto = urlWsCompra.getPort() != -1 ? urlWsCompra.getPort() : urlWsCompra.getDefaultPort();
                    baseUrl = urlWsCompra.getProtocol() + "://" + urlWsCompra.getHost() + ":" + puerto + "/" + urlWsCompra.getPath().split("/")[1] + "/";

                } else {
                    // An empty string is not a valid Retrofit base URL, so a malformed session URL
                    // makes the Retrofit builder throw when it receives it below.
                    baseUrl = "";
                }
                Log.d(getClass().getSimpleName(), "execute: 5");
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                // The request body carries the user's password, so bodies are not logged
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

                // AnnotationStrategy makes the Persister honour SimpleXML @Convert annotations on
                // the envelope classes when they declare any; the converter factory below uses
                // this serializer for both the request and the response.
                AnnotationStrategy strategy = new AnnotationStrategy();
                Persister serializer = new Persister(strategy);
                Log.d(getClass().getSimpleName(), "execute: 6");
                // The same session value bounds connect, write and read, and it is read as
                // milliseconds. A large download part therefore has to be fully received within
                // that read timeout.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(httpLoggingInterceptor)
                        .connectTimeout(appSesion.getTiempoSaludoServidor(), TimeUnit.MILLISECONDS)
                        .writeTimeout(appSesion.getTiempoSaludoServidor(), TimeUnit.MILLISECONDS)
                        .readTimeout(appSesion.getTiempoSaludoServidor(), TimeUnit.MILLISECONDS).build();
                Log.d(getClass().getSimpleName(), "execute: 7");
                // The SimpleXML converter turns the envelope object into the XML request body and
                // parses the XML reply into GetClientesWithLimitsEnvelopeResponse.
                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                        .baseUrl(baseUrl)
                        .client(okHttpClient)
                        .build();




                // The request nests as data inside body inside envelope; each branch below fills
                // the data and links the three objects the same way.
                GetClientesWithLimitsData getClientesWithLimitsData = new GetClientesWithLimitsData();
                GetClientesWithLimitsBody getClientesWithLimitsBody = new GetClientesWithLimitsBody();
                GetClientesWithLimitsEnvelope getClientesWithLimitsEnvelope = new GetClientesWithLimitsEnvelope();

                // Paged mode: the window comes from the stored progress. Example: 200 already
                // downloaded and 100 per part send limMin 200 and limMax 100. limMax receives the
                // per-part quantity, not an end offset.
                if(parent_activity_id != PARENT_ACTIVITY_CLIENTE_ASIGNADO) {
                    ProgresoDescargaMovil pdm1 = new ProgresoDescargaMovil();
                    ProgresoDescargaMovilBO progresoDescargaMovilBO1 = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_CLIENTES);
                    pdm1 = progresoDescargaMovilBO1.getProgresoDescarga();

                    int limMax = 0;
                    int limMin = 0;
                    // -1 is sent as the client id in paged mode; single-client mode sends the real
                    // idCliente instead.
                    int idCliente1 = -1;

                    totalServidor = pdm1.getTotalRegistrosServidor();
                    totalDescargados = pdm1.getDescargados();
                    porDescargar = pdm1.getCantidadDescarga();

                    limMax = porDescargar;
                    limMin = totalDescargados;

                    getClientesWithLimitsData.setEmpleadoDtoRequestJson(requestJson);
                    getClientesWithLimitsData.setLimMax(limMax);
                    getClientesWithLimitsData.setLimMin(limMin);
                    getClientesWithLimitsData.setIdCliente(idCliente1);

                    getClientesWithLimitsBody.setData(getClientesWithLimitsData);
                    getClientesWithLimitsEnvelope.setBody(getClientesWithLimitsBody);
                }else{
                    // Single-client mode sends zero for both limits together with the requested
                    // client id.
                    getClientesWithLimitsData.setEmpleadoDtoRequestJson(requestJson);
                    getClientesWithLimitsData.setLimMax(0);
                    getClientesWithLimitsData.setLimMin(0);
                    getClientesWithLimitsData.setIdCliente(idCliente);

                    getClientesWithLimitsBody.setData(getClientesWithLimitsData);
                    getClientesWithLimitsEnvelope.setBody(getClientesWithLimitsBody);

                }

                Log.d(getClass().getSimpleName(), "execute: 8");
                SoapRetrofitApi retrofitApi = retrofit.create(SoapRetrofitApi.class);
                // The call is only built here; enqueue sends it on OkHttp's threads and delivers
                // exactly one of onResponse or onFailure.
                Call<GetClientesWithLimitsEnvelopeResponse> callCatalogoClientes = retrofitApi.getCatalogoClientesByEmpleadoWithLimits(getClientesWithLimitsEnvelope);

                callCatalogoClientes.enqueue(new Callback<GetClientesWithLimitsEnvelopeResponse>() {
                    @Override
                    public void onResponse(Call<GetClientesWithLimitsEnvelopeResponse> call, Response<GetClientesWithLimitsEnvelopeResponse> response) {
                        Log.d("TRACE", "Codigo respuesta " + response.code());
                        // Only status 200 counts as success. The payload is nested as envelope
                        // body, then data, then a JSON string that carries the actual client
                        // lists.
                        if (response.code() == 200) {
                            GetClientesWithLimitsEnvelopeResponse tmp = response.body();
                            String jsonResponse = tmp.getBody().getData().getResponseJson();
                            try {
                                // A null or blank JSON string, or one that Gson parses to null,
                                // saves nothing and notifies no activity; only the dialog is
                                // dismissed below.
                                if (jsonResponse != null && !jsonResponse.trim().equals("")) {
                                    ConsultaClientesResponse consultaClientesResponse = gson.fromJson(jsonResponse, ConsultaClientesResponse.class);
                                    if (consultaClientesResponse != null) {
                                        try {
                                            // When the server flags an error it is only logged
                                            // here and no activity is told. SaveClienteData starts
                                            // only for responses without the flag.
                                            if (!consultaClientesResponse.isError()) {
                                                // The request dialog is closed first because the
                                                // save task shows its own dialog from onPreExecute.
                                                if (dialog != null)
                                                    dialog.dismiss();
                                                SaveClienteData saveData = new SaveClienteData();
                                                saveData.setResp1(consultaClientesResponse);
                                                // AsyncTask.execute() must run on the main thread,
                                                // which this callback does. The task runs its work
                                                // in the background, so everything after this line
                                                // runs before the data is saved.
                                                saveData.execute();
                                                if(parent_activity_id==PARENT_ACTIVITY_CLIENTE_ASIGNADO) {
                                                    // In single-client mode the pending-update entry for
                                                    // this client is deleted as soon as the save task
                                                    // has started, not after it finishes.
                                                    PendientesActualizarMovilDaoImpl pendientesActualizarMovilDao = new PendientesActualizarMovilDaoImpl(applicationContext);
                                                    pendientesActualizarMovilDao.delete(" id_tipo=1 AND id_objeto=" + idCliente);
                                                }
                                            } else {
                                                Log.d(getClass().getSimpleName(), "Error al descargar datos de clientes de servidor: " + consultaClientesResponse.getMsgError());
                                            }
                                        } catch (Exception e) {
                                            Log.d(getClass().getSimpleName(), e.toString());
                                        }
                                    }
                                }
                                // Reached on the blank-JSON, null-parse, error-flag and success
                                // paths, so the request dialog ends closed in each of them.
                                if (dialog != null)
                                    dialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Non-200 codes reach an activity only in modes 3, 4 and 8. Modes 3
                            // and 4 cast the context without checking its type, while mode 8
                            // checks with instanceof first.
                            switch (parent_activity_id) {
                                case WsGetClientesWithLimit.PARENT_ACTIVITY_CLIENTES_LIST_PRO:
                                    ClientesListProActivity clientesListProActivity = (ClientesListProActivity) applicationContext;
                                    clientesListProActivity.consultaServidor_Failure("CODE: " + response.code());
                                    break;
                                case WsGetClientesWithLimit.PARENT_ACTIVITY_PEDIDOS_V2:
                                    PedidosListActivityV2 pedidosListActivity = (PedidosListActivityV2) applicationContext;
                                    pedidosListActivity.consultaServidor_Failure();
                                    break;
                                case PARENT_ACTIVITY_LIST_CLIENT_SELECT:
                                    if(applicationContext instanceof ListadoClientesActivity) {
                                        ListadoClientesActivity listadoClientesActivity = (ListadoClientesActivity) applicationContext;
                                        listadoClientesActivity.consultaServidor_Failure("CODE "+response.code());
                                    }
                            }
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetClientesWithLimitsEnvelopeResponse> call, Throwable t) {

                        // Transport failures such as timeouts, refused connections or unparseable
                        // XML use the same routing as non-200 codes, passing the throwable's text
                        // instead of the code.
                        switch (parent_activity_id) {
                            case WsGetClientesWithLimit.PARENT_ACTIVITY_CLIENTES_LIST_PRO:
                                ClientesListProActivity clientesListProActivity = (ClientesListProActivity) applicationContext;
                                clientesListProActivity.consultaServidor_Failure(t.toString());
                                break;
                            case WsGetClientesWithLimit.PARENT_ACTIVITY_PEDIDOS_V2:
                                PedidosListActivityV2 pedidosListActivity = (PedidosListActivityV2) applicationContext;
                                pedidosListActivity.consultaServidor_Failure();
                                break;
                            case PARENT_ACTIVITY_LIST_CLIENT_SELECT:
                                if(applicationContext instanceof ListadoClientesActivity) {
                                    ListadoClientesActivity listadoClientesActivity = (ListadoClientesActivity) applicationContext;
                                    listadoClientesActivity.consultaServidor_Failure(t.toString());
                                }
                        }
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });

            }
        }
    }

    /**
     * Saves one parsed response in the background and then routes the caller on the main thread.
     * Its dialog field is separate from the outer one and hides it inside this class.
     */
    private class SaveClienteData extends AsyncTask<Void,Void,String>{

        private ProgressDialog dialog;
        /**
         * Must be set through setResp1 before execute(); doInBackground reads its lists without a
         * null check on the response itself.
         */
        private ConsultaClientesResponse resp1;
        /**
         * Progress record read back after saving; onPostExecute uses its terminado flag to choose
         * between the next part and the next step.
         */
        private ProgresoDescargaMovil progreso;

        @Override
        protected String doInBackground(Void... params) {

            //Se obtienen las listas
            List<WsItemClienteCampoAdicional> wsItemClienteCampoAdicionalList = null;
            List<WsItemCliente> wsItemClienteList = null;

            ClienteCampoAdicionalMovilDaoImpl daoCampoAdicional = new ClienteCampoAdicionalMovilDaoImpl(getApplicationContext());

            ClientePrecioConceptoMovilBO clientePrecioConceptoMovilBO = new ClientePrecioConceptoMovilBO(getApplicationContext());
            ClientePrecioConceptoMovilDaoImpl clientePrecioConceptoMovilDao = new ClientePrecioConceptoMovilDaoImpl(getApplicationContext());

            ClienteCampoContenidoMovilBO clienteCampoContenidoMovilBO = new ClienteCampoContenidoMovilBO(getApplicationContext());
            ClienteCampoContenidoMovilDaoImpl clienteCampoContenidoMovilDao = new ClienteCampoContenidoMovilDaoImpl(getApplicationContext());

            DescuentoClienteConceptoMovilDaoImpl descuentoClienteConceptoMovilDao =new DescuentoClienteConceptoMovilDaoImpl(getApplicationContext());

            //Se obtiene la lista de campos adicionales
            wsItemClienteCampoAdicionalList=resp1.getListaCampos();

            // Additional fields are upserted by their server id. A missing row or a failed lookup
            // leaves a new object, which updateOrCreate then stores.
            if(wsItemClienteCampoAdicionalList!=null){
                ClienteCampoAdicionalMovilBO cbo=new ClienteCampoAdicionalMovilBO(applicationContext);

                for(WsItemClienteCampoAdicional wSClienteCampoAdicional:wsItemClienteCampoAdicionalList){
                    List<ClienteCampoAdicionalMovil> clienteCampoAdicionales = null;
                    Log.d(":::::::::::::::::","Campo adicional "+wSClienteCampoAdicional.getLabelNombre());
                    ClienteCampoAdicionalMovil  clienteCampoAdicional=new ClienteCampoAdicionalMovil();

                    try{
                        // The lookup is by server id only, so a field returned in several parts
                        // updates the same local row each time.
                        clienteCampoAdicionales = daoCampoAdicional.findByDynamicWhere(" id_server_cliente_campo_adicional = " + wSClienteCampoAdicional.getIdClienteCampo());
                        if (clienteCampoAdicionales.size() > 0) {
                            clienteCampoAdicional = clienteCampoAdicionales.get(0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Server values overwrite the four copied fields on both new and existing
                    // rows; the rest of an existing row is left as it was.
                    clienteCampoAdicional.setIdClienteCampo(wSClienteCampoAdicional.getIdClienteCampo());
                    clienteCampoAdicional.setIdEstatus(wSClienteCampoAdicional.getIdEstatus());
                    clienteCampoAdicional.setLabelNombre(wSClienteCampoAdicional.getLabelNombre());
                    clienteCampoAdicional.setLabelTipo(wSClienteCampoAdicional.getLabelTipo());

                    cbo.updateOrCreate(clienteCampoAdicional);
                }
            }

            //Se obtiene la lista de clientes
            wsItemClienteList=resp1.getListaClientes();
            if(wsItemClienteList!=null) {

                ClienteMovilDaoImpl clienteMovilDaoImpl = new ClienteMovilDaoImpl(applicationContext);
                ClienteMovilBO cbo2=new ClienteMovilBO(applicationContext);
                // Discounts and recollection group prices are wiped for every client on the first
                // part of a download, and each part then inserts the rows for the clients it
                // receives.
                ClienteGrupoUsadoRecoleccionPrecioDaoImpl clienteGrupoUsadoRecoleccionPrecioDao = new ClienteGrupoUsadoRecoleccionPrecioDaoImpl(applicationContext);
                if (totalDescargados == 0) {
                    descuentoClienteConceptoMovilDao.deleteAll();
                    clienteGrupoUsadoRecoleccionPrecioDao.deleteAll();
                }
                // The size logged is only that of this part, not of the whole download.
                Log.e("SizeForDown::", "Size: " + wsItemClienteList.size());
                for (WsItemCliente wsItemCliente : wsItemClienteList) {
                    List<ClienteMovil> clienteMovilList=null;
                    ClienteMovil clienteMovil = new ClienteMovil();

                    try {
                        // Clients are matched by folio_cliente_movil, with quotes doubled inside
                        // the SQL literal. When a row is found, its server id is copied on before
                        // the modified check, so even a locally modified client receives the
                        // server id.
                        clienteMovilList = clienteMovilDaoImpl.findByDynamicWhere(" folio_cliente_movil = '"+String.valueOf(wsItemCliente.getFolioClienteMovil()).replace("'", "''")+"'", false);
                        if (clienteMovilList.size()>0) {
                            clienteMovil = clienteMovilList.get(0);
                            clienteMovil.setIdCliente(wsItemCliente.getIdCliente());
                            Log.d("Clave del cliente","La clave es: "+clienteMovil.getIdMovilCliente());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A client edited on the device keeps its local data. Only its status is
                    // reset, so server values never overwrite pending local changes. Its
                    // discounts are still reinserted below from the server list.
                    if (clienteMovil.getModificado() == 1) {
                        clienteMovil.setEstatus((short) 1);
                        cbo2.updateOrCreate(clienteMovil);
                    } else {
                        // For a client that is not modified, each listed server field overwrites
                        // the local one, and the status is set to 1 as in the modified branch.
                        clienteMovil.setCandadoVentas(wsItemCliente.getCandadoCobranza());
                        clienteMovil.setApellidoMaternoCliente(wsItemCliente.getApellidoMaternoCliente());
                        clienteMovil.setApellidoPaternoCliente(wsItemCliente.getApellidoPaternoCliente());
                        clienteMovil.setCalle(wsItemCliente.getCalle());
                        clienteMovil.setCelular(wsItemCliente.getCelular());
                        clienteMovil.setCodigoPostal(wsItemCliente.getCodigoPostal());
                        clienteMovil.setColonia(wsItemCliente.getColonia());
                        clienteMovil.setContacto(wsItemCliente.getContacto());
                        clienteMovil.setCorreo(wsItemCliente.getCorreo());
                        clienteMovil.setCorreoAreaInteresante(wsItemCliente.getCorreoAreaInteresada());
                        clienteMovil.setEstado(wsItemCliente.getEstado());
                        clienteMovil.setExtension(wsItemCliente.getExtension());
                        clienteMovil.setLada(wsItemCliente.getLada());
                        clienteMovil.setLatitud(wsItemCliente.getLatitud());
                        clienteMovil.setLongitud(wsItemCliente.getLongitud());
                        clienteMovil.setMunicipio(wsItemCliente.getMunicipio());
                        clienteMovil.setNombreCliente(wsItemCliente.getNombreCliente());
                        clienteMovil.setNumero(wsItemCliente.getNumero());
                        clienteMovil.setNumeroInterior(wsItemCliente.getNumeroInterior());
                        clienteMovil.setPais(wsItemCliente.getPais());
                        clienteMovil.setRazonSocial(wsItemCliente.getRazonSocial());
                        clienteMovil.setRfcCliente(wsItemCliente.getRfcCliente());
                        clienteMovil.setTelefono(wsItemCliente.getTelefono());
                        clienteMovil.setTelefonoContacto1(wsItemCliente.getTelefonoContacto1());
                        clienteMovil.setTelefonoContacto2(wsItemCliente.getTelefonoContacto2());
                        clienteMovil.setTelefonoContacto3(wsItemCliente.getTelefonoContacto3());
                        clienteMovil.setTelefonoContacto4(wsItemCliente.getTelefonoContacto4());
                        clienteMovil.setIdCliente(wsItemCliente.getIdCliente());
                        clienteMovil.setFolioClienteMovil(wsItemCliente.getFolioClienteMovil());
                        clienteMovil.setDiasVisita(wsItemCliente.getDiasVisita());
                        // A reassignment limit date marks the client as shared. Without one, both
                        // the date and the shared flag keep their stored values, because neither
                        // is reset to zero here.
                        if (wsItemCliente.getFechaLimiteReasignacion() != null) {
                            clienteMovil.setFechaLimiteReasignacion(DateManage.parseDateWs(wsItemCliente.getFechaLimiteReasignacion()));
                            clienteMovil.setClienteCompartido((short) 1);
                        }
                        clienteMovil.setFechaUltimaVisita(DateManage.parseDateWs(wsItemCliente.getFechaUltimaVisita()));
                        clienteMovil.setPerioricidad(wsItemCliente.getPerioricidad());
                        clienteMovil.setNombreComercial(wsItemCliente.getNombreComercial());
                        clienteMovil.setPermisoVentaCredito(wsItemCliente.getPermisoVentaCredito());
                        clienteMovil.setEstatus((short) 1);

                        clienteMovil.setIdCategoria(wsItemCliente.getIdCategoria());
                        clienteMovil.setCategoria(wsItemCliente.getCategoria());

                        clienteMovil.setFechaRegistro(DateManage.parseDateWs(wsItemCliente.getFechaRegistro()));
                        clienteMovil.setVentaConsigna(wsItemCliente.getVentaConsigna());
                        clienteMovil.setComisionConsigna(wsItemCliente.getComisionConsigna());
                        clienteMovil.setCreditoMontoMax(wsItemCliente.getCreditoMontoMax());
                        clienteMovil.setCreditoDiasMax(wsItemCliente.getCreditoDiasMax());
                        clienteMovil.setClave(wsItemCliente.getClave());
                        clienteMovil.setPuntosAcumulables(wsItemCliente.getPuntosAcumulables());
                        clienteMovil.setPorcentajeAcumulables(wsItemCliente.getPorcentajeAcumulables());
                        clienteMovil.setIdClienteAnt(wsItemCliente.getIdClienteAnt());
                        clienteMovil.setCobroEnvio(wsItemCliente.getCobroEnvio());

                        clienteMovil.setSaldoCobroCliente(wsItemCliente.getSaldoCobroCliente());
                        clienteMovil.setSaldoPagadoCliente(wsItemCliente.getSaldoPagadoCliente());
                        clienteMovil.setSaldoActual(wsItemCliente.getSaldoActual());

                        // Each visit start date is replaced only when the server sends one; a null
                        // leaves the stored date untouched.
                        if (wsItemCliente.getFechaInicioVisita() != null)
                            clienteMovil.setFechaInicioVisita(DateManage.parseDateWsDate(wsItemCliente.getFechaInicioVisita()));

                        if (wsItemCliente.getFechaInicioVisitaDom() != null)
                            clienteMovil.setFechaInicioVisitaDom(DateManage.parseDateWsDate(wsItemCliente.getFechaInicioVisitaDom()));

                        if (wsItemCliente.getFechaInicioVisitaLun() != null)
                            clienteMovil.setFechaInicioVisitaLun(DateManage.parseDateWsDate(wsItemCliente.getFechaInicioVisitaLun()));

                        if (wsItemCliente.getFechaInicioVisitaMar() != null)
                            clienteMovil.setFechaInicioVisitaMar(DateManage.parseDateWsDate(wsItemCliente.getFechaInicioVisitaMar()));

                        if (wsItemCliente.getFechaInicioVisitaMie() != null)
                            clienteMovil.setFechaInicioVisitaMie(DateManage.parseDateWsDate(wsItemCliente.getFechaInicioVisitaMie()));

                        if (wsItemCliente.getFechaInicioVisitaJue() != null)
                            clienteMovil.setFechaInicioVisitaJue(DateManage.parseDateWsDate(wsItemCliente.getFechaInicioVisitaJue()));

                        if (wsItemCliente.getFechaInicioVisitaVie() != null)
                            clienteMovil.setFechaInicioVisitaVie(DateManage.parseDateWsDate(wsItemCliente.getFechaInicioVisitaVie()));

                        if (wsItemCliente.getFechaInicioVisitaSab() != null)
                            clienteMovil.setFechaInicioVisitaSab(DateManage.parseDateWsDate(wsItemCliente.getFechaInicioVisitaSab()));

                        clienteMovil.setPorcentajeCambioFisico(wsItemCliente.getPorcentajeCambioFisico());
                        clienteMovil.setIdCatalogoPrecio(wsItemCliente.getIdCatalogoPrecio());

                        Log.d(getClass().getSimpleName(), "IdAnterior: "+wsItemCliente.getIdClienteAnt());
                        if(wsItemCliente.getIdCliente()==714164){
                            Log.e("wsItemCliente:::","se busco el id 714164");
                        }
                        // updateOrCreate updates the row found by folio or inserts the new object
                        // built above.
                        cbo2.updateOrCreate(clienteMovil);
                        Log.e("wsItemCliente:::","se inserto");
                    }

                        // Discounts are inserted for every client, modified or not, under the
                        // server id set above. They are insert-only, relying on the first-part
                        // wipe to prevent duplicates.
                        List<WsItemDescuentoConcepto> wsItemDescuentoConceptoList = wsItemCliente.getDescuentoConcepto();

                        for (WsItemDescuentoConcepto descuentoCliente : wsItemDescuentoConceptoList) {
                            DescuentoClienteConceptoMovil descuentoCliComp = new DescuentoClienteConceptoMovil();
                            descuentoCliComp.setIdDescuentoConceptoClienteServer(descuentoCliente.getIdConceptoDescuentosPrecio());
                            descuentoCliComp.setIdCliente(clienteMovil.getIdCliente());
                            descuentoCliComp.setIdConcepto(descuentoCliente.getIdConcepto());
                            if (descuentoCliente.getFechaVigencia() != null) {
                                descuentoCliComp.setFechaVigencia(DateManage.parseDateWsDate(descuentoCliente.getFechaVigencia()));
                            }
                            descuentoCliComp.setCantidadMinima(descuentoCliente.getCantidadMinima());
                            descuentoCliComp.setCantidadMaxima(descuentoCliente.getCantidadMaxima());
                            descuentoCliComp.setPorcentajeDescuento(descuentoCliente.getPorcentajeDescuento());
                            Log.e("wsClienteDescCo", "Insertando desc cli con id cliente " + descuentoCliComp.getIdCliente());
                            Log.e("wsClienteDescCo", "Insertando desc cli con id concepto " + descuentoCliComp.getIdConcepto());
                            descuentoCliComp.setProntoPago(descuentoCliente.getProntoPago());
                            descuentoClienteConceptoMovilDao.insert(descuentoCliComp);
                        }

                    Log.e("Tag_log_precio:", String.valueOf(wsItemCliente.getListaPreciosEspeciales().getLista().size()));

                    // More than 100 special prices, for example 101, hand the client to
                    // WsGetTotalPrecioEspecial together with this task's dialog. In that case none
                    // of the loops in the else branch run for the client: prices, recollection
                    // group prices and field contents. With 100 or fewer, all of them are saved
                    // here.
                    if (wsItemCliente.getListaPreciosEspeciales().getLista().size() > 100) {
                        Log.d(getClass().getSimpleName(), "Descarga totales de precios epeciales");
                        WsGetTotalPrecioEspecial wsGetTotalPrecioEspecial = new WsGetTotalPrecioEspecial();
                        wsGetTotalPrecioEspecial.setApplicationContext(applicationContext);
                        wsGetTotalPrecioEspecial.setParent_activity_id(parent_activity_id);
                        wsGetTotalPrecioEspecial.setIdCliente(wsItemCliente.getIdCliente());
                        wsGetTotalPrecioEspecial.setDialog(dialog);
                        Log.d(getClass().getSimpleName(), "Comenzando descarga de totales de precios especiales");
                        wsGetTotalPrecioEspecial.execute();
                    } else {
                        // Prices are upserted on the pair (id_cliente, id_concepto). With no
                        // match, get(0) throws on the empty list, the empty catch swallows it, and
                        // a null entry leads to a new row keyed by that pair.
                        for (WsItemPrecioCliente wsItemPrecioCliente : wsItemCliente.getListaPreciosEspeciales().getLista()) {
                            List<ClientePrecioConceptoMovil> precioClienteConceptoList = null;
                            ClientePrecioConceptoMovil clientePrecioConceptoMovil = null;

                            try {
                                precioClienteConceptoList = clientePrecioConceptoMovilDao.findByDynamicWhere(" id_cliente=" + wsItemCliente.getIdCliente() + " AND id_concepto=" + wsItemPrecioCliente.getIdConcepto());
                                clientePrecioConceptoMovil = precioClienteConceptoList.get(0);
                            } catch (Exception e) {

                            }

                            if (clientePrecioConceptoMovil == null) {
                                clientePrecioConceptoMovil = new ClientePrecioConceptoMovil();

                                clientePrecioConceptoMovil.setIdCliente(wsItemCliente.getIdCliente());
                                clientePrecioConceptoMovil.setIdConcepto(wsItemPrecioCliente.getIdConcepto());
                            }

                            // Status and all nine price fields come from the server on both new
                            // and existing rows.
                            clientePrecioConceptoMovil.setIdEstatus(wsItemPrecioCliente.getEstatus());

                            clientePrecioConceptoMovil.setPrecioClienteDocena(wsItemPrecioCliente.getPrecioClienteDocena());
                            clientePrecioConceptoMovil.setPrecioClienteEspecial(wsItemPrecioCliente.getPrecioClienteEspecial());
                            clientePrecioConceptoMovil.setPrecioClienteMayoreo(wsItemPrecioCliente.getPrecioClienteMayoreo());
                            clientePrecioConceptoMovil.setPrecioClienteMedio(wsItemPrecioCliente.getPrecioClienteMedio());
                            clientePrecioConceptoMovil.setPrecioClienteUnitario(wsItemPrecioCliente.getPrecioClienteUnitario());
                            clientePrecioConceptoMovil.setPrecioUnitarioGranelCliente(wsItemPrecioCliente.getPrecioUnitarioGranelCliente());
                            clientePrecioConceptoMovil.setPrecioMedioGranelCliente(wsItemPrecioCliente.getPrecioMedioGranelCliente());
                            clientePrecioConceptoMovil.setPrecioMayoreoGranelCliente(wsItemPrecioCliente.getPrecioMayoreoGranelCliente());
                            clientePrecioConceptoMovil.setPrecioEspecialGranelCliente(wsItemPrecioCliente.getPrecioEspecialGranelCliente());

                            clientePrecioConceptoMovilBO.updateOrCreate(clientePrecioConceptoMovil);

                        }

                        // Recollection group prices are only inserted because their table was
                        // emptied at the start of the download.
                        for (WsItemGrupoUsadoRecolecionPrecioCliente wsItemGrupoUsadoRecolecionPrecioCliente : wsItemCliente.getGrupoUsadoRecolecionPrecio()) {
                            ClienteGrupoUsadoRecoleccionPrecioMovil clienteGrupoUsadoRecoleccionPrecio = new ClienteGrupoUsadoRecoleccionPrecioMovil();
                            // Each row takes the client id carried by the server item itself, not
                            // wsItemCliente's id.
                            clienteGrupoUsadoRecoleccionPrecio.setIdCliente(wsItemGrupoUsadoRecolecionPrecioCliente.getIdCliente());
                            clienteGrupoUsadoRecoleccionPrecio.setIdGrupoUsadoRecoleccion(wsItemGrupoUsadoRecolecionPrecioCliente.getIdGrupoUsadoRecoleccion());
                            clienteGrupoUsadoRecoleccionPrecio.setPrecio(wsItemGrupoUsadoRecolecionPrecioCliente.getPrecio());
                            clienteGrupoUsadoRecoleccionPrecioDao.insert(clienteGrupoUsadoRecoleccionPrecio);
                            Log.e("IdClienteRecoleccion", " ----- >" + clienteGrupoUsadoRecoleccionPrecio.getIdClienteGrupoUsadoRecoleccionPrecio());
                        }

                        // Repeats the lookup and upsert of the first price loop with a new DAO for
                        // each lookup; rows written by the first pass are found here and updated
                        // with the same values.
                        for (WsItemPrecioCliente wsItemPrecioCliente : wsItemCliente.getListaPreciosEspeciales().getLista()) {
                            List<ClientePrecioConceptoMovil> precioClienteConceptoList = null;
                            ClientePrecioConceptoMovil cpc = null;

                            try {
                                precioClienteConceptoList = new ClientePrecioConceptoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_cliente=" + wsItemCliente.getIdCliente() + " AND id_concepto=" + wsItemPrecioCliente.getIdConcepto());
                                cpc = precioClienteConceptoList.get(0);
                            } catch (Exception e) {

                            }

                            if (cpc == null) {
                                cpc = new ClientePrecioConceptoMovil();
                                cpc.setIdCliente(wsItemCliente.getIdCliente());
                                cpc.setIdConcepto(wsItemPrecioCliente.getIdConcepto());
                            }

                            cpc.setIdEstatus(wsItemPrecioCliente.getEstatus());

                            cpc.setPrecioClienteDocena(wsItemPrecioCliente.getPrecioClienteDocena());
                            cpc.setPrecioClienteEspecial(wsItemPrecioCliente.getPrecioClienteEspecial());
                            cpc.setPrecioClienteMayoreo(wsItemPrecioCliente.getPrecioClienteMayoreo());
                            cpc.setPrecioClienteMedio(wsItemPrecioCliente.getPrecioClienteMedio());
                            cpc.setPrecioClienteUnitario(wsItemPrecioCliente.getPrecioClienteUnitario());
                            cpc.setPrecioUnitarioGranelCliente(wsItemPrecioCliente.getPrecioUnitarioGranelCliente());
                            cpc.setPrecioMedioGranelCliente(wsItemPrecioCliente.getPrecioMedioGranelCliente());
                            cpc.setPrecioMayoreoGranelCliente(wsItemPrecioCliente.getPrecioMayoreoGranelCliente());
                            cpc.setPrecioEspecialGranelCliente(wsItemPrecioCliente.getPrecioEspecialGranelCliente());

                            clientePrecioConceptoMovilBO.updateOrCreate(cpc);

                        }

                        // Field contents are upserted by server content id and tied to the local
                        // client through its mobile id. Setting modificado to 0 marks them as
                        // matching the server.
                        for (WsItemClienteCampoContenido wsItemClienteCampoContenido : wsItemCliente.getListaCampoContenido().getLista()) {
                            //Guardando Campos Adicionales y su contenido
                            ClienteCampoContenidoMovil clienteCampoContenidoMovil = null;

                            try {
                                // A failed or empty lookup is printed and leaves null, so a new
                                // content row is created below.
                                clienteCampoContenidoMovil = clienteCampoContenidoMovilDao.findByDynamicWhere(" id_server_cliente_campo_contenido = " + wsItemClienteCampoContenido.getIdContenido()).get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (clienteCampoContenidoMovil == null) {
                                clienteCampoContenidoMovil = new ClienteCampoContenidoMovil();
                            }

                            clienteCampoContenidoMovil.setIdContenido(wsItemClienteCampoContenido.getIdContenido());
                            clienteCampoContenidoMovil.setIdClienteCampo(wsItemClienteCampoContenido.getIdClienteCampo());
                            clienteCampoContenidoMovil.setIdCliente(wsItemClienteCampoContenido.getIdCliente());
                            clienteCampoContenidoMovil.setIdMovilCliente(clienteMovil.getIdMovilCliente());
                            clienteCampoContenidoMovil.setLabelValor(wsItemClienteCampoContenido.getLabelValor());
                            clienteCampoContenidoMovil.setModificado(0);

                            clienteCampoContenidoMovilBO.updateOrCreate(clienteCampoContenidoMovil);
                        }

                    }
                }
            }


            Log.d(getClass().getSimpleName(), "Datos de clientes descargados.");

            // Progress is advanced once per part. Example: 250 on the server, 200 downloaded and
            // 100 per part give 300, which reaches 250, so the download is marked finished and the
            // count is reset to 0. With 0 downloaded, 100 is below 250, so parteActual goes from 0
            // to 1.
            ProgresoDescargaMovilBO progresoDescargaMovilBO=new ProgresoDescargaMovilBO(getApplicationContext(),ProgresoDescargaMovilBO.DESCARGA_CLIENTES);

            progreso=progresoDescargaMovilBO.getProgresoDescarga();
            if(progreso!=null){
                Log.e("progresoDesc::","------------");
                Log.e("progresoDesc::","totalDescargados: "+ totalDescargados+", porDescargar: "+porDescargar);
                // The count grows by the full requested quantity, not by the number of clients
                // actually received in this part.
                progreso.setDescargados(totalDescargados+porDescargar);
                Log.e("progresoDesc::","comparamos: "+progreso.getTotalRegistrosServidor()+" con descargados: "+progreso.getDescargados());
                if(progreso.getTotalRegistrosServidor()<=progreso.getDescargados()){
                    Log.e("progresoDesc::", "parteActual antes de terminar: " + progreso.getParteActual());
                    progreso.setTerminado(ProgresoDescargaMovilBO.TERMINADO);
                    Log.e("progresoDesc::","descargados antes de terminar: "+progreso.getDescargados());
                    // Resetting to zero makes the next full sync start again at offset 0, which
                    // also triggers the discount and recollection wipe on its first part.
                    progreso.setDescargados(0);
                }else{
                    progreso.setParteActual(progreso.getParteActual()+1);
                    Log.e("progresoDesc::","parteActual: "+progreso.getParteActual());
                }
                // The saved record is what the next execute() reads for its limits and its "Parte
                // X de Y" text.
                progresoDescargaMovilBO.updateOrCreate(progreso);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before doInBackground. Single-client mode shows no dialog,
            // which is why dismissals elsewhere check for null.
            if(parent_activity_id!=PARENT_ACTIVITY_CLIENTE_ASIGNADO) {
                Log.d(getClass().getSimpleName(), "onPreExecute: SDK: " + android.os.Build.VERSION.SDK_INT + " LLP: " + Build.VERSION_CODES.LOLLIPOP);
                dialog = new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
                dialog.setIndeterminate(true);
                dialog.setTitle("Espere");
                dialog.setMessage("Procesando información de clientes \nEste proceso puede tardar varios minutos...");
                dialog.show();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            if(dialog!=null)
                dialog.dismiss();
            switch (parent_activity_id){
                case PARENT_ACTIVITY_CLIENTES_LIST:
                    try{
                        ClientesListActivity act=(ClientesListActivity)applicationContext;
                        if(!resp1.isError()) {
                            Toast.makeText(applicationContext, "Información de lista de clientes actualizada correctamente.", Toast.LENGTH_LONG).show();
                            if(progreso.getTerminado()==ProgresoDescargaMovilBO.TERMINADO){
                                act.consultaCategorias();
                            }else{
                                act.descargaClientes();
                            }
                        }else{
                            act.consultaServidor_Error(resp1);
                        }
                    }catch (Exception e){
                        Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                        Log.d(getClass().getSimpleName(),e.toString());
                    }
                    break;
                case PARENT_ACTIVITY_CLIENTES_LIST_PRO:
                    try{
                        ClientesListProActivity act=(ClientesListProActivity)applicationContext;
                        if(!resp1.isError()) {
                            Toast.makeText(applicationContext, "Información de lista de clientes actualizada correctamente.", Toast.LENGTH_LONG).show();
                            if(progreso.getTerminado()==ProgresoDescargaMovilBO.TERMINADO){
                                act.consultaCategorias();
                            }else{
                                act.descargaClientes();
                            }
                        }else{
                            act.consultaServidor_Error(resp1);
                        }
                    }catch (Exception e){
                        Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                        Log.d(getClass().getSimpleName(),e.toString());
                    }
                    break;
                // New-client mode calls getClientesNuevos without checking progress. The error
                // branches in these cases cannot be reached from this class, because the task
                // starts only for responses without the error flag.
                case PARENT_ACTIVITY_CLIENTE_NUEVO:
                    try{
                        ClientesListProActivity act=(ClientesListProActivity)applicationContext;
                        if(!resp1.isError()){
                            act.getClientesNuevos();
                        }else{
                            act.consultaServidor_Error(resp1);
                        }
                    }catch (Exception e){
                        Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                        Log.d(getClass().getSimpleName(),e.toString());
                    }
                    break;
                case PARENT_ACTIVITY_LIST_CLIENT_SELECT:
                    if(applicationContext instanceof ListadoClientesActivity) {
                        try {
                            ListadoClientesActivity listadoClientesActivity = (ListadoClientesActivity) applicationContext;
                            if (!resp1.isError()) {
                                Toast.makeText(applicationContext, "Información de lista de clientes actualizada correctamente.", Toast.LENGTH_LONG).show();
                                if (progreso.getTerminado() == ProgresoDescargaMovilBO.TERMINADO) {
                                    listadoClientesActivity.consultaCategorias();
                                } else {
                                    listadoClientesActivity.descargaClientes();
                                }
                            } else {
                                listadoClientesActivity.consultaServidor_Error(resp1);
                            }
                        } catch (Exception e) {
                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                            Log.d(getClass().getSimpleName(), e.toString());
                        }
                    }
                    break;
            }

            // Mode 2 always calls descargaLim, whatever the progress, and casts the context
            // without a try block.
            if(parent_activity_id==PARENT_ACTIVITY_PEDIDOS){
                PedidosListActivity pedidosListActivity=(PedidosListActivity)getApplicationContext();
                pedidosListActivity.descargaLim();
            }

            // Mode 4 follows the progress like modes 1, 3 and 8, calling descargaLim when finished
            // and descargaClientes otherwise.
            if(parent_activity_id==PARENT_ACTIVITY_PEDIDOS_V2){
                PedidosListActivityV2 pedidosListActivityV2=(PedidosListActivityV2)getApplicationContext();
                if(progreso.getTerminado()==ProgresoDescargaMovilBO.TERMINADO){
                    pedidosListActivityV2.descargaLim();
                }else{
                    pedidosListActivityV2.descargaClientes();
                }
            }

            // Dismisses again after the activity callbacks; Dialog.dismiss() does nothing on a
            // dialog that is no longer showing.
            if(dialog!=null)
                dialog.dismiss();
        }

        public ConsultaClientesResponse getResp1() {
            return resp1;
        }

        /**
         * Must be called before execute(); the task keeps the reference it is given and reads it
         * in both background and main-thread methods.
         */
        public void setResp1(ConsultaClientesResponse resp1) {
            this.resp1 = resp1;
        }
    }

    /**
     * Returns the stored context as given, the calling activity, not the Application; every
     * internal call to getApplicationContext() in this class goes through this getter.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute(). The context must be an Activity whose Application is a
     * DatosSesion and, for modes with callbacks, an instance of the activity class that mode casts
     * to.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Must be set before execute(); it decides the dialog, the request limits and the callbacks.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public int getIdCliente() {
        return idCliente;
    }

    /**
     * Needed only for PARENT_ACTIVITY_CLIENTE_ASIGNADO; other modes send -1 instead.
     */
    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }
}
