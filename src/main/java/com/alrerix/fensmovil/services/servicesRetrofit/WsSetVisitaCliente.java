/*
 * Sends a device's stored client visits to a SOAP web service and writes the visit ids the server
 * returns back into the local database. A caller sets the context, the calling-screen id and the
 * visit list, then calls execute. execute reads the session, claims a shared connection flag,
 * keeps the visits that have a date and saves a copy of each locally. It builds one request item
 * per visit and wraps the employee JSON and the visit JSON in a SOAP envelope, which Retrofit
 * sends asynchronously. The callbacks clear the flag, match the returned items to the sent visits,
 * store the server ids and notify the screen chosen by the parent id.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.clientes.detalles.ClienteDetalleView;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RegistroVisitaDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetVisitaCliente.SetVisitaClienteBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetVisitaCliente.SetVisitaClienteData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetVisitaCliente.SetVisitaClienteEnvelope;
import com.alrerix.sgfens.ws.request.WsItemRegistroVisitaRequest;
import com.alrerix.sgfens.ws.response.InsertRegistroVisitaClienteResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetVisitaCliente.SetVisitaClienteResponseEnvelope;
import com.alrerix.sgfens.ws.response.WsItemRegistroVisitaCliente;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Clase que contiene todo lo relacionado con envio de Registro visitas al servidor
 */

public class WsSetVisitaCliente {

    public final static String PROCESO_REGISTRO_VISITA = "Proceso: Registro visita cliente";
    /**
     * execute and both callbacks compare parent_activity_id with these four values. Any other
     * value, including the initial -1, takes the default branches, which treat the context as a
     * ClientesListActivity.
     */
    public final static int  PARENT_BACKGROUND     = 1; // segun SyncPedidosAndCobranzaService.java
    public final static int  PARENT_CLIENTES_PRO   = 2;
    public final static int  PARENT_DETALLE_PRO    = 3; // segun DetalleClienteProActivity.java
    public final static int  PARENT_CLIENTE        = 4;
    /**
     * Stays -1 unless setParent_activity_id is called, so the default branches and the progress
     * dialog apply in that case.
     */
    private int parent_activity_id                 = -1;
    /**
     * Overwritten with the local row id of each visit that is saved in the send loop, so it ends
     * as the id of the last visit saved. It keeps its previous value when no save succeeds, and
     * that value is what the screen callbacks receive.
     */
    private int idMovil                            =  0;
    private Context applicationContext;
    /**
     * Static, so every instance shares one session reference, and each call to execute reassigns
     * it.
     */
    private static DatosSesion appSesion;
    /**
     * Created only for parent ids outside background, cliente and clientes pro, and cancelled on
     * every completion path that shows it.
     */
    private ProgressDialog dialog;
    private Gson gson = new Gson();
    private RegistroVisitaClienteMovilBO registroBO;
    /**
     * Copies of the visits sent, in the same index order as datos. The response callback matches
     * server items against these copies.
     */
    private RegistroVisitaClienteMovil[] registroMovil;
    /**
     * Input list supplied through setData. execute reads it directly, so it must be set before the
     * call.
     */
    private List<RegistroVisitaClienteMovil> data;
    /**
     * The subset of data whose date is not null. These are the only visits sent.
     */
    private List<RegistroVisitaClienteMovil> envio;
    /**
     * One request item per entry of envio, at the same index. An entry is null where building it
     * threw an exception.
     */
    private WsItemRegistroVisitaRequest[] datos;
    private boolean sincronizacionForzadaUsuario = false;
    /**
     * Built inside execute from the same context. It supplies the idAuto value for the employee
     * request.
     */
    private Preference preference;


    /**
     * Preconditions: setApplicationContext and setData must have been called. The method returns
     * as soon as the request is queued, and the outcome is handled in onResponse or onFailure.
     */
    public void execute(){

        /**Obtener appsesion*/
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        // Depends on applicationContext already being set. getApplicationContext in the line above
        // uses the same field.
        this.preference = new Preference(this.applicationContext);

        // When the application object gives no session, the session is rebuilt from saved
        // preferences.
        if(appSesion==null){
            DatosSesionBO datosSesionBO = new DatosSesionBO(applicationContext, null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        // Index into datos and registroMovil. It advances once per envio entry, so both arrays
        // stay aligned with envio.
        int counter = 0;

        /**
         * Se recuerda si ya habia una conexion en curso y se marca la conexion como activa
         */
        boolean servicioBackgroundConexionActivo  =   appSesion.isServicioBackgroundConexionActivo();
        // The previous value is read first and the flag is then set to true. Only a call that
        // found no other connection running sends anything. A call that found one running skips
        // the send and restores the previous value in the else branch at the end of this method.
        appSesion.setServicioBackgroundConexionActivo(true);

        /**
         * Se toman las visitas que tienen fecha y hora
        */
        envio = new ArrayList<>();
        // Only dated visits are kept. For example, three visits where one has a null date give an
        // envio of two, and both arrays below get length 2.
        for(int x=0; x < data.size(); x++) {
            if (data.get(x).getFechaHoraDate() != null) {
                envio.add(data.get(x));
            }
        }

        // The blocking progress dialog appears only for PARENT_DETALLE_PRO or an unlisted parent
        // id. Background and list callers get no dialog.
        if( this.getParent_activity_id() != PARENT_BACKGROUND  &&
            this.parent_activity_id != PARENT_CLIENTE &&
            this.getParent_activity_id() != PARENT_CLIENTES_PRO){

            if (data != null)
                dialog = ProgressDialog.show(applicationContext, "Registrando visita", "Conectando a servidor para registrar la visita. Espere...", true);

        }
        /** Si no hay otra conexion en curso se envian las visitas; si no, se notifica sin conexion */
        if(!servicioBackgroundConexionActivo && appSesion != null){

            // The device's GPS position is read from the session and travels with the employee
            // record, not with each visit.
            String strLat = appSesion.getDispositivo_latitud();
            /** La latitud GPS      */
            String strLon = appSesion.getDispositivo_longitud();
            /** La longitud GPS     */

            EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
            // The session user's name and password, the device IMEI, the position, idAuto and the
            // current time are sent as one JSON string.
            empleadoDtoRequest.setEmpleadoUsuario(WsSetVisitaCliente.appSesion.getUser_2().getUser_name());
            empleadoDtoRequest.setEmpleadoPassword(WsSetVisitaCliente.appSesion.getUser_2().getUser_pass());
            empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleadoDtoRequest.setUbicacionLatitud(strLat);
            empleadoDtoRequest.setUbicacionLongitud(strLon);
            empleadoDtoRequest.setIdAuto(this.preference.getIdAuto());
            // The request timestamp is the moment of sending, formatted by DateManage for the web
            // service. It is separate from each visit's own date.
            empleadoDtoRequest.setFechaHora(DateManage.dateToWsString(new Date()));
            // ------------------------------------
            // Creo el json del empleado
            String empleadoDtoRequest_json = this.gson.toJson(empleadoDtoRequest);

            // Holds the array of visit items that is serialized to the second JSON string.
            RegistroVisitaDtoRequest registroVisitaDtoRequest = new RegistroVisitaDtoRequest();

            /**
             * Envio a traves de WebService cada uno de los RegistroVisitasClienteMovil del dispositivo
             * Se obtiene un nuevo registro de visita de la lista de visitas a enviar
             */
            registroBO = new RegistroVisitaClienteMovilBO(applicationContext);
            // Both arrays are sized to envio, not to data, so a slot exists for every dated visit.
            datos = new WsItemRegistroVisitaRequest[envio.size()];
            registroMovil = new RegistroVisitaClienteMovil[envio.size()];
            for (RegistroVisitaClienteMovil rvcm : envio) {
                try {
                    // ------------------------------------------------------------------
                    // Adiciono la visita a WsItemRegistroVisita
                    datos[counter] = new WsItemRegistroVisitaRequest();
                    // ------------------------------------------------------------------
                    // Guardar en la base de datos local la visita con el IdMovil
                    /**Se crea una entidad de registro cliente movil, para registrarse en la base de datos movil*/
                    registroMovil[counter] = new RegistroVisitaClienteMovil();
                    // Every field of the stored visit is copied, including the server id and the
                    // local id, so the saved row and the later response matching see the same
                    // values.
                    registroMovil[counter].setIdServerRegistroVisitaCliente(rvcm.getIdServerRegistroVisitaCliente());
                    registroMovil[counter].setIdMovilResgistroVisitaCliente(rvcm.getIdMovilResgistroVisitaCliente());
                    registroMovil[counter].setIdEmpresa(rvcm.getIdEmpresa());
                    registroMovil[counter].setIdEmpleado(rvcm.getIdEmpleado());
                    registroMovil[counter].setIdCliente(rvcm.getIdCliente()); // idMovil de cliente
                    registroMovil[counter].setFechaHoraDate(rvcm.getFechaHoraDate());
                    registroMovil[counter].setLatitud(rvcm.getLatitud());
                    registroMovil[counter].setLongitud(rvcm.getLongitud());
                    registroMovil[counter].setIdOpcion(rvcm.getIdOpcion());
                    registroMovil[counter].setComentarios(rvcm.getComentarios());
                    registroMovil[counter].setTipo(rvcm.getTipo());
                    /**
                     * Actualizar entidad de visita en la base datos local
                     */
                    if (registroBO.updateOrCreate(registroMovil[counter])) {
                        // When updateOrCreate returns true, registroBO.row() gives the row id.
                        // That id is written into the copy, which the response matching later uses
                        // to update the same row, and it is also kept in idMovil.
                        registroMovil[counter].setIdMovilResgistroVisitaCliente((int)registroBO.row());
                        idMovil = (int)registroBO.row();
                    }

                    // Tipo 0 means the visit's client id is a local id. It is looked up to obtain
                    // the client's server id before anything is put into the request item.
                    if(rvcm.getTipo() == 0) {
                        ClienteMovilBO movilBO = new ClienteMovilBO(applicationContext, rvcm.getIdCliente());

                        // Stays -1 when no local client is found. The item then keeps the empty
                        // fields it was created with.
                        int x = -1;

                        if (movilBO.getClienteMovil() != null) {
                            x = movilBO.getClienteMovil().getIdCliente();
                        }

                        if (x > 0) { // si hay un id ClienteMovil real, es porque se esta asociando al id de un cliente servidor
                            /** El servidor necesita que le envien los idServer */
                            datos[counter].setIdRegistroVisita(rvcm.getIdServerRegistroVisitaCliente());
                            datos[counter].setIdEmpresa(rvcm.getIdEmpresa());
                            datos[counter].setIdEmpleado(rvcm.getIdEmpleado());
                            datos[counter].setIdCliente(x); // Ojo: enviar idServer del cliente. Para que el server almacene la visita
                            datos[counter].setFechaHora(DateManage.dateToWsString(rvcm.getFechaHoraDate()));
                            datos[counter].setLatitud(rvcm.getLatitud());
                            datos[counter].setLongitud(rvcm.getLongitud());
                            datos[counter].setIdOpcion(rvcm.getIdOpcion());
                            datos[counter].setComentarios(rvcm.getComentarios());
                            datos[counter].setTipo(rvcm.getTipo());
                        }
                    }else{
                        // For any other tipo the stored client id is sent as it is, with no
                        // lookup.
                        datos[counter].setIdRegistroVisita(rvcm.getIdServerRegistroVisitaCliente());
                        datos[counter].setIdEmpresa(rvcm.getIdEmpresa());
                        datos[counter].setIdEmpleado(rvcm.getIdEmpleado());
                        datos[counter].setIdCliente(rvcm.getIdCliente());
                        datos[counter].setFechaHora(DateManage.dateToWsString(rvcm.getFechaHoraDate()));
                        datos[counter].setLatitud(rvcm.getLatitud());
                        datos[counter].setLongitud(rvcm.getLongitud());
                        datos[counter].setIdOpcion(rvcm.getIdOpcion());
                        datos[counter].setComentarios(rvcm.getComentarios());
                        datos[counter].setTipo(rvcm.getTipo());
                    }
                } catch (Exception e) {
                    // The slot in datos becomes null, but registroMovil may already hold the copy
                    // and the local save may already have run. counter still advances below, so
                    // the indexes stay aligned.
                    Log.d("Error", ":" + e.toString());
                    datos[counter] = null;
                }
                counter++;
            }// Fin del foreach

            // The whole item array, including any null slots, becomes the payload of the second
            // JSON string.
            registroVisitaDtoRequest.setWsItemRegistroVisita(datos);
            String wsItemRegistroVisita = this.gson.toJson(registroVisitaDtoRequest);
            // -------------------------------------

            String url = appSesion.getUrlWS_SCTPOS();
            /** Objeto URL obtener puerto oh host a traves */
            URL netUrl = null;

            try {
                // A malformed session URL is only printed. netUrl stays null and baseUrl stays the
                // empty string.
                netUrl = new URL(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String baseUrl = "";
            if (netUrl != null)
                baseUrl = netUrl.getProtocol() + "://" + netUrl.getHost() + ":" + (netUrl.getPort() == -1 ? netUrl.getDefaultPort() : netUrl.getPort()) + "/" + netUrl.getPath().split("/")[1] + "/";

            /** Solo se registran linea de peticion y codigo de respuesta, el cuerpo lleva la contrasena */
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

             /** Usando AnnotationStrategy y Persister para procesar las etiquetas, este se utiliza para envolver
              * las cade de respuesta RetroFit.   */
             AnnotationStrategy as = new AnnotationStrategy();
             // Lets the Simple XML converter follow converter annotations in the envelope classes
             // when it writes the request and reads the response.
             Persister persister = new Persister(as);

            // The session's server wait time, in milliseconds, is used for each of the connect,
            // write and read timeouts.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                    .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                    .readTimeout(appSesion.getTiempoEsperaServidor(),TimeUnit.MILLISECONDS)
                    .build();


            /** Envolvemos el persister dentro de la libreria retrofit para trabajar consultas SOAP */
            Retrofit retro = new Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .build();


            /** Se intancia la libreria: SoapRetrofitApi.java   */
             /** Y se envuelve con SetVisitaClienteEnvelope el request y todos los beans dentro */
            SoapRetrofitApi SalUtilRetrofitApi = retro.create(SoapRetrofitApi.class);

            // The nesting is Envelope, then Body, then Data. Data carries the two JSON strings
            // built above, the employee and the visits.
            SetVisitaClienteEnvelope setVisitaClienteEnvelope = new SetVisitaClienteEnvelope();
            SetVisitaClienteBody setVisitaClienteBody = new SetVisitaClienteBody();
            SetVisitaClienteData setVisitaClienteData = new SetVisitaClienteData();

            setVisitaClienteData.setEmpleadoDtoRequestJson(empleadoDtoRequest_json);
            setVisitaClienteData.setRegistroVisitaDtoRequestJson(wsItemRegistroVisita);

            setVisitaClienteBody.setData(setVisitaClienteData);
            setVisitaClienteEnvelope.setBody(setVisitaClienteBody);

            // enqueue runs the call off the calling thread. The callbacks below use this
            // instance's fields, such as registroMovil, registroBO, idMovil and dialog, as execute
            // left them.
            Call<SetVisitaClienteResponseEnvelope> call = SalUtilRetrofitApi.insertRegistroVisitaCliente(setVisitaClienteEnvelope);
            call.enqueue(new Callback<SetVisitaClienteResponseEnvelope>() {
                @Override
                public void onResponse(Call<SetVisitaClienteResponseEnvelope> call,
                                       Response<SetVisitaClienteResponseEnvelope> response) {
                    // The shared flag is cleared first, whatever the status code, so the next
                    // execute can send.
                    appSesion.setServicioBackgroundConexionActivo(false);
                    // Stays null unless the response is 200 and the parent id is outside all four
                    // constants. Only the default success branch uses it.
                    ClientesListActivity parent = null;
                    // A non-200 status goes to the final else, which reports no connection.
                    if(response.code() == 200){

                        /**Deserializar la respuesta**/
                        String responseResult = response.body().getBody().getData().getResponseJson();

                        // This cast happens only when the parent id is outside all four constants,
                        // which is the same case that reaches the default branch of the success
                        // switch.
                        if(parent_activity_id != PARENT_BACKGROUND && parent_activity_id != PARENT_CLIENTE && parent_activity_id != PARENT_CLIENTES_PRO  && parent_activity_id != PARENT_DETALLE_PRO)
                            parent = (ClientesListActivity)(applicationContext);
                        // SI EL SERVIDOR NOS RETORNA UN JSON ENTONCES OBJETO
                        if(responseResult!= null && !responseResult.trim().equals("")) {
                            // When the parsed result is null, the else after this block reports no
                            // connection instead of success or error.
                            InsertRegistroVisitaClienteResponse insertVisitaClienteResponse = gson.fromJson(responseResult, InsertRegistroVisitaClienteResponse.class);
                            if(insertVisitaClienteResponse != null) {

                                if(!insertVisitaClienteResponse.isError()) {

                                    List<WsItemRegistroVisitaCliente> itemRegistroVisitaClienteList = insertVisitaClienteResponse.getWsItemRegistroVisita();
                                    // Every item returned by the server is compared with every
                                    // visit sent. They match when the server client id, mapped to
                                    // a local client, has the same local id as the visit's client.
                                    // Each item goes to the first visit of its client that no
                                    // earlier item took, so several visits to one client keep the
                                    // server ids in the order they were sent.
                                    boolean[] asignada = new boolean[registroMovil.length];
                                    // Worked example: two sent visits to local client 7, whose
                                    // server id is 40, and response items {client 40, id 501} and
                                    // {client 40, id 502}. Item 0 marks visit 0 and stores 501.
                                    // Item 1 skips visit 0, which is already marked, and stores
                                    // 502 on visit 1.
                                    for (int x = 0; x < itemRegistroVisitaClienteList.size(); x++) {


                                        Log.d("Parents", " - " + getParent_activity_id() + " 1");
                                        Log.d("Registrar visita","Numero de vistas: " + registroMovil.length);
                                        for (int i = 0; i < registroMovil.length; i++) {

                                            // Maps the item's server client id to a local client.
                                            // When no local client is found, the item cannot match
                                            // any visit in this pass.
                                            ClienteMovilBO movilBO=new ClienteMovilBO(getApplicationContext());

                                            ClienteMovil c = movilBO.findByIDServer(itemRegistroVisitaClienteList.get(x).getIdCliente());

                                            Log.d("Cliente - visita", "Los datos" + registroMovil[i].getIdCliente() + " " + itemRegistroVisitaClienteList.get(x).getIdCliente());

                                            if (c != null) {
                                                try {
                                                    // The local client id of the visit is compared with
                                                    // the local id of the client found by server id.
                                                    // Clients are matched through the client mapping,
                                                    // not through visit ids.
                                                    if (!asignada[i] && registroMovil[i].getIdCliente() == c.getIdMovilCliente()) {
                                                        asignada[i] = true;

                                                        Log.d("idServer", "-" + itemRegistroVisitaClienteList.get(x).getIdRegistroVisita());
                                                        // The in-memory copy also gets the server id, so
                                                        // later reads of registroMovil through its getter
                                                        // see it.
                                                        registroMovil[i].setIdServerRegistroVisitaCliente(itemRegistroVisitaClienteList.get(x).getIdRegistroVisita());

                                                        // A new entity is built from the matched copy. It
                                                        // carries the copy's local id, so the save targets
                                                        // the row written during the send loop, together
                                                        // with the new server id.
                                                        RegistroVisitaClienteMovil rvm = new RegistroVisitaClienteMovil();
                                                        rvm.setIdMovilResgistroVisitaCliente(registroMovil[i].getIdMovilResgistroVisitaCliente());
                                                        Log.d("IdMovil", "-" + rvm.getIdMovilResgistroVisitaCliente());
                                                        rvm.setIdServerRegistroVisitaCliente(itemRegistroVisitaClienteList.get(x).getIdRegistroVisita());
                                                        Log.d("idServer", "-" + rvm.getIdServerRegistroVisitaCliente());
                                                        rvm.setIdEmpresa(registroMovil[i].getIdEmpresa());
                                                        Log.d("idEmpresa", "-" + rvm.getIdEmpresa());
                                                        rvm.setIdEmpleado(registroMovil[i].getIdEmpleado());
                                                        Log.d("idEmpleado", "-" + rvm.getIdEmpleado());
                                                        rvm.setIdCliente(registroMovil[i].getIdCliente());
                                                        Log.d("idCliente", "-" + rvm.getIdCliente());
                                                        rvm.setFechaHoraDate(registroMovil[i].getFechaHoraDate());
                                                        Log.d("fecha", "-" + rvm.getFechaHora());
                                                        rvm.setLatitud(registroMovil[i].getLatitud());
                                                        Log.d("latitud", "-" + rvm.getLatitud());
                                                        rvm.setLongitud(registroMovil[i].getLongitud());
                                                        Log.d("longitud", "-" + rvm.getLongitud());
                                                        rvm.setIdOpcion(registroMovil[i].getIdOpcion());
                                                        Log.d("idOpcion", "-" + rvm.getIdOpcion());
                                                        rvm.setComentarios(registroMovil[i].getComentarios());
                                                        Log.d("comentarios", "-" + rvm.getComentarios());

                                                        Log.d("idServidor", "-" + rvm.getIdServerRegistroVisitaCliente());
                                                        Log.d("idLocal", "-" + rvm.getIdMovilResgistroVisitaCliente());
                                                        // After the save, break stops the inner loop, so
                                                        // each response item updates at most one visit.
                                                        registroBO.updateOrCreate(rvm);
                                                        break;
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } // for de los vistas de the request
                                    } // for de los vistas de the response
                                }

                                // The server reported success. Only PARENT_DETALLE_PRO with a
                                // DetalleClienteProActivity context, and the default branch
                                // through parent, are told about it.
                                if(!insertVisitaClienteResponse.isError()){
                                    Log.d("No es error", "No es "+getParent_activity_id());

                                    // Background, cliente and clientes pro callers get no
                                    // notification here. The matching above is the only effect for
                                    // them.
                                    switch(parent_activity_id){
                                        case PARENT_BACKGROUND:

                                            break;
                                        case PARENT_DETALLE_PRO:
                                            if(applicationContext instanceof DetalleClienteProActivity)
                                            {
                                                ((DetalleClienteProActivity)applicationContext).registrVisitaServidor_Exito(idMovil);
                                            }
                                            else
                                            {
                                                if(applicationContext instanceof ClienteDetalleView)
                                                {
                                                    // Sin accion para ClienteDetalleView
                                                }
                                            }
                                            break;
                                        case PARENT_CLIENTE:

                                            break;
                                        case PARENT_CLIENTES_PRO:

                                            break;
                                        default:
                                            // Receives idMovil, the local id of the last visit
                                            // saved during execute.
                                            parent.registrVisitaServidor_Exito(idMovil);

                                    }
                                }
                                else {
                                    Log.d("Si es error", "Este " +insertVisitaClienteResponse.getMsgError());

                                    // A server-side error is passed as the whole response to the
                                    // detail screen. The default branch reports it as no
                                    // connection.
                                    switch(parent_activity_id){
                                        case PARENT_BACKGROUND:

                                            break;
                                        case PARENT_DETALLE_PRO:
                                            if (applicationContext instanceof DetalleClienteProActivity)
                                                ((DetalleClienteProActivity)applicationContext).registrVisitaServidor_Error(insertVisitaClienteResponse);
                                            break;
                                        case PARENT_CLIENTE:

                                            break;
                                        case PARENT_CLIENTES_PRO:

                                            break;
                                        default:
                                            try {
                                                ((ClientesListActivity) applicationContext).registrVisitaServidor_SinConexion(idMovil);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                    }

                                }

                                // The background caller's context is a
                                // SyncPedidosAndCobranzaService.
                                if (parent_activity_id == PARENT_BACKGROUND) {
                                    SyncPedidosAndCobranzaService t = (SyncPedidosAndCobranzaService)applicationContext;
                                    if (insertVisitaClienteResponse.isError()) {
                                        insertVisitaClienteResponse.getMsgError();
                                    }
                                }
                            }else
                                switch(parent_activity_id){
                                    // Reached when the JSON did not parse to a response object.
                                    // The detail screen and the default branch are told there is
                                    // no connection.
                                    case PARENT_DETALLE_PRO:
                                        if (applicationContext instanceof DetalleClienteProActivity)
                                            ((DetalleClienteProActivity)applicationContext).registrVisitaServidor_SinConexion(idMovil);
                                        break;
                                    case PARENT_CLIENTE:

                                        break;
                                    case PARENT_CLIENTES_PRO:

                                        break;
                                    default:
                                        try {
                                            ((ClientesListActivity) applicationContext).registrVisitaServidor_SinConexion(idMovil);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                }
                        }else
                            switch(parent_activity_id){
                                // Reached when the response string was null or blank. The handling
                                // is the same as for a failed parse.
                                case PARENT_BACKGROUND:

                                    break;
                                case PARENT_DETALLE_PRO:
                                    if (applicationContext instanceof DetalleClienteProActivity)
                                        ((DetalleClienteProActivity)applicationContext).registrVisitaServidor_SinConexion(idMovil);
                                    break;
                                case PARENT_CLIENTE:

                                    break;
                                case PARENT_CLIENTES_PRO:

                                    break;
                                default:
                                    try {
                                        ((ClientesListActivity) applicationContext).registrVisitaServidor_SinConexion(idMovil);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                            }
                    } else {
                            // Reached for any status code other than 200.
                            switch(parent_activity_id){
                                case PARENT_BACKGROUND:

                                    break;
                                case PARENT_DETALLE_PRO:
                                    if (applicationContext instanceof DetalleClienteProActivity)
                                        ((DetalleClienteProActivity)applicationContext).registrVisitaServidor_SinConexion(idMovil);
                                    break;
                                case PARENT_CLIENTE:

                                    break;
                                case PARENT_CLIENTES_PRO:

                                    break;
                                default:
                                    try {
                                        ((ClientesListActivity) applicationContext).registrVisitaServidor_SinConexion(idMovil);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                            }
                    }

                    // cerrar progress
                    if (dialog  != null) {
                        // The dialog is closed after the screen has been notified, on every
                        // onResponse path.
                        dialog.cancel();
                    }
                }

                @Override
                public void onFailure(Call<SetVisitaClienteResponseEnvelope> call, Throwable t) {
                    // Network errors, timeouts and conversion failures land here. The flag is
                    // cleared and the caller is told there is no connection, without retrying.
                    appSesion.setServicioBackgroundConexionActivo(false);
                    switch(parent_activity_id){
                        case PARENT_BACKGROUND:

                            break;
                        case PARENT_DETALLE_PRO:
                            if (applicationContext instanceof DetalleClienteProActivity)
                                ((DetalleClienteProActivity)applicationContext).registrVisitaServidor_SinConexion(idMovil);
                            break;
                        case PARENT_CLIENTE:

                            break;
                        case PARENT_CLIENTES_PRO:

                            break;
                        default:
                            try {
                                ((ClientesListActivity) applicationContext).registrVisitaServidor_SinConexion(idMovil);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                    }

                    // cerrar progres
                    if (dialog  != null) {
                        dialog.cancel();
                    }
                }
            });

        }
        else
        {
            // Reached when another connection was already active. The shared flag keeps its previous
            // value, so it stays set for the running connection, and the caller is told there is no
            // connection.
            appSesion.setServicioBackgroundConexionActivo(servicioBackgroundConexionActivo);
            // On this path no request is sent and no visit is saved locally, because the saving
            // loop runs only in the sending branch.
            switch(parent_activity_id){
                case PARENT_BACKGROUND:

                    break;
                case PARENT_DETALLE_PRO:
                    if (applicationContext instanceof DetalleClienteProActivity)
                        ((DetalleClienteProActivity)applicationContext).registrVisitaServidor_SinConexion(idMovil);
                    break;
                case PARENT_CLIENTE:

                    break;
                case PARENT_CLIENTES_PRO:

                    break;
                default:
                    try {
                        ((ClientesListActivity) applicationContext).registrVisitaServidor_SinConexion(idMovil);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
            }

            // cerrar progres
            if (dialog  != null) { dialog.cancel(); }
        }
    }

    //get and Set


    public Context getApplicationContext() {
        // execute uses this context for the session, the database helpers, the dialog and the
        // screen casts.
        return applicationContext;
    }

    /**
     * Must be set before execute. Its runtime type decides which screen callbacks can run, because
     * the switch branches cast it to an activity or a service.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Chooses whether the progress dialog appears and which branch of each notification switch
     * runs.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public int getIdMovil() {
        return idMovil;
    }

    /**
     * The value set here is what the screen callbacks receive when no visit is saved during
     * execute.
     */
    public void setIdMovil(int idMovil) {
        this.idMovil = idMovil;
    }

    public List<RegistroVisitaClienteMovil> getData() {
        return data;
    }

    /**
     * Must be non-null before execute, which reads its size and filters it into envio.
     */
    public void setData(List<RegistroVisitaClienteMovil> data) {
        this.data = data;
    }

    public List<RegistroVisitaClienteMovil> getEnvio() {
        // After execute, holds only the dated visits that were sent.
        return envio;
    }

    public void setEnvio(List<RegistroVisitaClienteMovil> envio) {
        this.envio = envio;
    }

    public WsItemRegistroVisitaRequest[] getDatos() {
        // After execute, holds one item per sent visit, with null where building the item failed.
        return datos;
    }

    public void setDatos(WsItemRegistroVisitaRequest[] datos) {
        this.datos = datos;
    }

    public RegistroVisitaClienteMovil[] getRegistroMovil() {
        // After a successful response, matched entries carry the server visit ids.
        return registroMovil;
    }

    public void setRegistroMovil(RegistroVisitaClienteMovil[] registroMovil) {
        this.registroMovil = registroMovil;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }
}
