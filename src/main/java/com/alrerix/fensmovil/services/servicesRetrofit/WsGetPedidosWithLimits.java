/*
 * Downloads one page of orders for the signed-in employee from a SOAP web service and merges it
 * into the local database, then tells the calling screen whether another page is needed. execute()
 * reads the session and the saved download progress. It sends the records already downloaded as
 * the lower limit and the page size as the upper limit, asynchronously through Retrofit with a
 * Simple XML converter. When the reply holds usable JSON, the inner SavePedidos task writes
 * orders, line items, payments, bank operations and taxes on a background thread and advances the
 * progress record. Its onPostExecute then asks the calling Activity for the next page or a final
 * refresh. The outer instance shares with SavePedidos the context, the caller id, the paging
 * counters and the static session, so setApplicationContext and setParent_activity_id must be
 * called before execute().
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Reversed;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.ConsultaPedidosRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPedidosWithLimits.GetPedidosWithLimitsBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPedidosWithLimits.GetPedidosWithLimitsData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPedidosWithLimits.GetPedidosWithLimitsEnvelope;
import com.alrerix.sgfens.ws.response.ConsultaPedidosResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetPedidosWithLimits.GetPedidosWithLimitsEnvelopeResponse;
import com.alrerix.sgfens.ws.response.WsItemPedido;
import com.alrerix.sgfens.ws.response.WsItemPedidoCobranzaAbono;
import com.alrerix.sgfens.ws.response.WsItemPedidoConcepto;
import com.alrerix.sgfens.ws.response.WsItemPedidoImpuesto;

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
 * One instance drives one page request. The context and caller id held here are reused by the
 * Retrofit callback and by the inner AsyncTask after execute() returns, so they must not change
 * while a request is running.
 */
public class WsGetPedidosWithLimits {

    /**
     * Caller ids stored in parent_activity_id. Each of the first four selects the Activity type
     * that the context is cast to when a page fails or finishes, and the method called on it.
     */
    public static final int PARENT_ACTIVITY_PEDIDOS_LIST = 1;
    public static final int PARENT_ACTIVITY_CLIENTE = 2;
    public static final int PARENT_PURIFFIC_LIST = 3;
    public static final int PARENT_ACTIVITY_PEDIDOS_LIST_V2 = 4;
    /**
     * Background mode shows no dialogs and calls back into no screen, on failure or on success.
     * onPostExecute has no case for it, so after saving, no further page is requested from this
     * class.
     */
    public static final int PARENT_ACTIVITY_BG = 5;

    /**
     * Progress dialog shown while the network call runs. It stays null in background mode, which
     * is why every cancel is guarded by a null check.
     */
    private  ProgressDialog dialog;
    /**
     * Caller-supplied context. It is cast to the session Application and, depending on
     * parent_activity_id, to the calling Activity, so for screen callers it must be that Activity
     * instance.
     */
    private Context applicationContext;
    /**
     * Static, so it is shared by every instance of this class. Each execute() assigns it again,
     * and SavePedidos.onPostExecute uses it to clear the download flag.
     */
    private static  DatosSesion appSesion;

    /**
     * Serializes the employee and query objects to JSON strings that travel inside the XML
     * envelope, and parses the JSON text extracted from the XML reply.
     */
    private Gson gson = new Gson();
    /**
     * The default of -1 matches none of the constants. Dialogs are still shown, because it differs
     * from PARENT_ACTIVITY_BG, but no Activity is called back.
     */
    private int parent_activity_id = -1;
    /**
     * Copied unchanged into the request's idPedido field. It stays -1 unless setIdPedido is
     * called.
     */
    private int idPedido = -1;

    /**
     * Paging counters copied from the stored progress record in execute(). SavePedidos reads
     * totalDescargados to decide whether to mark every order inactive, and adds porDescargar to it
     * to compute the next offset.
     */
    private int totalServidor = 0;
    private int totalDescargados = 0;
    private int porDescargar = 0;

    /**
     * Builds and sends the page request. It must run on the UI thread, because it creates a
     * ProgressDialog and because the callback starts an AsyncTask. Every bail-out cancels the
     * dialog and calls the caller's download method again for caller ids 1 to 4, so the screen
     * decides whether to retry.
     */
    public void execute() {


        // The session lives in the Application object, reached through the stored context. If this
        // yields null, a session is rebuilt from saved preferences instead.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();

        if (appSesion == null) {
            DatosSesionBO appSesionBO = new DatosSesionBO(applicationContext, null);
            appSesionBO.loadPreferences();
            appSesion = appSesionBO.getAppSesion();
        }

        // Marks an order download as running. onPostExecute clears the mark when the last page is
        // saved or when the server reports an error.
        appSesion.setServicioDescargaProductos(true);

        ProgresoDescargaMovilBO progresoDescargaMovilBO ;
        // Progress record kept under the DESCARGA_PEDIDOS key. Here it only supplies part numbers
        // for the dialog text: parteActual 0 and partesTotales 3 display as part 1 of 3.
        progresoDescargaMovilBO = new ProgresoDescargaMovilBO(applicationContext,ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
        ProgresoDescargaMovil progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();

        // In background mode no dialog is created, so later code must treat dialog as possibly
        // null.
        if (parent_activity_id != PARENT_ACTIVITY_BG){
            dialog = new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
            dialog.setTitle("Espere");
            dialog.setMessage("Sincronizando Pedidos Parte " + (progresoDescargaMovil.getParteActual() + 1) + " de " + progresoDescargaMovil.getPartesTotales() + " con servidor. \nEste proceso puede tardar varios minutos...");
            dialog.show();
        }

        // Same bail-out pattern as the other early exits: close the dialog, then hand control back
        // to the caller's download method, selected by parent_activity_id.
        if (appSesion == null) {
            if (dialog != null) {
                dialog.cancel();
            }

            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                PedidosListActivityV2 activity = (PedidosListActivityV2) getApplicationContext();
                activity.descargaPedidos();
            }

            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                PedidosListActivity activity = (PedidosListActivity) getApplicationContext();
                activity.descargaPedidos();
            }

            if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                ClientesListProActivity activity = (ClientesListProActivity) getApplicationContext();
                activity.descargarPedidos();
            }
            if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                ListaPedidosTracking activity = (ListaPedidosTracking) getApplicationContext();
                activity.descargaPedidos();
            }
            return;
        }


        // The device coordinates are sent with the request. Missing coordinates abort the page
        // just like a missing logged user.
        String latitud = appSesion.getDispositivo_latitud();
        String longitud = appSesion.getDispositivo_longitud();


        if (appSesion.getUser_2() == null || latitud == null || longitud == null) {
            if (dialog != null) {
                dialog.cancel();
            }
            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                PedidosListActivityV2 activity = (PedidosListActivityV2) getApplicationContext();
                activity.descargaPedidos();
            }
            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                PedidosListActivity activity = (PedidosListActivity) getApplicationContext();
                activity.descargaPedidos();
            }

            if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                ClientesListProActivity activity = (ClientesListProActivity) getApplicationContext();
                activity.descargarPedidos();
            }
            if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                ListaPedidosTracking activity = (ListaPedidosTracking) getApplicationContext();
                activity.descargaPedidos();
            }
            return;
        }

        // The credentials of the logged user, the device IMEI and the coordinates make up the
        // employee part of the request.
        EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
        empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
        empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
        empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
        empleado.setUbicacionLatitud(latitud);
        empleado.setUbicacionLongitud(longitud);

        // The employee object is sent as a JSON string inside an XML field, not as XML elements.
        String empleadoDtoRequestJson = gson.toJson(empleado);

        ConsultaPedidosRequest consultaPedidosRequest = new ConsultaPedidosRequest();
        consultaPedidosRequest.setFiltroModificadoConsola(false);

        String requestJson = gson.toJson(consultaPedidosRequest);

        // The progress record is read again to take the paging values for this request.
        ProgresoDescargaMovil progresoDescargaMovil1 = new ProgresoDescargaMovil();
        progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(),ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
        progresoDescargaMovil1 = progresoDescargaMovilBO.getProgresoDescarga();

        // totalDescargados and porDescargar are kept in fields because SavePedidos uses them after
        // the response arrives. totalServidor is copied but only the stored record's value is
        // compared later.
        totalServidor = progresoDescargaMovil1.getTotalRegistrosServidor();
        totalDescargados = progresoDescargaMovil1.getDescargados();
        int cantidadDescarga = progresoDescargaMovil1.getCantidadDescarga();

        porDescargar = cantidadDescarga;

        // min is the number of records already saved and max is the page size, not min plus the
        // page size. For example, 200 downloaded with a page size of 100 sends limMin 200 and
        // limMax 100.
        int min = totalDescargados ;
        int max = (porDescargar);

        String sctposUrlWs = appSesion.getUrlWS_SCTPOS();

        URL url = null;

        try {
            // An unparsable URL is only logged and leaves baseUrl empty; the download then
            // ends below like the other early exits.
            url = new URL(sctposUrlWs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseUrl = "";

        // Keeps the protocol, the host, the port if one is given, and only the first path segment.
        // A path of "/ctx/services/X" splits into "", "ctx", "services", "X", so the base ends in
        // "/ctx/". An empty path splits into one element, so the base ends in "/" alone. Either
        // way it ends with the slash that Retrofit requires of a base URL.
        if (url != null) {
            String[] partesRuta = url.getPath().split("/");
            baseUrl = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + "/" + (partesRuta.length > 1 ? partesRuta[1] + "/" : "");
        }

        // baseUrl stays empty only when the URL could not be parsed, and that case ends the page
        // like the other bail-outs.
        if (baseUrl.equals("")) {
            if (dialog != null) {
                dialog.cancel();
            }
            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                PedidosListActivityV2 activity = (PedidosListActivityV2) getApplicationContext();
                activity.descargaPedidos();
            }
            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                PedidosListActivity activity = (PedidosListActivity) getApplicationContext();
                activity.descargaPedidos();
            }

            if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                ClientesListProActivity activity = (ClientesListProActivity) getApplicationContext();
                activity.descargarPedidos();
            }
            if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                ListaPedidosTracking activity = (ListaPedidosTracking) getApplicationContext();
                activity.descargaPedidos();
            }
            return;
        }

        // Retrofit Body
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Los cuerpos llevan las credenciales del empleado, no se registran
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // AnnotationStrategy makes the Persister apply any @Convert annotations on the envelope
        // request and response classes when writing and reading XML.
        AnnotationStrategy strategy = new AnnotationStrategy();

        Persister serializer = new Persister(strategy);

        // The session's wait time, in milliseconds, bounds connecting, writing and reading
        // separately. A slow server therefore ends up in onFailure rather than hanging.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                .build();

        // The Simple XML converter turns the envelope objects into the request body and parses the
        // reply into GetPedidosWithLimitsEnvelopeResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .baseUrl(baseUrl)
                .client(client)
                .build();

        // The SOAP message nests data inside body inside envelope. The data holds the two JSON
        // strings, the paging limits and the order id.
        GetPedidosWithLimitsData getPedidosByEmpleadoData = new GetPedidosWithLimitsData();
        GetPedidosWithLimitsBody getPedidosByEmpleadoBody = new GetPedidosWithLimitsBody();
        GetPedidosWithLimitsEnvelope getPedidosByEmpleadoEnvelope = new GetPedidosWithLimitsEnvelope();

        getPedidosByEmpleadoData.setEmpleadoDtoRequestJson(empleadoDtoRequestJson);
        getPedidosByEmpleadoData.setConsultaPedidosRequestJson(requestJson);
        getPedidosByEmpleadoData.setLimMax(max);
        getPedidosByEmpleadoData.setLimMin(min);
        getPedidosByEmpleadoData.setIdPedido(idPedido);

        getPedidosByEmpleadoBody.setData(getPedidosByEmpleadoData);
        getPedidosByEmpleadoEnvelope.setBody(getPedidosByEmpleadoBody);

        SoapRetrofitApi sincronizacionRetrofitApi = retrofit.create(SoapRetrofitApi.class);

        // enqueue runs the call off the UI thread. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, which is why the callbacks can cancel dialogs, show a
        // Toast and start an AsyncTask.
        Call<GetPedidosWithLimitsEnvelopeResponse> call = sincronizacionRetrofitApi.getPedidosByEmpleadoWithLimits(getPedidosByEmpleadoEnvelope);

        call.enqueue(new Callback<GetPedidosWithLimitsEnvelopeResponse>() {

            @Override
            public void onResponse(Call<GetPedidosWithLimitsEnvelopeResponse> call, Response<GetPedidosWithLimitsEnvelopeResponse> response) {
                // Only HTTP 200 counts as success. Any other code shows a short Toast with that
                // code, then follows the usual bail-out to the caller.
                if (response.code() != 200) {
                    Toast.makeText(applicationContext, "Error en la respuesta del servidor. CODE: " + response.code(), Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        dialog.cancel();
                    }

                    if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                        PedidosListActivityV2 activity = (PedidosListActivityV2) getApplicationContext();
                        activity.descargaPedidos();
                    }
                    if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                        PedidosListActivity activity = (PedidosListActivity) getApplicationContext();
                        activity.descargaPedidos();
                    }

                    if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                        ClientesListProActivity activity = (ClientesListProActivity) getApplicationContext();
                        activity.descargarPedidos();
                    }
                    if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                        ListaPedidosTracking activity = (ListaPedidosTracking) getApplicationContext();
                        activity.descargaPedidos();
                    }
                    return;
                }
                // A 200 reply is expected to carry the body, data and response nodes. The JSON
                // text inside them is the actual payload.
                String jsonResponse = response.body().getBody().getData().getResponseJson();

                // A null string, a blank string, and JSON that Gson turns into null each take
                // their own branch below. All three end in the same bail-out to the caller.
                if (jsonResponse != null) {
                    if (!jsonResponse.trim().equals("")) {
                        ConsultaPedidosResponse pedidos = gson.fromJson(jsonResponse, ConsultaPedidosResponse.class);

                        if (pedidos != null) {
                            // The network dialog is closed before SavePedidos opens its own
                            // processing dialog, so two dialogs are never open together.
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            // A fresh task is needed for each response, since an AsyncTask
                            // instance can be executed only once. setResponse must come before
                            // execute because doInBackground reads the response right away.
                            SavePedidos savePedidos = new SavePedidos();
                            savePedidos.setResponse(pedidos);
                            savePedidos.execute();
                        } else {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                                PedidosListActivityV2 activity = (PedidosListActivityV2) getApplicationContext();
                                activity.descargaPedidos();
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                                PedidosListActivity activity = (PedidosListActivity) getApplicationContext();
                                activity.descargaPedidos();
                            }

                            if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                                ClientesListProActivity activity = (ClientesListProActivity) getApplicationContext();
                                activity.descargarPedidos();
                            }
                            if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                                ListaPedidosTracking activity = (ListaPedidosTracking) getApplicationContext();
                                activity.descargaPedidos();
                            }
                            return;
                        }

                    } else {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                            PedidosListActivityV2 activity = (PedidosListActivityV2) getApplicationContext();
                            activity.descargaPedidos();
                        }
                        if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                            PedidosListActivity activity = (PedidosListActivity) getApplicationContext();
                            activity.descargaPedidos();
                        }

                        if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                            ClientesListProActivity activity = (ClientesListProActivity) getApplicationContext();
                            activity.descargarPedidos();
                        }
                        if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                            ListaPedidosTracking activity = (ListaPedidosTracking) getApplicationContext();
                            activity.descargaPedidos();
                        }
                        return;
                    }

                } else {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                        PedidosListActivityV2 activity = (PedidosListActivityV2) getApplicationContext();
                        activity.descargaPedidos();
                    }
                    if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                        PedidosListActivity activity = (PedidosListActivity) getApplicationContext();
                        activity.descargaPedidos();
                    }

                    if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                        ClientesListProActivity activity = (ClientesListProActivity) getApplicationContext();
                        activity.descargarPedidos();
                    }

                    if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                        ListaPedidosTracking activity = (ListaPedidosTracking) getApplicationContext();
                        activity.descargaPedidos();
                    }
                    return;
                }

            }

            // Network errors, timeouts and failures to convert the XML reply arrive here. No Toast
            // is shown; the dialog is closed and the caller's download method is called, as in the
            // other bail-outs.
            @Override
            public void onFailure(Call<GetPedidosWithLimitsEnvelopeResponse> call, Throwable t) {
                if (dialog != null) {
                    dialog.cancel();
                }


                if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
                    PedidosListActivityV2 activity = (PedidosListActivityV2) getApplicationContext();
                    activity.descargaPedidos();
                }
                if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST) {
                    PedidosListActivity activity = (PedidosListActivity) getApplicationContext();
                    activity.descargaPedidos();
                }

                if (parent_activity_id == PARENT_ACTIVITY_CLIENTE) {
                    ClientesListProActivity activity = (ClientesListProActivity) getApplicationContext();
                    activity.descargarPedidos();
                }
                if (parent_activity_id == PARENT_PURIFFIC_LIST) {
                    ListaPedidosTracking activity = (ListaPedidosTracking) getApplicationContext();
                    activity.descargaPedidos();
                }
            }
        });
    }

    /**
     * Saves one parsed page. onPreExecute shows a dialog on the UI thread, doInBackground merges
     * the orders into SQLite off the UI thread, and onPostExecute advances the part counter and
     * tells the caller what to do next. All three use the outer instance's context, caller id and
     * counters.
     */
    private class SavePedidos extends AsyncTask<Void, Void, String> {

        private ProgresoDescargaMovil progreso;
        private ConsultaPedidosResponse response;
        /**
         * Processing dialog. Like the outer dialog, it is null in background mode.
         */
        private ProgressDialog dialog2;

        @Override
        protected void onPreExecute() {
            if(parent_activity_id != PARENT_ACTIVITY_BG){
                dialog2 = new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
                dialog2.setIndeterminate(true);
                dialog2.setTitle("Espere");
                dialog2.setMessage("Procesando información de pedidos \nEste proceso puede tardar varios minutos...");
                dialog2.show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            // When the server flags an error, nothing is written and the progress record is left
            // alone. onPostExecute then only clears the session's download flag.
            if (!getResponse().isError()) {

                Log.d(":::::::::::::::::::", "Total: " + getResponse().getTotalRegistros());
                ClienteMovil cliente;

                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
                PedidoMovil pedidoMovil;

                PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(applicationContext);

                PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);

                // Only for screen callers, and only on the first page (totalDescargados 0), every
                // local order is marked inactive before merging. Each order merged below is set
                // active again, so orders missing from a complete download stay inactive. Orders
                // skipped because they are flagged as modified are not reactivated by this pass.
                if ((parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2)
                        || (parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST)
                        || (parent_activity_id == PARENT_ACTIVITY_CLIENTE)
                        || (parent_activity_id == PARENT_PURIFFIC_LIST)) {
                    // desmarcar los pedidos
                    if (totalDescargados == 0) {
                        Log.d("A T E N C I O n", "Se marcarán todos los pedidos como inactivos");
                        pedidoMovilDao.marcarTodosInactivos();
                    }
                }


                PedidoImpuestoMovil pedidoImpuestoMovil;

                ClienteMovilBO clienteMovilBO = new ClienteMovilBO(applicationContext);
                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(applicationContext);

                CobranzaAbonoMovil abonoMovil;

                BancoOperacionMovilBO bancoOperacionMovilBO = new BancoOperacionMovilBO(applicationContext);
                BancoOperacionMovil bancoOperacionMovil;

                CobranzaAbonoMovilDaoImpl dao = new CobranzaAbonoMovilDaoImpl(applicationContext);
                // Each order in the server list is walked through Reversed.reversed. Each one is
                // either updated in place, inserted as new, or skipped.
                for (WsItemPedido pedido : Reversed.reversed(getResponse().getWsItemPedido())) {

                    Log.d("TRACE_PEDIDOS", "1");

                    pedidoMovil = null;
                    // Matching rule: when the mobile folio is blank as judged by
                    // StringManage.getValidString, the order is looked up by server id alone.
                    // Otherwise a row matching either the server id or the mobile folio is
                    // accepted, with single quotes in the folio doubled for SQL, and only the
                    // first row returned is used.
                    if (StringManage.getValidString(pedido.getFolioPedidoMovil()).equals("")) {
                        Log.d("TRACE_PEDIDOS", "6");
                        //Sin folio movil se busca por el id del servidor
                        pedidoMovil = pedidoMovilDao.findByIdServerPedido(pedido.getIdPedido());
                        Log.d("TRACE_PEDIDOS", "7");
                    } else {
                        Log.d("TRACE_PEDIDOS", "2");
                        //Si no esta vacio se busca un pedido con ese folio
                        List<PedidoMovil> pedidoMoviles = pedidoMovilDao.findByDynamicWhere(" id_server_pedido=" + pedido.getIdPedido() + " OR folio_pedido_movil='" + String.valueOf(pedido.getFolioPedidoMovil()).replace("'", "''") + "'", false);
                        Log.d("TRACE_PEDIDOS", "3");
                        if (pedidoMoviles.size() > 0) {
                            Log.d("TRACE_PEDIDOS", "4");
                            pedidoMovil = pedidoMoviles.get(0);
                        } else {
                            Log.d("TRACE_PEDIDOS", "5");
                        }
                    }
                    Log.d("TRACE_PEDIDOS", "8");
                    if (pedidoMovil != null) {
                        Log.d("TRACE_PEDIDOS", "9");
                        // A local order flagged as modified is skipped entirely: its header, line
                        // items and payments are all left as they are on the device.
                        if (pedidoMovil.getModificado() == 1) {
                            continue;
                        }

                        // Update branch. Server values overwrite the local header, but the client
                        // and company ids are not set here, so the stored ones are kept.
                        pedidoMovil.setAdelanto(pedido.getAdelanto());
                        pedidoMovil.setComentarios(pedido.getComentarios());
                        pedidoMovil.setConsecutivoPedido(pedido.getConsecutivoPedido());
                        pedidoMovil.setDescuentoMonto(pedido.getDescuentoMonto());
                        pedidoMovil.setDescuentoMotivo(pedido.getDescuentoMotivo());
                        pedidoMovil.setDescuentoTasa(pedido.getDescuentoTasa());

                        pedidoMovil.setFechaEntrega(DateManage.parseDateWs(pedido.getFechaEntrega()));
                        pedidoMovil.setFechaPedido(DateManage.parseDateWs(pedido.getFechaPedido()));
                        pedidoMovil.setFechaTentativaPago(DateManage.parseDateWs(pedido.getFechaTentativaPago()));

                        pedidoMovil.setFolioPedido(pedido.getFolioPedido());
                        pedidoMovil.setFolioPedidoMovil(pedido.getFolioPedidoMovil());
                        pedidoMovil.setIdEstatusPedido(pedido.getIdEstatusPedido());

                        // The authorized order id wins when it is positive. For example,
                        // idPedidoAutorizado 0 with idPedido 57 stores 57, while
                        // idPedidoAutorizado 90 stores 90. The insert branch below always stores
                        // idPedido.
                        if (pedido.getIdPedidoAutorizado() > 0) {
                            pedidoMovil.setIdServerPedido(pedido.getIdPedidoAutorizado());
                        } else {
                            pedidoMovil.setIdServerPedido(pedido.getIdPedido());
                        }
                        pedidoMovil.setLatitud(pedido.getLatitud());
                        pedidoMovil.setLongitud(pedido.getLongitud());
                        pedidoMovil.setSaldoPagado(pedido.getSaldoPagado());
                        pedidoMovil.setSubtotal(pedido.getSubtotal());
                        pedidoMovil.setTiempoEntregaDias(pedido.getTiempoEntregaDias());
                        pedidoMovil.setTipoMoneda(pedido.getTipoMoneda());
                        pedidoMovil.setTotal(pedido.getTotal());
                        pedidoMovil.setActivo((short) 1);
                        pedidoMovil.setIdServerFolioMovilEmpleado(pedido.getIdServidorFolioMovilEmpleado());
                        pedidoMovil.setFolioMovilEmpleadoGenerado(pedido.getFolioMovilEmpleadoGenerado());
                        pedidoMovil.setIepsPorcentaje(pedido.getIepsPorcentaje());
                        pedidoMovil.setIepsMonto(pedido.getIepsMonto());
                        pedidoMovil.setDescontarPedidoAlmacen(pedido.getDescontarInventarioAlmacen());
                        pedidoMovil.setCostoEnvio(pedido.getCostoEnvio());
                        pedidoMovil.setIdEmpleadoCreo(pedido.getIdEmpleadoCreo());
                        // A label containing FACTURADO, which includes NO FACTURADO, replaces the
                        // stored one. Any other label leaves the stored label unchanged.
                        if (pedido.getEtiqueta().contains("FACTURADO") || pedido.getEtiqueta().contains("NO FACTURADO")) {
                            pedidoMovil.setEtiqueta(pedido.getEtiqueta());
                        }

                        // After saving, the order is set on the BO, so the later getAbonosByVenta
                        // call on the same BO runs with this order set.
                        pedidoMovilBO.updateOrCreate(pedidoMovil);
                        pedidoMovilBO.setPedidoMovil(pedidoMovil);

                        //Borramos los conceptos del ped y volvemos a capturarlos
                        pedidoProductoMovilDao.deleteWhere(" id_movil_pedido = " + pedidoMovil.getIdMovilPedido());

                        // Every server line item is inserted as a new row, since the old ones were
                        // just deleted. The unit price is written both as the price and as the
                        // real cost.
                        for (WsItemPedidoConcepto concepto : pedido.getWsItemPedidoConcepto()) {

                            PedidoProductoMovil pedidoProductoMovil = new PedidoProductoMovil();

                            pedidoProductoMovil.setCantidad(concepto.getCantidad());
                            pedidoProductoMovil.setDescripcion(concepto.getDescripcion());
                            pedidoProductoMovil.setDescuentoMonto(concepto.getDescuentoMonto());
                            pedidoProductoMovil.setDescuentoPorcentaje(concepto.getDescuentoPorcentaje());
                            pedidoProductoMovil.setIdentificacion(concepto.getIdentificacion());
                            pedidoProductoMovil.setIdServerConcepto(concepto.getIdConcepto());
                            pedidoProductoMovil.setPrecioUnitario(concepto.getPrecioUnitario());
                            pedidoProductoMovil.setCostoReal(concepto.getPrecioUnitario());
                            pedidoProductoMovil.setSubtotal(concepto.getSubtotal());
                            pedidoProductoMovil.setUnidad(concepto.getUnidad());
                            pedidoProductoMovil.setCantidadRecompensa(concepto.getCantidadRecompensa());
                            pedidoProductoMovil.setModificado((short) 0);
                            pedidoProductoMovil.setNuevo((short) 0);
                            pedidoProductoMovil.setCantidadEntregada(concepto.getCantidadEntregada());

                            pedidoProductoMovil.setEsOferta(concepto.getEsOferta());
                            pedidoProductoMovil.setCantidadOferta(concepto.getCantidadOferta());

                            pedidoProductoMovil.setMontoComisionEmpleado(concepto.getMontoComisionEmpleado());

                            pedidoProductoMovil.setIdPedidProductoServer(concepto.getIdPedidoProductoServer());

                            pedidoProductoMovil.setTipo(concepto.getTipo());
                            pedidoProductoMovil.setPieza(concepto.getPieza());

                            pedidoProductoMovil.setAfectaInventario(concepto.getAfectaInventario());

                            pedidoProductoMovil.setLecturaFinal(concepto.getLecturaFinal());
                            pedidoProductoMovil.setLecturaInicial(concepto.getLecturaInicial());

                            pedidoProductoMovil.setProntoPago(concepto.getProntoPago());
                            pedidoProductoMovil.setPorcentajeProntoPago(concepto.getPorcentajeProntoPago());

                            // The local concept id is linked only when a concept with that server
                            // id exists on the device. Otherwise the field keeps the default of a
                            // new PedidoProductoMovil.
                            ConceptoMovil conceptoMovilLocal = conceptoMovilBO.findByServerConcepto(concepto.getIdConcepto());
                            if (conceptoMovilLocal != null) {
                                pedidoProductoMovil.setIdMovilConcepto(conceptoMovilLocal.getIdMovilConcepto());
                            }
                            pedidoProductoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());

                            PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(applicationContext);
                            pedidoProductoMovilDaoImpl.insert(pedidoProductoMovil);
                        }

                        Log.d("TRACE_PEDIDOS", "9.1");

                        List<CobranzaAbonoMovil> abonos;

                        Log.d("TRACE_PEDIDOS", "9.2");
                        // The order's local payments are loaded once, before the server payments
                        // are walked. They are the fallback match when the folio lookup finds
                        // nothing.
                        abonos = pedidoMovilBO.getAbonosByVenta();
                        boolean nuevoAbono;
                        for (WsItemPedidoCobranzaAbono wsAbono : pedido.getWsItemCobranzaAbono()) {
                            Log.d("TRACE_PEDIDOS", "9.3");
                            List<CobranzaAbonoMovil> abonosMovil;
                            abonoMovil = null;

                            try{
                                Log.d("TRACE_PEDIDOS", "9.4");
                                // Partial LIKE match on the mobile payment folio, with quotes
                                // doubled. No row makes get(0) throw, which is caught and treated
                                // as no match. An empty folio is not looked up, as it would match
                                // every payment.
                                if (!StringManage.getValidString(wsAbono.getFolioCobranzaMovil()).trim().equals("")) {
                                    abonosMovil = dao.findByDynamicWhere(" folio_cobranza_movil like '%"+String.valueOf(wsAbono.getFolioCobranzaMovil()).replace("'", "''")+"%' ");
                                    abonoMovil = abonosMovil.get(0);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                abonoMovil = null;
                            }

                            // Fallback matching against the order's own payments. A server payment
                            // matches a local one when the trimmed folios are equal or the server
                            // payment ids are equal; the id test is only reached when both folios
                            // are non-null. For example, server folio "A1 " matches local "A1".
                            // The first match is updated instead of inserted, and without any
                            // match the payment is inserted as new.
                            nuevoAbono = false;
                            if (abonoMovil == null) {
                                Log.d("TRACE_PEDIDOS", "9.5");
                                // Sin coincidencia entre los abonos locales se inserta como nuevo
                                nuevoAbono = true;
                                for (CobranzaAbonoMovil sqLiteAbono : abonos) {
                                    if (wsAbono.getFolioCobranzaMovil() != null && wsAbono.getFolioCobranzaMovil() != "" && sqLiteAbono.getFolioCobranzaMovil() != null && sqLiteAbono.getFolioCobranzaMovil() != ""){

                                        if (wsAbono.getFolioCobranzaMovil().trim().equals(sqLiteAbono.getFolioCobranzaMovil().trim()) || wsAbono.getIdCobranzaAbono() == sqLiteAbono.getIdServerCobranzaAbono()) {
                                            Log.d("TRACE_PEDIDOS", "9.6");
                                            abonoMovil = sqLiteAbono;
                                            nuevoAbono = false;
                                            break;
                                        } else {
                                            nuevoAbono = true;
                                        }
                                    }
                                    else{
                                        nuevoAbono = true;
                                    }
                                }
                            }
                            Log.d("TRACE_PEDIDOS", "9.7");
                            // With no match from either lookup, a new payment object is filled in.
                            // nuevoAbono is already true in that case, so it will be inserted.
                            if (abonoMovil == null) {
                                abonoMovil = new CobranzaAbonoMovil();
                            }
                            // These fields are copied on both insert and update. The client id
                            // always comes from the order, not from the server payment.
                            abonoMovil.setComentarios(wsAbono.getComentarios());
                            abonoMovil.setFechaAbono(DateManage.parseDateWs(wsAbono.getFechaAbono()));
                            abonoMovil.setIdCliente(pedidoMovil.getIdCliente());
                            abonoMovil.setFolioCobranzaMovil(wsAbono.getFolioCobranzaMovil());
                            abonoMovil.setIdCobranzaMetodoPago(wsAbono.getIdCobranzaMetodoPago());
                            abonoMovil.setIdentificadorOperacion(wsAbono.getIdentificadorOperacion());
                            abonoMovil.setIdEstatus(wsAbono.getIdEstatus());
                            abonoMovil.setIdServerCobranzaAbono(wsAbono.getIdCobranzaAbono());
                            abonoMovil.setLatitud(wsAbono.getLatitud());
                            abonoMovil.setLongitud(wsAbono.getLongitud());
                            abonoMovil.setMontoAbono(wsAbono.getMontoAbono());
                            abonoMovil.setModificado((short) 0);
                            abonoMovil.setNuevo((short) 0);
                            abonoMovil.setIdEmpleadoCobro(wsAbono.getIdEmpleado());
                            Log.d(getClass().getSimpleName(), "Empleado consola: " + wsAbono.getIdEmpleado());
                            Log.d(getClass().getSimpleName(), "Empleado asignado: " + abonoMovil.getIdEmpleadoCobro());
                            Log.d("TRACE_PEDIDOS", "9.8");

                            // Only new payments are linked to the order and the company, and only
                            // they save a bank operation. An updated payment keeps its existing
                            // order link and bank operation.
                            if (nuevoAbono) {
                                Log.d("TRACE_PEDIDOS", "9.9");
                                abonoMovil.setIdCliente(pedidoMovil.getIdCliente());
                                abonoMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                abonoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());

                                // The bank operation, when the server sends one, is saved before
                                // the payment so that its local id can be stored on the payment.
                                if (wsAbono.getWsItemBancoOperacion() != null) {
                                    bancoOperacionMovil = new BancoOperacionMovil();
                                    bancoOperacionMovil.setBancoAuth(wsAbono.getWsItemBancoOperacion().getBancoAuth());
                                    bancoOperacionMovil.setBancoOperFecha(wsAbono.getWsItemBancoOperacion().getBancoOperFecha());
                                    bancoOperacionMovil.setBancoOperIssuingBank(wsAbono.getWsItemBancoOperacion().getBancoOperIssuingBank());
                                    bancoOperacionMovil.setBancoOperType(wsAbono.getWsItemBancoOperacion().getBancoOperType());
                                    bancoOperacionMovil.setBancoOrderId(wsAbono.getWsItemBancoOperacion().getBancoOrderId());
                                    bancoOperacionMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                    bancoOperacionMovil.setIdEstatus(wsAbono.getWsItemBancoOperacion().getIdEstatus());
                                    bancoOperacionMovil.setIdServerOperacionBancaria(wsAbono.getWsItemBancoOperacion().getIdOperacionBancaria());
                                    bancoOperacionMovil.setModificado((short) 0);
                                    bancoOperacionMovil.setMonto(wsAbono.getWsItemBancoOperacion().getMonto());
                                    bancoOperacionMovil.setNombreTitular(wsAbono.getWsItemBancoOperacion().getNombreTitular());
                                    bancoOperacionMovil.setNoTarjeta(wsAbono.getWsItemBancoOperacion().getNoTarjeta());

                                    bancoOperacionMovil.setDataArqc(wsAbono.getWsItemBancoOperacion().getDataArqc());
                                    bancoOperacionMovil.setDataAid(wsAbono.getWsItemBancoOperacion().getDataAid());
                                    bancoOperacionMovil.setDataTsi(wsAbono.getWsItemBancoOperacion().getDataTsi());
                                    bancoOperacionMovil.setDataRef(wsAbono.getWsItemBancoOperacion().getDataRef());
                                    bancoOperacionMovil.setDataExtra1(wsAbono.getWsItemBancoOperacion().getDataExtra1());
                                    bancoOperacionMovil.setDataExtra2(wsAbono.getWsItemBancoOperacion().getDataExtra2());

                                    bancoOperacionMovil.setNuevo((short) 0);
                                    bancoOperacionMovilBO.updateOrCreate(bancoOperacionMovil);

                                    // Only a positive local id is linked. Otherwise the payment is
                                    // inserted without a bank operation link.
                                    if (bancoOperacionMovil.getIdMovilOperacionBancaria() > 0) {
                                        abonoMovil.setIdOperacionBancaria(bancoOperacionMovil.getIdMovilOperacionBancaria());
                                    }
                                }
                                // A new DAO is created for each insert and update here. The DAO
                                // built before the order loop is used only for the folio lookup.
                                CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDaoImpl = new CobranzaAbonoMovilDaoImpl(applicationContext);
                                cobranzaAbonoMovilDaoImpl.insert(abonoMovil);
                            } else {
                                Log.d("TRACE_PEDIDOS", "9.10");
                                CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDaoImpl = new CobranzaAbonoMovilDaoImpl(applicationContext);
                                cobranzaAbonoMovilDaoImpl.update(abonoMovil);
                            }
                        }

                    } else {
                        // Insert branch for orders with no local match. The order is created only
                        // if its client already exists on the device by server id; otherwise the
                        // order and all its children are skipped without any log entry.
                        Log.d("TRACE_PEDIDOS", "10 ");
                        pedidoMovil = new PedidoMovil();
                        cliente = clienteMovilBO.findByIDServer(pedido.getIdCliente());
                        if (cliente != null) {
                            pedidoMovil.setAdelanto(pedido.getAdelanto());
                            pedidoMovil.setComentarios(pedido.getComentarios());
                            pedidoMovil.setConsecutivoPedido(pedido.getConsecutivoPedido());
                            pedidoMovil.setDescuentoMonto(pedido.getDescuentoMonto());
                            pedidoMovil.setDescuentoMotivo(pedido.getDescuentoMotivo());
                            pedidoMovil.setDescuentoTasa(pedido.getDescuentoTasa());

                            pedidoMovil.setFechaEntrega(DateManage.parseDateWs(pedido.getFechaEntrega()));
                            pedidoMovil.setFechaPedido(DateManage.parseDateWs(pedido.getFechaPedido()));
                            pedidoMovil.setFechaTentativaPago(DateManage.parseDateWs(pedido.getFechaTentativaPago()));

                            pedidoMovil.setFolioPedido(pedido.getFolioPedido());
                            pedidoMovil.setFolioPedidoMovil(pedido.getFolioPedidoMovil());
                            // A new order is linked to the local client id and takes the company
                            // id from the server, unlike the update branch, which keeps the stored
                            // values.
                            pedidoMovil.setIdCliente(cliente.getIdMovilCliente());
                            pedidoMovil.setIdEmpresa(pedido.getIdEmpresa());
                            pedidoMovil.setIdEstatusPedido(pedido.getIdEstatusPedido());

                            pedidoMovil.setIdServerPedido(pedido.getIdPedido());
                            pedidoMovil.setLatitud(pedido.getLatitud());
                            pedidoMovil.setLongitud(pedido.getLongitud());
                            pedidoMovil.setModificado((short) 0);
                            pedidoMovil.setNuevo((short) 0);
                            pedidoMovil.setSaldoPagado(pedido.getSaldoPagado());
                            pedidoMovil.setSubtotal(pedido.getSubtotal());
                            pedidoMovil.setTiempoEntregaDias(pedido.getTiempoEntregaDias());
                            pedidoMovil.setTipoMoneda(pedido.getTipoMoneda());
                            pedidoMovil.setTotal(pedido.getTotal());
                            pedidoMovil.setActivo((short) 1);
                            pedidoMovil.setCostoEnvio(pedido.getCostoEnvio());
                            pedidoMovil.setIdServerFolioMovilEmpleado(pedido.getIdServidorFolioMovilEmpleado());
                            pedidoMovil.setFolioMovilEmpleadoGenerado(pedido.getFolioMovilEmpleadoGenerado());
                            pedidoMovil.setIepsPorcentaje(pedido.getIepsPorcentaje());
                            pedidoMovil.setIepsMonto(pedido.getIepsMonto());
                            pedidoMovil.setDescontarPedidoAlmacen(pedido.getDescontarInventarioAlmacen());
                            // The label is copied as sent, with no FACTURADO test as in the update
                            // branch.
                            pedidoMovil.setEtiqueta(pedido.getEtiqueta());

                            // Line items, payments and taxes are written only if saving gave the
                            // order a positive local id, since every child row stores that id.
                            pedidoMovilBO.updateOrCreate(pedidoMovil);

                            if (pedidoMovil.getIdMovilPedido() > 0) {
                                // Same field mapping as the update branch. The concept link is
                                // resolved first, and here no earlier rows need deleting.
                                for (WsItemPedidoConcepto concepto : pedido.getWsItemPedidoConcepto()) {

                                    PedidoProductoMovil pedidoProductoMovil = new PedidoProductoMovil();

                                    ConceptoMovil conceptoMovilLocal = conceptoMovilBO.findByServerConcepto(concepto.getIdConcepto());
                                    if (conceptoMovilLocal != null) {
                                        pedidoProductoMovil.setIdMovilConcepto(conceptoMovilLocal.getIdMovilConcepto());
                                    }
                                    pedidoProductoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
                                    pedidoProductoMovil.setCantidad(concepto.getCantidad());
                                    pedidoProductoMovil.setDescripcion(concepto.getDescripcion());
                                    pedidoProductoMovil.setDescuentoMonto(concepto.getDescuentoMonto());
                                    pedidoProductoMovil.setDescuentoPorcentaje(concepto.getDescuentoPorcentaje());

                                    pedidoProductoMovil.setIdentificacion(concepto.getIdentificacion());
                                    pedidoProductoMovil.setIdServerConcepto(concepto.getIdConcepto());
                                    pedidoProductoMovil.setPrecioUnitario(concepto.getPrecioUnitario());
                                    pedidoProductoMovil.setCostoReal(concepto.getPrecioUnitario());
                                    pedidoProductoMovil.setSubtotal(concepto.getSubtotal());
                                    pedidoProductoMovil.setUnidad(concepto.getUnidad());

                                    pedidoProductoMovil.setCantidadRecompensa(concepto.getCantidadRecompensa());

                                    pedidoProductoMovil.setCantidadEntregada(concepto.getCantidadEntregada());
                                    pedidoProductoMovil.setModificado((short) 0);
                                    pedidoProductoMovil.setNuevo((short) 0);
                                    pedidoProductoMovil.setEsOferta(concepto.getEsOferta());
                                    pedidoProductoMovil.setCantidadOferta(concepto.getCantidadOferta());

                                    pedidoProductoMovil.setLecturaInicial(concepto.getLecturaInicial());
                                    pedidoProductoMovil.setLecturaFinal(concepto.getLecturaFinal());

                                    pedidoProductoMovil.setProntoPago(concepto.getProntoPago());
                                    pedidoProductoMovil.setPorcentajeProntoPago(concepto.getPorcentajeProntoPago());

                                    pedidoProductoMovil.setIdPedidProductoServer(concepto.getIdPedidoProductoServer());

                                    pedidoProductoMovil.setTipo(concepto.getTipo());
                                    pedidoProductoMovil.setPieza(concepto.getPieza());

                                    pedidoProductoMovil.setAfectaInventario(concepto.getAfectaInventario());

                                    PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(applicationContext);
                                    pedidoProductoMovilDaoImpl.insert(pedidoProductoMovil);
                                }

                                // Every server payment of a new order is inserted without any
                                // matching, as the order had no local payments to match against.
                                // The seller user is fixed at 0, and tipoPago is copied only in
                                // this branch.
                                for (WsItemPedidoCobranzaAbono wsAbono : pedido.getWsItemCobranzaAbono()) {
                                    abonoMovil = new CobranzaAbonoMovil();
                                    abonoMovil.setComentarios(wsAbono.getComentarios());
                                    abonoMovil.setFechaAbono(DateManage.parseDateWs(wsAbono.getFechaAbono()));
                                    abonoMovil.setFolioCobranzaMovil(wsAbono.getFolioCobranzaMovil());
                                    abonoMovil.setIdCliente(cliente.getIdMovilCliente());
                                    abonoMovil.setIdCobranzaMetodoPago(wsAbono.getIdCobranzaMetodoPago());
                                    abonoMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                    abonoMovil.setIdentificadorOperacion(wsAbono.getIdentificadorOperacion());
                                    abonoMovil.setIdEstatus(wsAbono.getIdEstatus());
                                    abonoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
                                    abonoMovil.setIdServerCobranzaAbono(wsAbono.getIdCobranzaAbono());
                                    abonoMovil.setIdUsuarioVendedor(0);
                                    abonoMovil.setLatitud(wsAbono.getLatitud());
                                    abonoMovil.setLongitud(wsAbono.getLongitud());
                                    abonoMovil.setMontoAbono(wsAbono.getMontoAbono());
                                    abonoMovil.setModificado((short) 0);
                                    abonoMovil.setNuevo((short) 0);
                                    abonoMovil.setTipoPago(wsAbono.getTipoPago());

                                    abonoMovil.setIdEmpleadoCobro(wsAbono.getIdEmpleado());

                                    // Same order as in the update branch: the bank operation is
                                    // saved first, and its local id is linked only when it is
                                    // positive.
                                    if (wsAbono.getWsItemBancoOperacion() != null) {
                                        bancoOperacionMovil = new BancoOperacionMovil();
                                        bancoOperacionMovil.setBancoAuth(wsAbono.getWsItemBancoOperacion().getBancoAuth());
                                        bancoOperacionMovil.setBancoOperFecha(wsAbono.getWsItemBancoOperacion().getBancoOperFecha());
                                        bancoOperacionMovil.setBancoOperIssuingBank(wsAbono.getWsItemBancoOperacion().getBancoOperIssuingBank());
                                        bancoOperacionMovil.setBancoOperType(wsAbono.getWsItemBancoOperacion().getBancoOperType());
                                        bancoOperacionMovil.setBancoOrderId(wsAbono.getWsItemBancoOperacion().getBancoOrderId());
                                        bancoOperacionMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                        bancoOperacionMovil.setIdEstatus(wsAbono.getWsItemBancoOperacion().getIdEstatus());
                                        bancoOperacionMovil.setIdServerOperacionBancaria(wsAbono.getWsItemBancoOperacion().getIdOperacionBancaria());
                                        bancoOperacionMovil.setModificado((short) 0);
                                        bancoOperacionMovil.setMonto(wsAbono.getWsItemBancoOperacion().getMonto());
                                        bancoOperacionMovil.setNombreTitular(wsAbono.getWsItemBancoOperacion().getNombreTitular());
                                        bancoOperacionMovil.setNoTarjeta(wsAbono.getWsItemBancoOperacion().getNoTarjeta());
                                        bancoOperacionMovil.setNuevo((short) 0);
                                        bancoOperacionMovilBO.updateOrCreate(bancoOperacionMovil);

                                        if (bancoOperacionMovil.getIdMovilOperacionBancaria() > 0) {
                                            abonoMovil.setIdOperacionBancaria(bancoOperacionMovil.getIdMovilOperacionBancaria());
                                        }
                                    }

                                    CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDaoImpl = new CobranzaAbonoMovilDaoImpl(applicationContext);
                                    cobranzaAbonoMovilDaoImpl.insert(abonoMovil);
                                }

                                // Taxes are written only for newly created orders. The amount is
                                // recomputed from the local subtotal rather than taken from the
                                // server. For example, subtotal 250.0 and porcentaje 16 give 250.0
                                // × 0.16 = 40.0, and dividing by 100.0 keeps the division in
                                // floating point.
                                for (WsItemPedidoImpuesto wsImpuesto : pedido.getWsItemPedidoImpuesto()) {
                                    pedidoImpuestoMovil = new PedidoImpuestoMovil();
                                    pedidoImpuestoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
                                    pedidoImpuestoMovil.setIdImpuesto(wsImpuesto.getIdImpuesto());
                                    pedidoImpuestoMovil.setNombre(wsImpuesto.getNombre());
                                    pedidoImpuestoMovil.setPorcentaje(wsImpuesto.getPorcentaje());
                                    pedidoImpuestoMovil.setNuevo((short) 0);
                                    pedidoImpuestoMovil.setMonto(pedidoMovil.getSubtotal() * (wsImpuesto.getPorcentaje() / 100.0));
                                    PedidoImpuestoMovilDaoImpl pedidoImpuestoMovilDaoImpl = new PedidoImpuestoMovilDaoImpl(applicationContext);
                                    pedidoImpuestoMovilDaoImpl.insert(pedidoImpuestoMovil);
                                }
                            }
                        }
                    }
                }

                // Advances the stored offset by the page size, not by the number of orders
                // actually received. For example, 450 on the server, 400 downloaded and a page of
                // 100 give 500, which is at least 450. The download is then marked finished and
                // the offset reset to 0, so the next full download starts again at the first page
                // and again marks every order inactive.
                ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                ProgresoDescargaMovilBO progresoDescargaMovilBO= new ProgresoDescargaMovilBO(getApplicationContext(),ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                if (progresoDescargaMovil != null){
                    progresoDescargaMovil.setDescargados(totalDescargados+porDescargar);

                    if (progresoDescargaMovil.getTotalRegistrosServidor() <= progresoDescargaMovil.getDescargados()){
                        progresoDescargaMovil.setTerminado(ProgresoDescargaMovilBO.TERMINADO);
                        progresoDescargaMovil.setDescargados(0);
                    }
                    progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
                }

            }
            // The result is not used. onPostExecute decides everything from the response and the
            // progress record.
            return null;
        }

        /**
         * Runs on the UI thread. For each screen caller with no server error, it increments
         * parteActual, saves it, and then either requests the next page or refreshes the screen
         * and clears the download flag. Exceptions, including a failed cast of the context, are
         * printed and swallowed. dialog2 is still closed after the switch.
         */
        @Override
        protected void onPostExecute(String result) {

            PedidosListActivity pedidosActivity;
            PedidosListActivityV2 pedidosActivityV2;
            ClientesListProActivity clientesActivity;
            ListaPedidosTracking listaPedidosTracking;
            ProgresoDescargaMovil progresoDescargaMovil;

            switch (parent_activity_id) {
                case PARENT_ACTIVITY_PEDIDOS_LIST:
                    try {
                        pedidosActivity = (PedidosListActivity) applicationContext;
                        if (!getResponse().isError()) {
                            ProgresoDescargaMovil progresoDescargaMovil1 = new ProgresoDescargaMovil();
                            ProgresoDescargaMovilBO progresoDescargaMovilBO1 = new ProgresoDescargaMovilBO(getApplicationContext(),ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                            progresoDescargaMovil = progresoDescargaMovilBO1.getProgresoDescarga();
                            // parteActual goes up after every successful page, including the last
                            // one. It feeds the part number shown in the next network dialog.
                            progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual()+1);
                            progresoDescargaMovilBO1.updateOrCreate(progresoDescargaMovil);

                            // While the record is not finished, the Activity is asked to download
                            // again; this is the loop that fetches page after page.
                            if (progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO){
                                pedidosActivity.descargaPedidos();
                            }
                            else{
                                // Final refresh of the order list once every page is saved. -1 is
                                // passed unchanged.
                                pedidosActivity.updAll(-1);
                                appSesion.setServicioDescargaProductos(false);
                            }
                        } else {
                            // On a server error no further page is requested. Clearing the flag
                            // lets a later download start.
                            appSesion.setServicioDescargaProductos(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PARENT_ACTIVITY_PEDIDOS_LIST_V2:
                    try {
                        pedidosActivityV2 = (PedidosListActivityV2) applicationContext;
                        if (!getResponse().isError()) {
                            ProgresoDescargaMovil progresoDescargaMovil1 = new ProgresoDescargaMovil();
                            ProgresoDescargaMovilBO progresoDescargaMovilBO1 = new ProgresoDescargaMovilBO(getApplicationContext(),ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                            progresoDescargaMovil = progresoDescargaMovilBO1.getProgresoDescarga();
                            progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual()+1);
                            progresoDescargaMovilBO1.updateOrCreate(progresoDescargaMovil);

                            if (progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO){
                                pedidosActivityV2.descargaPedidos();
                            }
                            else{
                                // Same flow as the first case; only the final refresh call differs
                                // for this screen.
                                pedidosActivityV2.fillAndResetRecycler(-1);
                                appSesion.setServicioDescargaProductos(false);
                            }
                        } else {
                            appSesion.setServicioDescargaProductos(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PARENT_ACTIVITY_CLIENTE:
                    try {
                        clientesActivity = (ClientesListProActivity) applicationContext;

                        if (!getResponse().isError()) {
                            ProgresoDescargaMovil progresoDescargaMovil1 = new ProgresoDescargaMovil();
                            ProgresoDescargaMovilBO progresoDescargaMovilBO1 = new ProgresoDescargaMovilBO(getApplicationContext(),ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                            progresoDescargaMovil = progresoDescargaMovilBO1.getProgresoDescarga();
                            progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual()+1);
                            progresoDescargaMovilBO1.updateOrCreate(progresoDescargaMovil);

                            if (progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO){
                                clientesActivity.descargarPedidos();
                            }
                            else{
                                // For the client screen, finishing the download leads to
                                // ventaSugeridaPostSinc instead of a list refresh.
                                clientesActivity.ventaSugeridaPostSinc();
                                appSesion.setServicioDescargaProductos(false);
                            }
                        } else {
                            appSesion.setServicioDescargaProductos(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PARENT_PURIFFIC_LIST:
                    try {
                        listaPedidosTracking = (ListaPedidosTracking) applicationContext;

                        if (!getResponse().isError()) {
                            ProgresoDescargaMovil progresoDescargaMovil1 = new ProgresoDescargaMovil();
                            ProgresoDescargaMovilBO progresoDescargaMovilBO1 = new ProgresoDescargaMovilBO(getApplicationContext(),ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                            progresoDescargaMovil = progresoDescargaMovilBO1.getProgresoDescarga();
                            progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual()+1);
                            progresoDescargaMovilBO1.updateOrCreate(progresoDescargaMovil);

                            if (progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO){
                                listaPedidosTracking.descargaPedidos();
                            }
                            else{
                                // For the tracking list, finishing the download leads to
                                // descargaLocationManagers.
                                listaPedidosTracking.descargaLocationManagers();
                                appSesion.setServicioDescargaProductos(false);
                            }
                        } else {
                            appSesion.setServicioDescargaProductos(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // The processing dialog is closed last, after the caller has been told the outcome.
            if (dialog2 != null) {
                dialog2.cancel();
            }
        }

        /**
         * Parsed reply for this page. doInBackground and onPostExecute both read its error flag.
         */
        public ConsultaPedidosResponse getResponse() {
            return response;
        }

        /**
         * Must be set before execute(), because doInBackground dereferences the response at once.
         */
        public void setResponse(ConsultaPedidosResponse response) {
            this.response = response;
        }
    }

    /**
     * Returns the caller-supplied context, not Android's application context. The casts to the
     * calling Activities depend on it being that Activity.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute(). Outside background mode a ProgressDialog is built with this
     * context, so it must be one that can show windows, such as the calling Activity.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Should be one of the PARENT_ constants. Any other value keeps dialogs but triggers no
     * callback to a screen.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public int getIdPedido() {
        return idPedido;
    }

    /**
     * Sent as idPedido in the request body. The default is -1.
     */
    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }
}
