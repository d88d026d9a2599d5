/*
 * Uploads locally captured cronometro records to a SOAP web service and writes the ids the server
 * returns back into local storage. WsSetCronometro keeps the records, a parent id and a
 * forced-sync flag. execute() turns each record into a request item, pairs the list with the
 * employee's credentials, position and battery level, and sends both as JSON strings inside an XML
 * envelope through Retrofit without waiting. The session flag isServicioBackgroundConexionActivo
 * acts as a gate: a call made while it is set only clears it, and a call made while it is clear
 * sets it and starts the upload. When the parent id is PARENT_ACTIVITY_BACKGROUND_SERVICE, a
 * successful reply passes control to that service's syncAll.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.CronometroMovilBO
import com.alrerix.fensmovil.dto.CronometroMovil
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.CronometroDtoRequest
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetCronometro.SetCronometroBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetCronometro.SetCronometroData
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetCronometro.SetCronometroEnvelope
import com.alrerix.sgfens.ws.request.WsItemCronometroDtoRequest
import com.alrerix.sgfens.ws.response.CreaCronometroResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetCronometro.SetCronometroResponseEnvelope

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
 * Only stores its inputs, and nothing is sent until execute() runs. The context's
 * applicationContext must be a DatosSesion. When parAct equals PARENT_ACTIVITY_BACKGROUND_SERVICE,
 * the context itself must be a SyncPedidosAndCobranzaService, because both are cast without a
 * check.
 */
class WsSetCronometro(context: Context, cronometro: List<CronometroMovil>, parAct: Int, sincFU: Boolean) {
    /**
     * The same Gson instance serializes both request payloads and parses the JSON text carried in
     * the reply, so it is also used inside the callback.
     */
    internal var gson: Gson = Gson()
    private var applicationContext: Context?
    private var appSesion: DatosSesion? = null
    private var cronometroMovil: List<CronometroMovil>? = null
    /**
     * Compared against PARENT_ACTIVITY_BACKGROUND_SERVICE after a reply arrives; any other value
     * ends the flow once the server ids are saved.
     */
    private var parent_activity_id: Int = -1
    /**
     * Passed unchanged to syncAll as its first argument.
     */
    private var sincronizacionForzadaUsuario: Boolean = false
    val PROCESO_ACTUALIZA_UBICACION_EMPLEADO = "Proceso: Actualiza cronometro"
    val PROCES_UBICACIONES = "Proceso Sincroniza cronometro"

    init {
        this.applicationContext = context
        this.cronometroMovil = cronometro
        this.parent_activity_id = parAct
        this.sincronizacionForzadaUsuario = sincFU
    }

    /**
     * Builds the request and queues it, then returns before the server answers; all handling of
     * the reply happens in the callback.
     */
    fun execute() {
        this.appSesion = applicationContext!!.applicationContext as DatosSesion

        // A set flag means an upload is marked as running, so this call only clears the flag and
        // sends nothing.
        if (this.appSesion!!.isServicioBackgroundConexionActivo) {
            if (this.appSesion!!.isServicioBackgroundConexionActivo) {
                this.appSesion!!.isServicioBackgroundConexionActivo = false
            }
        } else {
            // Marks the upload as running before any request data is built.
            this.appSesion!!.isServicioBackgroundConexionActivo = true

            if (this.appSesion != null) {
                val dispositivo_latitud = this.appSesion!!.dispositivo_latitud
                val dispositivo_longitud = this.appSesion!!.dispositivo_longitud
                // A single timestamp for the employee block, taken when execute() runs, not one
                // per record.
                val fechaHoraCapturaLocal = Date()

                if (cronometroMovil != null) {
                    val cronometroDtoRequest = CronometroDtoRequest()

                    for (cronometroMovil in this.cronometroMovil!!){
                        val itemCronometro = WsItemCronometroDtoRequest()
                        // The client is looked up in local storage by the record's idCliente; if
                        // no local client is found, the item is sent with idCliente -1.
                        var ClienteMovil = ClienteMovilBO(this.applicationContext, cronometroMovil.idCliente).clienteMovil
                        itemCronometro.idCliente =  if(ClienteMovil != null) ClienteMovil.idCliente else -1
                        itemCronometro.idEstatus = cronometroMovil.idEstatus
                        itemCronometro.latitud= cronometroMovil.latitud
                        itemCronometro.longitud= cronometroMovil.longitud
                        itemCronometro.fechaInicio = DateManage.dateToWsString(cronometroMovil.fechaInicio)
                        itemCronometro.fechaFin= DateManage.dateToWsString(cronometroMovil.fechaFin)
                        itemCronometro.folioMovil= cronometroMovil.folioMovil
                        // The reply's items are matched back to local rows through
                        // idMovilCronometro, which onResponse looks up as a local id.
                        itemCronometro.idMovil= cronometroMovil.idMovilCronometro
                        cronometroDtoRequest.listCronometro.add(itemCronometro)
                    }

                    // Without a logged-in user or a known device position nothing is sent, and the
                    // flag is cleared at the end of execute().
                    if (this.appSesion!!.user_2 != null && dispositivo_latitud != null && dispositivo_longitud != null) {
                        val empleado = EmpleadoDtoRequest()
                        empleado.setEmpleadoUsuario(this.appSesion!!.user_2.getUser_name())
                        empleado.setEmpleadoPassword(this.appSesion!!.user_2.getUser_pass())
                        empleado.setDispositivoIMEI(this.appSesion!!.dispositivoEmpleado.imei)
                        empleado.setUbicacionLatitud(dispositivo_latitud)
                        empleado.setUbicacionLongitud(dispositivo_longitud)
                        empleado.setPorcentajeBateria(this.appSesion!!.dispositivoBateriaPorcentaje)
                        empleado.setFechaHora(DateManage.dateToWsString(fechaHoraCapturaLocal))

                        // Both payloads travel as JSON text inside the XML envelope, not as XML
                        // elements.
                        val jsonEmpleado = gson.toJson(empleado)
                        val jsonCronometro = gson.toJson(cronometroDtoRequest)

                        var urlRoot: String? = ""
                        var url: URL? = null
                        try {
                            url = URL(this.appSesion!!.urlWS_SCTPOS)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Base URL: protocol, host, port and the first path segment of the service URL
                        if (url != null) {
                            urlRoot =
                                url.protocol + "://" + url.host + (if (url.port != -1) ":" + url.port else "") + "/" + url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "/"
                        }

                        val interceptor = HttpLoggingInterceptor()
                        interceptor.level = HttpLoggingInterceptor.Level.BASIC
                        // The connect timeout is fixed at 10 seconds, while read and write use the
                        // session's tiempoEsperaServidor in milliseconds; a value of 30000, for
                        // example, gives 30 seconds.
                        val httpClient = OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                            .readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                            .build()

                        // The Persister turns the envelope into XML for the request and parses the
                        // response envelope from XML.
                        val serializer = AnnotationStrategy()
                        val persister = Persister(serializer)

                        val retrofit = Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                            .baseUrl(urlRoot)
                            .client(httpClient)
                            .build()

                        // The request is nested as data inside body inside envelope, so the two
                        // JSON strings end up at the innermost level.
                        val data = SetCronometroData()
                        data.setCronometroDtoRequestJson(jsonCronometro)
                        data.setEmpleadoDtoRequestJson(jsonEmpleado)

                        val body = SetCronometroBody()
                        body.setData(data)

                        val envelope = SetCronometroEnvelope()
                        envelope.setBody(body)

                        val retroUpdateApi = retrofit.create(SoapRetrofitApi::class.java)

                        val ubicacionCall = retroUpdateApi.insertaActualizaCronometroByEmpleado(envelope)

                        // enqueue returns at once, and exactly one of onResponse or onFailure runs
                        // later.
                        ubicacionCall.enqueue(object : Callback<SetCronometroResponseEnvelope> {
                            override fun onResponse(call: Call<SetCronometroResponseEnvelope>?, ubicacionResponse: Response<SetCronometroResponseEnvelope>?) {
                                // Clears the running mark when any HTTP reply arrives, if it is
                                // still set.
                                if (appSesion!!.isServicioBackgroundConexionActivo) {
                                    appSesion!!.isServicioBackgroundConexionActivo = false
                                }

                                // Only HTTP 200 is processed; for any other code the flag has
                                // already been cleared and nothing else happens.
                                if (ubicacionResponse!!.code() == 200) {
                                    val ubicacionResponseBody = ubicacionResponse.body()!!.body
                                    val jsonResponse = ubicacionResponseBody.data.responseJson

                                    if (jsonResponse != null) {
                                        Log.d(this.javaClass.simpleName, "Respuesta WS: $jsonResponse")

                                        // A blank reply string is skipped, so only non-empty text
                                        // is handed to Gson.
                                        if (jsonResponse.trim() != "") {
                                            val resultadoRequest = gson.fromJson(jsonResponse, CreaCronometroResponse::class.java)
                                            if (resultadoRequest != null) {
                                                try {
                                                    // On success, each returned item is looked up
                                                    // locally by idMovilCronometro. Items with no local
                                                    // row are skipped; a found row gets
                                                    // idServerCronometro set and is saved with
                                                    // updateOrCreate.
                                                    if (!resultadoRequest.isError) {
                                                        if (cronometroMovil != null) {
                                                            resultadoRequest.listCronometro.forEach { itemCronometro ->
                                                                var cronometroMovil = CronometroMovilBO(applicationContext, itemCronometro.idMovilCronometro).getCronometroMovil()
                                                                if (cronometroMovil != null) {
                                                                    cronometroMovil.idServerCronometro = itemCronometro.idServerCronometro

                                                                    var cronometroMovilBO = CronometroMovilBO(applicationContext)
                                                                    cronometroMovilBO.updateOrCreate(cronometroMovil)
                                                                }
                                                            }
                                                            // Only the background-service parent goes on to
                                                            // syncAll, with an empty message; any other parent
                                                            // stops after the ids are saved.
                                                            when (parent_activity_id) {
                                                                PARENT_ACTIVITY_BACKGROUND_SERVICE -> {
                                                                    val syncPedidoService = applicationContext as SyncPedidosAndCobranzaService
                                                                    syncPedidoService.syncAll(sincronizacionForzadaUsuario, "")

                                                                    if (resultadoRequest.isError) {
                                                                        val msgError = "Error al insertar el registro de cronometro ${resultadoRequest.msgError}\n"
                                                                        syncPedidoService.syncAll(sincronizacionForzadaUsuario, msgError)
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else if (parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                                                        val syncPedidoService = applicationContext as SyncPedidosAndCobranzaService
                                                        // The refused rows stay pending, so the error is only
                                                        // recorded; a new syncAll would send them again at once.
                                                        syncPedidoService.addString("Error al insertar el registro de cronometro ${resultadoRequest.msgError}\n")
                                                    }
                                                } catch (ex: Exception) {
                                                    // Exceptions raised while saving or syncing are
                                                    // printed and swallowed, so they do not escape the
                                                    // callback.
                                                    ex.printStackTrace()
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // A network or conversion failure only clears the running mark; no
                            // local row is touched.
                            override fun onFailure(call: Call<SetCronometroResponseEnvelope>?, t: Throwable?) {
                                if (appSesion!!.isServicioBackgroundConexionActivo) {
                                    appSesion!!.isServicioBackgroundConexionActivo = false
                                }
                            }
                        })
                    }
                }
            }

            // Because enqueue does not wait for the reply, this clears the mark right after the
            // request is queued, or right away when nothing was sent.
            if (this.appSesion!!.isServicioBackgroundConexionActivo) {
                this.appSesion!!.isServicioBackgroundConexionActivo = false
            }
        }
    }

    companion object {
        /**
         * When parAct equals this value, the reply handler casts the context to
         * SyncPedidosAndCobranzaService and continues the sync there.
         */
        val PARENT_ACTIVITY_BACKGROUND_SERVICE = 1
    }
}
