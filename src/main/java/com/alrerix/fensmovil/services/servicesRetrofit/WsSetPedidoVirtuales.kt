/*
 * Sends one stored virtual-product order to a SOAP web service and writes the ids the server
 * assigns back into local storage. execute builds an employee request from session data
 * (credentials, device IMEI, location, battery, current time) and a sale request from the customer
 * and order details loaded through business objects. It serializes both to JSON, wraps them in an
 * XML SOAP envelope and posts the envelope asynchronously with Retrofit over OkHttp. On a
 * successful reply the callback saves the server sale id on the order and on each matching detail
 * line. When the caller is the background service, the callback then asks that service to continue
 * syncing.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.PedidoVirtualDetalleMovilBO
import com.alrerix.fensmovil.bo.PedidoVirtualMovilBO
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.DispositivoEmpleado
import com.alrerix.fensmovil.dto.PedidoVirtualDetalleMovil
import com.alrerix.fensmovil.dto.PedidoVirtualMovil
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.sesion.User
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.CrearVentaProductoVirtualRequest
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual.SetPedidoVirtualBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual.SetPedidoVirtualData
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual.SetPedidoVirtualEnvelope
import com.alrerix.sgfens.ws.request.VentaDetallePVRequest
import com.alrerix.sgfens.ws.response.CrearVentaProductoVirtualResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetPedidoVirtual.SetPedidoVirtualBodyResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetPedidoVirtual.SetPedidoVirtualEnvelopeResponse
import com.alrerix.sgfens.ws.response.WsItemVentaDetalleResponse

import java.net.URL
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * Only PARENT_ACTIVITY_BACKGROUND_SERVICE in parentActivity triggers a follow-up sync, and then
 * applicationContext must be the SyncPedidosAndCobranzaService itself, because the callback casts
 * it to that type; sincronizacionForzadaUsuario is passed unchanged to syncAll.
 */
class WsSetPedidoVirtuales(
    val applicationContext: Context,
    val pedidoVirtual: PedidoVirtualMovil,
    val parentActivity: Int,
    val sincronizacionForzadaUsuario: Boolean) {

    /**
     * One Gson instance serializes both request objects and parses the JSON carried inside the
     * SOAP response.
     */
    internal var gson = Gson()
    private var appSesion: DatosSesion? = null

    init {
        // The session is the application-level context, so the app's Application class must be a
        // DatosSesion or this cast throws at construction.
        appSesion = applicationContext.applicationContext as DatosSesion
    }

    fun execute() {

        // Binds the field to a local non-null value for the rest of the method.
        val appSesion = this.appSesion ?: return

        val longitud: String?  = appSesion.dispositivo_longitud
        val latitud: String?   = appSesion.dispositivo_latitud
        val fechahora: Date?   = Date()

        // Nothing is sent without a logged-in user and both coordinates; the method just returns,
        // with no log and no callback.
        if(appSesion.user_2 == null || latitud == null || longitud == null)
            return

        val empleadoRequest = EmpleadoDtoRequest()
        val user: User? = appSesion.user_2

        empleadoRequest.empleadoUsuario = user!!.user_name
        empleadoRequest.empleadoPassword = user.user_pass

        val dispositivo: DispositivoEmpleado? = appSesion.dispositivoEmpleado
        empleadoRequest.dispositivoIMEI = dispositivo!!.imei

        empleadoRequest.ubicacionLatitud = latitud
        empleadoRequest.ubicacionLongitud = longitud
        empleadoRequest.porcentajeBateria = appSesion.dispositivoBateriaPorcentaje
        // This timestamp is when execute runs; the order's own date goes into fecha below.
        empleadoRequest.fechaHora = DateManage.dateToWsString(fechahora)

        val clienteMovil: ClienteMovil? = ClienteMovilBO(applicationContext, pedidoVirtual.idCliente).clienteMovil
        val pedidoVirtualMovilBO : PedidoVirtualMovilBO = PedidoVirtualMovilBO(applicationContext, pedidoVirtual.idPedidoVirtualMovil)
        val pedidoVirtualRequest = CrearVentaProductoVirtualRequest()

        pedidoVirtualRequest.folioMovil = pedidoVirtual.folioMovil
        pedidoVirtualRequest.fecha = DateManage.dateToWsString(pedidoVirtual.fechaPedido)
        pedidoVirtualRequest.idCliente = clienteMovil!!.idCliente
        // The total comes from the business object loaded by the order's local id, not from a
        // field of pedidoVirtual.
        pedidoVirtualRequest.total = pedidoVirtualMovilBO.totalPedido

        // Each local detail becomes one request line tagged with its local id in idMovilSolicitud;
        // the server echoes that id per line so the callback can find the local row again.
        for(detalleVenta : PedidoVirtualDetalleMovil in pedidoVirtualMovilBO.detallesByVenta)
        {
            val ventaDetallePVRequest = VentaDetallePVRequest()
            ventaDetallePVRequest.idMovilSolicitud = detalleVenta.idPedidoVirtualDetalleMovil
            ventaDetallePVRequest.idProductoVirtual = detalleVenta.idProductoFoliado
            ventaDetallePVRequest.estatus = detalleVenta.idEstatus
            ventaDetallePVRequest.monto = detalleVenta.monto
            ventaDetallePVRequest.tipo = detalleVenta.tipo
            val listDetalles : List<VentaDetallePVRequest> = pedidoVirtualRequest.listDetalle
            // The + operator builds a new list with the line appended and reassigns it, so lines
            // keep the order of detallesByVenta.
            pedidoVirtualRequest.listDetalle = listDetalles + ventaDetallePVRequest
        }

        // Both requests travel as JSON strings inside XML elements of the envelope, not as XML
        // structures.
        val requestEmpleadoJSON: String = gson.toJson(empleadoRequest)
        val requestPedidoVirtualJSON: String = gson.toJson(pedidoVirtualRequest)

        val urlString = appSesion.getUrlWS_SCTPOS()
        var myUrl: URL? = null
        try {
            myUrl = URL(urlString)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var urlTrimmed = ""

        if (myUrl != null) {
            // Keeps scheme, host and port; when the URL has no explicit port, getPort returns -1
            // and the protocol default is used, for example 80 for http.
            val uri = myUrl.protocol + "://" + myUrl.host + ":" + (if (myUrl.port != -1) myUrl.port else myUrl.defaultPort) + "/"
            val myPath = myUrl.path
            val pathTokenized = myPath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // First path segment after the leading slash
            val urlPath = pathTokenized[1]
            urlTrimmed = uri + urlPath + "/"
        }


        val logging = HttpLoggingInterceptor()
        // BASIC logs request and response lines with sizes, but not headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)
        // AnnotationStrategy lets the SimpleXML Persister apply @Convert converters declared on
        // the envelope classes.
        val strategy = AnnotationStrategy()
        val serializer = Persister(strategy)

        // One session value in milliseconds sets the connect, write and read timeouts.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(appSesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
            .writeTimeout(appSesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
            .readTimeout(appSesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
            .build()


        val retrofit = Retrofit.Builder()
            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
            .baseUrl(urlTrimmed)
            .client(okHttpClient)
            .build()



        // The data object goes inside the body and the body inside the envelope, the nesting the
        // XML converter writes out.
        val data: SetPedidoVirtualData =
            SetPedidoVirtualData()
        val body: SetPedidoVirtualBody =
            SetPedidoVirtualBody()
        val envelope: SetPedidoVirtualEnvelope =
            SetPedidoVirtualEnvelope()
        data.empleadoDtoRequestJSON = requestEmpleadoJSON
        data.setCrearVentaProductoVirtualRequestJSON(requestPedidoVirtualJSON)

        body.data = data
        envelope.body = body

        val api = retrofit.create(SoapRetrofitApi::class.java)

        val service = api.setPedidoVirtual(envelope)
        // enqueue returns at once and the callback runs later, so execute finishes before any
        // local record is updated.
        service.enqueue(object  : Callback<SetPedidoVirtualEnvelopeResponse>
        {
            override fun onResponse(
                call: Call<SetPedidoVirtualEnvelopeResponse>,
                response: Response<SetPedidoVirtualEnvelopeResponse>
            )
            {
                // Only HTTP 200 is handled; other status codes leave local data unchanged.
                if (response != null && response.code() == 200) {
                    val envelopeResponse = response.body()
                    val bodyResponse :SetPedidoVirtualBodyResponse = envelopeResponse!!.body
                    val responseData = bodyResponse.data
                    val responseJSON = responseData.responseJson
                    if (responseJSON != null) {
                        Log.d("TRACE_RESPONSE", "Respuesta WS: $responseJSON")
                        // A blank JSON string is logged but not parsed.
                        if (responseJSON.trim() != "") {
                            val ventaProductoVirtualResponse = gson.fromJson(responseJSON, CrearVentaProductoVirtualResponse::class.java)
                            if (ventaProductoVirtualResponse != null && !ventaProductoVirtualResponse.isError) {
                                try {
                                    // The server sale id is stored on the same order object and
                                    // saved through the business object built before the request.
                                    pedidoVirtual.idPedidoVirtualServidor = ventaProductoVirtualResponse.idVenta
                                    pedidoVirtualMovilBO.updateOrCreate(pedidoVirtual)

                                    Log.d("TRACE_RESPONSE", "Folio Movil: " + ventaProductoVirtualResponse.folioMovil)
                                    val detalleBO = PedidoVirtualDetalleMovilBO(applicationContext)

                                    for (detalleVentaProdcutosVirtualesWS: WsItemVentaDetalleResponse in ventaProductoVirtualResponse.listDetalle) {
                                        // Returned lines are matched to local details by the
                                        // echoed local id; a line with no local row is skipped.
                                        val detalle: PedidoVirtualDetalleMovil? = detalleBO.findByPrimaryKey(detalleVentaProdcutosVirtualesWS.idMovilSolicitud)
                                        if(detalle != null) {
                                            detalle.idPedidoVirtualDetalleServidor = detalleVentaProdcutosVirtualesWS.idVentaDetalle
                                            detalleBO.updateOrCreate(detalle)
                                        }
                                    }
                                    // The follow-up sync runs only after a non-error reply, and
                                    // only when the caller is the background service.
                                    if(parentActivity == PARENT_ACTIVITY_BACKGROUND_SERVICE)
                                    {
                                        val syncPedidosAndCobranzaService = applicationContext as SyncPedidosAndCobranzaService
                                        syncPedidosAndCobranzaService.syncAll(sincronizacionForzadaUsuario,"")
                                    }
                                } catch (e: Exception) {
                                    // Any exception from the local updates or from syncAll is
                                    // printed and not rethrown; records saved before it stay
                                    // saved.
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
            override fun onFailure(call: Call<SetPedidoVirtualEnvelopeResponse>, t: Throwable)
            {
            }
        })

    }

    companion object {
        /**
         * Compared with parentActivity in the callback; any other value skips the follow-up sync.
         */
        val PARENT_ACTIVITY_BACKGROUND_SERVICE = 1
    }
}
