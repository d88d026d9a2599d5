/*
 * Downloads the session employee's tax records from a SOAP web service and saves them into local
 * storage. The caller builds the object with a context and a parent id, then calls execute.
 * execute marks a shared session flag as busy and shows a progress dialog for foreground callers.
 * It then sends the user's credentials, device IMEI and location as JSON wrapped in an XML
 * envelope, and inserts or updates each returned tax through the business layer. The branches
 * clear the flag and cancel the dialog whether the sync finishes or stops early, and the tax list
 * screen is refilled when it is the parent.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.ImpuestoMovilBO
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl
import com.alrerix.fensmovil.dto.ImpuestoMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.productos.impuestos.ImpuestosList
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetImpuestos.GetImpuestosBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetImpuestos.GetImpuestosData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetImpuestos.GetImpuestosEnvelope
import com.alrerix.sgfens.ws.response.ConsultaImpuestosResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetImpuestos.GetImpuestosResponseEnvelope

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
 * A single-use sync task: the constructor only stores its arguments, and all network and storage
 * work starts in execute.
 */
class WsGetImpuestos( context: Context, parAct: Int) {
    /**
     * The caller's context, not necessarily the Application. It is cast to ImpuestosList when the
     * parent id is 1, and its own applicationContext supplies the session.
     */
    private var applicationContext: Context
    /**
     * Selects the behaviour after sync: 1 refreshes the tax list, 2 runs without a dialog, and any
     * other value shows the dialog but refreshes nothing.
     */
    private var parentActivityId = -1
    /**
     * Stays null for background runs, so every cancel goes through a safe call.
     */
    private var dialog: ProgressDialog? = null
    private var appSesion: DatosSesion? = null
    /**
     * One Gson instance serializes the request DTO and parses the JSON carried inside the SOAP
     * response.
     */
    private val gson = Gson()

    /**
     * Allowed values for parAct, compared against parentActivityId in execute.
     */
    companion object {
        val PARENT_ACTIVITY_IMPUESTOS_LIST = 1
        val PARENT_ACTIVITY_BG = 2
    }

    init {
        applicationContext = context
        parentActivityId = parAct
    }

    fun execute(){

        // The session lives in the Application object, so the cast fails if the Application is not
        // a DatosSesion.
        appSesion = applicationContext.applicationContext as DatosSesion
        // The previous flag value is read before it is set to true, so a run that finds it already
        // set takes the final else branch without calling the server.
        val isServicioBGEvenActivo = appSesion!!.isServicioBackgroundConexionActivo
        appSesion!!.isServicioBackgroundConexionActivo = true

        // The dialog is modal and indeterminate, and it is cancelled on every branch below.
        if (parentActivityId != PARENT_ACTIVITY_BG) {
            dialog = ProgressDialog.show(applicationContext, "Espere", "Sincronizando Impuestos con servidor. \nEste proceso puede tardar varios minutos...", true)
        }
        if (!isServicioBGEvenActivo){
            if (appSesion == null) {
                val sesionBo = DatosSesionBO(applicationContext, null)
                sesionBo.loadPreferences()
                appSesion = sesionBo.appSesion
            }
            if (appSesion != null){
                // Without a user name and password no request is sent; the flag is reset and the
                // dialog closed.
                if (appSesion!!.user_2 != null && appSesion!!.user_2.user_name != null && appSesion!!.user_2.user_pass != null ){
                    val latitud = appSesion!!.dispositivo_latitud
                    val longitud = appSesion!!.dispositivo_longitud
                    val requestEmpleadoDto = EmpleadoDtoRequest()
                    requestEmpleadoDto.empleadoUsuario = appSesion!!.user_2.user_name
                    requestEmpleadoDto.empleadoPassword = appSesion!!.user_2.user_pass
                    requestEmpleadoDto.dispositivoIMEI = appSesion!!.dispositivoEmpleado.imei
                    requestEmpleadoDto.ubicacionLatitud = latitud
                    requestEmpleadoDto.ubicacionLongitud = longitud
                    // The credentials travel as a JSON string embedded inside the XML request
                    // rather than as XML fields.
                    val requestEmpleadojson = gson.toJson(requestEmpleadoDto)

                    var urlInfo: URL? =  null

                    try {

                        // A malformed URL is logged, clears the flag and closes the dialog.
                        urlInfo = URL(appSesion!!.urlWS_SCTPOS)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        appSesion!!.isServicioBackgroundConexionActivo = false
                        dialog?.cancel()
                        return
                    }

                    // Base URL: protocol, host, port and the first path segment of the configured service URL
                    val baseURL: String = if (urlInfo != null) {
                        urlInfo.protocol + "://" + urlInfo.host + ":" + (if (urlInfo.port != -1) urlInfo.port else urlInfo.defaultPort) + "/" + (urlInfo.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.getOrNull(1)?.plus("/") ?: "")
                    } else {
                        ""
                    }

                    val logging = HttpLoggingInterceptor()
                    // BASIC logs request and response lines only, not the SOAP bodies.
                    logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

                    val strategy = AnnotationStrategy()
                    val serializer: Serializer = Persister(strategy)
                    // tiempoEsperaServidor is read as milliseconds and applied to connect, write
                    // and read alike.
                    val httpClient = OkHttpClient.Builder()
                        .addInterceptor(logging)
                        .connectTimeout(appSesion!!.tiempoEsperaServidor , TimeUnit.MILLISECONDS)
                        .writeTimeout(appSesion!!.tiempoEsperaServidor , TimeUnit.MILLISECONDS)
                        .readTimeout(appSesion!!.tiempoEsperaServidor , TimeUnit.MILLISECONDS)
                        .build()
                    // Retrofit uses the SimpleXml converter with an annotation strategy to map the
                    // envelope classes to and from XML.
                    val retrofit = Retrofit.Builder()
                        .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                        .baseUrl(baseURL)
                        .client(httpClient)
                        .build()

                    // The envelope is built inside out: the data node carries the JSON, the body
                    // wraps the data and the envelope wraps the body.
                    val RequestGetFoodTypeBody = GetImpuestosBody()
                    val RequestGetFoodTypeEnvelope = GetImpuestosEnvelope()
                    val RequestGetFoodTypeData =  GetImpuestosData()
                    RequestGetFoodTypeData.setEmpleadoDtoRequestJson(requestEmpleadojson)
                    RequestGetFoodTypeBody.setData(RequestGetFoodTypeData)
                    RequestGetFoodTypeEnvelope.setBody(RequestGetFoodTypeBody)

                    val service = retrofit.create(SoapRetrofitApi::class.java)

                    // enqueue returns at once; execute ends here and the rest of the work happens
                    // in the callbacks.
                    service.getImpuestosByEmpleado(RequestGetFoodTypeEnvelope).enqueue(object :
                        Callback<GetImpuestosResponseEnvelope?> {
                        // Network errors and timeouts only clear the flag and close the dialog; no
                        // message is shown.
                        override fun onFailure(call: Call<GetImpuestosResponseEnvelope?>, t: Throwable) {
                            appSesion!!.isServicioBackgroundConexionActivo = false
                            dialog?.cancel()
                        }

                        override fun onResponse(call: Call<GetImpuestosResponseEnvelope?>, httpResponse: Response<GetImpuestosResponseEnvelope?>
                        ) {
                            // The flag is released as soon as any HTTP response arrives, before
                            // the local writes.
                            appSesion!!.isServicioBackgroundConexionActivo = false
                            // Only status 200 is parsed. Any other code, including other 2xx
                            // codes, is handled like a failure.
                            if (httpResponse.code() == 200) {
                                val responseEnvelope = httpResponse.body()!!
                                val response = responseEnvelope.body
                                val responseJson = response.data.responseJson
                                if (responseJson != null) {
                                    // A blank payload is treated as "nothing to sync", not as an
                                    // error.
                                    if (responseJson.trim() != "") {
                                        val impuestosResponse = gson.fromJson(responseJson, ConsultaImpuestosResponse::class.java)
                                        if (impuestosResponse != null) {
                                            if (!impuestosResponse.isError) {
                                                // Each server tax is matched to a local row by its
                                                // server id; the loop adds or updates rows and never
                                                // deletes local ones.
                                                for (i in impuestosResponse.getListaImpuestos()) {
                                                    var impuestoMovil: ImpuestoMovil? = null
                                                    // A lookup exception is only logged, and the tax is
                                                    // then treated as new.
                                                    try {
                                                        val daoImpuestoServer = ImpuestoMovilDaoImpl(applicationContext)
                                                        impuestoMovil = daoImpuestoServer.findByServerKey(i.idImpuesto)
                                                    } catch (e: Exception) {
                                                        e.printStackTrace()
                                                    }

                                                    if (impuestoMovil == null) {
                                                        impuestoMovil = ImpuestoMovil()
                                                        // A new record gets -1 as its local id before being
                                                        // handed to updateOrCreate.
                                                        impuestoMovil.setIdMovilImpuesto(-1)
                                                    }

                                                    // Every synced field is overwritten from the server,
                                                    // so local edits to these columns are replaced.
                                                    impuestoMovil.setIdImpuesto(i.idImpuesto)
                                                    impuestoMovil.idEmpresa = i.idEmpresa
                                                    impuestoMovil.nombre = i.nombre
                                                    impuestoMovil.descripcion = i.descripcion
                                                    impuestoMovil.porcentaje = i.porcentaje
                                                    impuestoMovil.trasladado = i.trasladado
                                                    impuestoMovil.idEstatus = i.idEstatus
                                                    impuestoMovil.impuestoLocal = i.impuestoLocal
                                                    impuestoMovil.sincronizacionMicrosip = i.sincronizacionMicrosip
                                                    impuestoMovil.aplicaCantidad = i.aplicaCantidad
                                                    // A new BO is created per tax, and each record is
                                                    // saved as soon as it is processed.
                                                    val impuestoBO = ImpuestoMovilBO(applicationContext)
                                                    impuestoBO.updateOrCreate(impuestoMovil)
                                                }

                                                // The cast requires that the context passed for
                                                // parent 1 really is the ImpuestosList activity.
                                                if (parentActivityId == PARENT_ACTIVITY_IMPUESTOS_LIST) {
                                                    (applicationContext as ImpuestosList).fillAdapter()
                                                }
                                            } else {
                                                // The server's msgError is shown to the user in a
                                                // long Toast.
                                                val errorMsg = "La consola regresó el siguiente error: " + impuestosResponse.msgError
                                                Toast.makeText(applicationContext, errorMsg, Toast.LENGTH_LONG).show()
                                                appSesion!!.isServicioBackgroundConexionActivo = false
                                                dialog?.cancel()
                                            }
                                        } else {
                                            appSesion!!.isServicioBackgroundConexionActivo = false
                                            dialog?.cancel()
                                        }

                                    } else {
                                        appSesion!!.isServicioBackgroundConexionActivo = false
                                        dialog?.cancel()
                                    }

                                } else {
                                    appSesion!!.isServicioBackgroundConexionActivo = false
                                    dialog?.cancel()
                                }
                                // Closes the dialog after a 200 response on every path, including
                                // the success path, which has no cancel of its own.
                                dialog?.cancel()
                            } else {
                                appSesion!!.isServicioBackgroundConexionActivo = false
                                dialog?.cancel()
                            }
                        }
                    })
                } else {
                    appSesion!!.isServicioBackgroundConexionActivo = false
                    dialog?.cancel()
                }
            } else {
                appSesion!!.isServicioBackgroundConexionActivo = false
                dialog?.cancel()
            }
        } else{
            // Reached when the flag was already true at entry; it is set back to false and the
            // dialog closed without contacting the server.
            appSesion!!.isServicioBackgroundConexionActivo = false
            dialog?.cancel()
        }

    }

}
