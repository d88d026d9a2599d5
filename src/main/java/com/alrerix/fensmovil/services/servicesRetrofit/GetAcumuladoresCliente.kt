/*
 * Fetches a client's accumulator groups from an XML web service through Retrofit and saves them in
 * the local database. execute() first checks the session (user, device latitude and longitude) and
 * the client id. It then derives a base URL from the configured service URL and nests the employee
 * credentials, serialized as JSON, together with the client id inside an envelope. Finally it
 * enqueues the call. The callback parses the JSON answer, then updates or inserts the client's
 * local record. The progress dialog and toasts appear only when the caller is the client details
 * screen, and the dialog is cancelled on every exit path.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context

import com.google.gson.Gson
import com.alrerix.fensmovil.dao.AcumuladoresClienteDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresClienteMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.clientes.detalles.ClienteDetalleView
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresCliente.GetAcumuladoresClienteBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresCliente.GetAcumuladoresClienteData
import com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresCliente.GetAcumuladoresClienteEnvelope
import com.alrerix.sgfens.ws.response.ConsultaAcumuladoresUsadosClientesResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.getAcumuladoresCliente.GetAcumuladoresClienteEnvelopeResponse

import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * Only when parent_activity_id equals PARENT_ACTIVITY_CLIENTE_DETALLES is applicationContext cast
 * to ClienteDetalleView, so that caller must pass the activity itself as the context.
 * idClienteServidor must be greater than zero or nothing is sent.
 */
class GetAcumuladoresCliente(val applicationContext: Context,
                                val parent_activity_id: Int,
                                val idClienteServidor: Int ) {
    /**
     * Stays null for any other caller, which makes every dialog?.cancel() a no-op there.
     */
    private var dialog: ProgressDialog? = null
    /**
     * The application object supplies the user, device coordinates, IMEI, service URL and timeout;
     * if it is not a DatosSesion, this cast throws when the object is built.
     */
    private val appSesion = this.applicationContext.applicationContext as DatosSesion
    /**
     * The same instance serializes the request credentials and parses the response JSON.
     */
    private val gson = Gson()

    /**
     * Returns as soon as the call is enqueued; results arrive later through the Retrofit callback,
     * which updates the database and the screen.
     */
    fun execute() {
        if (parent_activity_id == PARENT_ACTIVITY_CLIENTE_DETALLES) {
            dialog = ProgressDialog.show(applicationContext, "Espere", "Actualizando información...", true)
        }

        // Without a logged-in user or a device location no request is sent and only an error
        // message is shown.
        if (this.appSesion.user_2 != null && this.appSesion.dispositivo_latitud != null && this.appSesion.dispositivo_longitud != null) {

            // A zero or negative id skips the request and shows "No se recibió información del
            // cliente".
            if (this.idClienteServidor > 0) {

                // A malformed service URL leaves host null and baseUrl empty, and the request is
                // then skipped with an error message.
                var host: URL? = null
                try {
                    host = URL(this.appSesion.urlWS_SCTPOS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Base URL: protocol, host, port and the first path segment of the configured service URL
                var baseUrl = if (host != null)
                    "${host.protocol}://${host.host}${if (host.port != -1) ":${host.port}" else ""}/${host.path.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray()[1]}/"
                else ""
                // Example: a path "/app/ws/Svc" splits into "", "app", "ws", "Svc"; element 1,
                // "app", is kept, so the base URL ends in "/app/". A port of -1, meaning none was
                // given in the URL, drops the ":port" part.
                if (baseUrl.isEmpty()) {
                    dialog?.cancel()
                    if (parent_activity_id == PARENT_ACTIVITY_CLIENTE_DETALLES) {
                        (applicationContext as ClienteDetalleView)
                                .showToast("La dirección del servidor no es válida")
                    }
                    return
                }

                // BASIC logs only request and response lines. The client connects within a fixed
                // 10 seconds, while read and write use the session's tiempoEsperaServidor in
                // milliseconds.
                val httpLoggingInterceptor = HttpLoggingInterceptor()
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

                /**  Passing strategy instance to persister  */
                val strategy = AnnotationStrategy()
                // AnnotationStrategy lets Simple XML apply converter annotations declared on the
                // envelope classes.
                val serializer: Serializer = Persister(strategy)

                /**  initialize the OkHttpClient  */
                // create client interceptor
                val client = OkHttpClient.Builder()
                        .addInterceptor( httpLoggingInterceptor )
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(this.appSesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                        .readTimeout(this.appSesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS);

                /**  Creating the Retrofit Object  */
                val retrofit: Retrofit = Retrofit.Builder()
                        .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                        .baseUrl( baseUrl )
                        .client( client.build() )
                        .build()


                // Credentials, IMEI and location travel as one JSON string inside the XML request
                // rather than as separate XML elements.
                val empleadoDtoRequest = EmpleadoDtoRequest()
                empleadoDtoRequest.empleadoUsuario = this.appSesion.user_2.user_name
                empleadoDtoRequest.empleadoPassword = this.appSesion.user_2.user_pass
                empleadoDtoRequest.dispositivoIMEI = this.appSesion.dispositivoEmpleado.imei
                // Both coordinates were checked above.
                empleadoDtoRequest.ubicacionLatitud = this.appSesion.dispositivo_latitud!!
                empleadoDtoRequest.ubicacionLongitud = this.appSesion.dispositivo_longitud!!

                // Nesting order is data inside body inside envelope, and the envelope is what the
                // API method sends.
                val requestData = GetAcumuladoresClienteData()
                val getAcumuladoresUsadosClientesBody = GetAcumuladoresClienteBody()
                val getAcumuladoresUsadosClientesEnvelope = GetAcumuladoresClienteEnvelope()

                requestData.empleadoDtoRequestJson = gson.toJson(empleadoDtoRequest)
                requestData.idCliente = this.idClienteServidor
                getAcumuladoresUsadosClientesBody.data = requestData
                getAcumuladoresUsadosClientesEnvelope.body = getAcumuladoresUsadosClientesBody

                //Instantiating the interface with retrofit
                (retrofit.create(SoapRetrofitApi::class.java)
                        .getAcumuladoresCliente(getAcumuladoresUsadosClientesEnvelope)).enqueue(object : Callback<GetAcumuladoresClienteEnvelopeResponse> {
                    // Each branch below shows a different numbered message, so a toast tells where
                    // it failed: 1 server-side error without text, 2 empty answer, 3 HTTP error
                    // status, 4 transport failure.
                    override fun onResponse(call: Call<GetAcumuladoresClienteEnvelopeResponse>, response:
                        Response<GetAcumuladoresClienteEnvelopeResponse> ) {
                        // A non-2xx status ends with message 3, and the body is not read.
                        if (response.isSuccessful) {
                            // The safe calls turn a missing body, body element or data element
                            // into null, and a null is then treated as blank, giving message 2.
                            val dataResponse = response.body()?.bodyResponse?.dataResponse
                            if (!dataResponse?.responseJson.isNullOrBlank()) {
                                val consulta = gson.fromJson(dataResponse?.responseJson,
                                        ConsultaAcumuladoresUsadosClientesResponse::class.java)
                                // A null result or one flagged isError shows the server's msgError
                                // when present, otherwise message 1.
                                if (consulta != null && !consulta.isError) {
                                    val acumuladorClienteDao = AcumuladoresClienteDaoImpl(applicationContext)
                                    // Reusing the stored row for this client keeps one local
                                    // record per client; when none exists, a new one with id -1 is
                                    // created for insertion.
                                    var acumuladorCliente = acumuladorClienteDao.findByIdCliente(idClienteServidor)
                                    if (acumuladorCliente == null) {
                                        acumuladorCliente = AcumuladoresClienteMovil(-1, idClienteServidor)
                                    }
                                    // All seven groups are replaced with the server's values, so
                                    // none are kept from the previous local copy.
                                    acumuladorCliente.grupo1 = consulta.grupo1
                                    acumuladorCliente.grupo2 = consulta.grupo2
                                    acumuladorCliente.grupo3 = consulta.grupo3
                                    acumuladorCliente.grupo4 = consulta.grupo4
                                    acumuladorCliente.grupo5 = consulta.grupo5
                                    acumuladorCliente.grupo6 = consulta.grupo6
                                    acumuladorCliente.grupo7 = consulta.grupo7

                                    // An id above zero marks a row already in the database; the -1
                                    // set above forces an insert.
                                    if (  acumuladorCliente.idAcumuladorClienteMovil > 0 ) {
                                        acumuladorClienteDao.update( acumuladorCliente )
                                    } else {
                                        acumuladorClienteDao.insert( acumuladorCliente )
                                    }

                                    // The dialog closes and fillUsados is called only after the
                                    // write has finished.
                                    dialog?.cancel()
                                    if (parent_activity_id == PARENT_ACTIVITY_CLIENTE_DETALLES) {
                                        (applicationContext as ClienteDetalleView)
                                                .fillUsados()
                                    }
                                } else {
                                    dialog?.cancel()
                                    if (parent_activity_id == PARENT_ACTIVITY_CLIENTE_DETALLES) {
                                        (applicationContext as ClienteDetalleView)
                                                .showToast(
                                                        if (consulta != null && consulta.msgError != null) consulta.msgError!!
                                                        else "Error al consultar la información en el servidor: 1" )
                                    }
                                }
                            } else {
                                dialog?.cancel()
                                if (parent_activity_id == PARENT_ACTIVITY_CLIENTE_DETALLES) {
                                    (applicationContext as ClienteDetalleView)
                                            .showToast("Error al consultar la información en el servidor: 2")
                                }
                            }
                        } else {
                            dialog?.cancel()
                            if (parent_activity_id == PARENT_ACTIVITY_CLIENTE_DETALLES) {
                                (applicationContext as ClienteDetalleView)
                                        .showToast("Error al consultar la información en el servidor: 3")
                            }
                        }
                    }

                    // Called when no HTTP response is obtained or the response cannot be
                    // converted; it ends with message 4.
                    override fun onFailure(call: Call<GetAcumuladoresClienteEnvelopeResponse>, t: Throwable) {
                        dialog?.cancel()
                        if (parent_activity_id == PARENT_ACTIVITY_CLIENTE_DETALLES) {
                            (applicationContext as ClienteDetalleView)
                                    .showToast("Error al consultar la información en el servidor: 4")
                        }
                    }
                })

            }
            else {
                // Reached only for a zero or negative client id.
                dialog?.cancel()
                if (parent_activity_id == PARENT_ACTIVITY_CLIENTE_DETALLES) {
                    (applicationContext as ClienteDetalleView)
                            .showToast("No se recibió información del cliente")
                }
            }
        } else {
            // Reached when the session lacks the user or either coordinate.
            dialog?.cancel()
            if (parent_activity_id == PARENT_ACTIVITY_CLIENTE_DETALLES) {
                (applicationContext as ClienteDetalleView)
                        .showToast("No se pudo procesar la información por un error interno. Intente reinicialdo el equipo.")
            }
        }
    }
}
