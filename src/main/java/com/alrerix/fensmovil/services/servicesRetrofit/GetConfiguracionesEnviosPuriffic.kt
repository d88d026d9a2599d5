/*
 * Fetches the shipping configurations for the session's company from a SOAP web service and passes
 * the parsed list to a storage task. execute reads the DatosSesion application object, sets its
 * background connection flag, shows a progress dialog and builds a Retrofit client with Simple XML
 * conversion, whose base URL comes from the session's web-service URL. The request carries the
 * company id as JSON inside a SOAP envelope, and the reply holds a JSON string that Gson decodes
 * into a list. The callbacks clear the flag and close the dialog, and a parsed list is saved on a
 * main-thread coroutine by saveDataListConfigEnviosPurificadoras.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alrerix.fensmovil.services.CallWsTask_StoreConfiguracionEnviosPurificadoras
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetListaConfiguracionesEnviosPuriffic.GetListaConfiguracionEnviosBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetListaConfiguracionesEnviosPuriffic.GetListaConfiguracionEnviosEnvelope
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetListaConfiguracionesEnviosPuriffic.GetListaConfiguracionesEnvios
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio.ConfiguracionesEnvioData
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio.GetListConfiguracionEnvioRequest
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio.GetListaConfiguracionesEnvioDataResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio.GetListaConfiguracionesEnvioEnvelopeResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio.GetListaConfiguracionesEnvioResponse

import java.net.URL
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

class GetConfiguracionesEnviosPuriffic(context: Context) {

    /**
     * Must be non-null before execute runs, since execute dereferences it with !!, and its
     * applicationContext must be a DatosSesion or the cast in execute throws ClassCastException.
     */
    var applicationContext: Context? = context
    var parent_activity_id: Int = -1
    val gson : Gson = Gson()

    /**
     * Created by execute and cancelled on every exit path: the else branch, onFailure, or any
     * outcome of onResponse.
     */
    var dialog : ProgressDialog? = null
    var appSesion: DatosSesion? = null

    fun execute(){
        this.appSesion = this.applicationContext!!.applicationContext as DatosSesion
        // Raised before any request is made, and every branch below sets it back to false.
        this.appSesion!!.isServicioBackgroundConexionActivo = true

        this.dialog = ProgressDialog.show(this.applicationContext, "Espere","Obteniendo listado de configuraciones. \nEste proceso puede tardar unos minutos...", true)

        this.appSesion?.let {
            val latitud : String? = it.dispositivo_latitud
            val longitud : String? = it.dispositivo_longitud

            // When the user or either coordinate is missing, no request is sent, and the dialog
            // shown above and the busy flag set above are cleared in the else branch.
            if(it.user_2 != null && latitud != null && longitud != null){

                val configuracionRequest = GetListConfiguracionEnvioRequest()
                // Only the company id is set; the object is serialized to JSON and sent as a
                // string inside the SOAP data element.
                configuracionRequest.idEmpresa = it.datosEmpresa.idEmpresa

                val requestData : String = gson.toJson(configuracionRequest)

                var url : URL? = null
                try {
                    // If parsing fails, url stays null and urlString stays empty, and Retrofit's
                    // baseUrl rejects an empty string with an exception.
                    url = URL(it.getUrlWS_SCTPOS())
                }catch (e: Exception){
                    e.printStackTrace()
                }

                var urlString : String = ""

                if(url != null){
                    // Base URL keeps only the first path segment (the web application name)
                    val partsUrl : Array<String> = url.path.split("/".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                    // For the path "/app/ws/Service" the split gives ["", "app", "ws", "Service"],
                    // so wsApp is "app"; a path of "/" leaves an empty array and this index
                    // throws.
                    val wsApp : String = partsUrl[1]

                    urlString = "${url.protocol}://${url.host}${if (url.port != -1) ":${url.port}" else ""}/$wsApp/"
                }

                val interceptor = HttpLoggingInterceptor()
                // BODY level logs the full request and response bodies, including the envelope.
                interceptor.level = HttpLoggingInterceptor.Level.BODY

                val strategy = AnnotationStrategy()
                // AnnotationStrategy lets @Convert annotations on the request and response classes
                // pick their own XML converters.
                val persister = Persister(strategy)

                val okClient = OkHttpClient.Builder()
                okClient.addInterceptor(interceptor)
                // The same server wait time, in milliseconds, is used for the connect, write and
                // read timeouts.
                okClient.connectTimeout(it.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                okClient.writeTimeout(it.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
                okClient.readTimeout(it.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)

                val client = okClient.build()

                val retrofit = Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                    .baseUrl(urlString)
                    .client(client)
                    .build()

                // The JSON string goes into the data element, which goes into the SOAP body, which
                // goes into the envelope that Retrofit serializes.
                val dataWS : GetListaConfiguracionesEnvios = GetListaConfiguracionesEnvios()
                val requestBody : GetListaConfiguracionEnviosBody = GetListaConfiguracionEnviosBody()
                val envelope : GetListaConfiguracionEnviosEnvelope = GetListaConfiguracionEnviosEnvelope()
                dataWS.configuracionRequestJson = requestData
                requestBody.data = dataWS
                envelope.body = requestBody

                Log.d(this.javaClass.simpleName, "BODE WS: ${envelope.toString()}")

                val request = retrofit.create(SoapRetrofitApi::class.java)
                // The call is enqueued asynchronously, so execute returns at once and the dialog
                // stays open until a callback runs.
                val call: Call<GetListaConfiguracionesEnvioEnvelopeResponse> = request.getListaPurificadorasPorEmpresaPuriffic(envelope)
                call.enqueue(object : Callback<GetListaConfiguracionesEnvioEnvelopeResponse> {
                    override fun onResponse( call: Call<GetListaConfiguracionesEnvioEnvelopeResponse>?, response2: Response<GetListaConfiguracionesEnvioEnvelopeResponse>?){

                        // Cleared before the status is checked, so the flag is reset for every
                        // HTTP status code.
                        appSesion!!.isServicioBackgroundConexionActivo = false

                        // Only HTTP 200 is handled; any other status just closes the dialog. With
                        // a 200, a missing body, SOAP body or data element also just closes the
                        // dialog.
                        if(response2!!.code() == 200){
                            val envelopeResponse : GetListaConfiguracionesEnvioEnvelopeResponse? = response2.body()
                            val body : GetListaConfiguracionesEnvioResponse? = envelopeResponse?.body
                            val dataWSResponse : GetListaConfiguracionesEnvioDataResponse? = body?.dataResponse
                            val response : String? = dataWSResponse?.responseJson
                            if(response != null){
                                Log.d(this.javaClass.simpleName, "Respuesta WS: $response")

                                // A reply that is empty or only whitespace counts as having no
                                // data, and only the dialog is closed.
                                if(response.trim() != ""){
                                    // A JSON parse error is logged and becomes null, so the dialog
                                    // still closes instead of the exception leaving the callback.
                                    val listData: List<ConfiguracionesEnvioData>? = try {
                                        gson.fromJson(
                                            response,
                                            object : TypeToken<List<ConfiguracionesEnvioData>>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        Log.d(this.javaClass.simpleName, "Error gson: ${e.message}")
                                        null
                                    }

                                    if (listData != null) {

                                        // The returned Job is not awaited, so the dialog is
                                        // cancelled right after the save is launched and may close
                                        // before the save completes.
                                        saveDataListConfigEnviosPurificadoras(listData)
                                        dialog?.cancel()

                                    } else {
                                        dialog?.cancel()
                                    }

                                } else {
                                    dialog?.cancel()
                                }
                            }
                            else{
                                dialog?.cancel()
                            }

                        } else {
                            dialog?.cancel()
                        }
                    }

                    override fun onFailure(call: Call<GetListaConfiguracionesEnvioEnvelopeResponse>, t: Throwable) {
                        // Retrofit calls this for network errors, timeouts and failures to convert
                        // the XML reply.
                        appSesion!!.isServicioBackgroundConexionActivo = false

                        dialog?.cancel()
                    }

                })

            } else {
                // it is the same appSesion object whose flag was set at the start of execute.
                it.isServicioBackgroundConexionActivo = false
                dialog?.cancel()
            }
        }
    }

    fun saveDataListConfigEnviosPurificadoras(dataList: List<ConfiguracionesEnvioData>): Job {
        // Each call makes a fresh scope with its own Job on the main dispatcher, tied to no
        // lifecycle; the returned Job is the only handle for cancelling it.
        return CoroutineScope(Job() + Dispatchers.Main).launch {

            val taskSave = CallWsTask_StoreConfiguracionEnviosPurificadoras()
            // The storage task gets the same context held by this class.
            taskSave.applicationContext = applicationContext

            val storeData = taskSave.saveData(dataList)
            // Suspends until the save task's deferred result is ready, so the launched Job
            // completes only after the list is stored.
            storeData.await()
        } //CoroutineScope
    }
}
