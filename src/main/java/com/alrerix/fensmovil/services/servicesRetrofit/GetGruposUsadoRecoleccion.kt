/*
 * Fetches the groups used for collecting used items from a SOAP web service through Retrofit,
 * stores them in the local database, and then hands control back to the screen that asked.
 * execute() builds a base URL from the session's service URL. It puts the session user's
 * credentials, the device IMEI and the location as JSON inside an XML envelope, and queues the
 * call. When the reply succeeds, is not an error and carries groups, the local table is cleared
 * and each group is written. On every handled outcome the progress dialog is cancelled and the
 * caller's refresh method, chosen by parent_activity_id, runs.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.dao.GrupoUsadoRecoleccionDaoImpl
import com.alrerix.fensmovil.dto.GrupoUsadoRecoleccionMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity
import com.alrerix.fensmovil.vista.cobrar.registroUsados.RegistroUsadoActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.getGrupoUsadosRecoleccion.GetGrupoUsadosRecoleccionBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.getGrupoUsadosRecoleccion.GetGrupoUsadosRecoleccionData
import com.alrerix.sgfens.ws.request.RequestRetrofit.getGrupoUsadosRecoleccion.GetGrupoUsadosRecoleccionEnvelope
import com.alrerix.sgfens.ws.response.ConsultaGrupoUsadoRecoleccion
import com.alrerix.sgfens.ws.response.RetrofitResponse.getGruposUsadoRecoleccion.GetGruposUsadoRecoleccionBodyResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.getGruposUsadoRecoleccion.GetGruposUsadoRecoleccionDataResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.getGruposUsadoRecoleccion.GetGruposUsadoRecoleccionEnvelopeResponse
import com.alrerix.sgfens.ws.response.WsItemGrupoUsadoRecoleccion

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
 * The context must be the calling activity itself: a ClientesListProActivity for
 * PARENT_ACTIVITY_CLIENT_PRO_LIST or a RegistroUsadoActivity for PARENT_ACTIVITY_REGISTRO_USADO,
 * because every exit casts it. Any other id gets no dialog and no callback.
 */
class GetGruposUsadoRecoleccion( val applicationContext: Context, val parent_activity_id:Int ) {

    /**
     * Serializes the request and parses the JSON string that the reply carries inside its XML.
     */
    private val gson: Gson = Gson()
    private val appSesion: DatosSesion
    /**
     * Set only for the two known parent ids and null otherwise, which is why each cancel below
     * checks for null.
     */
    private var dialog: ProgressDialog? = null
    init {
        // Throws ClassCastException if the application object is not a DatosSesion.
        this.appSesion = applicationContext.getApplicationContext() as DatosSesion
    }

    /**
     * Returns at once, and the outcome arrives later through the Retrofit callback. On Android
     * that callback runs on the main thread by default, so it can touch the dialog and the
     * activity.
     */
    fun execute() {
        Log.e("GetGruposUsadoRecoleccion::","Calling")

        // The dialog opens before the session check, so the early return below must cancel it too.
        if(this.parent_activity_id == PARENT_ACTIVITY_CLIENT_PRO_LIST || this.parent_activity_id == PARENT_ACTIVITY_REGISTRO_USADO) {
            this.dialog = ProgressDialog.show(this.applicationContext, "Espere", "Actualizando información...", true)
        }

        // Without a logged-in user or a device location no request is made. The caller is still
        // notified so its flow continues with local data.
        if(this.appSesion == null || this.appSesion.user_2 == null || this.appSesion.dispositivo_latitud == null || this.appSesion.dispositivo_longitud == null) {
            if(this.dialog != null) {
                this.dialog!!.cancel()
            }

            // Same id-to-callback dispatch as every exit of the network callback.
            if(this.parent_activity_id == PARENT_ACTIVITY_CLIENT_PRO_LIST) {
                (applicationContext as ClientesListProActivity).updAll()
            }
            else if(this.parent_activity_id == PARENT_ACTIVITY_REGISTRO_USADO) {
                (applicationContext as RegistroUsadoActivity).procesarPrecioGrupos()
            }
            return
        }

        var urlWS_SCTPOS: String? = this.appSesion.urlWS_SCTPOS
        var urlWS: URL? = null
        var ws: String = ""

        // A null or malformed URL is only logged, so urlWS stays null and ws stays empty.
        try {
            urlWS = URL(urlWS_SCTPOS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Base URL: protocol, host, port and the first segment of the service path
        if(urlWS != null) {
            ws = urlWS.getProtocol() + "://" + urlWS.getHost() + ":" + (if (urlWS.getPort() != -1) urlWS.getPort() else urlWS.getDefaultPort()) + "/"
            val separado = urlWS.getPath().split("/".toRegex()).dropLastWhile { it.isEmpty() }
            ws += separado[1] + "/"
        }

        // BASIC logs request lines and response codes and sizes, not bodies.
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

        // AnnotationStrategy makes Simple XML honour @Convert annotations on the envelope classes.
        val strategy: AnnotationStrategy = AnnotationStrategy()
        val serializer: Serializer = Persister(strategy)

        // The connect timeout is fixed at 10 seconds. Read and write use the session's server wait
        // time, taken as milliseconds.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
            .readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
            .build()

        // Retrofit needs a base URL that ends in "/", and the assembly above ensures that.
        val retrofit = Retrofit.Builder()
            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
            .baseUrl(ws)
            .client(httpClient)
            .build()

        val retrofitApi = retrofit.create(SoapRetrofitApi::class.java)
        val request = EmpleadoDtoRequest()
        request.setEmpleadoUsuario(this.appSesion.user_2.user_name)
        request.setEmpleadoPassword(this.appSesion.user_2.user_pass)
        request.setDispositivoIMEI(this.appSesion.dispositivoEmpleado.imei)
        // Latitude and longitude were checked above.
        request.setUbicacionLatitud(this.appSesion.dispositivo_latitud!!)
        request.setUbicacionLongitud(this.appSesion.dispositivo_longitud!!)
        val bodyData: GetGrupoUsadosRecoleccionData
        val bodyRequest: GetGrupoUsadosRecoleccionBody
        val envelopeRequest: GetGrupoUsadosRecoleccionEnvelope
        bodyData = GetGrupoUsadosRecoleccionData()
        bodyRequest = GetGrupoUsadosRecoleccionBody()
        envelopeRequest = GetGrupoUsadosRecoleccionEnvelope()

        // The whole request travels as one JSON string inside the data element, which nests in the
        // body, which nests in the envelope.
        bodyData.empleadoDtoRequestJson = gson.toJson(request)
        bodyRequest.setData(bodyData)
        envelopeRequest.setBody(bodyRequest)

        retrofitApi.getGruposUsadoRecoleccion(envelopeRequest).enqueue(object : Callback<GetGruposUsadoRecoleccionEnvelopeResponse?> {
            override fun onResponse(
                call: Call<GetGruposUsadoRecoleccionEnvelopeResponse?>,
                response: Response<GetGruposUsadoRecoleccionEnvelopeResponse?>
            ) {
                // Only 2xx codes count as success. Any other code skips storage and goes straight
                // to cleanup and the callback.
                if (response.isSuccessful()) {
                    val envelopeResponse: GetGruposUsadoRecoleccionEnvelopeResponse? = response.body()
                    val bodyResponse: GetGruposUsadoRecoleccionBodyResponse? = envelopeResponse?.getBodyResponse()
                    val dataResponse: GetGruposUsadoRecoleccionDataResponse? = bodyResponse?.getDataResponse()
                    // Safe calls turn a missing envelope, body or data level into a null, which is
                    // handled like a blank reply.
                    val responseJson = dataResponse?.responseJson

                    if (!responseJson.isNullOrBlank()) {
                        val responseGrupoUsadosRecoleccion: ConsultaGrupoUsadoRecoleccion? =
                            gson.fromJson<ConsultaGrupoUsadoRecoleccion>(
                                responseJson,
                                ConsultaGrupoUsadoRecoleccion::class.java
                            )
                        // A reply flagged as an error leaves the local groups untouched.
                        if (responseGrupoUsadosRecoleccion != null && !responseGrupoUsadosRecoleccion.isError()) {
                            val gruposUsadoRecoleccionServer: ArrayList<WsItemGrupoUsadoRecoleccion>? =
                                responseGrupoUsadosRecoleccion.grupoUsadoRecoleccions

                            val grupoUsadoRecoleccionDaoImpl: GrupoUsadoRecoleccionDaoImpl =
                                GrupoUsadoRecoleccionDaoImpl(applicationContext)

                            // The table is cleared only when the server sent at least one group,
                            // so an empty or null list keeps the stored groups.
                            if(!gruposUsadoRecoleccionServer.isNullOrEmpty()) {
                                grupoUsadoRecoleccionDaoImpl.deleteAll()
                            }

                            // orEmpty() turns a null list into a loop that does nothing.
                            for (grupoWS in gruposUsadoRecoleccionServer.orEmpty()) {
                                // A row found by the server key is reused and updated rather than
                                // duplicated.
                                var grupoRecoleccionMovil: GrupoUsadoRecoleccionMovil? = grupoUsadoRecoleccionDaoImpl.findByServerKey(
                                    grupoWS.idGrupoUsadoRecoleccion
                                )
                                if(grupoRecoleccionMovil == null) {
                                    grupoRecoleccionMovil = GrupoUsadoRecoleccionMovil()
                                }

                                grupoRecoleccionMovil.idGrupoUsadoRecoleccion = grupoWS.idGrupoUsadoRecoleccion
                                // The server field name numbreGrupo is used as it stands.
                                grupoRecoleccionMovil.nombre = grupoWS.numbreGrupo
                                grupoRecoleccionMovil.descripcion = grupoWS.descripcionGrupo
                                grupoRecoleccionMovil.precio = grupoWS.precio
                                grupoRecoleccionMovil.orderGrupo = grupoWS.ordenGrupo

                                // A positive local id means the row came from the database, so it
                                // is updated. Otherwise it is inserted.
                                if(grupoRecoleccionMovil.id > 0) {
                                    grupoUsadoRecoleccionDaoImpl.update(grupoRecoleccionMovil)
                                }
                                else {
                                    grupoUsadoRecoleccionDaoImpl.insert(grupoRecoleccionMovil)
                                }
                            }

                            Log.e("GetGruposUsadoRecoleccion::",parent_activity_id.toString())

                            // The caller is notified only after all writes, so its refresh reads
                            // the new groups. Here the dialog is cancelled after the callback, not
                            // before as on the other exits.
                            when(parent_activity_id) {
                                PARENT_ACTIVITY_CLIENT_PRO_LIST -> (applicationContext as ClientesListProActivity).updAll()
                                PARENT_ACTIVITY_REGISTRO_USADO -> (applicationContext as RegistroUsadoActivity).procesarPrecioGrupos()
                            }

                            if(dialog != null) {
                                dialog!!.cancel()
                            }
                        } else {
                            // Reached when the JSON parses to null or isError() is true.
                            if(dialog != null) {
                                dialog!!.cancel()
                            }

                            Log.e("GetGruposUsadoRecoleccion::","TODO "+parent_activity_id)

                            when(parent_activity_id) {
                                PARENT_ACTIVITY_CLIENT_PRO_LIST -> (applicationContext as ClientesListProActivity).updAll()
                                PARENT_ACTIVITY_REGISTRO_USADO -> (applicationContext as RegistroUsadoActivity).procesarPrecioGrupos()
                            }
                        }
                    }
                    else {
                        // Reached when the reply has no usable JSON string.
                        if(dialog != null) {
                            dialog!!.cancel()
                        }

                        when(parent_activity_id) {
                            PARENT_ACTIVITY_CLIENT_PRO_LIST -> (applicationContext as ClientesListProActivity).updAll()
                            PARENT_ACTIVITY_REGISTRO_USADO -> (applicationContext as RegistroUsadoActivity).procesarPrecioGrupos()
                        }
                    }
                } else {
                    // Reached for any non-2xx HTTP status.
                    if(dialog != null) {
                        dialog!!.cancel()
                    }

                    when(parent_activity_id) {
                        PARENT_ACTIVITY_CLIENT_PRO_LIST -> (applicationContext as ClientesListProActivity).updAll()
                        PARENT_ACTIVITY_REGISTRO_USADO -> (applicationContext as RegistroUsadoActivity).procesarPrecioGrupos()
                    }
                }
            }

            // Retrofit calls this for network errors, timeouts and failures to convert the XML
            // body, and nothing is stored.
            override fun onFailure(
                call: Call<GetGruposUsadoRecoleccionEnvelopeResponse?>,
                t: Throwable
            ) {
                if(dialog != null) {
                    dialog!!.cancel()
                }

                when(parent_activity_id) {
                    PARENT_ACTIVITY_CLIENT_PRO_LIST -> (applicationContext as ClientesListProActivity).updAll()
                    PARENT_ACTIVITY_REGISTRO_USADO -> (applicationContext as RegistroUsadoActivity).procesarPrecioGrupos()
                }
            }
        })
    }
}
