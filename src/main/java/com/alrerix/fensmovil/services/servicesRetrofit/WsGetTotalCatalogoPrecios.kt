/*
 * Asks the server, through one SOAP call, how many price-catalogue records it holds, then prepares
 * the device for a paged download of that catalogue. execute builds an employee credential object
 * from the session (user, password, IMEI and location), serializes it to JSON inside a SOAP
 * envelope, and sends it asynchronously with Retrofit and a Simple XML converter. On an HTTP 200
 * reply without an error flag, the stored download-progress record gets the server total and part
 * count. Both local catalogue tables are then emptied, and, when launched from the product list
 * screen, control returns to that activity to start the download. The session's
 * background-connection flag is raised at the start of execute and lowered when the call ends or
 * is skipped.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO
import com.alrerix.fensmovil.dao.CatalogoPreciosConceptoMovilDaoImpl
import com.alrerix.fensmovil.dao.CatalogoPreciosMovilDaoImpl
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalCatalogoPrecio.GetTotalCatalogoPrecioBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalCatalogoPrecio.GetTotalCatalogoPrecioData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalCatalogoPrecio.GetTotalCatalogoPrecioEnvelope
import com.alrerix.sgfens.ws.response.GetTotalCatalogoPrecioReponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalCatalogoPrecioResponse.GetTotalCatalogoPrecioResponseEnvelope

import java.net.URL
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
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
 * Holds the caller's context and screen id between construction and execute; each instance sets up
 * one request per execute call.
 */
class WsGetTotalCatalogoPrecios     // Constructor
    (context: Context, parentActivity: Int) {
    // Filled on each execute from the application object; the callbacks read it later to lower the
    // busy flag.
    private var appSesion: DatosSesion? = null
    // Only created when the caller is the product list screen, so every close is guarded by a null
    // check.
    private var dialog: ProgressDialog? = null
    private val gson: Gson
    // Compared with PARENT_ACTIVITY_LIST_PRODUCTOS_PRO to decide whether to show the dialog and
    // whether to call back into the activity.
    private var parent_activity_id: Int
    // Used both as a plain Context and, in the success path, cast to ProductosListProActivity, so
    // for that screen id it must be that activity.
    private var applicationContext: Context?

    init {
        gson = Gson()
        parent_activity_id = -1
        applicationContext = context
        // The -1 set just above is always replaced here by the constructor argument.
        parent_activity_id = parentActivity
    }

    /**
     * Execute the [WsGetTotalCatalogoPrecios] asynchronous task
     */
    fun execute() {
        // The context's application must be a DatosSesion, or this cast throws. The busy flag is
        // set before any checks, and an exit without a request clears it again.
        appSesion = applicationContext!!.applicationContext as DatosSesion
        appSesion!!.setServicioBackgroundConexionActivo(true)
        // PROGRESS DIALOG
        if (parent_activity_id == PARENT_ACTIVITY_LIST_PRODUCTOS_PRO) {
            // The dialog is indeterminate, so no progress numbers are pushed to it; it stays open
            // until a callback or the skip path cancels it.
            dialog = ProgressDialog.show(
                applicationContext,
                "Espere",
                "Consultando la información de los catálogos. \nEste proceso puede tardar varios minutos...",
                true
            )
        }
        var appSesionBO: DatosSesionBO? = null
        if (appSesion == null) {
            appSesionBO = DatosSesionBO(applicationContext, null)
            appSesionBO!!.loadPreferences()
            appSesion = appSesionBO.appSesion
        }
        if (appSesion != null) {
            val dispositivo_latitud = appSesion!!.dispositivo_latitud
            val dispositivo_longitud = appSesion!!.dispositivo_longitud
            // The request needs a logged-in user and a known location. If either is missing, the
            // call is skipped, the flag cleared and the dialog closed.
            if (appSesion!!.user_2 != null && dispositivo_latitud != null && dispositivo_longitud != null) {
                // CREAMOS EL DTO DE EMPLEADO A AUTENTICAR
                val empleadoDtoRequest = EmpleadoDtoRequest()
                empleadoDtoRequest.setEmpleadoUsuario(appSesion!!.user_2.user_name)
                empleadoDtoRequest.setEmpleadoPassword(appSesion!!.user_2.user_pass)
                // ID DISPOSITIVO EMPLEADO = IMEI DISPOSITIVO
                empleadoDtoRequest.setDispositivoIMEI(appSesion!!.dispositivoEmpleado.getIMEI())
                // UBICACION
                empleadoDtoRequest.setUbicacionLatitud(dispositivo_latitud)
                empleadoDtoRequest.setUbicacionLongitud(dispositivo_longitud)
                // The credentials travel as a JSON string embedded in the XML request, not as
                // separate XML elements.
                val empleadoDtoRequestJson = gson.toJson(empleadoDtoRequest)
                // Only the scheme, host, port and first path segment of this session URL are kept
                // as the Retrofit base.
                var BASE_URL = appSesion!!.urlWS_SCTPOS
                var urlSctPos: URL? = null
                try {
                    urlSctPos = URL(BASE_URL)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                BASE_URL = ""
                if (urlSctPos != null) {
                    BASE_URL =
                        urlSctPos.protocol + "://" + urlSctPos.host +
                            (if (urlSctPos.port != -1) ":" + urlSctPos.port else "") + "/" +
                            urlSctPos.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1] + "/"
                }
                // INTERCEPTOR PARA RETROFIT
                val interceptor =
                    HttpLoggingInterceptor()
                // HEADERS level logs request and response lines and headers but not the XML
                // bodies, which keeps the credential JSON out of the HTTP log.
                interceptor.level = HttpLoggingInterceptor.Level.HEADERS
                // CONFIGURACION PARA PODER PARSEAR NODOS SIN ATRIBUTOS
                val strategy: Strategy =
                    AnnotationStrategy()
                val serializer: Serializer = Persister(strategy)
                // The same session wait time, in milliseconds, bounds connecting, writing and
                // reading separately, so a slow call can take longer than that value in total.
                val okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(
                        appSesion!!.tiempoEsperaServidor,
                        TimeUnit.MILLISECONDS
                    )
                    .writeTimeout(
                        appSesion!!.tiempoEsperaServidor,
                        TimeUnit.MILLISECONDS
                    ) // write timeout
                    .readTimeout(
                        appSesion!!.tiempoEsperaServidor,
                        TimeUnit.MILLISECONDS
                    ) // read timeout
                    .build()
                // CREAMOS UN BUILDER DE RETROFIT PARA INJECTYARLO AL SOAP API
                val retrofit =
                    Retrofit.Builder()
                        .addConverterFactory(
                            SimpleXmlConverterFactory.create(
                                serializer
                            )
                        )
                        .baseUrl(BASE_URL)
                        .client(okHttpClient)
                        .build()
                // DATA REQUEST
                val getTotalCatalogoPrecioData: GetTotalCatalogoPrecioData
                getTotalCatalogoPrecioData = GetTotalCatalogoPrecioData()
                // EMPLEADO JSON
                getTotalCatalogoPrecioData.setEmpleadoDtoRequestJson(empleadoDtoRequestJson)
                //BODY
                val getTotalCatalogoPrecioBody = GetTotalCatalogoPrecioBody()
                // DATA
                getTotalCatalogoPrecioBody.data = getTotalCatalogoPrecioData
                //EVELOPE REQUEST
                val getTotalCatalogoPrecioEnvelope =
                    GetTotalCatalogoPrecioEnvelope()
                //BODY
                getTotalCatalogoPrecioEnvelope.setBody(getTotalCatalogoPrecioBody)
                // CREAMOS EL API DE SOAP PARA EL RETROFIT
                val soapAPI = retrofit.create(SoapRetrofitApi::class.java)
                // CREAMOS EL CALL PARA INVOCAR AL METODO getTotalCatalogoPrecio
                val getTotalCatalogoPrecioCall =
                    soapAPI.getTotalCatalogoPrecio(getTotalCatalogoPrecioEnvelope)
                // LOGICA PARA OBTENER UN STRING DEL RESPONSE
                getTotalCatalogoPrecioCall.enqueue(object :
                    Callback<GetTotalCatalogoPrecioResponseEnvelope?> {
                    // Retrofit runs this for any HTTP reply, including error codes, so the busy
                    // flag is lowered first, before any branch.
                    override fun onResponse(
                        call: Call<GetTotalCatalogoPrecioResponseEnvelope?>?,
                        response: Response<GetTotalCatalogoPrecioResponseEnvelope?>?
                    ) {
                        appSesion!!.setServicioBackgroundConexionActivo(false)
                        // Only status 200 is processed; any other code just closes the dialog and
                        // leaves the stored progress and tables untouched.
                        if (response!!.code() == 200) {
                            val getTotalCatalogoPrecioResponseEnvelope =
                                response.body()
                            val getTotalCatalogoPrecioResponseBody =
                                getTotalCatalogoPrecioResponseEnvelope!!.bodyResponse
                            // The server's answer is a JSON string carried inside the XML body,
                            // decoded with Gson below.
                            val responseJson =
                                getTotalCatalogoPrecioResponseBody.dataResponse.responseJson
                            if (responseJson != null) {
                                Log.d(
                                    javaClass.simpleName,
                                    "Respuesta WS: $responseJson"
                                )
                                // A blank answer is treated like a missing one: the dialog closes
                                // and nothing is stored.
                                if (responseJson.trim() != "") {
                                    val getTotalCatalogoPrecioReponse: GetTotalCatalogoPrecioReponse =
                                        gson.fromJson(
                                            responseJson,
                                            GetTotalCatalogoPrecioReponse::class.java
                                        )
                                    if (getTotalCatalogoPrecioReponse != null) {
                                        // When the server flags an error, the dialog is closed and
                                        // the existing progress record and tables stay as they
                                        // were.
                                        if (!getTotalCatalogoPrecioReponse.isError) {
                                            // LOGICA PARA INFORMACION DE LA TABLA - PROGRESO DESCARGA MOVIL
                                            val logMovil: ProgresoDescargaMovil
                                            logMovil = ProgresoDescargaMovil()
                                            var progresoDescargaMovilBO: ProgresoDescargaMovilBO
                                            // The record is looked up by the price-catalogue
                                            // download type, so other download types keep their
                                            // own progress rows.
                                            progresoDescargaMovilBO = ProgresoDescargaMovilBO(
                                                applicationContext,
                                                ProgresoDescargaMovilBO.DESCARGA_CATALOGO_PRECIOS
                                            )
                                            val progreso: ProgresoDescargaMovil? =
                                                progresoDescargaMovilBO.getProgresoDescarga()
                                            // Si ya existe el registro
                                            if (progreso != null) {
                                                // Resetting the finished flag, downloaded count and
                                                // current part makes the following download start
                                                // from part zero.
                                                progreso.setTerminado(ProgresoDescargaMovilBO.NO_TERMINADO)
                                                progreso.setTipoDescarga(ProgresoDescargaMovilBO.DESCARGA_CATALOGO_PRECIOS)
                                                progreso.setTotalRegistrosServidor(
                                                    getTotalCatalogoPrecioReponse.getTotalRegistros()
                                                )
                                                progreso.setDescargados(0)
                                                val rowTotal =
                                                    getTotalCatalogoPrecioReponse.getTotalRegistros()
                                                val infoRowPerRequest =
                                                    progreso.cantidadDescarga
                                                // The number of requests needed is the total divided
                                                // by the rows per request, rounded up. Example: 1050
                                                // rows at 100 per request gives 10 parts with 50
                                                // left over, so cantPartes becomes 11; 1000 rows
                                                // gives exactly 10.
                                                var cantPartes = rowTotal / infoRowPerRequest
                                                Log.d(
                                                    "ATENCION",
                                                    "partes descarga: $cantPartes"
                                                )
                                                val restante =
                                                    (rowTotal % infoRowPerRequest).toDouble()
                                                Log.d("ATENCION", "restante $restante")
                                                if (restante > 0) {
                                                    cantPartes++
                                                }
                                                Log.d(
                                                    "ATENCION",
                                                    "nuevo numero de partes $cantPartes"
                                                )
                                                progreso.setPartesTotales(cantPartes)
                                                progreso.setParteActual(0)
                                                // Eliminar todos los registros antes de empezar la descarga.
                                                val catalogoPreciosMovilDaoImpl =
                                                    CatalogoPreciosMovilDaoImpl(
                                                        applicationContext
                                                    )
                                                // Both catalogue tables are emptied before the new
                                                // progress is saved and before the download starts,
                                                // so rows from an earlier download do not mix with
                                                // the new one.
                                                catalogoPreciosMovilDaoImpl.deleteAll()
                                                // Eliminar todos los registros antes de empezar la descarga.
                                                val catalogoPreciosConceptoMovilDaoImpl =
                                                    CatalogoPreciosConceptoMovilDaoImpl(
                                                        applicationContext
                                                    )
                                                catalogoPreciosConceptoMovilDaoImpl.deleteAll()
                                                // Saved after the tables are cleared, so the stored
                                                // totals describe an empty local catalogue about to
                                                // be refilled.
                                                progresoDescargaMovilBO.updateOrCreate(progreso)
                                                // The dialog is closed before handing over, so the
                                                // activity's download step can show its own
                                                // feedback.
                                                if (dialog != null) dialog!!.cancel()
                                                // Only the product list screen is told to continue;
                                                // for any other id the progress is stored but no
                                                // download is triggered from here.
                                                if (parent_activity_id == PARENT_ACTIVITY_LIST_PRODUCTOS_PRO) {
                                                    (applicationContext as ProductosListProActivity).descargarCatalogoPrecios()
                                                }
                                            }
                                        } else {
                                            if (dialog != null) dialog!!.cancel()
                                        }
                                    } else {
                                        if (dialog != null) dialog!!.cancel()
                                        when (parent_activity_id) {
                                            PARENT_ACTIVITY_LIST_PRODUCTOS_PRO -> {}
                                        }
                                    }
                                } else {
                                    if (dialog != null) dialog!!.cancel()
                                }
                            } else {
                                if (dialog != null) dialog!!.cancel()
                            }
                        } else {
                            if (dialog != null) dialog!!.cancel()
                        }
                    }

                    // Retrofit calls this when no usable reply arrives, for example on a network
                    // error, a timeout or an XML conversion failure; nothing is stored, only the
                    // flag and dialog are reset.
                    override fun onFailure(
                        call: Call<GetTotalCatalogoPrecioResponseEnvelope?>?,
                        t: Throwable?
                    ) {
                        appSesion!!.setServicioBackgroundConexionActivo(false)
                        if (dialog != null) dialog!!.cancel()
                    }
                })
            } else {
                // Reached when there is no logged-in user or no latitude or longitude; no request
                // is sent.
                appSesion!!.setServicioBackgroundConexionActivo(false)
                if (dialog != null) dialog!!.cancel()
            }
        }
    }

    /**
     * Convert a String to a Date.
     *
     * @param itemFecha - [String] representing a date from a [GetTotalCatalogoPrecioReponse]
     * @return [Date] from a [String]
     */
    fun parseStringToDate(itemFecha: String): Date? {
        // Returns null when the text does not match the pattern, since a ParseException is caught
        // and only logged.
        var fecha: Date? = null
        try {
            // The input must contain at least one space, or the index access on the next line
            // throws; only ParseException is caught below.
            val time_split_space = itemFecha.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val toTrim = time_split_space[1]
            // toTrim: return the number, ie 5,2019 -> [5][2019]
            var strings = toTrim.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            time_split_space[1] = strings.get(0)
            // The first letter is upper-cased before parsing, for example "may 05, 2019" becomes
            // "May 05, 2019".
            val fechaString =
                itemFecha.substring(0, 1).uppercase(Locale.getDefault()) + itemFecha.substring(1)
            Log.v("fechaString", fechaString)
            // The pattern uses the default locale, so month abbreviations must match that locale's
            // names.
            val fmt: DateFormat = SimpleDateFormat("MMM dd, yyyy")
            fecha = fmt.parse(fechaString)
            Log.v("fecha", fecha!!.toString())
        } catch (e: ParseException) {
            e.printStackTrace()
            Log.v("fecha", "Error: $e")
        }
        return fecha
    }

    companion object {
        /**
         * Screen id that turns on the progress dialog and the hand-off to ProductosListProActivity
         * in execute.
         */
        val PARENT_ACTIVITY_LIST_PRODUCTOS_PRO = 2
    }
}
