/*
 * Downloads one client's collection records from a SOAP web service and replaces the local
 * ClienteCobranza table with them. execute reads the user's credentials, the device IMEI and the
 * device location from the application's DatosSesion. It serializes them to JSON, wraps that JSON
 * and idCliente in a SOAP envelope, and sends it asynchronously through Retrofit with a SimpleXML
 * converter. The reply carries JSON inside the XML, which Gson parses; on success each record is
 * stored and downloadDone is called on the activity, while most errors go to downloadFail. If the
 * session has no user or location, nothing is sent and neither callback runs.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.alrerix.fensmovil.dao.ClienteCobranzaDaoImpl
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.ClienteCobranzaListActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranza.GetClienteCobranzaBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranza.GetClienteCobranzaData
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranza.GetClienteCobranzaEnvelope
import com.alrerix.sgfens.ws.response.ClienteCobranza.GetClienteCobranzaResponseEnvelope
import com.alrerix.sgfens.ws.response.ConsultaClienteCobranzaResponse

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
 * The context has two jobs: its applicationContext must be a DatosSesion, and the context itself
 * must be a ClienteCobranzaListActivity, because every result is reported by casting it to that
 * activity.
 */
class WsGetClienteCobranza(private var applicationContext: Context) {
    private var appSesion : DatosSesion? = null
    private var gson = Gson()
    /**
     * Set this before execute: it is sent to the server and also written as idClienteServer on
     * every stored row, so the default -1 would be sent and stored as is.
     */
    var idCliente: Int = -1

    fun execute()  {
        // Throws ClassCastException if the Application class is not DatosSesion.
        this.appSesion = applicationContext.applicationContext as DatosSesion

        Toast.makeText(applicationContext, "Descargando datos de colaboradores (empleados)...", Toast.LENGTH_SHORT).let {  }

        val lat = appSesion?.dispositivo_latitud
        val lon = appSesion?.dispositivo_longitud
        // Precondition for the whole request; when it fails, execute returns silently without
        // calling downloadDone or downloadFail.
        if (appSesion?.user_2 != null && lat != null && lon != null) {

            /*-------------------- BEGIN CONSUMIR SERVICIO --------------------------*/
            var req = EmpleadoDtoRequest()
            req.empleadoUsuario = appSesion?.user_2!!.user_name
            req.empleadoPassword = appSesion?.user_2!!.user_pass
            // dispositivoEmpleado is not covered by the check above; the !! throws here, outside
            // any catch, if it is null.
            req.dispositivoIMEI = appSesion?.dispositivoEmpleado!!.getIMEI()
            req.ubicacionLatitud = lat
            req.ubicacionLongitud = lon

            // The request object travels as a JSON string inside one SOAP field, not as XML
            // elements.
            val jsonReq = gson.toJson(req)

            var url: URL? = null
            // Base del servicio: protocolo, host, puerto y primer segmento de la ruta
            var baseUrl = ""
            try {
                url = URL(appSesion!!.urlWS_SCTPOS)
                if (url != null) baseUrl = "${url.protocol}://${url.host}${if (url.port != -1) ":${url.port}" else ""}/${url.path.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()[1]}/"
            } catch (ex: Exception) {
                ex.printStackTrace()
                (applicationContext as ClienteCobranzaListActivity).downloadFail(ex.message)
                // Returns before any client is built, so a bad URL produces exactly one
                // downloadFail call.
                return
            }

            var logging : HttpLoggingInterceptor? = null
            logging = HttpLoggingInterceptor()
            // BASIC logs only request and response lines, not the SOAP bodies.
            logging.level = HttpLoggingInterceptor.Level.BASIC
            val strategy = AnnotationStrategy()
            val serializer: Serializer = Persister(strategy) // Para SimpleXML
            // The same tiempoEsperaServidor value, read as milliseconds, limits connecting,
            // writing and reading separately.
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                .writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                .readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                .build()

            var retrofitBuilder = Retrofit.Builder()
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build()
            /*---- Data Cabecera Soap ----- */
            // Retrofit Simple Xml Object
            var data = GetClienteCobranzaData()
            var body = GetClienteCobranzaBody()
            var env = GetClienteCobranzaEnvelope()
            data.empleadoDtoRequestJson = jsonReq // Agregado el Request como JSON para EnviarlO
            // idCliente is the only filter sent with the request besides the JSON credentials.
            data.setIdCliente(idCliente)

            // Asignamos datos para la cabecera
            body.data = data
            env.body = body
            // Preparamos la llamada al método `getClienteCobranza` desde el servicio.
            val yourInterface:  SoapRetrofitApi = retrofitBuilder.create( SoapRetrofitApi::class.java)
            try {
                // enqueue returns at once, so execute ends before any result arrives. On Android,
                // Retrofit runs the callbacks on the main thread, so the database work below runs
                // there too.
                var call = yourInterface.getClienteCobranza(env)
                call.enqueue(object: Callback<GetClienteCobranzaResponseEnvelope> {
                    override fun onResponse(call: Call<GetClienteCobranzaResponseEnvelope>, response: Response<GetClienteCobranzaResponseEnvelope>) {
                        // Only exactly 200 counts as success; any other code, including other 2xx
                        // codes, is reported with the code in the message.
                        if (response.code() == 200) { // 200 Correcto
                            // The body and its nested response fields are dereferenced here,
                            // outside the inner try. A reply whose JSON is blank or only
                            // whitespace is treated like no reply.
                            if (response.body()!!.bodyResponse.dataResponse.responseJson != null && response.body()!!.bodyResponse.dataResponse.responseJson.trim().toString() != "") {
                                val respJson = response.body()!!.bodyResponse.dataResponse.responseJson
                                Log.d(javaClass.simpleName, "Respuesta WS: " + respJson)
                                // Parseamos la respuesta a objeto
                                val resp: ConsultaClienteCobranzaResponse = gson.fromJson(respJson, ConsultaClienteCobranzaResponse::class.java)

                                if (resp != null) {
                                    try {
                                        // Validar si el contenido de la respuesta no presenta errores...
                                        if (!resp.isError) {
                                            // When isError is false, the list of records is read
                                            // from the parsed response.
                                            val listaClienteCobranza = resp.clienteCobranza

                                            if (listaClienteCobranza != null) {
                                                // The table is emptied before the inserts, so it
                                                // ends up holding only this download. An empty list
                                                // still clears the table and calls downloadDone. If
                                                // an insert throws, the rows already inserted stay
                                                // and downloadFail is called.
                                                val dao = ClienteCobranzaDaoImpl(applicationContext)
                                                // Vaciar tabla ClienteCobranza
                                                dao.deleteAll()

                                                // Por cada cobranza recibida almacenar en la DB
                                                for (cC in listaClienteCobranza!!.iterator()) {
                                                    Log.d("Insertando Empleado", "Empleado ${cC.getIdEmpleado()}")

                                                    // Crear datos para el insert
                                                    val objGuardar = ClienteCobranzaMovil()
                                                    // Agregar los valores globales de la cobranza....
                                                    objGuardar.latitud = cC.getLatitud().toFloat()
                                                    objGuardar.longitud = cC.getLongitud().toFloat()
                                                    objGuardar.modificado = 0
                                                    objGuardar.nuevo = 0
                                                    objGuardar.fechaCobro = cC.getFechaAbono()
                                                    objGuardar.montoCobro = cC.getMontoAbono()
                                                    objGuardar.folioCobranza = cC.getFolioCobranzaMovil()
                                                    objGuardar.idClienteCobranzaServer = cC.getIdClienteCobranza()
                                                    // The row takes the requested idCliente, not a
                                                    // client id read from the record.
                                                    objGuardar.idClienteServer = idCliente
                                                    objGuardar.idEmpleado = cC.getIdEmpleado()
                                                    objGuardar.idMetodoDePago = cC.getIdCobranzaMetodoPago()
                                                    objGuardar.identificadorOperacion = cC.getIdentificadorOperacion()
                                                    // -1 is stored when the record has no bank operation
                                                    // attached.
                                                    objGuardar.idOperacionBancaria = if (cC.getWsItemBancoOperacion()  != null) {
                                                        cC.getWsItemBancoOperacion()!!.getIdOperacionBancaria()
                                                    } else {
                                                        -1 // Sin banco
                                                    }
                                                    // Every downloaded row is stored with status 1.
                                                    objGuardar.idEstatus = 1 // Activo ....

                                                    dao.insert(objGuardar)
                                                }

                                                (applicationContext as ClienteCobranzaListActivity).downloadDone()
                                            } else {
                                                (applicationContext as ClienteCobranzaListActivity).downloadFail("No se recibieron registros de consola")
                                            }

                                        } else {
                                            (applicationContext as ClienteCobranzaListActivity).downloadFail(resp.msgError)
                                        }
                                    } catch (ex: Exception) {
                                        (applicationContext as ClienteCobranzaListActivity).downloadFail(ex.message)
                                        ex.printStackTrace()
                                    }
                                } else {
                                    (applicationContext as ClienteCobranzaListActivity).downloadFail("Sin respuesta del servidor")
                                }
                            } else {
                                (applicationContext as ClienteCobranzaListActivity).downloadFail("Sin respuesta del servidor")
                            }
                        } else {
                            (applicationContext as ClienteCobranzaListActivity).downloadFail("Sin respuesta del servidor, Error ${response.code()}")
                        }
                    }

                    // Network errors, timeouts and XML conversion errors arrive here instead of
                    // onResponse.
                    override fun onFailure(call: Call<GetClienteCobranzaResponseEnvelope>, throwable: Throwable) {
                        (applicationContext as ClienteCobranzaListActivity).downloadFail("Error ${throwable.message}")
                    }
                })
            } catch (ex: Exception) {
                (applicationContext as ClienteCobranzaListActivity).downloadFail(ex.message)
                // This catch only covers creating and enqueuing the call; exceptions thrown later
                // inside the callbacks are not caught here.
                ex.printStackTrace()
            }
            /*-------------------- END CONSUMIR SERVICIO --------------------------*/
        }
    }
}
