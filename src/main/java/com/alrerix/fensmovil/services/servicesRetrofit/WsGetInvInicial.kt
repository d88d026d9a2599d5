/*
 * Downloads the logged-in employee's initial inventory from the SOAP server and replaces the
 * locally stored copy, then tells the screen that started the download to refresh. The work begins
 * with execute(), which reads the session, sends the employee's credentials and location as JSON
 * inside an XML envelope, and handles the reply asynchronously. The session flag
 * isServicioBackgroundConexionActivo is shared with other server tasks: it is raised before the
 * request and lowered on each path. The parent id passed to the constructor decides which activity
 * type the context is cast to and which of its refresh methods is called.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity
import com.alrerix.fensmovil.vista.lotes.CatalogoLotes
import com.alrerix.fensmovil.vista.productos.ProductosListActivity
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetInvInicial.GetInvInicialBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetInvInicial.GetInvInicialData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetInvInicial.GetInvInicialEnvelope
import com.alrerix.sgfens.ws.response.ConsultaInventarioInicialResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetInvInicial.GetInvInicialResponseEnvelope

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
 * context must be an instance of the activity that matches parentAct, because the result handlers
 * cast it to that activity type; parentAct is one of the PARENT_ACTIVITY_ constants.
 */
class WsGetInvInicial(context: Context, parentAct : Int ) {

    /**
     * Holds the calling activity. It is used for the progress dialog, for the DAO, and as the
     * target of the refresh callbacks.
     */
    private var applicationContext : Context? = context
    /**
     * Selects both the cast target and the refresh method in every branch of execute() and its
     * callback.
     */
    private var parent_activity_id: Int = parentAct
    /**
     * Filled in by execute(). Later reads in the callback use !! because execute() always assigns
     * it before the request is queued.
     */
    private var appSesion : DatosSesion? = null
    /**
     * Indeterminate progress dialog shown for the whole sync. Every branch of execute() and of the
     * callback cancels it.
     */
    private var dialog : ProgressDialog? = null
    private val gson = Gson()


    /**
     * Parent ids. Only 1 to 3 trigger a refresh call on the parent; the branches for 4 and 5 only
     * cast the context.
     */
    companion object {
        val PARENT_ACTIVITY_GET = 1
        val PARENT_ACTIVITY_INV_IN = 2
        val PARENT_ACTIVITY_LOTES = 3
        val PARENT_ACTIVITY_PRODUCTOS = 4
        val PARENT_ACTIVITY_PRODUCTOS_PRO = 5
    }


    /**
     * Runs the whole download. Setup, URL building and envelope assembly happen on the calling
     * thread. The reply is handled in Retrofit's callback, which Retrofit on Android delivers on
     * the main thread, so the activity methods called there may touch views.
     */
    fun execute() {

        // The session lives in the Application object, which must be a DatosSesion for this cast
        // to succeed; DatosSesionBO reloading saved preferences is the fallback when no session is
        // found.
        appSesion = applicationContext!!.applicationContext as DatosSesion
        if (appSesion == null) {
            val datosSesionBO = DatosSesionBO(applicationContext, null)
            datosSesionBO.loadPreferences()
            appSesion = datosSesionBO.appSesion
        }

        // Records whether another background server call was already marked active, so two syncs
        // do not run at once.
        var conexionActivaPrevia = false

        // When started from the initial-inventory screen the earlier flag is ignored, so that
        // screen always goes on to the request.
        if(parent_activity_id != PARENT_ACTIVITY_INV_IN){
            conexionActivaPrevia = appSesion!!.isServicioBackgroundConexionActivo
        }

        // Marks the connection busy before the dialog appears. Each later branch, or the callback,
        // lowers it again.
        appSesion!!.isServicioBackgroundConexionActivo = true

        // Passing true makes the dialog indeterminate, with no percentage, because the reply size
        // is unknown.
        dialog = ProgressDialog.show(applicationContext,"Espere", "Sincronizando Inventario inicial con servidor. \nEste proceso puede tardar varios minutos...", true)

        // If another call was already active, the else branch at the end only closes the dialog
        // and refreshes the parent, without contacting the server.
        if(!conexionActivaPrevia) {
            if (appSesion != null) {

                val dispositivo_latitud  = appSesion!!.dispositivo_latitud
                val dispositivo_longitud  = appSesion!!.dispositivo_longitud

                // A logged-in user and both coordinates are required. If any is null, no request
                // is sent and the parent is refreshed with whatever data is already stored.
                if (appSesion!!.user_2 != null &&
                    dispositivo_latitud != null &&
                    dispositivo_longitud != null ) {

                        val empleadoDtoRequest = EmpleadoDtoRequest()
                        empleadoDtoRequest.empleadoUsuario = appSesion!!.user_2.user_name
                        empleadoDtoRequest.empleadoPassword = appSesion!!.user_2.user_pass
                        empleadoDtoRequest.dispositivoIMEI = appSesion!!.dispositivoEmpleado.imei
                        empleadoDtoRequest.ubicacionLatitud = dispositivo_latitud
                        empleadoDtoRequest.ubicacionLongitud = dispositivo_longitud

                        // The request is a JSON string of the employee DTO, which is later placed
                        // as text inside the SOAP data element.
                        val payload = gson.toJson(empleadoDtoRequest)

                        val urlWS = appSesion!!.urlWS_SCTPOS
                        var rootUrl = ""
                        // A malformed service URL leaves url null. rootUrl then stays empty, and
                        // the base URL block below is skipped.
                        val url: URL? = try{
                            URL(urlWS)
                        }catch (e:Exception){
                            e.printStackTrace()
                             null
                        }

                        // Base URL: protocol, host, port and the first path segment of the service URL
                        if(url != null){
                            val pieces =
                                url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                            // URL.port is -1 when the URL names no port. The scheme default, for
                            // example 80 for http or 443 for https, is used instead, so rootUrl
                            // always carries an explicit port.
                            val port = if (url.port != -1) url.port else url.defaultPort
                            rootUrl = url.protocol + "://" + url.host + ":" + port  + "/"  + (if (pieces.size > 1) pieces[1] + "/" else "")
                        }

                        // BASIC logs only the request and response lines with their sizes, not the
                        // XML bodies, which contain the credentials.
                        val interceptor = HttpLoggingInterceptor()
                        interceptor.level = HttpLoggingInterceptor.Level.BASIC

                        // AnnotationStrategy lets Simple XML honour converter annotations on the
                        // envelope classes when they are written and read.
                        val strategy: Strategy = AnnotationStrategy()
                        val serializer: Serializer = Persister(strategy)

                        // tiempoEsperaServidor is read as milliseconds and applies separately to
                        // the connect, write and read phases. A slow server can therefore take up
                        // to three times that value before onFailure runs.
                        val okHttpClient = OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .connectTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                            .writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                            .readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                            .build()
                        // Retrofit resolves the endpoint path declared in SoapRetrofitApi against
                        // rootUrl, so the first path segment kept above becomes the prefix of the
                        // request path.
                        val retrofit = Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                            .baseUrl(rootUrl)
                            .client(okHttpClient)
                            .build()

                        // Nesting runs data inside body inside envelope, matching the SOAP
                        // structure the converter serializes.
                        val data = GetInvInicialData()
                        data.empleadoDtoRequestJson = payload

                        val getInvInicialBody = GetInvInicialBody()
                        getInvInicialBody.data = data

                        val getInvInicialEnvelope = GetInvInicialEnvelope()
                        getInvInicialEnvelope.body = getInvInicialBody

                        val service: SoapRetrofitApi = retrofit.create(SoapRetrofitApi::class.java)
                        val call: Call<GetInvInicialResponseEnvelope> =
                            service.getInventarioInicialByEmpleado(
                                getInvInicialEnvelope
                            )

                        // enqueue returns at once. Everything below runs later, after the dialog
                        // is already on screen.
                        call.enqueue(object : Callback<GetInvInicialResponseEnvelope> {
                            override fun onResponse(
                                call: Call<GetInvInicialResponseEnvelope>?,
                                response: Response<GetInvInicialResponseEnvelope>?
                            ) {
                                // The busy flag is lowered first, so that later code and other
                                // tasks see the connection as free whatever happens to the reply.
                                appSesion!!.isServicioBackgroundConexionActivo = false
                                // Only an exact 200 is processed. Any other status, including
                                // other 2xx codes, goes to the else branch at the end, which
                                // leaves stored data untouched.
                                if (response!!.code() == 200) {
                                    val responseEnvelope = response.body()!!
                                    val responseBody = responseEnvelope.body
                                    val responseData = responseBody.data
                                    // The useful payload is a JSON string nested inside the XML
                                    // reply: envelope, then body, then data, then responseJson.
                                    val responseJson = responseData.responseJson
                                    Log.d(this.javaClass.simpleName, "Respuesta WS: $responseJson")
                                    if (responseJson != null) {
                                        Log.d(this.javaClass.simpleName, "Respuesta WS: $responseJson")
                                        // A blank string is treated like a failed parse. The
                                        // dialog closes and the parent refreshes without touching
                                        // stored data.
                                        if (responseJson.trim() != "") {
                                            val respuestaGson = gson.fromJson(
                                                responseJson,
                                                ConsultaInventarioInicialResponse::class.java
                                            )
                                            // Gson returns null when the text is the JSON literal
                                            // null. That case takes the else branch at 202.
                                            if (respuestaGson != null) {

                                                val invInicialMovilDaoImpl = InventarioInicialMovilDaoImpl(applicationContext)
                                                var invInicialVendMovil: InventarioInicialVendedorMovil

                                                // Old rows are deleted only when the server sent at
                                                // least one item. An empty list therefore keeps the
                                                // previous inventory instead of wiping it.
                                                if (respuestaGson!!.wsItemInventarioInicial.size > 0) {
                                                    invInicialMovilDaoImpl.deleteAll()
                                                }
                                                // Each server item becomes a new row carrying
                                                // employee, quantity, concept and registration date.
                                                // Inserts happen one by one, so an exception part
                                                // way through leaves a partial table.
                                                for (itemInvInicial in respuestaGson!!.wsItemInventarioInicial) {
                                                    invInicialVendMovil = InventarioInicialVendedorMovil()
                                                    invInicialVendMovil.idEmpleado = itemInvInicial!!.idEmpleado
                                                    invInicialVendMovil.cantidad = itemInvInicial!!.cantidad
                                                    invInicialVendMovil.idConcepto = itemInvInicial!!.idConcepto
                                                    // The web service date text is converted by
                                                    // DateManage.parseDateWs before it is stored.
                                                    invInicialVendMovil.setFechaRegistro(DateManage.parseDateWs(itemInvInicial!!.fechaRegistro))
                                                    invInicialMovilDaoImpl.insert(invInicialVendMovil)
                                                }

                                                // On success the initial-inventory screen moves on
                                                // to downloading offers, the lot catalog reloads its
                                                // adapter, and the cash-cut screen refills its
                                                // controls from the new rows.
                                                if (parent_activity_id == PARENT_ACTIVITY_GET) {
                                                    (applicationContext as CorteCajaInventario).fillAllControls()
                                                } else if (parent_activity_id == PARENT_ACTIVITY_INV_IN) {
                                                    (applicationContext as CorteInventanrioInicialActivity).descargaOfertas()
                                                } else if (parent_activity_id == PARENT_ACTIVITY_LOTES) {
                                                    (applicationContext as CatalogoLotes).restartAdapter(null)
                                                } else if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS) {
                                                    applicationContext as ProductosListActivity
                                                } else if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS) {
                                                    applicationContext as ProductosListProActivity
                                                }

                                                // The dialog is closed only after the inserts and
                                                // the parent refresh have finished on this thread.
                                                dialog?.cancel()

                                            } else {
                                                // For the initial-inventory screen this path and the
                                                // later fallbacks call fillAllControlls, not
                                                // descargaOfertas, so the offers download is not
                                                // started.
                                                dialog?.cancel()
                                                if (parent_activity_id == PARENT_ACTIVITY_GET) {
                                                    (applicationContext as CorteCajaInventario).fillAllControls()
                                                } else if (parent_activity_id == PARENT_ACTIVITY_INV_IN) {
                                                    (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                                } else if (parent_activity_id == PARENT_ACTIVITY_LOTES) {
                                                    applicationContext as CatalogoLotes
                                                }
                                                // The flag is already false from the start of
                                                // onResponse. This check only clears it again if
                                                // another task raised it in the meantime.
                                                if (appSesion!!.isServicioBackgroundConexionActivo) {
                                                    appSesion!!.isServicioBackgroundConexionActivo = false
                                                }
                                            }
                                        } else {
                                            // Reached when responseJson is empty or whitespace
                                            // only.
                                            dialog?.cancel()
                                            if (parent_activity_id == PARENT_ACTIVITY_GET) {
                                                (applicationContext as CorteCajaInventario).fillAllControls()
                                            } else if (parent_activity_id == PARENT_ACTIVITY_INV_IN) {
                                                (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                            } else if (parent_activity_id == PARENT_ACTIVITY_LOTES) {
                                                applicationContext as CatalogoLotes
                                            }
                                            if (appSesion!!.isServicioBackgroundConexionActivo) {
                                                appSesion!!.isServicioBackgroundConexionActivo = false
                                            }
                                        }

                                    } else {

                                        // A null responseJson is the one case where the
                                        // initial-inventory screen gets serverErrorSinConexion
                                        // instead of a plain refresh.
                                        dialog?.cancel()
                                        if (parent_activity_id == PARENT_ACTIVITY_GET) {
                                            (applicationContext as CorteCajaInventario).fillAllControls()
                                        } else if (parent_activity_id == PARENT_ACTIVITY_INV_IN) {
                                            (applicationContext as CorteInventanrioInicialActivity).serverErrorSinConexion()
                                        } else if (parent_activity_id == PARENT_ACTIVITY_LOTES) {
                                            applicationContext as CatalogoLotes
                                        }
                                        if (appSesion!!.isServicioBackgroundConexionActivo) {
                                            appSesion!!.isServicioBackgroundConexionActivo = false
                                        }

                                    }
                                } else {
                                    // Non-200 replies close the dialog and refresh the parent from
                                    // the rows already stored.
                                    dialog?.cancel()
                                    if (parent_activity_id == PARENT_ACTIVITY_GET) {
                                        (applicationContext as CorteCajaInventario).fillAllControls()
                                    } else if (parent_activity_id == PARENT_ACTIVITY_INV_IN) {
                                        (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                    } else if (parent_activity_id == PARENT_ACTIVITY_LOTES) {
                                        applicationContext as CatalogoLotes
                                    }
                                    if (appSesion!!.isServicioBackgroundConexionActivo) {
                                        appSesion!!.isServicioBackgroundConexionActivo = false
                                    }
                                }
                            }

                            // Network errors, timeouts and XML conversion errors arrive here. The
                            // flag is cleared and the parent is refreshed without any change to
                            // stored data.
                            override fun onFailure(call: Call<GetInvInicialResponseEnvelope>?, t: Throwable?) {
                                appSesion!!.isServicioBackgroundConexionActivo = false
                                dialog?.cancel()
                                if (parent_activity_id == PARENT_ACTIVITY_GET) {
                                    (applicationContext as CorteCajaInventario).fillAllControls()
                                } else if (parent_activity_id == PARENT_ACTIVITY_INV_IN) {
                                    (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                } else if (parent_activity_id == PARENT_ACTIVITY_LOTES) {
                                    applicationContext as CatalogoLotes
                                }
                            }
                        })

                    } else {
                        // No request was sent because the user or a coordinate is missing.
                        dialog?.cancel()
                        if( parent_activity_id == PARENT_ACTIVITY_GET ){
                            (applicationContext as CorteCajaInventario).fillAllControls()
                        }else if( parent_activity_id == PARENT_ACTIVITY_INV_IN ){
                            (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                        }else if( parent_activity_id == PARENT_ACTIVITY_LOTES ){
                            applicationContext as CatalogoLotes
                        }
                        if(appSesion!!.isServicioBackgroundConexionActivo) {
                            appSesion!!.isServicioBackgroundConexionActivo = false
                        }
                    }

            } else {
                // No session was available even after reloading preferences.
                dialog?.cancel()
                if( parent_activity_id == PARENT_ACTIVITY_GET ){
                    (applicationContext as CorteCajaInventario).fillAllControls()
                }else if( parent_activity_id == PARENT_ACTIVITY_INV_IN ){
                    (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                }else if( parent_activity_id == PARENT_ACTIVITY_LOTES ){
                    applicationContext as CatalogoLotes
                }
                if(appSesion!!.isServicioBackgroundConexionActivo) {
                    appSesion!!.isServicioBackgroundConexionActivo = false
                }
            }
        }else{
            // Another call was already active. The dialog shown above closes at once, and the busy
            // flag is lowered here.
            dialog?.cancel()
            if( parent_activity_id == PARENT_ACTIVITY_GET ){
                (applicationContext as CorteCajaInventario).fillAllControls()
            }else if( parent_activity_id == PARENT_ACTIVITY_INV_IN ){
                (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
            }else if( parent_activity_id == PARENT_ACTIVITY_LOTES ){
                applicationContext as CatalogoLotes
            }
            if(appSesion!!.isServicioBackgroundConexionActivo) {
                appSesion!!.isServicioBackgroundConexionActivo = false
            }
        }

    }


}
