/*
 * Sends the cancellation of one payment on an order to a SOAP-style web service, along with its
 * linked card bank operation when there is one, and then mirrors the result in local storage. A
 * caller sets the context, the parent id, the payment DTO and, optionally, the bank DTO and the
 * sync flag through the setters, and then calls execute. execute checks three things: both records
 * have server ids, the offline profile is off and the device is online. It then builds a Retrofit
 * client over the host and first path segment of the session's service URL, and sends both
 * requests as Gson JSON strings inside a Simple XML envelope. The asynchronous callback parses the
 * JSON reply, updates the order's paid balance, marks the local records with status 2 and hands
 * control back to either the sync service or the daily-collections activity, with a toast on each
 * failure path.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.ConnectionManager;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.CancelarAbonoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CancelaAbono.CancelaAbonoBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CancelaAbono.CancelaAbonoData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CancelaAbono.CancelaAbonoEnvelope;
import com.alrerix.sgfens.ws.request.WsBancoOperacionRequest;
import com.alrerix.sgfens.ws.response.CancelarAbonoPedidoResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.CancelaAbonoResponse.CancelaAbonoResponseEnvelope;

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
 * Clase para interactuar con el servicio web "Cancelar Abono a Pedido", el cual registra como cancelado un abono a pedido.
 *
 */
public class WsCancelaAbono{

    /**
     * Fixed label text for the cancel-payment process; nothing in execute reads it.
     */
    public static final String PROCESO_CANCELA_ABONO_PEDIDO = "Proceso: Cancela abono pedido";

    /**
     * Static, so all instances share it, and each call to execute overwrites it with the current
     * session before it is read.
     */
    private static DatosSesion appSesion;
    /**
     * Set only when the parent id is PARENT_ACTIVITY_COBROS_DEL_DIA_ACTIVITY; every exit path
     * cancels it only if it is non-null.
     */
    private ProgressDialog dialog = null;
    private Context applicationContext;
    /**
     * Defaults to -1, which matches neither parent constant, so with no setter call execute shows
     * no dialog and the success branch notifies nobody.
     */
    private int parent_activity_id = -1;
    /**
     * Required before execute: its server id is read at once, and its local order id is used to
     * find the order whose balance is updated.
     */
    private CobranzaAbonoMovil cobranzaAbonoMovilDto;
    /**
     * Optional; null means the payment has no card operation, so the request carries no bank data
     * and only the payment record is marked cancelled.
     */
    private BancoOperacionMovil bancoOperacionMovilDto;
    /**
     * Passed unchanged to syncAll when the background service receives a successful reply.
     */
    private boolean sincronizacionForzadaUsuario;

    /**
     * Selects the background-service path: log only, no dialog, and on success the context is cast
     * to SyncPedidosAndCobranzaService.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    public static final int PARENT_ACTIVITY_COBROS_DEL_DIA_ACTIVITY = 2;


    /**
     * One Gson instance serializes both outgoing requests and parses the JSON string embedded in
     * the XML reply.
     */
    private Gson gson = new Gson();

    /**
     * Returns before the network reply arrives; all result handling happens later in the Retrofit
     * callback on enqueue.
     */
    public void execute() {
        /*Instancia objeto que maneja datos persistentes*/
        appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
        // Falls back to rebuilding the session from stored preferences through DatosSesionBO,
        // using the context given by the setter.
        if(appSesion == null){
            DatosSesionBO daoSesionMovil = new DatosSesionBO(this.getApplicationContext(), null);
            daoSesionMovil.loadPreferences();
            appSesion = daoSesionMovil.getAppSesion();
        }
        //Se verifica si el registro a cancelar está guardado en el servidor.
        boolean registradoServidor = true;
        // A server id of zero or less means the payment was never uploaded. The info box is shown,
        // but the flow continues, so the progress dialog may still open before the final else
        // branch closes it.
        if(this.cobranzaAbonoMovilDto.getIdServerCobranzaAbono() <= 0) {
            MessageBox.infoBox(this.applicationContext, "No registrado en servidor", "El abono a pedido que se quiere guardar como cancelado en el servidor no esta registrado aún.", 1).show();
            registradoServidor = false;
        }
        // Checked only when a bank operation is attached; a null bank DTO never blocks the
        // request.
        if(this.bancoOperacionMovilDto != null && this.bancoOperacionMovilDto.getIdServerOperacionBancaria() <= 0) {
            MessageBox.infoBox(this.applicationContext, "No registrado en servidor", "El cobro con tarjeta que se quiere guardar como cancelado en el servidor no esta registrado aún.", 1).show();
            registradoServidor = false;
        }

        //Si es manejo de dialog's: INI
        switch (this.parent_activity_id) {
            // The background path only logs, because a service has no window to host a
            // ProgressDialog.
            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                Log.d("CancelarAbonoPedido", "Almacenando datos de cancelación en servidor...");
                break;
            case PARENT_ACTIVITY_COBROS_DEL_DIA_ACTIVITY:
                dialog = ProgressDialog.show(this.applicationContext,
                                "Espere", "Almacenando datos de cancelación en servidor...", true);
                break;
        }
        // Both flags start true and can only be cleared, so the request goes out only if the
        // offline profile is off and the device is online.
        boolean esPosibleConsultarServidor = true, existeInternet = true;
        // A value of 1 marks the offline-work profile; any other value lets the server be queried.
        if (Administracion.INSTANCE.getTrabajarFueraLinea() == 1) //Perfil fuera de linea activo.
            esPosibleConsultarServidor = false;
        //Verifica conexion a internet.
        if(!ConnectionManager.Companion.isOnline(this.applicationContext))
            existeInternet = false;

        // If any of the three conditions fails, the else branch at the end shows a toast, tells
        // the daily-collections activity through initSync(false, 0) and cancels the dialog.
        if(esPosibleConsultarServidor && existeInternet && registradoServidor) {
            // Only the scheme, host, port and first path segment of this URL are used; the rest of
            // the path is expected to come from the endpoint declared in SoapRetrofitApi.
            String wsSctPos = appSesion.getUrlWS_SCTPOS();

            URL url = null;

            // A malformed URL is only printed here, and url stays null.
            try {
                url = new URL(wsSctPos);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stays empty when the URL could not be parsed.
            String BASE_URL = "";

            if (url != null) {
                BASE_URL = url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "/" + url.getPath().split("/")[1] + "/";
            }

            //Registra las peticiones sin el cuerpo, que lleva la contraseña del empleado.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BASIC logs only the request and response lines, not headers or bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            AnnotationStrategy strategy = new AnnotationStrategy();
            Persister p = new Persister(strategy);

            // All three timeouts use the same session value, read as milliseconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS) //Tiempo máximo de espera de conexión.
                    .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS) //Tiempo máximo de espera de escritura en el servidor.
                    .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS) //Tiempo máximo de espera de respuesta.
                    .build();

            // Simple XML with AnnotationStrategy turns the envelope objects into XML on the way
            // out and turns the reply back into CancelaAbonoResponseEnvelope.
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(p))
                    .baseUrl(BASE_URL)
                    .client(client)
                    .build();

            // When there is no session, nothing is sent and no callback runs.
            if (appSesion != null) {
                String latDispositivoEmpleado = appSesion.getDispositivo_latitud();
                String lonDispositivoEmpleado = appSesion.getDispositivo_longitud();

                // Carries the employee's credentials, device IMEI and last known coordinates from
                // the session.
                EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDtoRequest.setUbicacionLatitud(latDispositivoEmpleado);
                empleadoDtoRequest.setUbicacionLongitud(lonDispositivoEmpleado);

                // Identifies the payment by its server id, not its local id.
                CancelarAbonoRequest cancelarAbonoRequest = new CancelarAbonoRequest();
                cancelarAbonoRequest.setIdServerCobranzaAbono(this.cobranzaAbonoMovilDto.getIdServerCobranzaAbono());
                // When a card operation exists, its server id and its operation date go along with
                // the payment.
                if(this.bancoOperacionMovilDto != null) {
                    WsBancoOperacionRequest bancoOperacionRequest = new WsBancoOperacionRequest();
                    bancoOperacionRequest.setBancoOperFecha(bancoOperacionMovilDto.getBancoOperFecha());
                    cancelarAbonoRequest.setIdServerBancoOperacion(bancoOperacionMovilDto.getIdServerOperacionBancaria());
                    cancelarAbonoRequest.setBancoOperacion(bancoOperacionRequest);
                }

                // Each request becomes its own JSON string; the envelope carries them as two text
                // fields rather than as nested XML.
                String empleadoDtoRequestJson = gson.toJson(empleadoDtoRequest);
                String cancelarAbonoRequestJson = gson.toJson(cancelarAbonoRequest);

                CancelaAbonoData cancelaAbonoData = new CancelaAbonoData();
                CancelaAbonoBody cancelaAbonoBody = new CancelaAbonoBody();
                CancelaAbonoEnvelope cancelaAbonoEnvelope = new CancelaAbonoEnvelope();

                cancelaAbonoData.setCancelarAbonoRequestJson(cancelarAbonoRequestJson);
                cancelaAbonoData.setEmpleadoDtoRequestJson(empleadoDtoRequestJson);

                cancelaAbonoBody.setData(cancelaAbonoData);
                cancelaAbonoEnvelope.setBody(cancelaAbonoBody);

                // Retrofit builds the API implementation from the interface's annotations.
                SoapRetrofitApi soapRetrofitApi = retrofit.create(SoapRetrofitApi.class);

                Call<CancelaAbonoResponseEnvelope> call = soapRetrofitApi.cancelaAbonoPedido(cancelaAbonoEnvelope);
                // enqueue runs the call off the calling thread; on Android, Retrofit delivers
                // onResponse and onFailure on the main thread, which the dialog and toast calls
                // below rely on.
                call.enqueue(new Callback<CancelaAbonoResponseEnvelope>() {
                    @Override
                    public void onResponse(Call<CancelaAbonoResponseEnvelope> call,
                                           Response<CancelaAbonoResponseEnvelope> response) {
                        // Only HTTP 200 is parsed; any other code, including other 2xx codes, goes
                        // to the CODE toast branch.
                        if(response.code() == 200) {
                            // The useful reply is a JSON string nested three levels inside the XML
                            // envelope.
                            String jsonCancelarAbonoPedidoResponse = response.body().getBodyResponse().getDataResponse().getResponseJson();

                            // A null string and a blank string both lead to the
                            // incomplete-response toast, through two separate branches.
                            if(jsonCancelarAbonoPedidoResponse != null) {
                                if(!jsonCancelarAbonoPedidoResponse.trim().equals("")) {

                                    /*Manipulamos la respuesta*/
                                    CancelarAbonoPedidoResponse cancelarAbonoPedidoResponse =
                                            gson.fromJson(jsonCancelarAbonoPedidoResponse, CancelarAbonoPedidoResponse.class);

                                    // Gson returns null here when the string is the JSON literal
                                    // null; that case shows the format-changed toast.
                                    if(cancelarAbonoPedidoResponse != null) {

                                        Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + cancelarAbonoPedidoResponse.getMsgError());

                                        //Actualiza el ultimo saldo del pedido
                                        if(!cancelarAbonoPedidoResponse.isError()) {
                                            /*Se actualiza el saldo registrado en el pedido*/
                                            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext, cobranzaAbonoMovilDto.getIdMovilPedido());
                                            // The order is looked up by the payment's local order
                                            // id and updated only if it exists locally.
                                            if(pedidoMovilBO.getPedidoMovil() != null) {
                                                // The server's new paid balance replaces the local
                                                // value after rounding by Converter.roundDouble;
                                                // this runs before the parent switch, so it happens
                                                // for every parent id.
                                                pedidoMovilBO.getPedidoMovil().setSaldoPagado(Converter.roundDouble(cancelarAbonoPedidoResponse.getSaldoPagadoPedido()));
                                                pedidoMovilBO.updateOrCreate(pedidoMovilBO.getPedidoMovil());
                                            }
                                        }

                                        // Closed before the parent is notified, so the activity's
                                        // callbacks run without the spinner over them.
                                        if(dialog != null)
                                            dialog.cancel();
                                        //Envia al Activity padre la respuesta obtenida
                                        switch (parent_activity_id) {
                                            // For this parent, applicationContext must be the
                                            // SyncPedidosAndCobranzaService, since the success
                                            // path casts it to that type.
                                            case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                                                try {
                                                    // The new and modified flags are cleared and status
                                                    // 2 (commented as Cancelado) is set, and the payment
                                                    // is stored, then the bank operation if there is
                                                    // one, all before syncAll runs, so the sync starts
                                                    // from the already-stored records.
                                                    if (!cancelarAbonoPedidoResponse.isError()) {
                                                        //Cambia el cobranzaAbonoMovilDto a estatus 2 (Cancelado).
                                                        cobranzaAbonoMovilDto.setNuevo((short) 0);
                                                        cobranzaAbonoMovilDto.setModificado((short) 0);
                                                        cobranzaAbonoMovilDto.setIdEstatus(2);
                                                        new CobranzaAbonoMovilBO(applicationContext).updateOrCreate(cobranzaAbonoMovilDto);

                                                        //Cambia el bancoOperacionMovilDto a estatus 2 (Cancelado).
                                                        if(bancoOperacionMovilDto != null) {
                                                            bancoOperacionMovilDto.setNuevo((short) 0);
                                                            bancoOperacionMovilDto.setModificado((short) 0);
                                                            bancoOperacionMovilDto.setIdEstatus(2);
                                                            new BancoOperacionMovilBO(applicationContext).updateOrCreate(bancoOperacionMovilDto);
                                                        }

                                                        ((SyncPedidosAndCobranzaService) applicationContext).syncAll(sincronizacionForzadaUsuario, "");
                                                    } else {
                                                        // A server-side rejection is kept on the payment as
                                                        // a console error flag plus message, and the record
                                                        // stays in its current status.
                                                        Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor: " + cancelarAbonoPedidoResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                                        cobranzaAbonoMovilDto.setErrorConsola(1);
                                                        cobranzaAbonoMovilDto.setMsgErrorConsola(cancelarAbonoPedidoResponse.getMsgError());
                                                        new CobranzaAbonoMovilBO(applicationContext).updateOrCreate(cobranzaAbonoMovilDto);
                                                    }
                                                } catch (Exception e) {
                                                    // This also catches a failed cast of the context to
                                                    // the service type.
                                                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                    Log.d(this.getClass().getSimpleName(), e.toString());
                                                }
                                                break;
                                            case PARENT_ACTIVITY_COBROS_DEL_DIA_ACTIVITY:
                                                try {
                                                    // Cast inside the try, so a context of the wrong
                                                    // type ends in the generic toast instead of a crash.
                                                    CobrosDelDiaActivity cobrosDelDiaActivity = (CobrosDelDiaActivity) applicationContext;
                                                    if (!cancelarAbonoPedidoResponse.isError()) {
                                                        //Cambia el cobranzaAbonoMovilDto a estatus 2 (Cancelado).
                                                        cobranzaAbonoMovilDto.setNuevo((short) 0);
                                                        cobranzaAbonoMovilDto.setModificado((short) 0);
                                                        cobranzaAbonoMovilDto.setIdEstatus(2);
                                                        new CobranzaAbonoMovilBO(applicationContext).updateOrCreate(cobranzaAbonoMovilDto);

                                                        //Cambia el bancoOperacionMovilDto a estatus 2 (Cancelado).
                                                        if(bancoOperacionMovilDto != null) {
                                                            bancoOperacionMovilDto.setNuevo((short) 0);
                                                            bancoOperacionMovilDto.setModificado((short) 0);
                                                            bancoOperacionMovilDto.setIdEstatus(2);
                                                            new BancoOperacionMovilBO(applicationContext).updateOrCreate(bancoOperacionMovilDto);
                                                        }

                                                        // Receives the server response and the payment DTO
                                                        // that has just been updated and saved.
                                                        cobrosDelDiaActivity.registroCancelaAbonoServidor_Exito(cancelarAbonoPedidoResponse, cobranzaAbonoMovilDto);
                                                    } else {
                                                        // On a server-side error for this parent, nothing is
                                                        // written locally; the activity receives the
                                                        // response to report it.
                                                        cobrosDelDiaActivity.registroCancelaAbonoServidor_Error(cancelarAbonoPedidoResponse);
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(applicationContext,
                                                            "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                    Log.d(this.getClass().getSimpleName(), e.toString());
                                                }
                                                break;
                                        }
                                    } else {
                                        // Close the dialog, let the activity call initSync(false,
                                        // 0), then show the toast; that order repeats on every
                                        // failure path below.
                                        if(dialog != null)
                                            dialog.cancel();
                                        if(applicationContext instanceof  CobrosDelDiaActivity)
                                            ((CobrosDelDiaActivity) applicationContext).initSync(false, 0);
                                        Toast.makeText(applicationContext,
                                                "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.",
                                                Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    // A string that is only whitespace reaches this branch.
                                    if(dialog != null)
                                        dialog.cancel();
                                    if(applicationContext instanceof  CobrosDelDiaActivity)
                                        ((CobrosDelDiaActivity) applicationContext).initSync(false, 0);
                                    Toast.makeText(applicationContext,
                                            "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",
                                            Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // Reached when the envelope holds no JSON string at all.
                                if(dialog != null)
                                    dialog.cancel();
                                if(applicationContext instanceof  CobrosDelDiaActivity)
                                    ((CobrosDelDiaActivity) applicationContext).initSync(false, 0);
                                Toast.makeText(applicationContext,
                                        "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // The HTTP status is put in the toast so a non-200 reply can be told
                            // apart from the other incomplete-response cases.
                            if(dialog != null)
                                dialog.cancel();
                            if(applicationContext instanceof  CobrosDelDiaActivity)
                                ((CobrosDelDiaActivity) applicationContext).initSync(false, 0);
                            Toast.makeText(applicationContext,
                                    "Se recibio una respuesta incompleta del servidor. CODE: " + response.code(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CancelaAbonoResponseEnvelope> call, Throwable t) {
                        // Retrofit calls this on network errors, timeouts or failures to build the
                        // request or convert the reply; nothing is written locally.
                        if(dialog != null)
                            dialog.cancel();
                        if(applicationContext instanceof  CobrosDelDiaActivity)
                            ((CobrosDelDiaActivity) applicationContext).initSync(false, 0);
                        Toast.makeText(applicationContext,
                                "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }/*Fin de if (appSesion != null)*/

        }/*Fin de if(esPosibleConsultarServidor && existeInternet && registradoServidor)*/
        else {
            // Covers the offline profile, no connectivity and records without server ids alike,
            // with one shared message.
            Toast.makeText(applicationContext,
                    "No se recibio respuesta del servidor. Posible perfil fuera de linea activo o no cuenta con Internet.", Toast.LENGTH_LONG).show();
            if(applicationContext instanceof  CobrosDelDiaActivity)
                ((CobrosDelDiaActivity) applicationContext).initSync(false, 0);
            if(dialog != null)
                dialog.cancel();
        }
    }

    /**
     * Returns the context the caller set, not Android's application context; execute uses it as
     * the fallback for loading preferences.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be a context whose application object is the DatosSesion, and for the parent ids it
     * must be the service or CobrosDelDiaActivity itself, since execute casts it to those types.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Use PARENT_ACTIVITY_BACKGROUND_SERVICE or PARENT_ACTIVITY_COBROS_DEL_DIA_ACTIVITY; any other
     * value turns off both the dialog and the parent notification.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public CobranzaAbonoMovil getCobranzaAbonoMovilDto() {
        return cobranzaAbonoMovilDto;
    }

    /**
     * Must be set before execute, since execute reads its server id without a null check.
     */
    public void setCobranzaAbonoMovilDto(CobranzaAbonoMovil cobranzaAbonoMovilDto) {
        this.cobranzaAbonoMovilDto = cobranzaAbonoMovilDto;
    }

    public BancoOperacionMovil getBancoOperacionMovilDto() {
        return bancoOperacionMovilDto;
    }

    /**
     * Leave null for a payment with no card operation.
     */
    public void setBancoOperacionMovilDto(BancoOperacionMovil bancoOperacionMovilDto) {
        this.bancoOperacionMovilDto = bancoOperacionMovilDto;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    /**
     * Matters only for the background-service parent, which forwards it to syncAll.
     */
    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }
}
