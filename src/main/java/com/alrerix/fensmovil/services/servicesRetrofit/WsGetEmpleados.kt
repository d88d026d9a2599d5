/*
 * Downloads the employee list from a SOAP web service and replaces the locally stored employees
 * with it. execute reads the user's credentials, the device IMEI and the location from the
 * application-wide DatosSesion and serializes them as JSON. It wraps that JSON in an XML envelope
 * and sends it through Retrofit, using a Simple XML converter and an OkHttp client whose timeouts
 * come from the session. The call is asynchronous: the callback unwraps the envelope to a JSON
 * string and parses it with Gson. On a non-error answer it deletes every stored employee and then
 * upserts each received one; failures are printed or ignored and never returned to the caller.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.alrerix.fensmovil.bo.EmpleadoMovilBO
import com.alrerix.fensmovil.dao.EmpleadoMovilDaoImpl
import com.alrerix.fensmovil.dto.EmpleadoMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetEmpleados.GetEmpleadosBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetEmpleados.GetEmpleadosData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetEmpleados.GetEmpleadosEnvelope
import com.alrerix.sgfens.ws.response.ConsultaEmpleadosResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetEmpleados.GetEmpleadoResponseEnvelope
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
import java.net.URL
import java.util.concurrent.TimeUnit

class WsGetEmpleados(context: Context) {
    /**
     * Set once in init, so the non-null assertions in execute and the callback rely on the
     * constructor having run.
     */
    private var applicationContext: Context? = null
    private var appSesion: DatosSesion? = null
    private var gson = Gson()

    init {
        applicationContext = context
    }

    fun execute() {
        // The application object must be a DatosSesion, otherwise this cast throws before the
        // toast is shown.
        appSesion = applicationContext!!.applicationContext as DatosSesion
        Toast.makeText(
            applicationContext,
            "Descargando datos de colaboradores (empleados)...",
            Toast.LENGTH_SHORT
        ).show()
        if (appSesion != null) {
            val latitud = appSesion!!.dispositivo_latitud
            val longitud = appSesion!!.dispositivo_longitud
            // Without a logged-in user or a known latitude and longitude, execute returns silently
            // after the toast; dispositivoEmpleado must also be set for the IMEI line below.
            if (appSesion!!.user_2 != null && latitud != null && longitud != null) {
                val empleadoRequest = EmpleadoDtoRequest()
                empleadoRequest.empleadoUsuario = appSesion!!.user_2!!.user_name
                empleadoRequest.empleadoPassword = appSesion!!.user_2!!.user_pass
                empleadoRequest.dispositivoIMEI = appSesion!!.dispositivoEmpleado!!.imei
                empleadoRequest.ubicacionLatitud = latitud
                empleadoRequest.ubicacionLongitud = longitud

                // The whole request object travels as one JSON string inside the XML body (see
                // dataRequest below).
                val jsonRequest = gson.toJson(empleadoRequest)

                var servicioWebURL: URL? = null
                var baseURL: String? = ""

                try {
                    // A malformed service URL ends execute before any request is built.
                    servicioWebURL = URL(appSesion!!.urlWS_SCTPOS)
                } catch (MalformedURLEx: Exception) {
                    MalformedURLEx.printStackTrace()
                    return
                }

                // base URL: protocol, host, port and the first path segment
                if (servicioWebURL != null) {
                    baseURL = servicioWebURL.protocol + "://" + servicioWebURL.host + (if (servicioWebURL.port != -1) ":" + servicioWebURL.port else "") + "/" +
                            servicioWebURL.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "/"
                }

                val loggingInterceptor = HttpLoggingInterceptor()
                // HEADERS logs request and response lines and headers only, not the XML bodies.
                loggingInterceptor.level =  HttpLoggingInterceptor.Level.HEADERS
                val strategy = AnnotationStrategy()
                // AnnotationStrategy makes the Persister apply converter annotations declared on
                // the envelope classes.
                val serializer: Serializer = Persister(strategy)

                // The same session value, read as milliseconds, bounds connect, write and read.
                val okhttpCliente = OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                    .writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                    .readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                    .build()

                val retrofit = Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .baseUrl(baseURL)
                    .client(okhttpCliente)
                    .build()

                val dataRequest = GetEmpleadosData()
                val bodyRequest = GetEmpleadosBody()
                val envolventeRequest = GetEmpleadosEnvelope()

                // The request is nested data inside body inside envelope, matching the structure
                // the XML converter writes.
                dataRequest.empleadoDtoRequestJson = jsonRequest
                bodyRequest.data = dataRequest
                envolventeRequest.body = bodyRequest

                val httpService = retrofit.create(SoapRetrofitApi::class.java)

                try {
                    val callApi = httpService.getEmpleadosByEmpleado(envolventeRequest)
                    // Retrofit runs the request off the calling thread; on Android the callbacks
                    // are delivered on the main thread, so the database work below runs there.
                    callApi.enqueue(object : Callback<GetEmpleadoResponseEnvelope> {
                        // Timeouts and network errors are dropped here with no log or user
                        // message.
                        override fun onFailure(call: Call<GetEmpleadoResponseEnvelope>, t: Throwable) {
                        }

                        override fun onResponse(call: Call<GetEmpleadoResponseEnvelope>, response: Response<GetEmpleadoResponseEnvelope>){
                            // Only HTTP 200 is processed; any other status is ignored and the
                            // stored employees stay as they were.
                            if(response.code() == 200){
                                val envelopeResponse = response.body()
                                val bodyResponse = envelopeResponse!!.bodyResponse
                                val dataResponse = bodyResponse.dataResponse
                                val responseJson = dataResponse.responseJson
                                // A null or blank payload leaves local data untouched.
                                if(responseJson != null && responseJson.trim() != ""){
                                    Log.d(javaClass.simpleName, "Respuesta WS: $responseJson")
                                    // parseo a objeto response
                                    val empleadosResponse: ConsultaEmpleadosResponse? = try {
                                        // A Gson parse failure yields null, so nothing is deleted
                                        // or stored.
                                        gson.fromJson(responseJson, ConsultaEmpleadosResponse::class.java)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                        null
                                    }
                                    if(empleadosResponse != null){
                                        try{
                                            if(empleadosResponse.isError== false){
                                                val list = empleadosResponse.wsItemEmpleado
                                                // A null list keeps the existing rows, while an
                                                // empty list clears the table because deleteAll
                                                // still runs.
                                                if(list != null){
                                                    val empleadoMovilDaoImpl = EmpleadoMovilDaoImpl(applicationContext)
                                                    // Every stored employee is deleted before the new
                                                    // ones are written; no transaction is used, so an
                                                    // exception partway through leaves only the items
                                                    // written so far.
                                                    empleadoMovilDaoImpl.deleteAll()

                                                    val empleadoMovilBO = EmpleadoMovilBO(applicationContext)

                                                    for (item in list) {
                                                        Log.d("Insertando Empleado", "Empleado ${item.idEmpleado}")
                                                        // Each service item is copied field by field into a
                                                        // fresh entity for local storage.
                                                        val empleado = EmpleadoMovil()
                                                        empleado.apellidoMaterno = item.apellidoMaterno
                                                        empleado.apellidoPaterno = item.apellidoPaterno
                                                        empleado.correoElectronico = item.correoElectronico
                                                        empleado.idDispositivo = item.idDispositivo
                                                        empleado.idEmpleado = item.idEmpleado
                                                        empleado.idEmpresa = item.idEmpresa
                                                        empleado.idEstatus = item.idEstatus
                                                        empleado.idSucursal = item.idSucursal
                                                        empleado.latitud = item.latitud
                                                        empleado.longitud = item.longitud
                                                        empleado.nombre = item.nombre
                                                        empleado.numEmpleado = item.numEmpleado
                                                        empleado.telefonoLocal = item.telefonoLocal

                                                        // Written through the business object rather than
                                                        // the DAO, which decides between update and insert.
                                                        empleadoMovilBO.updateOrCreate(empleado)
                                                    }
                                                }
                                            }
                                        }catch (ex: Exception){
                                            ex.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    })
                }catch (e: Exception){
                    // Catches only errors from creating or enqueuing the call; exceptions inside
                    // the callback are handled there.
                    e.printStackTrace()
                }
            }
        }
    }
}
