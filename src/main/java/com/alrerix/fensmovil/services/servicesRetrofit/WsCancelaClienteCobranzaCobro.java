/*
 * Sends the cancellation of a client payment that is already registered on the server to a SOAP
 * web service, along with the optional card bank operation tied to it. Retrofit carries an XML
 * envelope, and the request and the employee credentials travel inside it as JSON strings. A
 * caller sets the context, the parent id, the payment and the optional bank operation through the
 * setters, then calls execute(). The asynchronous callback reads those same fields after execute()
 * returns. On a success reply it stores the server's paid balance for the client and marks the
 * local records as sent with status 2. It then either starts a full sync in the background service
 * or notifies the payment list screen.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.dao.ClienteCobranzaDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.ConnectionManager;
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.ClienteCobranzaListActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.ClienteCobranzaCancelaRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCancela.ClienteCobranzaCancelaBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCancela.ClienteCobranzaCancelaData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCancela.ClienteCobranzaCancelaEnvelope;
import com.alrerix.sgfens.ws.request.WsBancoOperacionRequest;
import com.alrerix.sgfens.ws.response.ClienteCobranzaCancelaResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.ClienteCobranzaCancelaResponse.ClienteCobranzaCancelaResponseEnvelope;

import java.net.URL;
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
 * Every field used by execute() and its callback comes from the setters, and clienteCobranzaMovil
 * is dereferenced without a null check, so it must be set before execute() runs.
 */
public class WsCancelaClienteCobranzaCobro {
    /**
     * Used to show dialogs and toasts and to open DAOs. After a response it is cast to
     * SyncPedidosAndCobranzaService or ClienteCobranzaListActivity, depending on
     * parent_activity_id, so it must be that component itself.
     */
    private Context applicationContext;
    /**
     * Created only for the list screen. Every exit path of the callback and the offline branches
     * cancel it when it is non-null.
     */
    private ProgressDialog dialog = null;
    /**
     * Selects the caller-specific behaviour. With the default -1 no dialog is shown, and after a
     * reply only the client balance update runs, because neither switch case matches.
     */
    private int parent_activity_id = - 1;

    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    public static final int PARENT_ACTIVITY_LIST_CLIENTE_COBRANZA = 2;

    /**
     * Passed to syncAll() after a successful cancellation in the background service case.
     */
    private boolean sincronizacionForzadaUsuario;

    /**
     * Static, so it is shared by all instances and overwritten on each execute().
     */
    private static DatosSesion appSesion ;

    public static final String PROCESO_CANCELA_ABONO_PEDIDO = "Proceso: Cancela cobro";

    private ClienteCobranzaMovil clienteCobranzaMovil;
    private BancoOperacionMovil bancoOperacionMovilDto;

    /**
     * Serializes the two request objects and parses the JSON found in the response envelope.
     */
    private Gson gson;

    public WsCancelaClienteCobranzaCobro() {
        this.gson = new Gson();
    }

    public void execute() {
        // The application object itself is expected to be the DatosSesion. If the cast yields
        // null, the session is rebuilt from stored preferences instead.
        appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
        if (appSesion==null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(),null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        // Cleared by any of the checks below. A cleared flag while online still reaches the "no
        // response" toast in the inner else branch.
        boolean send=true;

        // Solo se envia si el abono ya esta registrado en servidor
        if (clienteCobranzaMovil.getIdClienteCobranzaServer()<=0) {
            // Only warns the user and continues, so the progress dialog can still open and the
            // offline toast can follow this box.
            MessageBox.infoBox(this.applicationContext,
                    "No registrado en servidor",
                    "El abono a pedido que se quiere guardar como cancelado en el servidor no esta registrado aún.", 1)
                    .show();
            send = false;
        }
        // The bank operation is optional. When present, it must also carry a server id, or the
        // whole send is blocked.
        if (this.bancoOperacionMovilDto!=null) {
            if (this.bancoOperacionMovilDto.getIdServerOperacionBancaria()<=0) {
                MessageBox.infoBox(this.applicationContext,
                        "No registrado en servidor",
                        "El cobro con tarjeta que se quiere guardar como cancelado en el servidor no esta registrado aún.", 1)
                        .show();
                send = false;
            }
        }


        // Any other parent id shows neither a log line nor a dialog.
        switch (parent_activity_id){
            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                Log.d("CancelarAbonoPedido", "Almacenando datos de cancelación en servidor...");
                break;
            case PARENT_ACTIVITY_LIST_CLIENTE_COBRANZA:
                dialog = ProgressDialog.show(applicationContext, "Espere", "Almacenando datos de cancelación en servidor...", true);
                break;
        }
        // An offline-work flag of 1 blocks the send even when a connection exists.
        if(Administracion.INSTANCE.getTrabajarFueraLinea()==1)
            send = false;
        if(ConnectionManager.Companion.isOnline(applicationContext)) {
            if(send){
                String wsUrl = appSesion.getUrlWS_SCTPOS();
                URL url = null;
                try {
                    url = new URL(wsUrl);
                } catch (Exception e) {
                    e.printStackTrace();

                }

                String path = "";
                if(url != null)
                    path = url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "/" + url.getPath().split("/")[1] + "/";
                final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                // El cuerpo lleva la contrasena del empleado, no se registra
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
                //Integrate a simple strategy for XML annotations
                AnnotationStrategy strategy = new AnnotationStrategy();
                //Create a Simple XML serializer

                Persister serializer = new Persister(strategy);
                // One session value, in milliseconds, bounds connecting, writing and reading
                // alike.
                final OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(logging)
                        .connectTimeout(appSesion.getTiempoEsperaServidor(),TimeUnit.MILLISECONDS)
                        .writeTimeout(appSesion.getTiempoEsperaServidor(),TimeUnit.MILLISECONDS)
                        .readTimeout(appSesion.getTiempoEsperaServidor(),TimeUnit.MILLISECONDS).build();
                // The trailing "/" built into path is what Retrofit requires of a base URL.
                final Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                        .baseUrl(path)
                        .client(client)
                        .build();
                if (appSesion == null) {
                    return;
                }
                String mDispositivo_latitud = appSesion.getDispositivo_latitud();
                String mDispositivo_longitud = appSesion.getDispositivo_longitud();

                // The employee's user name, password, device IMEI and last known location go with
                // each request, serialized as JSON.
                EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
                empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleado.setUbicacionLatitud(mDispositivo_latitud);
                empleado.setUbicacionLongitud(mDispositivo_longitud);

                // The server-side ids are sent, not the local ones, which is why the checks above
                // require them to be positive.
                ClienteCobranzaCancelaRequest mCobranzaMovilCancelaRequest = new ClienteCobranzaCancelaRequest();
                mCobranzaMovilCancelaRequest.setIdClienteCobranza(clienteCobranzaMovil.getIdClienteCobranzaServer());
                mCobranzaMovilCancelaRequest.setIdCliente(clienteCobranzaMovil.getIdClienteServer());
                // Only the operation date of the bank operation is copied into the request.
                if(bancoOperacionMovilDto!=null) {
                    WsBancoOperacionRequest mBancoOperacionReq = new WsBancoOperacionRequest();
                    mBancoOperacionReq.setBancoOperFecha(bancoOperacionMovilDto.getBancoOperFecha());
                    mCobranzaMovilCancelaRequest.setBancoOperacion(mBancoOperacionReq);
                }

                // Both JSON strings are placed as text in the data element, nested as envelope,
                // then body, then data.
                String clienteCobranzaAbonoRequestJson=gson.toJson(mCobranzaMovilCancelaRequest);
                String empleadoDtoRequestJson=gson.toJson(empleado);

                ClienteCobranzaCancelaData data = new ClienteCobranzaCancelaData();
                ClienteCobranzaCancelaBody body=new ClienteCobranzaCancelaBody();
                ClienteCobranzaCancelaEnvelope envelope =new ClienteCobranzaCancelaEnvelope();

                data.setCancelaClienteAbonoRequestJson(clienteCobranzaAbonoRequestJson);
                data.setEmpleadoDtoRequestJson(empleadoDtoRequestJson);
                body.setData(data);
                envelope.setBody(body);

                SoapRetrofitApi SoapRetrofitApi = retrofit.create(SoapRetrofitApi.class);
                // enqueue runs the call off the calling thread. On Android, Retrofit delivers
                // onResponse or onFailure on the main thread, so the UI calls inside them are
                // allowed.
                Call<ClienteCobranzaCancelaResponseEnvelope> callCancelaPedido = SoapRetrofitApi.cancelaAbonoClienteSaldo(envelope);

                //ejecutamos el call para obtener la respuesta.
                callCancelaPedido.enqueue(new Callback<ClienteCobranzaCancelaResponseEnvelope>() {
                    @Override
                    public void onResponse(Call<ClienteCobranzaCancelaResponseEnvelope> call, Response<ClienteCobranzaCancelaResponseEnvelope> response) {
                        //validamos la respuesta del envelope
                        if(response.code()==200){
                            ClienteCobranzaCancelaResponseEnvelope clienteCobranzaCancelaResponseEnvelope=response.body();
                            // Unwraps the reply from envelope, through body and data, down to the
                            // JSON string. A null or blank string is treated as an incomplete
                            // response.
                            String jsonRespuesta=clienteCobranzaCancelaResponseEnvelope.getBodyResponse().getDataResponse().getResponseJson();
                            if(jsonRespuesta!= null) {
                                if(!jsonRespuesta.trim().equals("")){
                                    ClienteCobranzaCancelaResponse clienteCobranzaCancelaResponse =gson.fromJson(jsonRespuesta,ClienteCobranzaCancelaResponse.class);
                                    if(clienteCobranzaCancelaResponse!=null){
                                        // The server message is logged whether or not the reply
                                        // reports an error. In the background case this log line
                                        // is the only trace of a server-side rejection.
                                        Log.d(this.getClass().getSimpleName(), "Respuesta WS: "+clienteCobranzaCancelaResponse.getMsgError());
                                        if (!clienteCobranzaCancelaResponse.isError()) {
                                            // Runs before the parent switch, so it applies for
                                            // every parent id. The server's paid balance replaces
                                            // the local value for the client found by its server
                                            // key, and a second DAO instance performs the update.
                                            ClienteMovilDaoImpl mClienteMovilDao= new ClienteMovilDaoImpl(applicationContext);

                                            ClienteMovil mClienteMovil=mClienteMovilDao.findByServerKey(clienteCobranzaMovil.getIdClienteServer());
                                            mClienteMovil.setSaldoPagadoCliente(clienteCobranzaCancelaResponse.getSaldoPagado());

                                            mClienteMovilDao = new ClienteMovilDaoImpl(applicationContext);
                                            mClienteMovilDao.update(mClienteMovil);
                                        }
                                        // Both cases persist the same state change. They differ
                                        // only in what follows: a full sync for the service, or a
                                        // callback for the screen.
                                        switch (parent_activity_id) {
                                            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                                                try {
                                                    // On success, the payment and any bank operation are
                                                    // marked not new, not modified and status 2. Only
                                                    // then does the service's syncAll() run, with the
                                                    // user-forced flag and an empty string.
                                                    if (!clienteCobranzaCancelaResponse.isError()) {
                                                        //Se marca el cobranza como nuevo = 0 y modificado =0
                                                        clienteCobranzaMovil.setNuevo((short) 0);
                                                        clienteCobranzaMovil.setModificado((short) 0);
                                                        clienteCobranzaMovil.setIdEstatus(2);

                                                        ClienteCobranzaDaoImpl CCDao = new ClienteCobranzaDaoImpl(applicationContext);
                                                        CCDao.update(clienteCobranzaMovil);

                                                        // updateOrCreate is used for the bank operation,
                                                        // while the payment goes through a plain DAO update.
                                                        if(bancoOperacionMovilDto!=null) {
                                                            bancoOperacionMovilDto.setNuevo((short) 0);
                                                            bancoOperacionMovilDto.setModificado((short) 0);
                                                            bancoOperacionMovilDto.setIdEstatus(2);
                                                            BancoOperacionMovilBO bancoOperacionMovilBO = new BancoOperacionMovilBO(applicationContext);
                                                            bancoOperacionMovilBO.updateOrCreate(bancoOperacionMovilDto);
                                                        }

                                                        ((SyncPedidosAndCobranzaService) applicationContext).syncAll(sincronizacionForzadaUsuario, "");
                                                    }

                                                } catch (Exception e) {
                                                    // Any exception from the local updates or from
                                                    // syncAll() ends here as a toast, so the
                                                    // cancellation remains recorded on the server
                                                    // regardless.
                                                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                    Log.d(this.getClass().getSimpleName(), e.toString());
                                                }
                                                break;
                                            case PARENT_ACTIVITY_LIST_CLIENTE_COBRANZA:
                                                try {
                                                    // se cambia el contexto a ClienteCobranzaListActivity
                                                    ClienteCobranzaListActivity mClienteCobranzaListActivity = (ClienteCobranzaListActivity) applicationContext;

                                                    // The same marking as in the service case, after
                                                    // which the screen is told of success. On a server
                                                    // error, the screen receives the server's message
                                                    // instead.
                                                    if (!clienteCobranzaCancelaResponse.isError()) {
                                                        clienteCobranzaMovil.setNuevo((short) 0);
                                                        clienteCobranzaMovil.setModificado((short) 0);
                                                        clienteCobranzaMovil.setIdEstatus(2);

                                                        ClienteCobranzaDaoImpl CCDao = new ClienteCobranzaDaoImpl(applicationContext);
                                                        CCDao.update(clienteCobranzaMovil);

                                                        if(bancoOperacionMovilDto!=null) {
                                                            bancoOperacionMovilDto.setNuevo((short) 0);
                                                            bancoOperacionMovilDto.setModificado((short) 0);
                                                            bancoOperacionMovilDto.setIdEstatus(2);
                                                            BancoOperacionMovilBO bancoOperacionMovilBO = new BancoOperacionMovilBO(applicationContext);
                                                            bancoOperacionMovilBO.updateOrCreate(bancoOperacionMovilDto);
                                                        }

                                                        mClienteCobranzaListActivity.succesCancel();
                                                    } else {
                                                        mClienteCobranzaListActivity.errorCancel(clienteCobranzaCancelaResponse.getMsgError());
                                                    }

                                                } catch (Exception e) {
                                                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                    Log.d(this.getClass().getSimpleName(), e.toString());
                                                }
                                                break;
                                        }
                                    }else {
                                        // Reached when Gson returns null for the non-blank JSON
                                        // string.
                                        if (dialog != null) {
                                            dialog.cancel();
                                        }
                                        Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
                                    }
                                }else {
                                    // Reached for a blank JSON string.
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                    Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                // Reached for a null JSON string.
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                                Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                            }
                        }else {
                            // Reached for any HTTP code other than 200.
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. CODE: "+response.code(), Toast.LENGTH_LONG).show();
                        }
                        // The success path and both switch branches never close the dialog
                        // themselves, so this final cancel covers them.
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Call<ClienteCobranzaCancelaResponseEnvelope> call, Throwable t) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                // Reached online when a registration check failed or the offline-work flag is set.
                Toast.makeText(applicationContext, "No se recibio respuesta del servidor. Posible perfil fuera de linea activo o no cuenta con Internet.", Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.cancel();
                }
            }

        }else{
            // Reached when ConnectionManager reports no connection. No request is built.
            Toast.makeText(applicationContext, "No se recibio respuesta del servidor. Posible perfil fuera de linea activo o no cuenta con Internet.", Toast.LENGTH_LONG).show();
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The context must match the parent id, because the callback casts it to the service or to the
     * list activity.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Expected to be PARENT_ACTIVITY_BACKGROUND_SERVICE or PARENT_ACTIVITY_LIST_CLIENTE_COBRANZA.
     * Other values skip the dialog and the post-response handling.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public ClienteCobranzaMovil getClienteCobranzaMovil() {
        return clienteCobranzaMovil;
    }

    /**
     * Must hold the server ids of the payment and the client. A server payment id of zero or less
     * blocks the send.
     */
    public void setClienteCobranzaMovil(ClienteCobranzaMovil clienteCobranzaMovil) {
        this.clienteCobranzaMovil = clienteCobranzaMovil;
    }

    public BancoOperacionMovil getBancoOperacionMovilDto() {
        return bancoOperacionMovilDto;
    }

    /**
     * May stay null when the payment has no card operation. When set, its server id must be
     * positive.
     */
    public void setBancoOperacionMovilDto(BancoOperacionMovil bancoOperacionMovilDto) {
        this.bancoOperacionMovilDto = bancoOperacionMovilDto;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    /**
     * Only the background service case reads this flag, when it calls syncAll().
     */
    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }
}
