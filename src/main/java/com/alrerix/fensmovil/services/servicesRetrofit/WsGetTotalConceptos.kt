/*
 * Asks the server, through a SOAP call carrying the employee's request as JSON, how many catalogue
 * concepts to download, then resets local download state and hands control to the screen that
 * asked. The constructor takes that screen and its id; execute shows a dialog, builds the request
 * from the session and enqueues it. The session flag isServicioBackgroundConexionActivo is shared
 * with other callers: while a call is in flight it blocks every screen except the two inventory
 * ones. Success leads to descargarProductos on the screen; every other outcome closes the dialog
 * and, for the two inventory screens, calls their fill method.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl
import com.alrerix.fensmovil.dao.ConceptoDescuentoMovilDaoImpl
import com.alrerix.fensmovil.dao.ConceptoImpuestoMovilDaoImpl
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.almacen.AutoServicioInventarioActivity
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList
import com.alrerix.fensmovil.vista.productos.ProductosListActivity
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalConceptos.GetTotalConceptosBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalConceptos.GetTotalConceptosData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalConceptos.GetTotalConceptosEnvelope
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalConceptos.GetTotalConceptosResponseEnvelope
import com.alrerix.sgfens.ws.response.TotalCatalogoConceptosResponse
import com.alrerix.sgfens.ws.response.WsItemInventarioInicialLoteResponse

import java.net.URL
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
 * The context passed in must be the screen instance matching parentActivity, because the callbacks
 * cast it to that screen's class to call back into it.
 */
class WsGetTotalConceptos(context: Context, parentActivity: Int) {

    /**
     * Screen ids passed as parentActivity; they choose whether a dialog is shown, whether the
     * background flag gates the call and which screen method is called back. Any other id gets no
     * dialog and no call back into a screen.
     */
    companion object{
        val PARENT_ACTIVITY_PRODUCTOS = 1
        val PARENT_ACTIVITy_PRODUCTOS_PRO = 2
        val PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO = 3
        val PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS = 4
        val PARENT_ACTIVITY_INVENTARIO_INICIAL = 5
        val PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL = 6
    }

    /**
     * Taken from the application in execute; the callbacks read and reset its background flag.
     */
    private var appSesion: DatosSesion? = null
    private val gson = Gson()
    /**
     * Must stay the screen itself rather than its application context: ProgressDialog needs an
     * activity window, and the callbacks cast it to a screen class.
     */
    private var applicationContext: Context? = null
    /**
     * Stays -1 only if the constructor never runs; -1 matches none of the ids above.
     */
    private var parent_activity_id = -1
    init {
        applicationContext = context
        parent_activity_id = parentActivity
    }
    /**
     * Set only for the six known ids, so every cancel checks it for null first.
     */
    private var dialog: ProgressDialog? = null
    /**
     * Runs on the calling thread up to enqueue; the network call happens later, and Retrofit on
     * Android delivers onResponse and onFailure on the main thread, where the dialog and screen
     * methods may be touched.
     */
    fun execute() {
        // The cast throws ClassCastException unless the Application class is DatosSesion.
        appSesion = applicationContext!!.applicationContext as DatosSesion
        // the inventory screens always query, even while a background connection is active
        val result = if (parent_activity_id != PARENT_ACTIVITY_INVENTARIO_INICIAL &&
            parent_activity_id != PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL
        ) {
            // For the other screens a request already in flight makes this true, and execute then
            // only closes the dialog in the final else.
            appSesion!!.isServicioBackgroundConexionActivo
        } else {
            false
        }

        // A background connection is marked as active just before the request goes out. Only
        // onResponse and onFailure set it back to false.

        if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL ||
            parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL ||
            parent_activity_id == PARENT_ACTIVITY_PRODUCTOS ||
            parent_activity_id == PARENT_ACTIVITy_PRODUCTOS_PRO ||
            parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO ||
            parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS
        ) {


            // The indeterminate dialog is shown for all six known ids and is cancelled by the
            // response or failure callbacks, or directly when no request is made.
            dialog = ProgressDialog.show(
                applicationContext,
                "Espere", "Consultando la información de los productos. " + "\n" +
                        "Este proceso puede tardar varios minutos...", true
            )
        }

        // Each failed check below ends the same way: close the dialog and, for the two inventory
        // screens, call their fill method.
        if (!result) {
            if (appSesion == null) {
                // Rebuilds the session from stored preferences when none is held.
                val appSesionBO = DatosSesionBO(applicationContext, null)
                appSesionBO.loadPreferences()
                appSesion = appSesionBO.appSesion
            }
            if (appSesion != null) {
                val latitud_dispositivo = appSesion!!.dispositivo_latitud
                val longitud_dispositivo = appSesion!!.dispositivo_longitud
                // The request needs user credentials, the device IMEI and the position; if the
                // user or either coordinate is null no request is sent.
                if (appSesion!!.user_2 != null && latitud_dispositivo != null && longitud_dispositivo != null) {
                    val empleadoDtoRequest = EmpleadoDtoRequest()
                    empleadoDtoRequest.empleadoUsuario = appSesion!!.user_2.user_name
                    empleadoDtoRequest.empleadoPassword = appSesion!!.user_2.user_pass
                    empleadoDtoRequest.dispositivoIMEI = appSesion!!.dispositivoEmpleado.imei
                    empleadoDtoRequest.ubicacionLatitud = latitud_dispositivo
                    empleadoDtoRequest.ubicacionLongitud = longitud_dispositivo
                    // The employee request travels as JSON text inside the SOAP XML envelope built
                    // below.
                    val jsonWs = gson.toJson(empleadoDtoRequest)
                    val urlWs = appSesion!!.urlWS_SCTPOS
                    var url: URL? = null
                    try {
                        // A malformed address is only logged, leaving url null and urlConsulta
                        // empty.
                        url = URL(urlWs)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    var urlConsulta = ""
                    if (url != null) {
                        val urlSplit = url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        // When the address names no port, url.port is -1 and the scheme's default
                        // port is written instead, so the base always carries a port.
                        urlConsulta = url.protocol + "://" + url.host + ":" + (if (url.port != -1) url.port else url.defaultPort) + "/" + urlSplit[1] + "/"
                    }
                    val logging = HttpLoggingInterceptor()
                    logging.level =
                        HttpLoggingInterceptor.Level.BASIC // request bodies carry the user's password, so they are not logged
                    // AnnotationStrategy makes Persister honour converter annotations on the
                    // envelope classes when writing the request and reading the reply.
                    val strategy: Strategy = AnnotationStrategy()
                    val serializer: Serializer = Persister(strategy)

                    // One session value, in milliseconds, bounds connecting, sending and waiting
                    // for the reply; a timeout ends in onFailure.
                    val httpClient: OkHttpClient =
                        OkHttpClient.Builder().addInterceptor(logging)
                            .connectTimeout(
                                appSesion!!.tiempoEsperaServidor,
                                TimeUnit.MILLISECONDS
                            )
                            .writeTimeout(
                                appSesion!!.tiempoEsperaServidor,
                                TimeUnit.MILLISECONDS
                            )
                            .readTimeout(
                                appSesion!!.tiempoEsperaServidor,
                                TimeUnit.MILLISECONDS
                            )
                            .build()

                    // Built for each call; Retrofit requires a base URL ending in "/", which the
                    // concatenation above always adds.
                    val retrofit =
                        Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                            .baseUrl(urlConsulta)
                            .client(httpClient)
                            .build()
                    // The JSON goes into data, data into body and body into the envelope, which is
                    // the object the API method takes.
                    val getTotalConceptosData = GetTotalConceptosData()
                    val getTotalConceptosBody = GetTotalConceptosBody()
                    val getTotalConceptosEnvelope = GetTotalConceptosEnvelope()
                    getTotalConceptosData.setEmpleadoDtoRequestJson(jsonWs)
                    getTotalConceptosBody.data = getTotalConceptosData
                    getTotalConceptosEnvelope.body = getTotalConceptosBody
                    val soapRetrofitApi =
                        retrofit.create(SoapRetrofitApi::class.java)
                    val totalCatalogoConceptosByEmpleadoCall: Call<GetTotalConceptosResponseEnvelope?> =
                        soapRetrofitApi.getTotalCatalogoConceptosByEmpleado(getTotalConceptosEnvelope)
                    // Set only after everything above has been built, so an exception while
                    // building leaves the flag untouched.
                    appSesion!!.isServicioBackgroundConexionActivo = true
                    totalCatalogoConceptosByEmpleadoCall.enqueue(object :
                        Callback<GetTotalConceptosResponseEnvelope?> {
                        override fun onResponse(
                            call: Call<GetTotalConceptosResponseEnvelope?>?,
                            response: Response<GetTotalConceptosResponseEnvelope?>?
                        ) {
                            // Reset before any parsing that could throw, so later calls from other
                            // screens are not blocked by this one.
                            appSesion!!.isServicioBackgroundConexionActivo = false
                            // Only HTTP 200 goes on; any other status takes the fallback at the
                            // end.
                            if (response!!.code() == 200) {
                                val responseEnvelope = response.body()
                                val responseBody = responseEnvelope!!.bodyResponse
                                val jsonDataResponse = responseBody.dataResponse.responseJson
                                if (jsonDataResponse != null) {
                                    Log.d(javaClass.simpleName, "Respuesta WS: $jsonDataResponse")
                                    // Blank text is treated like no reply; only non-blank JSON is
                                    // parsed.
                                    if (jsonDataResponse.trim() != "") {
                                        val totalCatalogoConceptosResponse: TotalCatalogoConceptosResponse =
                                            gson.fromJson(
                                                jsonDataResponse,
                                                TotalCatalogoConceptosResponse::class.java
                                            )
                                        if (totalCatalogoConceptosResponse != null) {
                                            // An error reported by the server takes the fallback,
                                            // and no local data is changed.
                                            if (!totalCatalogoConceptosResponse.isError) {
                                                var progresoDescargaMovil: ProgresoDescargaMovil? = ProgresoDescargaMovil()
                                                val progresoDescargaMovilBO =
                                                    ProgresoDescargaMovilBO(
                                                        applicationContext,
                                                        ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS
                                                    )
                                                // Loads the stored progress record for product
                                                // downloads; everything below, including the screen
                                                // call back, runs only when such a record exists.
                                                progresoDescargaMovil = progresoDescargaMovilBO.progresoDescarga
                                                if (progresoDescargaMovil != null) {
                                                    // Resets the record to an unfinished download of
                                                    // totalRegistros items with none downloaded yet.
                                                    progresoDescargaMovil.terminado = ProgresoDescargaMovilBO.NO_TERMINADO
                                                    progresoDescargaMovil.tipoDescarga = ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS
                                                    progresoDescargaMovil.totalRegistrosServidor =
                                                        totalCatalogoConceptosResponse.totalRegistros
                                                    progresoDescargaMovil.descargados = 0
                                                    // The number of parts is a ceiling division: 1050
                                                    // records with cantidadDescarga 200 give 5 full
                                                    // parts and a remainder of 50, so 6 parts; 1000
                                                    // records give exactly 5. cantidadDescarga must be
                                                    // non-zero, because Int division and remainder throw
                                                    // ArithmeticException on zero.
                                                    var partesDescarga =
                                                        totalCatalogoConceptosResponse.totalRegistros /
                                                                progresoDescargaMovil.cantidadDescarga
                                                    Log.d("ATENCION", "partes descarga: $partesDescarga")
                                                    val divNumbers: Int =
                                                        totalCatalogoConceptosResponse.totalRegistros %
                                                                progresoDescargaMovil.cantidadDescarga
                                                    val restante: Double = divNumbers.toDouble()
                                                    Log.d("ATENCION", "restante $restante")
                                                    if (restante > 0) {
                                                        partesDescarga += 1
                                                    }
                                                    Log.d("ATENCION", "nuevo numero de partes $partesDescarga")
                                                    progresoDescargaMovil.partesTotales = partesDescarga
                                                    // The part counter restarts at 0 out of
                                                    // partesTotales.
                                                    progresoDescargaMovil.parteActual = 0
                                                    val conceptoImpuestoMovilDao =
                                                        ConceptoImpuestoMovilDaoImpl(
                                                            applicationContext
                                                        )
                                                    // Tax and discount rows for concepts are cleared
                                                    // before the new download begins.
                                                    conceptoImpuestoMovilDao.deleteAll()
                                                    val conceptoDescuentoMovilDao =
                                                        ConceptoDescuentoMovilDaoImpl(
                                                            applicationContext
                                                        )
                                                    conceptoDescuentoMovilDao.deleteAll()
                                                    // The reset record is persisted before the screen is
                                                    // called back below.
                                                    progresoDescargaMovilBO.updateOrCreate(
                                                        progresoDescargaMovil
                                                    )
                                                    val existenciaLoteEmpleadoDao =
                                                        ExistenciaLoteEmpleadoDaoImpl(
                                                            applicationContext
                                                        )
                                                    val administracionMovilDao =
                                                        AdministracionMovilDaoImpl(
                                                            applicationContext
                                                        )
                                                    val datosAdmin =
                                                        administracionMovilDao.datosAdministracion
                                                    // Lot stock is refreshed only when
                                                    // controlLotesInventario is 1; otherwise the stored
                                                    // lots are left as they are.
                                                    if (datosAdmin.controlLotesInventario == 1) {
                                                        // Old lot rows are deleted only when the reply holds
                                                        // at least one lot, so an empty list keeps the
                                                        // stored lots.
                                                        if (totalCatalogoConceptosResponse.getwsItemInventarioInicialLoteResponses().size > 0) {
                                                            Log.v(
                                                                "ExistenciaLoteRespuesta",
                                                                "No es NULL"
                                                            )
                                                            existenciaLoteEmpleadoDao.deleteAll()
                                                        }
                                                        for (loteItem: WsItemInventarioInicialLoteResponse in totalCatalogoConceptosResponse.getwsItemInventarioInicialLoteResponses()) {
                                                            // Both dates are parsed for every lot, before the
                                                            // stock check; a date that does not match comes back
                                                            // null and is stored as null.
                                                            val date =
                                                                parseStringToDate(loteItem.fechaRegistro)
                                                            val fechaCaducidad =
                                                                parseStringToDate(loteItem.fechaCaducidad)
                                                            val existeEmpLote =
                                                                ExistenciaLoteEmpleado()
                                                            // Only lots with positive stock are stored; a lot at
                                                            // zero or below is skipped, and since the table was
                                                            // cleared above it no longer exists locally.
                                                            if (loteItem.existenciaLote > 0) {
                                                                existeEmpLote.idLote =
                                                                    loteItem.idLote
                                                                existeEmpLote.idEmpleado =
                                                                    loteItem.idEmpleado
                                                                existeEmpLote.setConcepto(loteItem.idConcepto)
                                                                existeEmpLote.cantidad =
                                                                    loteItem.cantidad
                                                                existeEmpLote.setLote(loteItem.lote)
                                                                existeEmpLote.setFechaRegistro(date)
                                                                existeEmpLote.setFechaCaducidad(
                                                                    fechaCaducidad
                                                                )
                                                                existeEmpLote.existenciaLote =
                                                                    loteItem.existenciaLote
                                                                existenciaLoteEmpleadoDao.insert(
                                                                    existeEmpLote
                                                                )
                                                            }
                                                            Log.v("Lotes", loteItem.lote)
                                                        }
                                                    }
                                                    // The dialog is closed before the screen starts its
                                                    // own download.
                                                    if (dialog != null) dialog!!.cancel()
                                                    // Calls back the screen that matches the id; the
                                                    // cast throws if the context is a different screen.
                                                    if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS) {
                                                        (applicationContext as ProductosListActivity).descargarProductos()
                                                    } else if (parent_activity_id == PARENT_ACTIVITy_PRODUCTOS_PRO) {
                                                        (applicationContext as ProductosListProActivity).descargarProductos()
                                                    } else if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS) {
                                                        (applicationContext as ProductosCategorizadosList).descargarProductos()
                                                    } else if (parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                                        (applicationContext as AutoServicioInventarioActivity).descargarProductos()
                                                    } else if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                                                        (applicationContext as CorteInventanrioInicialActivity).descargarProductos()
                                                    } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                                                        (applicationContext as CorteCajaInventario).descargarProductos()
                                                    }
                                                }
                                            } else {
                                                // Fallback used by every unsuccessful outcome: close
                                                // the dialog, then only the two inventory screens
                                                // are told to fill their controls, while the product
                                                // screens get no call.
                                                if (dialog != null) dialog!!.cancel()
                                                if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                                                    (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                                } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                                                    (applicationContext as CorteCajaInventario).fillAllControls()
                                                }
                                            }
                                        } else {
                                            // Reached when Gson yields null, for example when the
                                            // reply is the JSON literal null.
                                            if (dialog != null) dialog!!.cancel()
                                            if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                                                (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                            } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                                                (applicationContext as CorteCajaInventario).fillAllControls()
                                            }
                                        }
                                    } else {
                                        // Reached when the reply text is blank.
                                        if (dialog != null) dialog!!.cancel()
                                        if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                                            (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                        } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                                            (applicationContext as CorteCajaInventario).fillAllControls()
                                        }
                                    }
                                } else {
                                    // Reached when the reply envelope carries no JSON text.
                                    if (dialog != null) dialog!!.cancel()
                                    if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                                        (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                    } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                                        (applicationContext as CorteCajaInventario).fillAllControls()
                                    }
                                }
                            } else {
                                // Reached for any status other than 200.
                                if (dialog != null) dialog!!.cancel()
                                if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                                    (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                                    (applicationContext as CorteCajaInventario).fillAllControls()
                                }
                            }
                        }

                        // Network errors, timeouts and errors converting the XML reply arrive
                        // here; the flag is reset and the same fallback runs.
                        override fun onFailure(
                            call: Call<GetTotalConceptosResponseEnvelope?>?,
                            t: Throwable?
                        ) {
                            appSesion!!.isServicioBackgroundConexionActivo = false
                            if (dialog != null) dialog!!.cancel()
                            if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                                (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                            } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                                (applicationContext as CorteCajaInventario).fillAllControls()
                            }
                        }
                    })
                } else {
                    // Reached when the user or a coordinate is missing; no request is sent and the
                    // flag is untouched.
                    if (dialog != null) dialog!!.cancel()
                    if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                        (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                    } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                        (applicationContext as CorteCajaInventario).fillAllControls()
                    }
                }
            } else {
                // Reached when no session could be loaded from preferences.
                if (dialog != null) dialog!!.cancel()
                if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                    (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                    (applicationContext as CorteCajaInventario).fillAllControls()
                }
            }
        } else {
            // Reached when another request holds the background flag; for the product screens the
            // dialog opened above closes at once.
            if (dialog != null) dialog!!.cancel()
            if (parent_activity_id == PARENT_ACTIVITY_INVENTARIO_INICIAL) {
                (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
            } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) {
                (applicationContext as CorteCajaInventario).fillAllControls()
            }
        }
    }
    /**
     * Parses a server date such as "jan 05, 2024 10:30:00 AM" using the pattern "MMM dd, yyyy" and
     * English month names. The first letter is upper-cased, giving "Jan 05, 2024 10:30:00 AM".
     * SimpleDateFormat.parse reads from the start and ignores trailing text, so this yields
     * midnight on 5 January 2024. Returns null when the text does not match.
     */
    fun parseStringToDate(itemFecha: String): Date?{
        // The input needs at least two space-separated tokens because split[1] is read; with fewer
        // it throws ArrayIndexOutOfBoundsException, which the catch below does not handle.
        val split = itemFecha.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val split_aux =
            split[1].split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        split[1] = split_aux[0]


        // Month abbreviations are matched in English, so the capitalised first letter helps match
        // them.
        val fechaString = (itemFecha.substring(0, 1).uppercase(Locale.getDefault()) +
                itemFecha.substring(1))
        Log.v("fechaString", fechaString)
        // Created for each call, so calls from different threads share no formatter state.
        val format = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
        var fecha: Date? = null
        try {
            fecha = format.parse(fechaString)
            Log.v("fecha", fecha!!.toString())
        } catch (e: ParseException) {
            e.printStackTrace()
            Log.v("fecha", "Error: $e")
        }
        return fecha
    }
}
