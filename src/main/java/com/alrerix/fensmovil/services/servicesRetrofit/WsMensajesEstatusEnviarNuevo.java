/*
 * Sends locally stored message-status entries to a SOAP web service over Retrofit and applies the
 * server's per-entry results back to local storage and the shared session. A caller sets the
 * context, parent id, action and list, then calls iniciarServicio. showDialog checks preconditions
 * and marks the session connection busy. iniciarServicio then builds an employee JSON and a
 * status-list JSON, with images as base64, and initServiceEstatus wraps both in an XML envelope
 * and queues the call. The asynchronous callback clears the busy flag, marks accepted entries as
 * sent, stores server timing parameters in the session and notifies the parent component; data
 * usage is recorded in a finally block.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.EstatusMensajeMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;
import com.alrerix.fensmovil.services.SyncMensajesService;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.estatus.EstatusMensajesListActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.ItemEstatusMensajeMovilRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEstatusEnviarNuevo.MensajesEstatusEnviarNuevoBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEstatusEnviarNuevo.MensajesEstatusEnviarNuevoData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEstatusEnviarNuevo.MensajesEstatusEnviarNuevoEnvelope;
import com.alrerix.sgfens.ws.request.SendEstatusMensajesMovilRequest;
import com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesEstatusEnviarNuevoResponse.MensajesEstatusEnviarNuevoResponseEnvelope;
import com.alrerix.sgfens.ws.response.SendEstatusMensajesMovilResponse;
import com.alrerix.sgfens.ws.response.WsItemSendMensajeResponse;

import java.io.File;
import java.net.URL;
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

public class WsMensajesEstatusEnviarNuevo {

    private Context applicationContext;
    private Configuration appConfig;
    /**
     * Static, so every instance shares the last session object assigned in showDialog; that method
     * must run before any use, which iniciarServicio ensures by calling it first.
     */
    private static DatosSesion appSesion;
    /**
     * Starts at -1, which matches no switch case in the callback, so an unset parent reaches the
     * default branch and its toast.
     */
    private int parent_activity_id = -1;
    /**
     * Starts at -1, and showDialog refuses any action <= 0, so setAction(ACTION_SEND) is required
     * before a send.
     */
    private int action = -1;
    private List<EstatusMensajeMovil> listaEstatusMensajeMovilDtoEnviar = null;
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
    public static final int PARENT_ACTIVITY_MENSAJERIA_ESTATUS = 2;
    public static final int ACTION_SEND = 1;

    private ProgressDialog dialog;
    private Gson gson = new Gson();

    //Para identificar el proceso usado por este ws
    public static final String PROCESO_SYNC_ESTATUS_MENSAJE = "Proceso: Sincroniza estatus mensaje";
    /**
     * Byte counts are estimates from String.getBytes() in the platform charset, not measured
     * network traffic; the pair is summed into the data-usage record.
     */
    long totalBytesEnviados = 0;
    long totalBytesRecibidos = 0;

    /**
     * Preconditions come first: if showDialog refuses, it returns before touching the session
     * user, so no request is built.
     */
    public void iniciarServicio() {
        appConfig = new Configuration(applicationContext);
        Log.d(this.getClass().getName(), "::::::INICIANDO SERVICIO MENSAJES ESTATUS ENVIAR NUEVO::::::");
        if (showDialog() == false) {
            Log.d(this.getClass().getName(), "::::::FINALIZANDO SERVICIO MENSAJES ESTATUS ENVIAR NUEVO::::::");
            return;
        }
        User user = appSesion.getUser_2();
        String user_name = user.getUser_name();
        String user_pass = user.getUser_pass();

        int idEmpleado = appSesion.getIdEmpleado();
        EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
        empleadoDtoRequest.setIdEmpleado(idEmpleado);
        empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
        empleadoDtoRequest.setEmpleadoUsuario(user_name);
        empleadoDtoRequest.setEmpleadoPassword(user_pass);
        empleadoDtoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
        empleadoDtoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
        empleadoDtoRequest.setFechaHora(DateManage.dateToWsString(new Date()));

        empleadoDtoRequest.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());

        String empleadoDtoRequestJSON = gson.toJson(empleadoDtoRequest);
        String getMensajesMovilRequestJSON = null;

        // Only ACTION_SEND builds and sends a request; any other accepted action skips straight to
        // the final log line.
        if (getAction() == ACTION_SEND) {
            SendEstatusMensajesMovilRequest sendMensajeMovilRequest = new SendEstatusMensajesMovilRequest();
            EstatusMensajeMovil estatusMensajeMovil;

            ImageManage imageBase64 = null;
            File imageFile;
            int requestCount = 0;
            for (int i = 0; i < listaEstatusMensajeMovilDtoEnviar.size(); i++) {
                estatusMensajeMovil = listaEstatusMensajeMovilDtoEnviar.get(i);
                ItemEstatusMensajeMovilRequest itemMensajeRequest = new ItemEstatusMensajeMovilRequest();
                // requestCount rises once per loop pass, so the tracker always equals the entry's
                // index i; the server echoes it back and the callback uses it directly as an index
                // into the same list, so the list must not be reordered or shrunk before the
                // response arrives.
                itemMensajeRequest.setRastreadorMensaje(requestCount);
                itemMensajeRequest.setFechaHoraEstatus(DateManage.dateToWsString(estatusMensajeMovil.getFechaEstatus()));
                itemMensajeRequest.setLatitud(estatusMensajeMovil.getLatitud());
                itemMensajeRequest.setLongitud(estatusMensajeMovil.getLongitud());
                itemMensajeRequest.setMensajeEstatus(estatusMensajeMovil.getMensajeEstatus());


                // Images are looked up by file name inside the app image repository, e.g. "<repo>"
                // + separator + "foto1.jpg".
                String directorioImagenes = appConfig.getRepositorioApp_imagenes() + File.separator;
                String imagenEstatusNombre = StringManage.getValidString(estatusMensajeMovil.getNombreImagen());
                imageFile = null;
                // An empty or missing image name leaves imageFile null, so the item is sent
                // without an image.
                if (!imagenEstatusNombre.equals("")) {
                    String rutaFIsicaImagen = directorioImagenes + imagenEstatusNombre;
                    imageFile = new File(rutaFIsicaImagen);
                }
                imageBase64 = new ImageManage();


                String base64Imagen = null;
                // Any read or encoding failure is only printed; base64Imagen stays null and the
                // status is still sent, without its image.
                try {
                    if (imageFile != null) {
                        if (imageFile.exists()) {
                            base64Imagen = imageBase64.fileImageToBase64Bytes(imageFile);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                itemMensajeRequest.setImagenEstatusBytesBase64(base64Imagen);
                sendMensajeMovilRequest.getItemEstatusMensajeMovilRequest().add(itemMensajeRequest);
                requestCount++;
            }

            getMensajesMovilRequestJSON = gson.toJson(sendMensajeMovilRequest);

            /***********Inicio del proceso de conexion****************************/
            try {
                // Sent bytes count both JSON payloads before the SOAP envelope is added, so the
                // XML wrapper is not included.
                totalBytesEnviados = empleadoDtoRequestJSON.getBytes().length + getMensajesMovilRequestJSON.getBytes().length;

                //Método para realizar la conexion
                initServiceEstatus(empleadoDtoRequestJSON, getMensajesMovilRequestJSON);
            } catch (Exception ex) {
                Log.d(this.getClass().getSimpleName(), ex.toString());
                appSesion.setServicioBackgroundConexionActivo(false);
                if (dialog != null) {
                    dialog.cancel();
                }

            }finally {
                //Registro del consumo de datos del proceso
                ConsumoDatosMovil objeto = new ConsumoDatosMovil();
                ConsumoDatosDaoImpl objetoDAO = new ConsumoDatosDaoImpl(getApplicationContext());
                ConsumoDatosBO objetoBO = new ConsumoDatosBO(getApplicationContext());
                Date fechaSistema = new Date();
                int objetoId;
                // A non-positive id means no usage row exists for this process name, so -1 plus a
                // creation date asks updateOrCreate for a new row; otherwise the existing row is
                // updated.
                objetoId = objetoDAO.getIdProceso(PROCESO_SYNC_ESTATUS_MENSAJE);
                if (objetoId <= 0) {
                    objeto.setIdConsumoDatos(-1);
                    objeto.setCreado(fechaSistema);
                } else {
                    objeto.setIdConsumoDatos(objetoId);
                }
                objeto.setModificado(fechaSistema);
                objeto.setNombreProceso(PROCESO_SYNC_ESTATUS_MENSAJE);
                objeto.setBytesConsumidos(totalBytesEnviados + totalBytesRecibidos);
                objetoBO.updateOrCreate(objeto);

                Log.d("Bytes en el login", "Proceso:\n" + objeto.getNombreProceso() + "\n" + "Creado:\n" + objeto.getCreado() + "\n" + "Modificado:\n" + objeto.getModificado() + "\n" + "Consumidos:\n" + objeto.getBytesConsumidos());
            }
        }
        Log.d(this.getClass().getName(), "::::::FINALIZANDO SERVICIO MENSAJES ESTATUS ENVIAR NUEVO::::::");
    }

    public void initServiceEstatus(String dtoRequest, String MsjoRequest){
        String wsDestino = appSesion.getUrlWS_SCTPOS();

        URL urlWS;
        try {
            urlWS = new URL(wsDestino);
        } catch (Exception ex) {
            ex.printStackTrace();
            urlWS = null;
        }
        // If the session URL is malformed this stays "", and Retrofit's baseUrl rejects it with an
        // exception that propagates to the catch in iniciarServicio.
        String urlService = "";
        if (urlWS != null) {
            String puerto = urlWS.getPort() != -1 ? ":" + urlWS.getPort() : "";
            String[] segmentos = urlWS.getPath().split("/");
            urlService = urlWS.getProtocol() + "://" + urlWS.getHost() + puerto + "/" + (segmentos.length > 1 ? segmentos[1] + "/" : "");
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // HEADERS level logs request and response headers only, so the bodies with base64 images
        // are not written to the log.
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        AnnotationStrategy as = new AnnotationStrategy();
        Persister ss = new Persister(as);

        // The same session value, in milliseconds, bounds connecting, uploading and waiting for
        // the reply.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS) //Tiempo usado para subir informacion
                .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS) //Tiempo usado para recibir respuesta
                .build();

        // The XML converter uses an AnnotationStrategy persister so the envelope classes'
        // annotations control serialization.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(SimpleXmlConverterFactory.create(ss))
                .baseUrl(urlService)
                .client(client)
                .build();

        // Both JSON strings travel as text fields inside an envelope -> body -> data nesting; the
        // server receives JSON wrapped in SOAP.
        MensajesEstatusEnviarNuevoEnvelope wsRequest = new MensajesEstatusEnviarNuevoEnvelope();
        MensajesEstatusEnviarNuevoBody bodyRequest = new MensajesEstatusEnviarNuevoBody();
        MensajesEstatusEnviarNuevoData retrofitData = new MensajesEstatusEnviarNuevoData();
        retrofitData.setEmpleadoDtoRequestJson(dtoRequest);
        retrofitData.setSendEstatusMensajesMovilRequestJSON(MsjoRequest);

        bodyRequest.setRetrofitData(retrofitData);
        wsRequest.setBody(bodyRequest);

        Log.v("RequestActualizarUbica", wsRequest.toString());
        SoapRetrofitApi taskService = retrofit.create(SoapRetrofitApi.class);
        Call<MensajesEstatusEnviarNuevoResponseEnvelope> call = taskService.mensajesEstatusEnviarNuevo(wsRequest);

        // enqueue returns immediately; on Android, Retrofit delivers these callbacks on the main
        // thread, which lets them show Toasts and touch the activity.
        call.enqueue(new Callback<MensajesEstatusEnviarNuevoResponseEnvelope>() {
            @Override
            public void onResponse(Call<MensajesEstatusEnviarNuevoResponseEnvelope> call, final Response<MensajesEstatusEnviarNuevoResponseEnvelope> response) {
                // The busy flag is cleared on any HTTP response, before parsing, so a parsing
                // failure cannot leave the connection locked.
                appSesion.setServicioBackgroundConexionActivo(false);
                // Only status 200 is parsed; any other code just clears the flag and the entries
                // keep their current state.
                if (response.code() == 200) {
                    try {
                        //Para estimar los bytes recibidos por el método
                        totalBytesRecibidos = response.body().getBody().getRetrofitResponseData().getResponseJson().getBytes().length;
                        Log.v("RespuestaSoap", response.body().toString());
                        Log.v("Respuesta", response.body().getBody().getRetrofitResponseData().getResponseJson());

                        String respuesta = response.body().getBody().getRetrofitResponseData().getResponseJson();
                        /*** VALIDACION DE LA INFORMACION RECIBIDA ***********/
                        if (respuesta == null) {
                            Log.d(this.getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
                            return;
                        }
                        /******** PROCESAMIENTO DE LA INFORMACION ************************/
                        Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + respuesta);
                        if (respuesta.trim().equals("")) {
                            Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The action is checked again because the callback reads the field when
                        // the response arrives, not when the call was queued.
                        if (getAction() != ACTION_SEND) {
                            return;
                        }

                        // Gson yields null for a JSON null literal, which is reported as a changed
                        // response format.
                        SendEstatusMensajesMovilResponse getEstatusMensajesMovilResponse = gson.fromJson(respuesta, SendEstatusMensajesMovilResponse.class);
                        if (getEstatusMensajesMovilResponse == null) {
                            Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        //Si no hubo error interno al procesar la lista de estatus, procedo a procesar
                        //el detalle de los resultados de envio de cada estatus.
                        if (getEstatusMensajesMovilResponse.isError() == false) {
                            List<WsItemSendMensajeResponse> listaEstatusMensajeMovilInsertados = getEstatusMensajesMovilResponse.getWsItemSendMensajeResponse();

                            //Los que si fueron detalles insertar en el teléfono, Se debe hacer la
                            //actualización o inserción conforme llegan para no perder informacón
                            if (listaEstatusMensajeMovilInsertados != null) {
                                EstatusMensajeMovilBO estatusMensajeMovilBO = new EstatusMensajeMovilBO(applicationContext);
                                int rastreador_idx = 0;
                                // Results are applied one by one as they are read, so entries
                                // processed before an exception stay saved.
                                for (WsItemSendMensajeResponse estatusItem : listaEstatusMensajeMovilInsertados) {
                                    rastreador_idx = estatusItem.getRastreadorMensaje();
                                    //Verifico si no hubo error en estatus actual.
                                    if (estatusItem.isError() == false) {
                                        // Setting nuevo to 0 and persisting marks the entry as
                                        // sent; entries the server rejected keep their flag, so a
                                        // later sync can pick them up again.
                                        listaEstatusMensajeMovilDtoEnviar.get(rastreador_idx).setNuevo((short) 0); //marco como enviado correctamene.
                                        estatusMensajeMovilBO.updateOrCreate(listaEstatusMensajeMovilDtoEnviar.get(rastreador_idx));
                                        Log.d(WsMensajesEstatusEnviarNuevo.class.getSimpleName(), "-----Insertado estatus con rastreador:" + estatusItem.getRastreadorMensaje() + " id BD: " + listaEstatusMensajeMovilDtoEnviar.get(rastreador_idx).getIdMovilEstatusMensaje());
                                    } else { //Si el estatus dio error al enviar, lo informo al usuario
                                        Toast.makeText(applicationContext, "1 estatus no enviado: " + estatusItem.getMsgError(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            // Zero is accepted for the update interval, but the reminder interval
                            // below must be strictly positive; negative values leave the session
                            // settings unchanged.
                            if (getEstatusMensajesMovilResponse.getParametroTiempoMinutosActualiza() >= 0) {
                                appSesion.setTiempo_minutos_actualiza_estatus(getEstatusMensajesMovilResponse.getParametroTiempoMinutosActualiza());
                            }

                            if (getEstatusMensajesMovilResponse.getParametroTiempoMinutosRecordatorio() > 0) {
                                appSesion.setTiempo_minutos_actualiza_estatus_recordatorio(getEstatusMensajesMovilResponse.getParametroTiempoMinutosRecordatorio());
                            }
                        }
                        // The parent id chosen by the caller decides how the result is reported:
                        // silently for the background service, with Toasts and a follow-up sync
                        // for the status list screen.
                        switch (parent_activity_id) {
                            case PARENT_ACTIVITY_BACKGROUND_SERVICE: {
                                try {
                                    getEstatusMensajesMovilResponse.isError();
                                    // The cast throws ClassCastException when the context is not
                                    // that service; the catch turns it into a Toast.
                                    SyncMensajesService parentActtivyBackgroundService = (SyncMensajesService) applicationContext;
                                } catch (Exception ex) {
                                    try {
                                        Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                        Log.d(this.getClass().getSimpleName(), ex.toString());
                                    } catch (Exception ex2) {
                                        Log.e("RespuestaSoap", "Exception: " + ex2.toString());
                                    }
                                }
                                break;
                            }
                            case PARENT_ACTIVITY_MENSAJERIA_ESTATUS: {
                                try {
                                    	// The context must be the list activity, otherwise the
                                    	// cast fails and the generic error Toast is shown.
                                    	EstatusMensajesListActivity activityEstatusMensajes = (EstatusMensajesListActivity) applicationContext;
                                        if (getEstatusMensajesMovilResponse.isError() == false) {
                                            // Restarting the sync sends the next batch; this works
                                            // because the busy flag was already cleared at the top
                                            // of onResponse, so the new run passes showDialog.
                                            activityEstatusMensajes.initSync(false); //Vuelvo a iniciar el mismo proceso para sincronizar los siguientes
                                            Toast.makeText(applicationContext, "Información de lista de Estatus actualizada correctamente.", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(applicationContext, "Error al sincronizar estatus: " + getEstatusMensajesMovilResponse.getMsgError(), Toast.LENGTH_LONG).show();
                                        }
                                } catch (Exception ex) {
                                    try {
                                        Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                        Log.d(this.getClass().getSimpleName(), ex.toString());
                                    } catch (Exception ex2) {
                                        Log.e("RespuestaSoap", "Exception: " + ex2.toString());
                                    }
                                }
                                break;
                            }
                            default: {
                                // Reached when parent_activity_id was never set or holds an
                                // unknown value.
                                Toast.makeText(applicationContext, "SIN ACCIONES Definidas en Servicio Background!!", Toast.LENGTH_LONG).show();
                            }
                        } //FIN DEL CASE PARENT_ACTIVITY
                    } catch (Exception ex) {
                        Log.e("RespuestaSoap", "Exception: " + ex.toString());
                    }

                } else {
                    appSesion.setServicioBackgroundConexionActivo(false);
                }
            }

            @Override
            public void onFailure(Call<MensajesEstatusEnviarNuevoResponseEnvelope> call, Throwable t) {
                // Network or conversion failures only clear the flag and log; the entries stay
                // unsent.
                appSesion.setServicioBackgroundConexionActivo(false);
                Log.e("RespuestaSoap", "Error: " + t.toString());
            }
        });
        // The progress dialog is dismissed as soon as the call is queued, not when the response
        // arrives.
        if (dialog != null) {
            dialog.cancel();
        }
    }
    public Context getApplicationContext() { return applicationContext; }

    /**
     * Must be called before iniciarServicio; showDialog derives the session from this context.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public List<EstatusMensajeMovil> getListaEstatusMensajeMovilDtoEnviar() {
        return listaEstatusMensajeMovilDtoEnviar;
    }

    /**
     * The list is kept by reference and indexed by tracker number in the callback, so it must stay
     * unchanged until the response is processed.
     */
    public void setListaEstatusMensajeMovilDtoEnviar(List<EstatusMensajeMovil> listaEstatusMensajeMovilDtoEnviar) {
        this.listaEstatusMensajeMovilDtoEnviar = listaEstatusMensajeMovilDtoEnviar;
    }

    /**
     * Returns true only when the action is positive, an ACTION_SEND has a non-empty list, and
     * neither another connection nor a product download is active. Example: action 1 with an empty
     * list returns false before the busy flag is touched.
     */
    public boolean showDialog() {
        // The application object is cast to DatosSesion, so the app's Application class must be
        // that type.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();

        if (getAction() <= 0) {
            return false;
        }

        if (getAction() == ACTION_SEND) {
            if (getListaEstatusMensajeMovilDtoEnviar() == null) {
                return false;
            }
            if (getListaEstatusMensajeMovilDtoEnviar().size() <= 0) {
                return false;
            }
        }

        // Refusing while the flag is set keeps two sends from overlapping.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            return false;
        }

        // A product download in progress also blocks this sync.
        if (appSesion.isServicioDescargaProductos()) {
           return false;
        }
        // The connection is marked busy before sending, so concurrent runs are refused until a
        // callback clears the flag, or iniciarServicio when the request cannot be queued.
        appSesion.setServicioBackgroundConexionActivo(true);

        // The dialog is shown only for the status list screen, which needs an Activity context;
        // background runs show nothing.
        if (parent_activity_id == PARENT_ACTIVITY_MENSAJERIA_ESTATUS) {
            dialog = ProgressDialog.show(applicationContext, "Sincronizando estatus", "Sincronizando Mensajes con servidor...", true);
        }
        return true;
    }

    public int getAction() {
        return action;
    }

    /**
     * Use ACTION_SEND; values <= 0 make showDialog refuse.
     */
    public void setAction(int action) {
        this.action = action;
    }



}
