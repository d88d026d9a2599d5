/*
 * Asks a SOAP web service for how many special-price records exist for one client, then sets up a
 * chunked download of them. The caller fills in the public fields and calls execute(). execute()
 * builds the credential and location request from the DatosSesion application object and wraps its
 * JSON in a SOAP envelope. It sends that through a Retrofit client made for this one call. The
 * asynchronous callback stores a reset download-progress record and hands control back to
 * whichever activity parent_activity_id selects, passing the shared ProgressDialog along.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2
import com.alrerix.fensmovil.vista.venta.cliente.ListadoClientesActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPrecioEspecial.GetTotalPrecioEspecialBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPrecioEspecial.GetTotalPrecioEspecialData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPrecioEspecial.GetTotalPrecioEspecialEnvelope
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalPrecioEspecial.GetTotalPrecioEspecialEnvelopeResponse
import com.alrerix.sgfens.ws.response.TotalPrecioEspecial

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
 * The host sets applicationContext, dialog, idCliente and parent_activity_id before execute(),
 * because the callback reads all of them after the call returns.
 */
class WsGetTotalPrecioEspecial
{
    // These are the values for parent_activity_id; the success branch acts only on 1, 2, 3 and 8,
    // and the failure branch only on 2, 3 and 8.
    val PARENT_ACTIVITY_CLIENTES_LIST = 1
    val PARENT_ACTIVITY_PEDIDOS = 2
    val PARENT_ACTIVITY_CLIENTES_LIST_PRO = 3
    val PARENT_ACTIVITY_PEDIDOS_V2 = 4
    val PARENT_ACTIVITY_CLIENTE_ASIGNADO = 5
    val PARENT_ACTIVITY_CLIENTE_NUEVO = 6
    val PARENT_ACTIVITY_CLIENTE_NUEVO_CAT = 7
    val PARENT_ACTIVITY_LIST_CLIENT_SELECT = 8
    // Sent to the server in the request data and passed unchanged to the activity's
    // decargaPrecioEspecial.
    var idCliente = -1
    // Used as the session source (through its applicationContext), as the Toast context, and cast
    // to the calling activity type, so it has to be that activity itself.
    lateinit var applicationContext: Context
    // Dismissed when the call ends or cannot start; on success it is first passed to the
    // activity's download method.
    lateinit var dialog : ProgressDialog
    private  val gson = Gson()
    private var appSesion : DatosSesion? = null
    val PROCESO_CONSULTA_CLIENTE = "Proceso: Consulta cliente"
    // Picks which activity class applicationContext is cast to in the callback; -1 matches none,
    // so no activity method is called.
    var parent_activity_id  = -1

    // Returns as soon as the call is queued or skipped; all results arrive later through the
    // Retrofit callback.
    fun execute()
    {
        Log.d(javaClass.simpleName, "execute: GetTotalPrecioEspecial")

        // Session data such as the user, device IMEI, location, battery level, service URL and
        // timeout all come from the application object.
        appSesion = applicationContext.applicationContext as DatosSesion
        if(appSesion != null){
            val curposCache = appSesion!!.dispositivo_latitud
            val curposAlmOld = appSesion!!.dispositivo_longitud

            // The request needs a logged-in user and both coordinates; without them nothing is
            // sent and the dialog is closed.
            if(appSesion!!.user_2 != null && curposCache != null && curposAlmOld != null){
                val request = EmpleadoDtoRequest()
                request.empleadoUsuario = appSesion!!.user_2.user_name
                request.empleadoPassword = appSesion!!.user_2.user_pass
                request.dispositivoIMEI = appSesion!!.dispositivoEmpleado.imei
                request.ubicacionLatitud = curposCache
                request.ubicacionLongitud = curposAlmOld
                request.porcentajeBateria = appSesion!!.dispositivoBateriaPorcentaje

                // The employee request goes out as a JSON string inside the SOAP data element, not
                // as XML fields.
                val requestJson = gson.toJson(request)
                var url : URL? = null
                try {
                    url = URL(appSesion!!.urlWS_SCTPOS)
                }catch (e : Exception){
                    e.printStackTrace()
                }

                // Base URL: protocol, host, port and the first segment of the service path
                val baseUrl = url?.let { "${it.protocol}://${it.host}:${if (it.port != -1) it.port else it.defaultPort}/${it.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]}/" } ?:""

                // Logs request and response headers only, so the credentials in the SOAP body are
                // not written to the log.
                val logging = HttpLoggingInterceptor()
                logging.level =  HttpLoggingInterceptor.Level.HEADERS
                // AnnotationStrategy lets Simple XML honour converter annotations on the envelope
                // classes when it serializes and parses.
                val strategy: Strategy  = AnnotationStrategy()
                val serializer: Serializer = Persister(strategy)
                // The connect, write and read timeouts all use the session's tiempoSaludoServidor,
                // read as milliseconds.
                val httpClient = OkHttpClient.Builder().addInterceptor(logging)
                    .connectTimeout(appSesion!!.tiempoSaludoServidor, TimeUnit.MILLISECONDS)
                    .writeTimeout(appSesion!!.tiempoSaludoServidor, TimeUnit.MILLISECONDS)
                    .readTimeout(appSesion!!.tiempoSaludoServidor, TimeUnit.MILLISECONDS)
                    .build()


                val instanceSOAP = Retrofit.Builder().addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .build()


                // The nesting envelope → body → data mirrors the SOAP structure the converter
                // writes.
                val request2 = GetTotalPrecioEspecialEnvelope()
                val body = GetTotalPrecioEspecialBody()
                val data = GetTotalPrecioEspecialData()
                data.empleadoDtoRequestJson = requestJson
                data.idCliente = idCliente
                body.data = data
                request2.body = body


                // On Android, Retrofit runs these callbacks on the main thread, so the Toasts and
                // activity calls below run on the UI thread.
                instanceSOAP.create(SoapRetrofitApi::class.java).getTotalPrecioEspecial(request2).enqueue(object :
                    Callback<GetTotalPrecioEspecialEnvelopeResponse> {
                    override fun onResponse(call: Call<GetTotalPrecioEspecialEnvelopeResponse>, response: Response<GetTotalPrecioEspecialEnvelopeResponse>) {
                        // Only HTTP 200 counts as success; any other status goes to the failure
                        // branch, even if it has a body.
                        if (response.code() == 200) {

                            // Gets the JSON text the service returns inside the SOAP response
                            // body.
                            val responseWs = response.body()!! as GetTotalPrecioEspecialEnvelopeResponse
                            val responseJson = responseWs.body.data.responseJson

                            Log.d(javaClass.simpleName, "R: " + responseJson!!)
                            Log.d("TRACE", "Codigo respuesta " + response.code())
                            try {
                                // A blank payload means the server sent nothing usable, and the
                                // user is shown a toast instead.
                                val vacioJson = responseJson.trim()
                                if (vacioJson != "")
                                {
                                    val especial: TotalPrecioEspecial? = gson.fromJson(responseJson, TotalPrecioEspecial::class.java)

                                    if (especial != null) {
                                        // When isError is set, only msgError is shown in a toast
                                        // and no progress record is written.
                                        if (!especial.isError) {
                                            val progresoDescargaPrecioEspecial = ProgresoDescargaMovil()
                                            // The BO is bound to the DESCARGA_PRECIO_ESPECIAL type
                                            // and loads that type's stored progress record, which
                                            // may be null; if it is null, nothing further happens.
                                            val progresoDescargaPrecioEspecialBO = ProgresoDescargaMovilBO(applicationContext, ProgresoDescargaMovilBO.DESCARGA_PRECIO_ESPECIAL)
                                            val progresoDescarga = progresoDescargaPrecioEspecialBO.progresoDescarga
                                            if (progresoDescarga != null) {
                                                // The record is reset so the new download starts
                                                // from scratch: not finished, nothing downloaded,
                                                // part 0.
                                                progresoDescarga.terminado = ProgresoDescargaMovilBO.NO_TERMINADO
                                                progresoDescarga.tipoDescarga = ProgresoDescargaMovilBO.DESCARGA_PRECIO_ESPECIAL
                                                progresoDescarga.totalRegistrosServidor = especial.total
                                                progresoDescarga.descargados = 0

                                                val totalRegistros = especial.total
                                                val registrosPorDescarga = progresoDescarga.cantidadDescarga
                                                // Ceiling division: total 250 with cantidadDescarga
                                                // 100 gives 2 parts and a remainder of 50, so 3
                                                // parts. A total of 0 gives 0 parts.
                                                var partesTotales = totalRegistros / registrosPorDescarga
                                                Log.d("ATENCION", "partes descarga: $partesTotales")
                                                val div = (totalRegistros % registrosPorDescarga).toDouble()
                                                Log.d("ATENCION", "restante $div")
                                                if (div > 0) {
                                                    partesTotales++
                                                }

                                                Log.d("ATENCION", "nuevo numero de partes $partesTotales")
                                                progresoDescarga.partesTotales = partesTotales
                                                progresoDescarga.parteActual = 0
                                                // The record is saved before the activity starts
                                                // downloading, so the chunked download can read
                                                // partesTotales and cantidadDescarga from it.
                                                progresoDescargaPrecioEspecialBO.updateOrCreate(progresoDescarga)

                                                // Each activity starts the download at offset 0 with
                                                // one chunk of cantidadDescarga records, reusing the
                                                // same dialog.
                                                if(parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST){
                                                    val clientesListActivity = applicationContext as ClientesListActivity
                                                    clientesListActivity.decargaPrecioEspecial(idCliente, 0, progresoDescarga.cantidadDescarga, dialog)
                                                }
                                                else if (parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST_PRO){
                                                    val clientesListActivity = applicationContext as ClientesListProActivity
                                                    clientesListActivity.decargaPrecioEspecial(idCliente, 0, progresoDescarga.cantidadDescarga, dialog)
                                                }
                                                else if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS){
                                                    val clientesListActivity = applicationContext as PedidosListActivityV2
                                                    clientesListActivity.decargaPrecioEspecial(idCliente, 0, progresoDescarga.cantidadDescarga, dialog)
                                                }
                                                else if (parent_activity_id == PARENT_ACTIVITY_LIST_CLIENT_SELECT){
                                                    // Only this branch checks the type before casting;
                                                    // the others assume applicationContext matches the
                                                    // id.
                                                    if(applicationContext is ListadoClientesActivity){
                                                        (applicationContext as ListadoClientesActivity).decargaPrecioEspecial(idCliente, 0, progresoDescarga.cantidadDescarga, dialog)
                                                    }

                                                }
                                            }
                                        } else
                                        Toast.makeText(applicationContext, "Ocurrió un error al consultar la informacion. MSG SVR: " + especial.msgError, Toast.LENGTH_SHORT).show()
                                    }
                                } else{

                                    // This toast covers a blank or whitespace-only response.
                                    Toast.makeText(applicationContext, "No se recibió la información del servidor", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: java.lang.Exception) {
                                // Parsing, database and cast errors are only printed, and the code
                                // then still goes on to close the dialog.
                                e.printStackTrace()
                            }

                            // The dialog is closed after the activity method has been called with
                            // it.
                            if(dialog != null)
                                dialog!!.dismiss()
                        }
                        else
                        {
                            // The failure is reported to the activity with the HTTP code where the
                            // id maps to one; for the other ids, only the dialog is closed.
                            if(parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST_PRO){
                                val clientesListActivity = applicationContext as ClientesListProActivity
                                clientesListActivity.consultaServer_Failure("CODE: " + response.code())
                            }
                            else if (parent_activity_id == PARENT_ACTIVITY_PEDIDOS){
                                val pedidosActivity = applicationContext as com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2
                                pedidosActivity.consultaServer_Failure()
                            }
                            else if (parent_activity_id == PARENT_ACTIVITY_LIST_CLIENT_SELECT){
                                if(applicationContext is ListadoClientesActivity){
                                    (applicationContext as ListadoClientesActivity).consultaServer_Failure("CODE: " + response.code())
                                }
                            }
                            if(dialog != null)
                                dialog.dismiss();
                        }
                    }

                    // Network errors, timeouts and converter failures end here; the dialog is
                    // closed without a message or an activity callback.
                    override fun onFailure(call: Call<GetTotalPrecioEspecialEnvelopeResponse>, t: Throwable) {
                        if(dialog != null)
                            dialog.dismiss()
                    }
                })
            }
            else
            {
                // Reached when the user or a coordinate is missing, so no request was built.
                if(dialog != null)
                    dialog!!.dismiss()
            }
        }
        else
        {
            // Reached when the application object gives no session, so nothing was attempted.
            if(dialog != null)
                dialog!!.dismiss()
        }

    }
}
