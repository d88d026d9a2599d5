/*
 * Before a client download, for the client-list screens it marks local shared clients that have no
 * new or modified orders as inactive. It then shows an indeterminate progress dialog and builds a
 * SOAP envelope whose payload is a JSON request carrying the logged-in user's credentials, device
 * IMEI, location and battery level. That envelope is sent asynchronously to ask the server for the
 * total number of clients. On a valid answer it works out how many parts the download needs,
 * clears or inactivates the local client tables, saves the progress record and calls the host
 * activity's descargaClientes. On an HTTP or transport failure it calls the host activity's
 * consultaServidor_Failure instead. The caller must set the parent activity id and the context
 * through the setters before calling execute.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ClienteCampoAdicionalMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.venta.cliente.ListadoClientesActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.TotalClientes.TotalClientesBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.TotalClientes.TotalClientesData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.TotalClientes.TotalClientesEnvelope;
import com.alrerix.sgfens.ws.response.ConsultaClientesResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.TotalClientesResponse.TotalClientesResponseEnvelope;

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

/**
 * Holds no result of its own; all outcomes reach the caller through casts of applicationContext to
 * the activity class chosen by parent_activity_id.
 */
public class WsGetTotalCatalogoClientesByEmpleado {
    /**
     * One Gson instance serves both directions: it serializes the request DTO into the envelope
     * and parses the JSON string returned inside the response envelope.
     */
    private Gson gson = new Gson();
    /**
     * Kept as a field so the asynchronous callbacks can dismiss the same dialog that execute
     * showed.
     */
    private ProgressDialog dialog;
    /**
     * The default of -1 matches no constant, so an unset id skips step 1, gets the long
     * synchronization message, and receives no success or failure callback.
     */
    private int parent_activity_id = -1;
    /**
     * These ids decide which activity class applicationContext is cast to, and whether shared
     * clients are cleaned up first.
     */
    public static final int PARENT_ACTIVITY_CLIENTES_LIST=1;
    public static final int PARENT_ACTIVITY_PEDIDOS=2;
    public static final int PARENT_ACTIVITY_CLIENTES_LIST_PRO=3;
    public static final int PARENT_ACTIVITY_LIST_CLIENT_SELECT=4;
    public static final String PROCESO_CONSULTA_CLIENTE = "Proceso: Consulta cliente";
    /**
     * Despite its name, this must hold an Activity: the ProgressDialog needs one, and the switch
     * statements cast it to concrete activity classes.
     */
    private Context applicationContext;
    /**
     * Static, so it is shared by every instance and is overwritten by each call to execute.
     */
    private static DatosSesion appSesion;

    /**
     * The database work in step 1 runs on the calling thread. The network call is enqueued, so
     * this method returns before any response arrives and the result reaches the activity later
     * through the callbacks.
     */
    public void execute(){
        String mensajeProgreso;

        //PASO 1: Verifica si es necesario ver clientes compartidos

        //si el parent activity es ClienteList significa que se debe de verificar si hay clientes compartidos
        if(parent_activity_id==PARENT_ACTIVITY_CLIENTES_LIST ||
           parent_activity_id==PARENT_ACTIVITY_CLIENTES_LIST_PRO ||
           parent_activity_id==PARENT_ACTIVITY_LIST_CLIENT_SELECT){

            //obtengo todos mis clientes compartidos
            ClienteMovilDaoImpl daoCliMovD = new ClienteMovilDaoImpl(getApplicationContext());

            // Selects only clients flagged as shared; each of them is checked separately below.
            List<ClienteMovil> listaCli = daoCliMovD.findByDynamicWhere(" cliente_compartido=1", false);
            Log.d("Clientes compartidos", "Total de clientes compartidos: " + listaCli.size());
            //recorro cada cliente
            for(ClienteMovil cliente : listaCli){
                //por cada cliente compartido valido sus pedidos
                List<PedidoMovil> listaPedidosAsociados = new PedidoMovilDaoImpl(getApplicationContext())
                        .findByIdCliente(cliente.getIdMovilCliente());

                // The order lookup runs once per shared client, so the cost grows with the number
                // of shared clients.
                Log.d(getClass().getSimpleName(), "Los pedidos que se hicieron con el cliente son " + listaPedidosAsociados.size());

                // Starts as true, so a shared client with zero orders is always marked inactive.
                boolean validoPuedeBorrar = true;
                //si tiene pedidos se revisa cada uno
                for(PedidoMovil pedidoAsociado : listaPedidosAsociados){
                    Log.d(getClass().getSimpleName(), "Nuevo: " + pedidoAsociado.getNuevo() + " Modificado: " + pedidoAsociado.getModificado());

                    //si tiene al menos un pedido que no se ha enviado
                    //o si tiene un pedido que se ha modificado
                    if(pedidoAsociado.getNuevo()==1 || pedidoAsociado.getModificado()==1) {
                        // A single order that is new or modified is enough to keep the client, so
                        // the loop stops at the first one.
                        Log.d(getClass().getSimpleName(), "Se para el ciclo, el cliente no se borrará");
                        validoPuedeBorrar=false;//considere que NO se le pudo marcar inactivo
                        break;//cancela ciclo
                    }
                }

                // This is reached for every client, whether or not a pending order was found.
                Log.d(getClass().getSimpleName(), "Si no, entra");
                //si el cliente no tiene pedidos pendientes, se marca inactivo
                if(validoPuedeBorrar){
                    Log.d("No tenía", "Se elimina el cliente");
                    // Status 0 is set on the object and then written back through the same DAO
                    // that loaded it.
                    cliente.setEstatus((short)0);
                    daoCliMovD.update(cliente);
                }//end if puede borrarse

            }//end for clientesCompartido

        }//end if es activity padre CLIENTS LIST

        //PASO 2: Configuración final de mensaje de descarga

        Log.d(getClass().getSimpleName(), "execute: Barra progreso 1");
        //mostrar el progreso
        /**
         * PROGRESS DIALOG TITTLE AND MESSAGE
         */
        final String progress_title = "Espere";

        Log.d(getClass().getSimpleName(), "execute: Barra progreso 2");
            // The same three ids that trigger step 1 get the short client-list message.
            // PARENT_ACTIVITY_PEDIDOS and any unset id get the longer synchronization message.
            if (parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST || parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST_PRO || parent_activity_id == PARENT_ACTIVITY_LIST_CLIENT_SELECT) {
                Log.d(getClass().getSimpleName(), "execute: Barra progreso 3");
                mensajeProgreso = "Recuperando listado de Clientes del servidor...";
            } else {
                Log.d(getClass().getSimpleName(), "execute: Barra progreso 4");
                mensajeProgreso = "Sincronizando información con servidor. \nEste proceso puede tardar varios minutos...";
            }

        Log.d(getClass().getSimpleName(), "execute: se muestra el progreso");
        // The dialog is shown before the session checks, which is why every exit path below,
        // including the callbacks, dismisses it.
        dialog = new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
        dialog.setTitle(progress_title);
        dialog.setMessage(mensajeProgreso);
        dialog.setIndeterminate(true);
        dialog.show();
        /**
         * FIN DE CONFIGURACION DE PROGRESO
         */

        //PASO 3: Validación de sesión

        //Obtencion de informacion de la sesion
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        // The cast requires the context's application object to be a DatosSesion; any other type
        // throws ClassCastException here, before the null check.
        if(appSesion!=null){

            //obtengo la ubicación del dispositivo
            String dispositivo_latitud = appSesion.getDispositivo_latitud();
            String dispositivo_longitud = appSesion.getDispositivo_longitud();

            //validación de datos de sesión (usuario y localización)
            if ( appSesion.getUser_2() != null &&
                    dispositivo_latitud != null  && dispositivo_longitud != null)
            {

                //PASO 4: Generación de request
                //Generación de request. SI SERÁ POR RETROFIT
                //La conexion se realiza con el usuario que ha iniciado sesion
                EmpleadoDtoRequest requestObj = new EmpleadoDtoRequest();
                // The user name and password come from the logged-in user. Because they travel
                // inside the JSON payload, request logging stays at BASIC.
                requestObj.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                requestObj.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                requestObj.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                // Latitude and longitude were checked for null above, so the server always
                // receives both values.
                requestObj.setUbicacionLatitud(dispositivo_latitud);
                requestObj.setUbicacionLongitud(dispositivo_longitud);
                //agrego la bateria actual al objeto
                requestObj.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());

                //Conversion del objeto a json (Gson)
                String requestJson = gson.toJson(requestObj);

                //Parte de retrofit
                String baseUrlSplit = appSesion.getUrlWS_SCTPOS();
                // baseUrl stays empty if the configured address cannot be parsed.
                String baseUrl = "";

                URL url = null;
                try {
                    url = new URL (baseUrlSplit);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (url!=null) baseUrl = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + "/" + url.getPath().split("/")[1] + "/";
                //registro de las peticiones sin el cuerpo, ya que este lleva la contraseña
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);


                AnnotationStrategy strategy = new AnnotationStrategy();
                Persister persister = new Persister(strategy);

                // The session's server timeout, read as milliseconds, is applied to connecting,
                // writing and reading alike.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(logging)
                        .connectTimeout(appSesion.getTiempoSaludoServidor(), TimeUnit.MILLISECONDS)
                        .writeTimeout(appSesion.getTiempoSaludoServidor(), TimeUnit.MILLISECONDS)
                        .readTimeout(appSesion.getTiempoSaludoServidor(), TimeUnit.MILLISECONDS)
                        .build();
                //el persister es para que solo devuelva el contenido, sin las etiquetas
                Retrofit retrofit = new Retrofit.Builder()
                                    .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                                    .baseUrl(baseUrl)
                                    .client(okHttpClient)
                                    .build();


                // The three objects nest as data inside body inside envelope, and the SimpleXML
                // converter serializes that nesting into the SOAP request.
                TotalClientesEnvelope envelope = new TotalClientesEnvelope();
                TotalClientesBody body = new TotalClientesBody();
                TotalClientesData data = new TotalClientesData();

                //request json
                data.setEmpleadoDtoRequestJson(requestJson);
                //datos dentro del body
                body.setRetrofitServiceTest(data);
                //body dentro del envelope
                envelope.setBody(body);



                SoapRetrofitApi retrofiService = retrofit.create(SoapRetrofitApi.class);
                // The Retrofit interface method builds the call, but nothing is sent until the
                // call is enqueued.
                Call<TotalClientesResponseEnvelope> responseCall = retrofiService.getTotalCatalogoClientesByEmpleado(envelope);
                // enqueue performs the request off the main thread. On Android, Retrofit delivers
                // the callbacks on the main thread, which the Toasts and the dialog dismissal rely
                // on.
                responseCall.enqueue(new Callback<TotalClientesResponseEnvelope>() {
                    @Override
                    public void onResponse(Call<TotalClientesResponseEnvelope> call, Response<TotalClientesResponseEnvelope> response) {
                        // Only status 200 counts as success. Any other code, such as 404 or 500,
                        // goes to the failure switch in the else branch.
                        if(response.code()==200){

                            // The XML response wraps a JSON string, which is unwrapped here and
                            // parsed with Gson below.
                            String respuestaServidor = response.body().getBody().getRetrofitResponseData().getResponseJson();

                            Log.d(getClass().getSimpleName(), "R: " + respuestaServidor);

                            Log.d("TRACE", "Codigo respuesta " + response.code());

                            ConsultaClientesResponse consulta = null;

                            try {
                                // A null or whitespace-only answer shows the "no information"
                                // Toast and starts no download.
                                if (respuestaServidor != null && !respuestaServidor.trim().equals("")) {

                                    // Malformed JSON throws here; the catch below only prints the
                                    // stack trace, so no callback runs and only the dialog is
                                    // dismissed.
                                    consulta = gson.fromJson(respuestaServidor, ConsultaClientesResponse.class);

                                    if (consulta != null) {
                                        if (consulta == null) {//no hubo respuesta accesible por nuestra clase java de respuesta
                                            Toast.makeText(getApplicationContext(), "No se recibió la información del servidor",Toast.LENGTH_SHORT).show();
                                        } else {//la respuesta la pudimos acceder por la clase de respuesta java

                                            // The server's own error flag and message are shown in
                                            // a Toast; no download starts in that case.
                                            if (!consulta.isError()) {//NO hubo error del lado del servidor
                                                ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();
                                                // The business object is bound to the clients
                                                // download type, so it reads and writes only the
                                                // clients progress record.
                                                ProgresoDescargaMovilBO proDescargaBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_CLIENTES);

                                                progresoDescarga = proDescargaBO.getProgresoDescarga();
                                                // When no progress record exists, nothing is reset
                                                // and no activity is called; only the dialog is
                                                // closed.
                                                if (progresoDescarga != null) {
                                                    //actualizo progreso total
                                                    progresoDescarga.setTerminado(ProgresoDescargaMovilBO.NO_TERMINADO);
                                                    progresoDescarga.setTipoDescarga(ProgresoDescargaMovilBO.DESCARGA_CLIENTES);
                                                    progresoDescarga.setTotalRegistrosServidor(consulta.getTotalRegistros());
                                                    //se empieza con 0 el numero de registros descargados
                                                    progresoDescarga.setDescargados(0);

                                                    //preparo variables para resolver cuantas veces se debe de iterar
                                                    int totalRegistros = consulta.getTotalRegistros();
                                                    // The page size comes from the stored progress
                                                    // record, not from the server answer.
                                                    int cantidadPorServicio = progresoDescarga.getCantidadDescarga();
                                                    // Integer division gives the number of full parts.
                                                    // For example, 250 records in pages of 100 give 2
                                                    // full parts.
                                                    int partes = totalRegistros / cantidadPorServicio;

                                                    Log.d("ATENCION", "partes descarga: " + partes);

                                                    //obtengo el numero restante a la ultima
                                                    double restante = totalRegistros % cantidadPorServicio;

                                                    Log.d("ATENCION", "restante " + restante);
                                                    //si es positivo el restante, ocupo una extra
                                                    if(restante>0) partes++;

                                                    Log.d("ATENCION", "nuevo numero de partes " + partes);
                                                    progresoDescarga.setPartesTotales(partes);
                                                    // The counter starts at 0, so the activity's
                                                    // downloader begins with the first part.
                                                    progresoDescarga.setParteActual(0);

                                                    ClienteCampoAdicionalMovilDaoImpl cliAdiD = new ClienteCampoAdicionalMovilDaoImpl(getApplicationContext());
                                                    //elimino todos los campos adicionales de los clientes
                                                    cliAdiD.deleteAll();
                                                    cliAdiD.marcarInactivos();

                                                    ClienteMovilDaoImpl cliMovAdaoImpl = new ClienteMovilDaoImpl(getApplicationContext());
                                                    // Every local client is marked inactive at this
                                                    // point, including shared clients that step 1 kept.
                                                    cliMovAdaoImpl.marcarTodosInactivos();

                                                    //persistir el progreso
                                                    proDescargaBO.updateOrCreate(progresoDescarga);



                                                    //iniciar el despachador de descargas
                                                    //descargar siguiente parte
                                                    switch(parent_activity_id){
                                                        // Each case casts the context to a fixed activity
                                                        // class. A mismatch throws ClassCastException, which
                                                        // the catch below only prints.
                                                        case PARENT_ACTIVITY_CLIENTES_LIST:
                                                            ((ClientesListActivity)applicationContext).descargaClientes();
                                                            break;

                                                        case PARENT_ACTIVITY_PEDIDOS:
                                                            ((PedidosListActivityV2)applicationContext).descargaClientes();
                                                            break;
                                                        case PARENT_ACTIVITY_CLIENTES_LIST_PRO:
                                                        ((ClientesListProActivity)applicationContext).descargaClientes();
                                                            break;

                                                        case PARENT_ACTIVITY_LIST_CLIENT_SELECT:
                                                            // Only this case checks the type first, so a
                                                            // non-matching context is skipped silently.
                                                            if(applicationContext instanceof ListadoClientesActivity){
                                                                ((ListadoClientesActivity)applicationContext).descargaClientes();
                                                            }

                                                            break;
                                                        // Unknown ids start no download, although the local
                                                        // tables above were already reset.
                                                        default:
                                                            break;
                                                    }//end switch()

                                                }//end if progreso descarga catalogo clientes

                                            }else{//SI ocurrió un error del lado del servidor

                                                Toast.makeText(getApplicationContext(), "Ocurrió un error al consultar la informacion. MSG SVR: " + consulta.getMsgError(),Toast.LENGTH_SHORT).show();

                                            }//end consulta error

                                        }//end if null
                                    }//end if consulta null

                                } else {
                                    Toast.makeText(getApplicationContext(), "No se recibió la información del servidor",Toast.LENGTH_SHORT).show();

                                }//respuesta.equals

                            }catch(Exception ex){

                                // Every exception in the success branch ends here, including casts
                                // and DAO errors, and no failure callback is called.
                                ex.printStackTrace();

                            }

                            //quitar el dialog de la interfaz
                            if( dialog!=null ) dialog.dismiss();

                        }else{

                            //se invoca metodo especial de fallo en la consulta de datos
                            switch(parent_activity_id){
                                // A client-list parent gets no failure notice; only the dialog is
                                // closed.
                                case PARENT_ACTIVITY_CLIENTES_LIST:
                                    break;
                                case PARENT_ACTIVITY_PEDIDOS:
                                    ((PedidosListActivityV2)applicationContext).consultaServidor_Failure();
                                    break;
                                case PARENT_ACTIVITY_CLIENTES_LIST_PRO:
                                    ((ClientesListProActivity)applicationContext).consultaServidor_Failure("CODE: " + response.code());
                                    break;
                                case PARENT_ACTIVITY_LIST_CLIENT_SELECT:
                                    if(applicationContext instanceof ListadoClientesActivity){
                                        ((ListadoClientesActivity)applicationContext)
                                                .consultaServidor_Failure("CODE: " + response.code());
                                    }
                                    break;
                                default:
                                    break;
                            }//end switch()

                            //quitar el dialog de la interfaz
                            if( dialog!=null ) dialog.dismiss();
                        }
                    }

                    // Called for transport errors such as timeouts, unreachable hosts and
                    // responses that cannot be converted. The throwable's text is what the
                    // activities receive.
                    @Override
                    public void onFailure(Call<TotalClientesResponseEnvelope> call, Throwable t) {


                        //se invoca metodo especial de fallo en la consulta de datos
                        switch(parent_activity_id){
                            case PARENT_ACTIVITY_CLIENTES_LIST:
                                break;
                            case PARENT_ACTIVITY_PEDIDOS:
                                ((PedidosListActivityV2)applicationContext).consultaServidor_Failure();
                                break;
                            case PARENT_ACTIVITY_CLIENTES_LIST_PRO:
                                ((ClientesListProActivity)applicationContext).consultaServidor_Failure(t.toString());
                                break;
                            case PARENT_ACTIVITY_LIST_CLIENT_SELECT:
                                if(applicationContext instanceof ListadoClientesActivity){
                                    ((ListadoClientesActivity)applicationContext)
                                            .consultaServidor_Failure(t.toString());
                                }
                                break;
                            default:
                                break;
                        }//end switch()


                        // Closes the dialog after the activity has been notified.
                        if( dialog!=null ) dialog.dismiss();

                    }
                });


            }else{

                // When the user or the location is missing, no request is sent and no activity
                // callback runs; only the dialog is closed.
                if( dialog!=null ) dialog.dismiss();

            }//end_if
        }else{/**validacion de sesion fracasó**/

            //quitar el dialog de la interfaz
            if( dialog!=null ) dialog.dismiss();

        }//end if appSesion

    }//end execute();



    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Must be called before execute, because it chooses step 1, the progress message and which
     * activity the callbacks reach.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute with an Activity whose application object is a DatosSesion,
     * since both the dialog and the session cast depend on it.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;

    }
}//end class
