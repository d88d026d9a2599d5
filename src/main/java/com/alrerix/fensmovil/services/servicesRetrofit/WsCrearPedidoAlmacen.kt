/*
 * Sends one locally stored warehouse order to a SOAP web service and saves the server-assigned id
 * back into the local database. execute() loads the session, builds the employee credentials with
 * the device location and the order with its product lines, and turns each into a JSON string. It
 * places those strings in an XML envelope and posts it asynchronously through Retrofit. The
 * response callback parses the JSON result, updates the stored order and then notifies the caller
 * chosen by parentActivity. With PARENT_ACTIVITY_PEDIDO_ALMACEN the context is cast to
 * PedidoAlmacenActivity and a progress dialog is shown; with PARENT_ACTIVITY_BG, only a successful
 * send continues the service's sync.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.dao.PedidoAlmacenMovilDaoImpl
import com.alrerix.fensmovil.dao.PedidoAlmacenProductoMovilDaoImpl
import com.alrerix.fensmovil.dto.PedidoAlmacenMovil
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.cobrar.pedidoAlmacen.PedidoAlmacenActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.CrearPedidoAlmacenRequest
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.CrearPedidoAlmacen.CrearPedidoAlmacenBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.CrearPedidoAlmacen.CrearPedidoAlmacenData
import com.alrerix.sgfens.ws.request.RequestRetrofit.CrearPedidoAlmacen.CrearPedidoAlmacenEnvelope
import com.alrerix.sgfens.ws.request.WsItemPedidoProductoAlmacen
import com.alrerix.sgfens.ws.response.RetrofitResponse.CrearPedidoAlmacen.CrearPedidoAlmacenBodyResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.CrearPedidoAlmacen.CrearPedidoAlmacenEnvelopeResponse
import com.alrerix.sgfens.ws.response.WSResponseInsert

import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister
import org.simpleframework.xml.strategy.Strategy

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * The context must be the object that matches parentActivity, because the callbacks cast it to
 * PedidoAlmacenActivity or to SyncPedidosAndCobranzaService without checking.
 */
class WsCrearPedidoAlmacen(context: Context,
                           parentActivity: Int,
                           pedido: PedidoAlmacenMovil,
                           sincForzadaUsuario: Boolean) {
    /**
     * Filled by execute() from the application object, or from stored preferences, before any
     * request is built.
     */
    private var appSesion : DatosSesion? = null
    private val gson : Gson = Gson()
    /**
     * Created only for the activity caller; every exit path of execute() and of the callbacks
     * calls dismiss through a null-safe call.
     */
    private var dialog: ProgressDialog? = null
    private var applicationContext: Context = context
    /**
     * Any value other than the two companion codes builds and sends the request but notifies
     * nobody of the outcome.
     */
    private var parent_activity_id: Int = parentActivity
    /**
     * Mutated in the callbacks, where the server id is written into it before it is saved through
     * PedidoAlmacenMovilDaoImpl.
     */
    private var pedidoAlmacen: PedidoAlmacenMovil? = pedido
    /**
     * Not used in this class except to be passed unchanged to syncAll after a successful send in
     * background mode.
     */
    private var sincronizacionForzadaUsuario: Boolean = sincForzadaUsuario

    /**
     * Caller codes compared against parent_activity_id to decide whether a dialog is shown and
     * which callbacks run.
     */
    companion object{
        val PARENT_ACTIVITY_PEDIDO_ALMACEN = 1
        val PARENT_ACTIVITY_BG = 2
    }

    /**
     * Returns nothing; results reach the caller only through the wsExitoServidor, wsErrorServidor
     * and wsSinRespuestaServidor callbacks or syncAll.
     */
    fun execute(){
        appSesion = applicationContext.applicationContext as DatosSesion
        if (appSesion == null) {
            // Fallback that rebuilds the session from saved preferences.
            val dtb = DatosSesionBO(applicationContext, null)
            dtb.loadPreferences()
            appSesion = dtb.appSesion
        }
        if(pedidoAlmacen != null){
            if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN){
                // Built from applicationContext, which in this mode is the activity itself.
                dialog = ProgressDialog(applicationContext, R.style.AlertDialogCustom)
                dialog!!.setTitle("Espere...")
                dialog!!.setMessage("Enviando el pedido almacén al servidor, este proceso puede tardar varios minutos")
                dialog!!.isIndeterminate = true
                dialog!!.show()
            }
            if (appSesion != null) {
                val dispositivoLatitud = appSesion!!.dispositivo_latitud
                val dispositivoLongitud = appSesion!!.dispositivo_longitud
                // The user and both coordinates are all required; if any is null, the request is
                // not sent and the activity gets "No se cargaron los datos de sesión".
                if (appSesion!!.user_2 != null && dispositivoLatitud != null && dispositivoLongitud != null) {
                    val enviarWs = EmpleadoDtoRequest()
                    enviarWs.empleadoUsuario = appSesion!!.user_2.user_name
                    enviarWs.empleadoPassword = appSesion!!.user_2.user_pass
                    enviarWs.dispositivoIMEI = appSesion!!.dispositivoEmpleado.getIMEI()
                    enviarWs.ubicacionLatitud = dispositivoLatitud
                    enviarWs.ubicacionLongitud = dispositivoLongitud
                    val crearPedidoRequest = CrearPedidoAlmacenRequest()
                    crearPedidoRequest.folioMovil = pedidoAlmacen!!.folioMovil
                    crearPedidoRequest.fechaHora = DateManage.dateToWsString(pedidoAlmacen!!.fechaHora)
                    crearPedidoRequest.comentarios = pedidoAlmacen!!.comentarios
                    crearPedidoRequest.idEstatus = pedidoAlmacen!!.idEstatus
                    // Carries the server id from any earlier attempt, so a resend refers to the
                    // order the server already knows.
                    crearPedidoRequest.idPedidoAlmacen = pedidoAlmacen!!.idPedidoAlmacenServidor
                    val pedidoAlmacenProductoLocalDao = PedidoAlmacenProductoMovilDaoImpl(applicationContext)
                    // Loads the product lines that belong to this order through a where clause
                    // built from its local id.
                    val productosAlmacenLocalList = pedidoAlmacenProductoLocalDao.findListByDynamicWhere(" id_pedido_almacen_movil=" + pedidoAlmacen!!.idPedidoAlmacenMovil)
                    for (itemAlmacen in productosAlmacenLocalList!!) {
                        val productoAlmacenWs = WsItemPedidoProductoAlmacen()
                        // The property name idConcpeto is spelled as it appears in
                        // WsItemPedidoProductoAlmacen.
                        productoAlmacenWs.idConcpeto = itemAlmacen.idConcepto
                        productoAlmacenWs.cantidad = itemAlmacen.cantidad
                        productoAlmacenWs.nombreConcepto = itemAlmacen.nombreConcepto
                        crearPedidoRequest.productos.add(productoAlmacenWs)
                    }
                    // Both payloads travel as plain JSON text inside fields of the XML envelope,
                    // not as XML elements.
                    val empleadoDtoRequestjson: String = gson.toJson(enviarWs)
                    val requestjson: String = gson.toJson(crearPedidoRequest)
                    var fullUrl = ""
                    val mSCTCURLString: String = appSesion!!.urlWS_SCTPOS
                    var mSCTCURL: URL? = null
                    try {
                        // A malformed URL is only logged, which leaves mSCTCURL null and fullUrl
                        // empty.
                        mSCTCURL = URL(mSCTCURLString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (mSCTCURL != null) {
                        // Base URL: protocol, host, port and the first path segment
                        val port = if (mSCTCURL.port == -1) mSCTCURL.defaultPort else mSCTCURL.port
                        fullUrl = mSCTCURL.protocol + "://" + mSCTCURL.host + ":" + port + "/"
                        val arrayString = mSCTCURL.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        fullUrl = fullUrl + arrayString[1] + "/"
                    }
                    val logging = HttpLoggingInterceptor()
                    // HEADERS level logs request and response headers but not bodies, so the
                    // credentials inside the envelope do not appear in the log.
                    logging.level = HttpLoggingInterceptor.Level.HEADERS
                    // AnnotationStrategy lets Simple XML apply the @Convert annotations declared
                    // on the envelope classes.
                    val strategy: Strategy = AnnotationStrategy()
                    val serializer: Serializer = Persister(strategy)
                    val httpClient = OkHttpClient.Builder().addInterceptor(logging)
                    // The session timeout is read as milliseconds and used for connecting, writing
                    // and reading alike.
                    httpClient.connectTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)  // connect timeout
                    httpClient.writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)    // write timeout
                    httpClient.readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)     // read timeout
                    val client = httpClient.build()
                    val retrofit = Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                            .baseUrl(fullUrl)
                            .client(client)
                            .build()
                    // Nesting is envelope, then body, then data, and the data holds the two JSON
                    // strings.
                    val crearPedidoAlmacenData = CrearPedidoAlmacenData()
                    val body = CrearPedidoAlmacenBody()
                    val envelope = CrearPedidoAlmacenEnvelope()
                    crearPedidoAlmacenData.empleadoDtoRequestJSON = empleadoDtoRequestjson
                    crearPedidoAlmacenData.creaPedidoAlmacenRequestJSON = requestjson
                    body.data = crearPedidoAlmacenData
                    envelope.body = body
                    val retrofitApi = retrofit.create<SoapRetrofitApi>(SoapRetrofitApi::class.java)
                    val call = retrofitApi.creaPedidoAlmacen(envelope)
                    // On Android, Retrofit runs these callbacks on the main thread, so showing a
                    // Toast, calling the activity and dismissing the dialog happen on the UI
                    // thread.
                    call.enqueue(object : Callback<CrearPedidoAlmacenEnvelopeResponse> {
                        override fun onResponse(call: Call<CrearPedidoAlmacenEnvelopeResponse>, response: Response<CrearPedidoAlmacenEnvelopeResponse>) {
                            // Only HTTP 200 is parsed; any other status is reported to the
                            // activity with numError -1.
                            if (response.code() == 200) {
                                val envelopeResponse: CrearPedidoAlmacenEnvelopeResponse? = response.body()
                                // Each level of the response envelope is asserted non-null, so a
                                // 200 with an empty body throws here.
                                val body: CrearPedidoAlmacenBodyResponse? = envelopeResponse!!.body
                                val data = body!!.data
                                val responseJson: String? = data!!.responseJson
                                if (responseJson != null) {
                                    Log.d(javaClass.simpleName, "Respuesta WS: $responseJson")
                                    // The trimmed text is used only to test for blank content;
                                    // Gson parses the untrimmed string.
                                    val responseJsonFiltered = responseJson.trim()
                                    if (responseJsonFiltered != "") {
                                        var mWsResponseCFDI: WSResponseInsert? = null
                                        mWsResponseCFDI = gson.fromJson(responseJson, WSResponseInsert::class.java)
                                        if (mWsResponseCFDI != null) {
                                            // Success may still carry a warning in msgError, which
                                            // is shown as a toast before the server id is stored.
                                            if (!mWsResponseCFDI.isError) {
                                                val messageError = StringManage.getValidString(mWsResponseCFDI.msgError)
                                                if (messageError.trim() != "")
                                                    Toast.makeText(applicationContext, "Atención: " + mWsResponseCFDI.msgError, Toast.LENGTH_LONG).show()
                                                // The returned id is converted with toInt and saved,
                                                // so the next send includes it in idPedidoAlmacen.
                                                pedidoAlmacen!!.idPedidoAlmacenServidor = mWsResponseCFDI.idObjetoCreado.toInt()
                                                val dao = PedidoAlmacenMovilDaoImpl(applicationContext)
                                                dao.update(pedidoAlmacen)
                                                // The caller is notified only after the local update
                                                // has finished.
                                                if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                                                    (applicationContext as PedidoAlmacenActivity).wsExitoServidor()
                                                }else if(parent_activity_id == PARENT_ACTIVITY_BG) {
                                                    (applicationContext as SyncPedidosAndCobranzaService).syncAll(sincronizacionForzadaUsuario, "")
                                                }
                                            } else {
                                                var numError = 0
                                                var connectionManager = ""
                                                // A positive id means the server created the order
                                                // despite the error, so it is kept locally;
                                                // otherwise the user message gains a note that the
                                                // order stays local and will be retried.
                                                if (mWsResponseCFDI.idObjetoCreado > 0) {
                                                    pedidoAlmacen!!.idPedidoAlmacenServidor = mWsResponseCFDI.idObjetoCreado.toInt()
                                                    val dao = PedidoAlmacenMovilDaoImpl(applicationContext)
                                                    dao.update(pedidoAlmacen)
                                                } else {
                                                    connectionManager = "\nEl pedido se guardo en local y se intentará enviar automáticamente mas tarde"
                                                }
                                                // In background mode the error branch ends after
                                                // that optional save, with no callback.
                                                if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                                                    // Any message containing "Sin stock" is given error
                                                    // code 910, whatever code the server sent.
                                                    if (mWsResponseCFDI.msgError.contains("Sin stock")) {
                                                        numError = 910
                                                        mWsResponseCFDI.numError = numError
                                                    }
                                                    if (mWsResponseCFDI.numError == 910) {
                                                        // Example: msgError "Sin stock en almacén" sets
                                                        // numError 910, stores idPedidoAlmacenServidor = 1,
                                                        // which replaces any id saved just above, and then
                                                        // calls wsErrorServidor with the message, any retry
                                                        // note, and 910.
                                                        pedidoAlmacen!!.idPedidoAlmacenServidor = 1
                                                        val dao = PedidoAlmacenMovilDaoImpl(applicationContext)
                                                        dao.update(pedidoAlmacen)
                                                    }
                                                    (applicationContext as PedidoAlmacenActivity).wsErrorServidor(mWsResponseCFDI.msgError + connectionManager, mWsResponseCFDI.numError)
                                                }
                                            }
                                        } else {
                                            // A JSON result that Gson turns into null is reported
                                            // as no response.
                                            if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                                                (applicationContext as PedidoAlmacenActivity).wsSinRespuestaServidor()
                                            }
                                        }
                                    } else {
                                        // Blank text counts as no response.
                                        if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                                            (applicationContext as PedidoAlmacenActivity).wsSinRespuestaServidor()
                                        }
                                    }
                                } else {
                                    // A missing responseJson counts as no response.
                                    if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                                        (applicationContext as PedidoAlmacenActivity).wsSinRespuestaServidor()
                                    }
                                }
                            } else {
                                // Example: status 500 gives the message "…Code: 500" with numError
                                // -1.
                                if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                                    (applicationContext as PedidoAlmacenActivity).wsErrorServidor("No hubo respuesta satizfactoria del servidor. Code: ${response.code()}", -1)
                                }
                            }
                            // Runs after every branch of a received response, whether or not it
                            // succeeded.
                            dialog?.dismiss()
                        }
                        // Called for network errors, timeouts and conversion failures; the
                        // throwable's message goes to the activity with numError -1.
                        override fun onFailure(call: Call<CrearPedidoAlmacenEnvelopeResponse>, t: Throwable) {
                            if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                                (applicationContext as PedidoAlmacenActivity).wsErrorServidor(t.message!!, -1)
                            }
                            dialog?.dismiss()
                        }
                    })
                } else {
                    // Reached when the user or a coordinate is missing; nothing is sent.
                    if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                        (applicationContext as PedidoAlmacenActivity).wsErrorServidor("No se cargaron los datos de sesión", -1)
                    }
                    dialog?.dismiss()
                }
            } else {
                // Reached when no session could be loaded; it gives the same message as the
                // missing-data case.
                if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                    (applicationContext as PedidoAlmacenActivity).wsErrorServidor("No se cargaron los datos de sesión", -1)
                }
                dialog?.dismiss()
            }
        } else {
            // A null order ends execute() at once, after the dialog is dismissed.
            if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_ALMACEN) {
                (applicationContext as PedidoAlmacenActivity).wsErrorServidor("Sin información del pedido", -1)
            }
            dialog?.dismiss()
        }
    }

}
