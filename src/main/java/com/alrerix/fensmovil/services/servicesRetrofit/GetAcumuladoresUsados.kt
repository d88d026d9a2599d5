/*
 * Downloads the used accumulator records for the logged-in employee from the SOAP service and
 * stores them in the local database. execute builds a Retrofit client whose base URL comes from
 * the session's server URL. It wraps a JSON-encoded employee request inside an XML envelope and
 * enqueues the call. The callback unpacks a JSON string from the XML response, parses it with
 * Gson, and upserts each item through the DAO, matching rows by server key and clients by server
 * id. The progress dialog and view callbacks are used only when parent_activity_id equals
 * PARENT_ACTIVITY_ACUMULADORES_LIST; any other caller gets a silent background sync.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados.AcumuladoresUsadosView
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresUsados.GetAcumuladoresUsadosBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresUsados.GetAcumuladoresUsadosData
import com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresUsados.GetAcumuladoresUsadosEnvelope
import com.alrerix.sgfens.ws.response.ConsultaAcumuladoresUsadosRecolectadosResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.getAcumuladoresUsados.GetAcumuladoresUsadosEnvelopeResponse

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
 * parent_activity_id selects the UI feedback. With PARENT_ACTIVITY_ACUMULADORES_LIST the context
 * is used to show a ProgressDialog and is cast to AcumuladoresUsadosView, so that caller must pass
 * an Activity implementing that view, despite the parameter name.
 */
class GetAcumuladoresUsados(val applicationContext: Context,
                            val parent_activity_id: Int) {
    /**
     * Stays null unless the list screen started the call, so every dialog?.cancel() below does
     * nothing for other callers.
     */
    private var dialog: ProgressDialog? = null
    /**
     * Used in both directions: it serializes the request DTO into the envelope and parses the JSON
     * carried back in the response.
     */
    private val gson = Gson()
    /**
     * The application object must be a DatosSesion, or construction fails with a
     * ClassCastException; it supplies the user, device, location, URL and timeout.
     */
    private val appSesion: DatosSesion = applicationContext.applicationContext as DatosSesion

    /**
     * The network call is asynchronous, so this returns before any data is stored, and results
     * reach the view only through the callbacks.
     */
    @SuppressLint("CheckResult")
    fun execute() {
        if (parent_activity_id == PARENT_ACTIVITY_ACUMULADORES_LIST) {
            dialog = ProgressDialog.show(applicationContext,
                                         "Espere",
                                         "Actualizando información...",
                                         true)
        }
        // Without a session user no request is made; the else branch cancels the dialog and
        // reports an internal error.
        if (appSesion.user_2 != null) {
            /** Obtengo la url del servidor  */
            val urlWS_SCTPOS = appSesion.getUrlWS_SCTPOS()
            val urlObj: URL? = try {
                URL(urlWS_SCTPOS)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // Base URL: protocol, host, port and first path segment
            val baseUrl =
                if (urlObj != null) "${urlObj.protocol}://${urlObj.host}${if (urlObj.port != -1) ":${urlObj.port}" else ""}/${urlObj.path.split("/")
                    .dropLastWhile { it.isEmpty() }.toTypedArray()[1]}/" else ""
            // BASIC logging records the request and response lines with status and timing, but not
            // the bodies.
            val logging = HttpLoggingInterceptor().apply {
                setLevel(HttpLoggingInterceptor.Level.BASIC)
            }
            // AnnotationStrategy lets Simple XML honour converter annotations on the envelope
            // classes when serializing and parsing.
            val strategy: Strategy = AnnotationStrategy()
            val serializer: Serializer = Persister(strategy)
            // Connecting is capped at a fixed 10 seconds, while the read and write limits come
            // from the session value, read as milliseconds.
            val client = OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(appSesion.getTiempoEsperaServidor(),
                              TimeUnit.MILLISECONDS)
                .readTimeout(appSesion.getTiempoEsperaServidor(),
                             TimeUnit.MILLISECONDS)
                .build()
            val retrofit = Retrofit.Builder()
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .baseUrl(baseUrl)
                .client(client)
                .build()

            // Credentials, device IMEI and current coordinates identify the employee to the
            // server; the !! on latitude and longitude throws before any request is sent if the
            // session has no location.
            val getAcumuladoresRequest = EmpleadoDtoRequest().apply {
                empleadoUsuario = appSesion.user_2.getUser_name()
                empleadoPassword = appSesion.user_2.getUser_pass()
                dispositivoIMEI = appSesion.dispositivoEmpleado.getIMEI()
                ubicacionLatitud = appSesion.getDispositivo_latitud()!!
                ubicacionLongitud = appSesion.getDispositivo_longitud()!!
            }

            val apiService = retrofit.create(SoapRetrofitApi::class.java)

            // The request travels as a JSON string inside the XML: data holds it, body holds data,
            // and envelope holds body, the same path that is read back from the response.
            val data = GetAcumuladoresUsadosData().apply {
                empleadoDtoRequestJson = gson.toJson(getAcumuladoresRequest)
            }
            val body = GetAcumuladoresUsadosBody().apply {
                this.data = data
            }
            val envelope = GetAcumuladoresUsadosEnvelope().apply {
                this.body = body
            }

            // enqueue sends the call in the background, and afterwards exactly one of onResponse
            // or onFailure runs.
            apiService.getAcumuladoresUsados(envelope).enqueue(object : Callback<GetAcumuladoresUsadosEnvelopeResponse> {
                override fun onResponse(call: Call<GetAcumuladoresUsadosEnvelopeResponse>,
                                        response: Response<GetAcumuladoresUsadosEnvelopeResponse>) {
                    // A non-2xx HTTP status skips parsing and reports that the server gave no
                    // response.
                    if (response.isSuccessful) {
                        val envelopeResponse = response.body()
                        // A missing level anywhere in the response envelope gives null, which is
                        // handled like a blank payload.
                        val responseJson = envelopeResponse?.bodyResponse
                            ?.dataResponse?.responseJson
                        if (!responseJson.isNullOrBlank()) {

                            val wsResult = gson.fromJson(responseJson,
                                                         ConsultaAcumuladoresUsadosRecolectadosResponse::class.java)

                            // A null parse result or an isError flag from the server is reported
                            // as an unprocessable response, and nothing is written locally.
                            if (wsResult != null && !wsResult.isError) {
                                val listAcumuladores =
                                    wsResult.wsItemAcumuladores
                                val dao = AcumuladoresUsadosDaoImpl(applicationContext)
                                val boClientesMovil = ClienteMovilBO(applicationContext)
                                // Deactivation runs only when the server returned items, so an
                                // empty list leaves stored records untouched.
                                if (!listAcumuladores.isNullOrEmpty()) {
                                    dao.desactivarAcumuladores()
                                }
                                for (acumulador in listAcumuladores) {
                                    // Upsert keyed on the server id: an existing local row is
                                    // reused, otherwise a new bean is filled.
                                    var ebean = dao.findByServerKey(acumulador.idAcumuladorUsadoRecolectado)
                                    if (ebean == null) ebean = AcumuladoresUsadosMovil()
                                    // Items whose client is not known locally by server id are
                                    // skipped entirely, neither inserted nor updated.
                                    val cliente = boClientesMovil.findByIDServer(acumulador.idCliente)
                                    if (cliente != null) {
                                        ebean.idAcumuladorUsadoServer = acumulador.idAcumuladorUsadoRecolectado
                                        ebean.idCliente = cliente.idMovilCliente /** Este es el de la App*/
                                        ebean.fecha = acumulador.getFechaDate()
                                        ebean.grupo1 = acumulador.getGrupo1()
                                        ebean.grupo2 = acumulador.getGrupo2()
                                        ebean.grupo3 = acumulador.getGrupo3()
                                        ebean.grupo4 = acumulador.getGrupo4()
                                        ebean.grupo5 = acumulador.getGrupo5()
                                        ebean.grupo6 = acumulador.getGrupo6()
                                        ebean.grupo7 = acumulador.getGrupo7()
                                        ebean.totalConvertido = acumulador.getTotalConvertido()
                                        ebean.peso1 = acumulador.getPeso1()
                                        ebean.peso2 = acumulador.getPeso2()
                                        ebean.peso3 = acumulador.getPeso3()
                                        ebean.peso4 = acumulador.getPeso4()
                                        ebean.peso5 = acumulador.getPeso5()
                                        ebean.peso6 = acumulador.getPeso6()
                                        ebean.peso7 = acumulador.getPeso7()
                                        ebean.idEstatus = acumulador.getIdEstatus()
                                        ebean.registradoAlmacen = acumulador.getRegistradoAlmacen()
                                        ebean.notaCredito = acumulador.getNotaCredito()
                                        ebean.creadoAdmin = acumulador.getCreadoAdmin()
                                        ebean.derviaDe = acumulador.getDerivaDe()
                                        // A blank or null folio is stored as an empty string
                                        // rather than null.
                                        ebean.folioMovilRecolectado = if (acumulador.getFolioMovilRecolectado().isNullOrBlank()) "" else acumulador.getFolioMovilRecolectado()
                                        ebean.montoGrupo1 = acumulador.getMontoGrupo1()
                                        ebean.montoGrupo2 = acumulador.getMontoGrupo2()
                                        ebean.montoGrupo3 = acumulador.getMontoGrupo3()
                                        ebean.montoGrupo4 = acumulador.getMontoGrupo4()
                                        ebean.montoGrupo5 = acumulador.getMontoGrupo5()
                                        ebean.montoGrupo6 = acumulador.getMontoGrupo6()
                                        ebean.montoGrupo7 = acumulador.getMontoGrupo7()
                                        ebean.montoGrupo7 = acumulador.getMontoGrupo7()
                                        ebean.tipoAplicacion = acumulador.getTipoAplicacion()

                                        // A positive local id means the row came from the
                                        // database, so it is updated; otherwise the bean is
                                        // inserted.
                                        if (ebean.idAcumuladorUsadoMovil > 0) {
                                            dao.update(ebean)
                                        } else {
                                            dao.insert(ebean)
                                        }
                                    }
                                }
                                // Success is signalled after every item has been processed and
                                // before the dialog closes.
                                if (parent_activity_id == PARENT_ACTIVITY_ACUMULADORES_LIST) {
                                    (applicationContext as AcumuladoresUsadosView).onDataDownLoadExito()
                                }
                                dialog?.cancel()
                            } else {
                                dialog?.cancel()
                                // Error
                                if (parent_activity_id == PARENT_ACTIVITY_ACUMULADORES_LIST) {
                                    (applicationContext as AcumuladoresUsadosView).onDataDownloadError("No se pudo procesar la respuesta")
                                }
                            }
                        } else {
                            // Reached when the response JSON is empty or null.
                            dialog?.cancel()
                            if (parent_activity_id == PARENT_ACTIVITY_ACUMULADORES_LIST) {
                                (applicationContext as AcumuladoresUsadosView).onDataDownloadError("Sin respuesta del servidor")
                            }
                        }
                    } else {
                        dialog?.cancel()
                        if (parent_activity_id == PARENT_ACTIVITY_ACUMULADORES_LIST) {
                            (applicationContext as AcumuladoresUsadosView).onDataDownloadError(
                                "No se obtuvo respuesta del servidor"
                            )
                        }
                    }
                }

                // Network errors, timeouts and failures to convert the response arrive here
                // instead of in onResponse.
                override fun onFailure(call: Call<GetAcumuladoresUsadosEnvelopeResponse>, t: Throwable) {
                    dialog?.cancel()
                    if (parent_activity_id == PARENT_ACTIVITY_ACUMULADORES_LIST) {
                        (applicationContext as AcumuladoresUsadosView).onDataDownloadError("Error al consultar la información")
                    }
                }
            })
        } else {
            // Reached when user_2 is null; the dialog may already be showing, since it is created
            // before that check.
            dialog?.cancel()
            if (parent_activity_id == PARENT_ACTIVITY_ACUMULADORES_LIST) {
                (applicationContext as AcumuladoresUsadosView).onDataDownloadError("No se pudo procesar la información por un error interno. Intente reinicialdo el equipo.")
            }
        }
    }
}
