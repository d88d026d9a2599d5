/*
 * Asks a SOAP web service to create a version 3.3 invoice for a local order that already has a
 * server id, stores the result in the local database and tells the calling screen how it went. A
 * caller sets the context, order, parent activity id, CFDI use, payment form and optional mail
 * list through the setters, then calls execute. execute checks the order, shows a progress dialog
 * and builds two JSON strings, one with employee credentials and device data and one with the
 * invoice request. It wraps both in an XML envelope and enqueues the call with Retrofit. The
 * callbacks parse the JSON answer, save the invoice id and a fiscal receipt record locally on
 * success, and cast the context to the activity that parent_activity_id names to call its result
 * handlers.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.cobrar.VentaRapidaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.CrearFacturaPedido33Request;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CrearFactura33.CrearFactura33Body;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CrearFactura33.CrearFactura33Data;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CrearFactura33.CrearFactura33Envelope;
import com.alrerix.sgfens.ws.response.CrearFactura33Response;
import com.alrerix.sgfens.ws.response.RetrofitResponse.CrearFactura33.CrearFactura33EnvelopeResponse;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;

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

/*
 * Esta clase hace el llamado al ws crearFactura33DePedido para facturar en servidor un pedido CFDv33
 * */

public class CallWsTask_CrearFactura33DePedido {

    //#region <<< PARENT ACTIVITIES IDs >>>
    public final static int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
    /**
     * Values for parent_activity_id. They select the progress message and which activity type the
     * context is cast to in the callbacks; any other value matches no case in those switches.
     */
    public final static int PARENT_ACTIVITY_VENTA_RAPIDA = 2;
    public final static int PARENT_ACTIVITY_PEDIDO_NUEVO_PRO = 3;
    public final static int PARENT_ACTIVITY_PEDIDOS_LIST = 4;
    /**
     * Static, so all instances share it; each execute call reassigns it from the application
     * context before anything reads it.
     */
    private static DatosSesion appSesion;
    //#endregion

    private Context applicationContext;

    //#region <<< VARIABLES PARA REALIZAR LA LLAMADA WS >>>
    private ProgressDialog dialog = null;

    /**
     * The three values below are copied unchanged into the invoice request. If they are left
     * unset, Gson by default omits the null fields from the JSON it sends.
     */
    private String usoCFDI;
    private String formaPago;
    private String formaPagoDescripcion;
    /**
     * Starts at -1, which matches no case. With it the default progress message is shown, success
     * still writes to SQLite but notifies no activity, an empty reply ends in a generic toast, and
     * onFailure only closes the dialog.
     */
    private int parent_activity_id = -1;
    //#endregion
    private Gson gson = new Gson();
    //region Variables para enviar Pedidos Local a Servidor
    private PedidoMovil pedidoMovilDto = null;
    //endregion
    private boolean enviarCorreoRepresentacionImpresa = false;
    /**
     * A null or empty list leaves the mail fields out of the request, and then the
     * enviarCorreoRepresentacionImpresa flag is not sent either.
     */
    private List<String> listaCorreosDestinatarios;

    /**
     * Needs the context, the order and, for the callbacks, parent_activity_id to be set first. It
     * returns at once when the order is missing or has no server id. Otherwise the work is
     * asynchronous: execute returns after enqueueing, and the results arrive in the callbacks.
     */
    public void execute() {
        // The Application object must be a DatosSesion; the cast fails otherwise.
        appSesion = ((DatosSesion) applicationContext.getApplicationContext());
        // Neither check opens the progress dialog, so an info box is the only feedback.
        if (pedidoMovilDto == null) {
            MessageBox.infoBox(applicationContext
                    , "No específicado"
                    , "No se específico un registro de pedido local para facturar en servidor."
                    , 1).show();
            return;
        } else if (pedidoMovilDto.getIdServerPedido() <= 0) {
            MessageBox.infoBox(applicationContext
                    , "No registrado en servidor"
                    , "El pedido que se quiere facturar en el servidor no esta registrado aún."
                    , 1).show();
            return;
        }

        //#region Crear instancia del modal de progreso
        String titulo = "Espere";
        String mensaje = "Generando Factura en servidor. \nEste proceso puede tardar varios minutos...";
        // PARENT_ACTIVITY_PEDIDOS_LIST and unknown ids keep the longer default message set above.
        switch (this.parent_activity_id) {
            case PARENT_ACTIVITY_PEDIDO_NUEVO:
            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO: {
                 mensaje = "Generando Factura en servidor...";
                 break;
            }
            case PARENT_ACTIVITY_VENTA_RAPIDA: {
                 mensaje = "Generando Factura de la Venta rápida en servidor...";
                break;
            }
        }
        // The dialog is cancelled in the Retrofit callbacks, or below when the user or the
        // location is missing and no request is sent.
        dialog = ProgressDialog.show(applicationContext, titulo, mensaje, true);
        //#endregion

        /* Validar objeto de sesion */
        if (appSesion != null) {
            // Either coordinate being null stops the flow at the else branch further down, which
            // closes the dialog without a message.
            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();

            /* Llenar objetos request */
            if (appSesion.getUser_2() != null) {
                if (latitud != null && longitud != null) {
                    EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                    // The session user's name and password go into the employee JSON, so the
                    // server can check them together with the device IMEI and location.
                    empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                    empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                    // getDispositivoEmpleado() must return an object here, because it is used
                    // without a null check.
                    empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                    empleadoDtoRequest.setUbicacionLatitud(latitud);
                    empleadoDtoRequest.setUbicacionLongitud(longitud);
                    empleadoDtoRequest.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());

                    CrearFacturaPedido33Request crearFacturaRequest = new CrearFacturaPedido33Request();
                    crearFacturaRequest.setIdServerPedido(pedidoMovilDto.getIdServerPedido());
                    crearFacturaRequest.setAddenda(pedidoMovilDto.getAddenda());
                    crearFacturaRequest.setDatosAddenda(pedidoMovilDto.getDatosAddenda());
                    //#region <<< ENVIAR POR CORREO EL CFDI AUTOMÁTICAMENTE >>>
                    if (this.getListaCorreosDestinatarios() != null){
                        // Copies the list into an array in the same order. For a list of two
                        // addresses, arrTemp has length 2 and keeps both.
                        String[] arrTemp = new String[this.getListaCorreosDestinatarios().size()];
                        int iCount = 0;
                        for (String correo : this.getListaCorreosDestinatarios()){
                            arrTemp[iCount] = correo;
                            iCount++;
                        }
                        // An empty list gives an empty array, which is never sent, so the
                        // send-by-mail flag only counts when there is at least one recipient.
                        if (this.getListaCorreosDestinatarios().size()>0) {
                            crearFacturaRequest.setEnviarCorreoRepresentacionImpresa(this.isEnviarCorreoRepresentacionImpresa());
                            crearFacturaRequest.setListaCorreosDestinatarios(arrTemp);
                        }
                    }
                    //#endregion
                    //#region >>> USO DE CFDI Y FORMA DE PAGO
                        crearFacturaRequest.setUsoCFDI(this.usoCFDI);
                        crearFacturaRequest.setFormaPago(this.formaPago);
                        crearFacturaRequest.setFormaPagoDescripcion(this.formaPagoDescripcion);
                    //#endregion

                    String urlBase = "";
                    // Both objects travel as JSON text inside the XML envelope, not as XML
                    // elements.
                    String empleadoJson = gson.toJson(empleadoDtoRequest);
                    String crearFacturaJson = gson.toJson(crearFacturaRequest);

                    // @note: Crear instancia de Retrofit para poder consumir el WS
                    String UrlWsSCTPos = appSesion.getUrlWS_SCTPOS();
                    if (UrlWsSCTPos != null) {
                        if (!UrlWsSCTPos.equals("")) {
                            // The base URL is the text before the first "WSConexionMovil" in the
                            // configured URL, so ".../app/WSConexionMovil" gives ".../app/".
                            // Retrofit requires a base URL that ends in "/". If the marker is
                            // missing, the whole URL is used.
                            String[] arrUrl = UrlWsSCTPos.split("WSConexionMovil");
                            if (arrUrl != null) {
                                // When nothing comes before the marker, split may return an empty
                                // array or an empty first element, and in both cases urlBase stays
                                // empty.
                                if (arrUrl.length > 0) {
                                    urlBase = arrUrl[0];
                                    Log.v("UrlBase", urlBase);
                                }
                            }
                        }
                    }

                    // The dialog is already showing at this point, so it must be closed before
                    // returning, or it would stay on screen.
                    if (urlBase.equals("")) {
                        if (dialog != null) dialog.cancel();
                        Toast.makeText(applicationContext, "No se ha configurado la URL del servidor.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // El cuerpo de la solicitud lleva la contraseña del empleado, no se registra en el log
                    final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    // BASIC writes only request and response lines with sizes, never bodies.
                    logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

                    AnnotationStrategy strategy = new AnnotationStrategy();
                    Persister serializer = new Persister(strategy);

                    // The connect timeout is 10 seconds. Writes and reads get 10 minutes each
                    // because the server builds and stamps the invoice while the connection is
                    // open, as the progress message warns.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(logging)
                            .connectTimeout(10, TimeUnit.SECONDS)         //  Tiempo que dura establecer la conexión
                            .writeTimeout(10, TimeUnit.MINUTES)
                            .readTimeout(10, TimeUnit.MINUTES)
                            .build();

                    // The Simple XML converter gets a Persister with AnnotationStrategy, so any
                    // @Convert converters on the envelope classes are used for both the request
                    // and the response.
                    Retrofit retrofit = new Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                            .baseUrl(urlBase)
                            .client(client)
                            .build();

                    /* Se crean los objetos de Retrofit con la solicitud y se llama al metodo del web service */
                    CrearFactura33Data data = new CrearFactura33Data();
                    CrearFactura33Body body = new CrearFactura33Body();
                    CrearFactura33Envelope objectEnvelope = new CrearFactura33Envelope();
                    data.setCrearFacturaPedido33RequestJSON(crearFacturaJson);
                    data.setEmpleadoDtoRequestJson(empleadoJson);
                    body.setData(data);
                    objectEnvelope.setBody(body);
                    SoapRetrofitApi apiService = retrofit.create(SoapRetrofitApi.class);
                    // The SOAP action and path are defined on SoapRetrofitApi. enqueue sends the
                    // call off the main thread, and on Android Retrofit runs the callbacks on the
                    // main thread, so they may touch the UI.
                    Call<CrearFactura33EnvelopeResponse> responseCall = apiService.crearFactura33DePedido(objectEnvelope);

                    // Exactly one of onResponse and onFailure runs for this call.
                    responseCall.enqueue(new Callback<CrearFactura33EnvelopeResponse>() {
                        @Override
                        public void onResponse(Call<CrearFactura33EnvelopeResponse> call, Response<CrearFactura33EnvelopeResponse> response) {

                            //Validar si la respuesta es nula borrar el dialogo y mandar error
                            boolean isErrorCall = false;
                            // body() is null for non-2xx HTTP answers, and that leads to the
                            // no-connection handling below.
                            CrearFactura33EnvelopeResponse envelopeResponse = response.body();
                            if (envelopeResponse != null) {
                                // The body and data wrappers are read without null checks, so a
                                // parsed envelope must contain both.
                                String crearFacturaResponseJson = envelopeResponse.getBodyResponse().getDataResponse().getResponseJson();
                                if (crearFacturaResponseJson != null) {
                                    if (!crearFacturaResponseJson.trim().equals("")) {
                                        // Gson returns null for JSON such as "null", which also
                                        // falls through to the no-connection handling.
                                        CrearFactura33Response crearFactura33Response = gson.fromJson(crearFacturaResponseJson, CrearFactura33Response.class);

                                        //Validar que la respuesta sea correcta o diferente de null
                                        if (crearFactura33Response != null) {
                                            // Set for every parsed answer, success or error, so
                                            // the no-connection fallback after this block runs
                                            // only when no answer could be read.
                                            isErrorCall = true;
                                            //Validaciones si la respuesta es erronea
                                            boolean error = crearFactura33Response.isError();
                                            // An error with numError 307 takes the same path as a
                                            // success: it saves local records and then notifies
                                            // the activity.
                                            if (error && crearFactura33Response.getNumError() != 307) {
                                                // ERROR AL CREAR FACTURA v3.3 (NOTIFICAR AL USUARIO)
                                                switch (parent_activity_id) {
                                                    case PARENT_ACTIVITY_PEDIDO_NUEVO: {
                                                        try {
                                                            // A context that is not this activity throws
                                                            // ClassCastException, which is caught and shown as a
                                                            // toast.
                                                            PedidoNuevoActivity activity = (PedidoNuevoActivity) applicationContext;
                                                            // @note: Indicar al usuario que hubo un error
                                                            if (!crearFactura33Response.isError()) {
                                                                activity.crearFactura33Servidor_Exito(crearFactura33Response);
                                                            } else {
                                                                activity.crearFactura33Servidor_Error(crearFactura33Response);
                                                            }
                                                        } catch (Exception ex) {
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), ex.toString());
                                                        }
                                                        break;
                                                    }
                                                    case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO: {
                                                        try {
                                                            PedidoNuevoProActivity activity = (PedidoNuevoProActivity) applicationContext;
                                                            // @note: Indicar al usuario que hubo un error
                                                            if (!crearFactura33Response.isError()) {
                                                                activity.crearFactura33Servidor_Exito(crearFactura33Response);
                                                            } else {
                                                                activity.crearFactura33Servidor_Error(crearFactura33Response);
                                                            }
                                                        } catch (Exception ex) {
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), ex.toString());
                                                        }
                                                        break;
                                                    }
                                                    case PARENT_ACTIVITY_PEDIDOS_LIST: {
                                                        // This case has no try block, unlike the two above.
                                                        // Both of its handlers also receive the order the
                                                        // call was made for.
                                                        PedidosListActivityV2 activity = (PedidosListActivityV2) applicationContext;
                                                        // @note: Indicar al usuario que hubo un error
                                                        if (!crearFactura33Response.isError()) {
                                                            activity.exitoFactura(pedidoMovilDto, crearFactura33Response);
                                                        } else {
                                                            activity.errorFactura(pedidoMovilDto, crearFactura33Response);
                                                        }
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // FACTURA v3.3 CREADA CORRECTAMENTE EN EL SERVIDOR
                                                //---------- REGION: GUARDAR EN SQLITE - PedidoMovilDto
                                                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                                                if (pedidoMovilDto != null) {
                                                    //#region <<< ACTUALICAR PEDIDO EN SQLITE >>>
                                                    pedidoMovilDto.setIdComprobanteFiscal((int) crearFactura33Response.getIdObjetoCreado());
                                                    // @note: Se actualiza el registro pedido local
                                                    pedidoMovilBO.updateOrCreate(pedidoMovilDto);
                                                    //#endregion
                                                }
                                                //---------- REGION: GUARDAR EN SQLITE - ComprobanteFiscalDto (comprobanteMovilDto)
                                                //#region <<< ACTUALIZAR DATOS COMPROBANTE FISCAL EN SQLITE >>>
                                                ComprobanteFiscalMovil comprobanteMovilDto = new ComprobanteFiscalMovil();
                                                ComprobanteFiscalMovilBO comprobanteMovilBO = new ComprobanteFiscalMovilBO(applicationContext);
                                                String comprobanteFiscalDigitalJSON = "";
                                                String timbreFiscalDigitalJSON = "";
                                                // Respuesta JSON - ComprobanteFiscalDigital
                                                try {
                                                    comprobanteFiscalDigitalJSON = gson.toJson(crearFactura33Response.getComprobanteFiscalDigital(), WSComprobanteFiscalDigital.class);
                                                } catch (Exception ex) {
                                                }
                                                // Respuesta JSON - TimbreFiscalDigital
                                                try {
                                                    timbreFiscalDigitalJSON = gson.toJson(crearFactura33Response.getTimbreFiscalDigitalResponse(), WSTimbreFiscalDigital.class);
                                                } catch (Exception ex) {
                                                }
                                                // Also links the receipt row back to the local order
                                                // through its local id.
                                                comprobanteMovilDto.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
                                                // Every receipt created here is stored with isCBB
                                                // set to 0.
                                                comprobanteMovilDto.setIsCBB((short) 0);
                                                comprobanteMovilDto.setIdComprobanteFiscal((int) crearFactura33Response.getIdObjetoCreado());
                                                // Records the device time of the save, not a time
                                                // sent by the server.
                                                comprobanteMovilDto.setFechaCreacionLocal(new Date());
                                                comprobanteMovilDto.setCfdiComprobanteFiscalJson(comprobanteFiscalDigitalJSON);
                                                comprobanteMovilDto.setCfdiTimbreFiscalJson(timbreFiscalDigitalJSON);
                                                comprobanteMovilDto.setFolio(crearFactura33Response.getFolio());
                                                comprobanteMovilDto.setSerie(crearFactura33Response.getSerie());
                                                // ADDENDA
                                                String addenda = StringManage.getValidString(pedidoMovilDto.getAddenda());
                                                // The receipt's addenda fields are filled only when
                                                // the order's addenda is REFERENCIA724, compared
                                                // after trimming and ignoring case. Any other
                                                // addenda is not copied to the receipt.
                                                if (!addenda.trim().equals("")) {
                                                    //--- Referencia 724
                                                    if (addenda.trim().toUpperCase().equals("REFERENCIA724")) {
                                                        // Asignar addenda 724
                                                        comprobanteMovilDto.setAddenda(addenda);
                                                        // Obtener datos addenda
                                                        String datosAddenda = "";
                                                        String fechaEntrega = "";
                                                        String sucursal = "";
                                                        datosAddenda = StringManage.getValidString(pedidoMovilDto.getDatosAddenda());
                                                        // datosAddenda holds one "label|value" pair per
                                                        // line. For "sucursal|12", sucursal becomes "12".
                                                        // Labels are compared after trimming and ignoring
                                                        // case, values are kept untrimmed, and a later line
                                                        // with the same label replaces an earlier one.
                                                        String[] arrData = datosAddenda.split("\n");
                                                        for (String data : arrData) {
                                                            Log.d(this.getClass().getSimpleName(), "onPostExecute: " + data);
                                                            String[] arrEtiqueta = data.trim().split("\\|");
                                                            // Each pass tests the same first two tokens, so only
                                                            // arrEtiqueta[0] and arrEtiqueta[1] decide the
                                                            // result. Further tokens are only logged.
                                                            for (String etiqueta : arrEtiqueta) {
                                                                Log.d(this.getClass().getSimpleName(), "onPostExecute: " + etiqueta);
                                                                if (arrEtiqueta.length > 1 && arrEtiqueta[0].trim().toUpperCase().equals("fechaEntrega".toUpperCase())) {
                                                                    fechaEntrega = arrEtiqueta[1];
                                                                }
                                                                if (arrEtiqueta.length > 1 && arrEtiqueta[0].trim().toUpperCase().equals("sucursal".toUpperCase())) {
                                                                    sucursal = arrEtiqueta[1];
                                                                }
                                                            }
                                                        }
                                                        comprobanteMovilDto.setFechaEntrega(fechaEntrega);
                                                        // Builds "RFC,branch,serie+folio" with no separator
                                                        // between serie and folio. Serie "A", folio "15" and
                                                        // branch "12" give "<rfc>,12,A15". getDatosEmpresa()
                                                        // must not be null.
                                                        comprobanteMovilDto.setAddenda724(appSesion.getDatosEmpresa().getRfc() + "," + sucursal + "," + StringManage.getValidString(crearFactura33Response.getSerie()) + StringManage.getValidString(crearFactura33Response.getFolio()));
                                                    }
                                                }
                                                // Actualizar registro
                                                comprobanteMovilBO.updateOrCreate(comprobanteMovilDto);
                                                //#endregion
                                                /* Indicar al usuario que la factura ha sido creada de manera exitosa en el servidor.
                                                 * Cada modulo tiene su logica especifica de negocio a realizar.
                                                 *
                                                 */
                                                switch (parent_activity_id) {
                                                    case PARENT_ACTIVITY_PEDIDO_NUEVO: {
                                                        try {
                                                            PedidoNuevoActivity activity = (PedidoNuevoActivity) applicationContext;
                                                            if (!crearFactura33Response.isError()) {
                                                                activity.crearFactura33Servidor_Exito(crearFactura33Response);
                                                            } else {
                                                                activity.crearFactura33Servidor_Error(crearFactura33Response);
                                                            }
                                                        } catch (Exception ex) {
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), ex.toString());
                                                        }
                                                        break;
                                                    }
                                                    case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO: {
                                                        try {
                                                            PedidoNuevoProActivity activity = (PedidoNuevoProActivity) applicationContext;
                                                            if (!crearFactura33Response.isError()) {
                                                                activity.crearFactura33Servidor_Exito(crearFactura33Response);
                                                            } else {
                                                                activity.crearFactura33Servidor_Error(crearFactura33Response);
                                                            }
                                                        } catch (Exception ex) {
                                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                                            Log.d(getClass().getSimpleName(), ex.toString());
                                                        }
                                                        break;
                                                    }
                                                    // Like the error branch, this case has no try block,
                                                    // and its handlers receive the order as well as the
                                                    // response.
                                                    case PARENT_ACTIVITY_PEDIDOS_LIST: {
                                                        PedidosListActivityV2 activity = (PedidosListActivityV2) applicationContext;
                                                        if (!crearFactura33Response.isError()) {
                                                            activity.exitoFactura(pedidoMovilDto, crearFactura33Response);
                                                        } else {
                                                            activity.errorFactura(pedidoMovilDto, crearFactura33Response);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Reached when the HTTP body is null, the JSON text is null or blank,
                            // or Gson returned null.
                            if (!isErrorCall) {
                                switch (parent_activity_id) {
                                    case PARENT_ACTIVITY_PEDIDO_NUEVO: {
                                        try {
                                            ((PedidoNuevoActivity) applicationContext).crearFacturaServidor_SinConexion();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        break;
                                    }
                                    case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO: {
                                        try {
                                            ((PedidoNuevoProActivity) applicationContext).crearFacturaServidor_SinConexion();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        break;
                                    }
                                    case PARENT_ACTIVITY_VENTA_RAPIDA: {
                                        try {
                                            ((VentaRapidaActivity) applicationContext).crearFacturaServidor_SinConexion();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        break;
                                    }
                                    // PARENT_ACTIVITY_PEDIDOS_LIST and unset ids only get a short
                                    // toast suggesting a retry.
                                    default: {
                                        Toast.makeText(applicationContext, "Posible desconexión a internet, intente nuevamente", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                }
                            }
                            // Closed after the handlers run, so an activity handler that shows its
                            // own dialog or message does so while the progress dialog is still up.
                            if (dialog != null) dialog.cancel();
                        }

                        @Override
                        public void onFailure(Call<CrearFactura33EnvelopeResponse> call, Throwable t) {
                            // Runs on network errors and when the XML cannot be converted. The
                            // dialog is closed first, and PARENT_ACTIVITY_PEDIDOS_LIST and unknown
                            // ids get no further notice.
                            if (dialog != null) dialog.cancel();
                            /* Redireccionar y notificar al usuario problema de conexion */
                            switch (parent_activity_id) {
                                case PARENT_ACTIVITY_PEDIDO_NUEVO: {
                                    try {
                                        ((PedidoNuevoActivity) applicationContext).crearFacturaServidor_SinConexion();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO: {
                                    try {
                                        ((PedidoNuevoProActivity) applicationContext).crearFacturaServidor_SinConexion();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                                case PARENT_ACTIVITY_VENTA_RAPIDA: {
                                    try {
                                        ((VentaRapidaActivity) applicationContext).crearFacturaServidor_SinConexion();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    });
                } else {
                    // Missing latitude or longitude closes the dialog without telling the user
                    // why.
                    if (dialog != null) dialog.cancel();
                }
            } else {
                // No logged-in user in the session closes the dialog the same way.
                if (dialog != null) dialog.cancel();
            }
        }
    }

    //#region >>>  FUNCIONES ADICIONALES <<<
    public Context getApplicationContext() {
        // Despite the name, this holds whatever context the caller passed in, not the application
        // context.
        return applicationContext;
    }

    /**
     * Must be the calling activity, because the dialog is shown on it and the callbacks cast it to
     * the activity that parent_activity_id names.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public String getUsoCFDI() {
        return usoCFDI;
    }

    public void setUsoCFDI(String usoCFDI) {
        this.usoCFDI = usoCFDI;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public String getFormaPagoDescripcion() {
        return formaPagoDescripcion;
    }

    public void setFormaPagoDescripcion(String formaPagoDescripcion) {
        this.formaPagoDescripcion = formaPagoDescripcion;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Set this to one of the PARENT_ACTIVITY_* constants before execute, because the callbacks
     * read it when the answer arrives.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public PedidoMovil getPedidoMovilDto() {
        return pedidoMovilDto;
    }

    /**
     * The order must have a server id greater than zero. Its addenda data is sent to the server
     * and, on success, it gets the new receipt id and is saved again.
     */
    public void setPedidoMovilDto(PedidoMovil pedidoMovilDto) {
        this.pedidoMovilDto = pedidoMovilDto;
    }

    public boolean isEnviarCorreoRepresentacionImpresa() {
        return enviarCorreoRepresentacionImpresa;
    }

    /**
     * Sent to the server only when the recipient list has at least one address.
     */
    public void setEnviarCorreoRepresentacionImpresa(boolean enviarCorreoRepresentacionImpresa) {
        this.enviarCorreoRepresentacionImpresa = enviarCorreoRepresentacionImpresa;
    }

    public List<String> getListaCorreosDestinatarios() {
        return listaCorreosDestinatarios;
    }

    /**
     * The list is read when execute runs. Its elements are copied into an array in their current
     * order at that point.
     */
    public void setListaCorreosDestinatarios(List<String> listaCorreosDestinatarios) {
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
    }
    //#endregion
}
