/*
 * Sends one locally stored used-accumulator record to the SOAP server through Retrofit and, on
 * success, writes the server's id and folio back to the local database. execute reads the session,
 * builds the base URL and HTTP client, then checks the user, the device location and the client's
 * server id before packing employee credentials and the record, with its linked orders and
 * optional signature image, as JSON strings inside an XML envelope. The call is asynchronous and
 * its callback reports to whichever component parent_activity_id names, cast from
 * applicationContext. After each early return or error the record stays local, and only the
 * new-record screen is told.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.content.Context

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.ImageManage
import com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados.AcumuladoresUsadosView
import com.alrerix.fensmovil.vista.cobrar.registroUsados.RegistroUsadoActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.AcumuladoresUsadosDtoRequest
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.setAcumuladoresUsados.SetAcumuladoresUsadosBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.setAcumuladoresUsados.SetAcumuladoresUsadosData
import com.alrerix.sgfens.ws.request.RequestRetrofit.setAcumuladoresUsados.SetAcumuladoresUsadosEnvelope
import com.alrerix.sgfens.ws.response.AcumuladoresUsadosPedidos
import com.alrerix.sgfens.ws.response.AcumuladoresUsadosResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.setAcumuladoresUsadosResponse.SetAcumuladoresUsadosResponseData
import com.alrerix.sgfens.ws.response.RetrofitResponse.setAcumuladoresUsadosResponse.SetAcumuladoresUsadosResponseEnvelope

import java.io.File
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
 * applicationContext must be the component that matches parent_activity_id, because the callbacks
 * cast it: RegistroUsadoActivity for 1, AcumuladoresUsadosView for 2 and
 * SyncPedidosAndCobranzaService for 3. With any other pairing the cast throws ClassCastException
 * when that branch runs.
 */
class SetAcumuladoresUsados(val applicationContext: Context,
                            val parent_activity_id : Int,
                            val acumuladorUsado: AcumuladoresUsadosMovil,
                            val sincronizacionForzadaUsuario: Boolean = false)
{
    private val gson = Gson()
    /**
     * Filled at the start of execute from the application object and used to read the user, URL,
     * timeout and location.
     */
    private var appSesion: DatosSesion? = null
    private var enviarInfoRequest: AcumuladoresUsadosDtoRequest? = null

    /**
     * These ids pick which component execute notifies, both on success and on error.
     */
    companion object
    {
        val PARENT_ACTIVITY_NUEVO_REGISTRO = 1
        val PARENT_ACTIVITY_MODIFICAR_REGISTRO = 2
        val PARENT_ACTIVITY_BACKGROUD_SERVICE = 3
    }

    /**
     * Returns before the server answers whenever the request is enqueued; the outcome arrives
     * later in the callback below.
     */
    fun execute()
    {
        // The application object itself holds the session, so the context's applicationContext is
        // cast to DatosSesion.
        appSesion = applicationContext.applicationContext as DatosSesion

        // With no logged-in user there are no credentials to send, so nothing is attempted.
        if (appSesion == null || appSesion?.user == null)
        {
            if(parent_activity_id == PARENT_ACTIVITY_NUEVO_REGISTRO)
            {
                (applicationContext as RegistroUsadoActivity).msgError("No se pudieron cargar los datos de sesión, pero el registro se almacenó de manera local y se intentará enviar mas tarde", false, acumuladorUsado.idAcumuladorUsadoMovil)
            }
            return
        }

        // A non-null local copy shadows the field so the rest of the method needs no safe calls.
        val appSesion = appSesion!!

        // Base URL: protocol://host:port/ plus the first segment of the configured path
        var url: URL? = null
        try {
            url = URL(appSesion.urlWS_SCTPOS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val baseUrl = if (url != null) {
            "${url.protocol}://${url.host}${if (url.port != -1) ":${url.port}" else ""}/" +
                url.path.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "/"
        } else {
            ""
        }
        // Create Logging Interceptor; the request body carries the employee password, so only the request and response lines are logged
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        // AnnotationStrategy lets the Simple XML Persister apply the @Convert annotations on the
        // envelope classes when it serializes and parses.
        val strategy: Strategy = AnnotationStrategy()
        val serializer: Serializer = Persister(strategy)


        // Create an HTTP client and assign a timeout for the socket conection
        // the SimpleXmlConverterFactory class will serialize the objects to be sent using
        // via Simple library
        val client = OkHttpClient.Builder().addInterceptor(loggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(appSesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
            .readTimeout(appSesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
            .build()

        val retrofit = Retrofit.Builder()
            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
            .baseUrl(baseUrl)
            .client(client)
            .build()

        // The employee's user name, password and device IMEI travel with the record so the server
        // can identify who sent it.
        val empleadoDtoRequest = EmpleadoDtoRequest()
        empleadoDtoRequest.empleadoUsuario = appSesion.user_2.user_name
        empleadoDtoRequest.empleadoPassword = appSesion.user_2.user_pass
        empleadoDtoRequest.dispositivoIMEI = appSesion.dispositivoEmpleado.imei
        // If the device location is unknown, nothing is sent. The record stays local and only the
        // new-record screen is told.
        val latitud = appSesion.dispositivo_latitud
        val longitud = appSesion.dispositivo_longitud
        // Both coordinates are needed, so one missing value is enough to stop the send.
        if (latitud == null || longitud == null)
        {
            if(parent_activity_id == PARENT_ACTIVITY_NUEVO_REGISTRO)
            {
                (applicationContext as RegistroUsadoActivity).msgError("Aún no se ha obtenido la ubicación del dispositivo. El registro se ha almacenado de manera local e intentará enviarse mas tarde", false, acumuladorUsado.idAcumuladorUsadoMovil)
            }
            return
        }
        empleadoDtoRequest.ubicacionLatitud = latitud
        empleadoDtoRequest.ubicacionLongitud = longitud


        // check if the client is already registered on server
        val clienteMovilBO = ClienteMovilBO(applicationContext, acumuladorUsado.idCliente)
        val clienteMovil : ClienteMovil = clienteMovilBO.getClienteMovil()

        // A client id of zero or below means the local client has no server id yet, so the record
        // could not point at it on the server.
        if(clienteMovil.idCliente <= 0)
        {
            if(parent_activity_id == PARENT_ACTIVITY_NUEVO_REGISTRO)
            {
                (applicationContext as RegistroUsadoActivity).msgError("El cliente aún no se ha registrado en el servidor. El registro se ha almacenado de manera local e intentará enviarse mas tarde", false, acumuladorUsado.idAcumuladorUsadoMovil)
            }
            return
        }

        // now create the service
        // RetrofitService Instance and connect to the correct endPoint
        val service = retrofit.create(SoapRetrofitApi::class.java)
        // create an instance of actual request body
        val body = SetAcumuladoresUsadosBody()
        // set some data
        val data = SetAcumuladoresUsadosData()

        val pedidosUsadosRequests : MutableList<AcumuladoresUsadosPedidos> = mutableListOf()
        val pedidosUsadosDaoImpl = AcumuladoresUsadosPedidoDaoImpl(applicationContext)
        // Loads the orders this record's amount was applied to, filtered by the record's local id;
        // if there are none, an empty list is sent.
        val pedidosUsados : List<AcumuladoresUsadosPedidoMovil> = pedidosUsadosDaoImpl.findDynamicWhere(" id_acumulador_usado_movil = ${acumuladorUsado.idAcumuladorUsadoMovil}")
        pedidosUsados.forEach {pedidoUsado->
            val acumuladoresUsadosPedidos = AcumuladoresUsadosPedidos()
            acumuladoresUsadosPedidos.idPedido = pedidoUsado.idPedido
            acumuladoresUsadosPedidos.montoAplicado = pedidoUsado.montoAplicado
            pedidosUsadosRequests.add(acumuladoresUsadosPedidos)
        }

        // Both payloads are JSON strings carried inside the XML envelope, so the server parses
        // them separately from the SOAP layer.
        data.empleadoDtoRequestJson = gson.toJson(empleadoDtoRequest)
        // Arguments are positional and must follow the order of the AcumuladoresUsadosDtoRequest
        // constructor. firmaStr holds a file path: when it is blank no signature is sent,
        // otherwise that file is read and sent as Base64, and a blank folioMovil is also sent as
        // null.
        data.acumuladoresUsadosRequestJson = gson.toJson(AcumuladoresUsadosDtoRequest(
            acumuladorUsado.idAcumuladorUsadoServer,
            clienteMovil.idCliente,
            DateManage.dateToWsString(acumuladorUsado.fecha),
            acumuladorUsado.grupo1,
            acumuladorUsado.grupo2,
            acumuladorUsado.grupo3,
            acumuladorUsado.grupo4,
            acumuladorUsado.grupo5,
            acumuladorUsado.grupo6,
            acumuladorUsado.grupo7,
            acumuladorUsado.idEstatus,
            acumuladorUsado.peso1,
            acumuladorUsado.peso2,
            acumuladorUsado.peso3,
            acumuladorUsado.peso4,
            acumuladorUsado.peso5,
            acumuladorUsado.peso6,
            acumuladorUsado.peso7,
            if(acumuladorUsado.firmaStr.isNullOrBlank()) null else ImageManage().fileImageToBase64Bytes(File(acumuladorUsado.firmaStr)),
            if(acumuladorUsado.folioMovil.isNullOrBlank()) null else acumuladorUsado.folioMovil,
            acumuladorUsado.montoGrupo1,
            acumuladorUsado.montoGrupo2,
            acumuladorUsado.montoGrupo3,
            acumuladorUsado.montoGrupo4,
            acumuladorUsado.montoGrupo5,
            acumuladorUsado.montoGrupo6,
            acumuladorUsado.montoGrupo7,
            acumuladorUsado.montoTotal,
            DateManage.dateToWsString(acumuladorUsado.fechaAplicacion),
            0,
            pedidosUsadosRequests))

        // The data goes into the body and the body into the envelope, which the Simple XML
        // converter serializes as the request.
        body.setData(data)
        val envelope = SetAcumuladoresUsadosEnvelope()
        envelope.setBody(body)

        val call = service.setAcumuladoresUsados(envelope)

        // Retrofit on Android runs these callbacks on the main thread, so the screens can be
        // updated from them directly.
        call.enqueue(object : Callback<SetAcumuladoresUsadosResponseEnvelope?> {
            override fun onResponse(call: Call<SetAcumuladoresUsadosResponseEnvelope?>, result: Response<SetAcumuladoresUsadosResponseEnvelope?>)
            {
                // Only status 200 counts as success; any other code, for example 201 or 500, takes
                // the error branch.
                if(result.code() == 200)
                {
                    val responseBody : SetAcumuladoresUsadosResponseEnvelope?= result.body()
                    responseBody?.let { finalResponse->
                        val responseData : SetAcumuladoresUsadosResponseData? = finalResponse.getBody()?.getData()
                        // If the 200 reply has no envelope, no data or a blank JSON, nothing is
                        // saved and no component is notified.
                        if(!responseData?.responseJson.isNullOrBlank())
                        {
                            val response : AcumuladoresUsadosResponse? = gson.fromJson(responseData?.responseJson, AcumuladoresUsadosResponse::class.java)
                            response?.let {
                                // The server's id for the created object is converted with toInt
                                // and stored so the local row is linked to it.
                                acumuladorUsado.idAcumuladorUsadoServer = it.idObjetoCreado.toInt()
                                acumuladorUsado.folioMovilRecolectado = it.folioRecoleccionCreado
                                // modificado is set to 0 here so that one update stores the server
                                // id, the collected folio and the cleared flag together.
                                acumuladorUsado.modificado = 0

                                // The row is saved before any component is told, so whatever that
                                // component reloads already shows the server data.
                                AcumuladoresUsadosDaoImpl(applicationContext).update(acumuladorUsado)

                                if(parent_activity_id == PARENT_ACTIVITY_NUEVO_REGISTRO)
                                {
                                    (applicationContext as RegistroUsadoActivity).registroExitoso(acumuladorUsado.idAcumuladorUsadoMovil)
                                }
                                else if(parent_activity_id == PARENT_ACTIVITY_MODIFICAR_REGISTRO)
                                {
                                    (applicationContext as AcumuladoresUsadosView).cancelExito()
                                }
                                else if(parent_activity_id == PARENT_ACTIVITY_BACKGROUD_SERVICE)
                                {
                                    (applicationContext as SyncPedidosAndCobranzaService).syncAll(sincronizacionForzadaUsuario, "")
                                }
                            }
                        }
                    }
                }
                else
                {
                    // The HTTP code goes into the message, so a 500 reply shows 500 to the user.
                    if(parent_activity_id == PARENT_ACTIVITY_NUEVO_REGISTRO)
                    {
                        (applicationContext as RegistroUsadoActivity).msgError("Se recibió un codigo de error al intentar envar al servidor: ${result.code()}. El registro se guardo de manera local y se intentará enviar mas tarde", false, acumuladorUsado.idAcumuladorUsadoMovil)
                    }
                }

            }

            // Retrofit calls this for network errors, timeouts and failures to convert the
            // response, and the record keeps its local state.
            override fun onFailure(call: Call<SetAcumuladoresUsadosResponseEnvelope?>, t: Throwable)
            {
                if(parent_activity_id == PARENT_ACTIVITY_NUEVO_REGISTRO)
                {
                    (applicationContext as RegistroUsadoActivity).msgError("Ocurrió un error inesperado al enviar la información al servidor. El registro se ha almacenado de manera local e intentará enviarse mas tarde", false, acumuladorUsado.idAcumuladorUsadoMovil)
                }
            }
        })
    }
}
