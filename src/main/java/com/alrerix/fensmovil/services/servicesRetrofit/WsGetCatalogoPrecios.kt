/*
 * Downloads price catalogs from a SOAP web service and stores them in the local database. It
 * fetches either one catalog by id or the next page of a resumable bulk download. execute() reads
 * session data and builds an XML envelope that carries the employee credentials and location as a
 * JSON string, then sends it asynchronously with Retrofit and OkHttp. The reply envelope holds
 * another JSON string, which Gson turns into catalogs with their concepts; these are inserted and
 * marked as downloaded. In paged mode the stored download progress is advanced, and under the
 * product list screen the next page is handed back to that activity.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO
import com.alrerix.fensmovil.dao.CatalogoPreciosConceptoMovilDaoImpl
import com.alrerix.fensmovil.dao.CatalogoPreciosDescargaDaoImpl
import com.alrerix.fensmovil.dao.CatalogoPreciosMovilDaoImpl
import com.alrerix.fensmovil.dto.CatalogoPreciosConceptoMovil
import com.alrerix.fensmovil.dto.CatalogoPreciosMovil
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetCatalogoPrecio.GetCatalogoPrecioBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetCatalogoPrecio.GetCatalogoPrecioData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetCatalogoPrecio.GetCatalogoPrecioEnvelope
import com.alrerix.sgfens.ws.response.GetCatalogoPrecioResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetCatalogoPreciosConceptoResponse.GetCatalogoPreciosConceptoResponseEnvelope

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
 * One instance runs one request per execute call. The context must be an activity context so the
 * progress dialog can be shown. When parentActivity is PARENT_ACTIVITY_LIST_PRODUCTOS_PRO it must
 * be a ProductosListProActivity, because the success path casts it to that type. The parent id
 * chooses the dialog text and what follows a successful save.
 */
class WsGetCatalogoPrecios(context: Context, parentActivity: Int) {
    private var applicationContext: Context = context
    private var dialog: ProgressDialog? = null
    private val gson = Gson()
    private var parent_activity_id : Int = parentActivity
    /**
     * Values below 1 select the paged bulk download driven by the stored progress record. A value
     * of 1 or more is sent as the catalog to fetch, with both limits left at 0.
     */
    private var idCatalogoPrecio : Int = -1
    private var appSesion : DatosSesion? = null
    /**
     * porDescargar and totalDescargados keep the page size and offset read in execute. The
     * callback needs them to compute the new offset, since it reloads the progress record.
     */
    private var porDescargar : Int = 0
    private var totalDescargados : Int = 0
    private var totalServidor : Int = 0

    fun execute() {
        // The Application object is cast to DatosSesion; the shared connection flag lives there,
        // so other code can see that a sync is running.
        this.appSesion = this.applicationContext.getApplicationContext() as DatosSesion
        // Marks a connection in progress; both onResponse and onFailure clear it again, as does
        // the early exit when user, latitude or longitude is null, where no request is made.
        this.appSesion!!.isServicioBackgroundConexionActivo = true
        // For PARENT_BACKGROUND no dialog is created, so every later dialog?.cancel() does
        // nothing.
        if (this.parent_activity_id == PARENT_ACTIVITY_LIST_PRODUCTOS_PRO) {
            // The message numbers parts from 1: with parteActual 0 and partesTotales 3 it reads
            // part 1 of 3.
            val progresoDescargaBO: ProgresoDescargaMovilBO = ProgresoDescargaMovilBO(this.applicationContext, ProgresoDescargaMovilBO.DESCARGA_CATALOGO_PRECIOS)
            val progreso: ProgresoDescargaMovil? = progresoDescargaBO.getProgresoDescarga()
            val mensaje = "Sincronizando Catálogo, Parte " + (progreso!!.parteActual + 1) + " de " + progreso!!.partesTotales + " con servidor. Este proceso puede tardar varios minutos..."
            this.dialog = ProgressDialog.show(this.applicationContext, "Espere", mensaje, true)
        } else if (this.parent_activity_id == PARENT_ACTIVITY_LIST_CLIENTES) {
            this.dialog = ProgressDialog.show(this.applicationContext, "Espere", "Sincronizando Catálogo con servidor. Este proceso puede tardar varios minutos...", true)
        }
        // Falls back to the saved preferences when no session object is available.
        if (this.appSesion == null) {
            val datosSesionBO = DatosSesionBO(this.applicationContext, null)
            datosSesionBO.loadPreferences()
            this.appSesion = datosSesionBO.getAppSesion()
        }

        if (this.appSesion != null) {
            val strLatitud: String? = appSesion!!.dispositivo_latitud
            val strLongitud: String? = appSesion!!.dispositivo_longitud
            // Without user, latitude and longitude no request is built and the dialog already
            // shown is cancelled.
            if (appSesion!!.user_2 == null || strLatitud == null || strLongitud == null) {
                appSesion!!.isServicioBackgroundConexionActivo = false
                dialog?.cancel()
            } else {
                // se crea el objeto transmision
                val empleadoDtoRequest = EmpleadoDtoRequest()
                // The credentials, IMEI and location go into the DTO, which is serialized to JSON
                // and embedded as a string inside the XML request rather than as separate XML
                // fields.
                empleadoDtoRequest.empleadoUsuario = appSesion!!.user_2.user_name
                empleadoDtoRequest.empleadoPassword = appSesion!!.user_2.user_pass
                empleadoDtoRequest.dispositivoIMEI = appSesion!!.dispositivoEmpleado.getIMEI()
                empleadoDtoRequest.ubicacionLatitud = strLatitud
                empleadoDtoRequest.ubicacionLongitud = strLongitud

                // convertir el obj transmision a formato JSON
                val empleadoDTORequestjson = gson.toJson(empleadoDtoRequest)

                var url: URL? = null
                try {
                    // A malformed URL is only logged, leaving url null and the base URL empty.
                    url = URL(appSesion!!.urlWS_SCTPOS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                var strBaseUrlWS = ""
                if (url != null) {
                    strBaseUrlWS =
                        url!!.getProtocol() + "://" + url!!.getHost() + (if (url!!.getPort() != -1) ":" + url!!.getPort() else "") + "/" + url!!.getPath()
                            .split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "/";
                }

                val loggingInterceptor = HttpLoggingInterceptor()
                // BASIC logs request and response lines with sizes, not headers or bodies.
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

                // AnnotationStrategy lets the Simple XML Persister apply @Convert annotations on
                // the envelope classes when writing the request and reading the reply.
                val strategy: Strategy = AnnotationStrategy()
                val serializer: Serializer = Persister(strategy)
                // tiempoEsperaServidor is applied in milliseconds to connect, write and read
                // alike, so each phase may separately take up to that long.
                val clientRetrofit =
                    OkHttpClient.Builder().addInterceptor(loggingInterceptor).connectTimeout(
                        appSesion!!.tiempoEsperaServidor,
                        TimeUnit.MILLISECONDS
                    ).writeTimeout(
                        appSesion!!.tiempoEsperaServidor,
                        TimeUnit.MILLISECONDS
                    ).readTimeout(
                        appSesion!!.tiempoEsperaServidor,
                        TimeUnit.MILLISECONDS
                    ).build()
                val retrofit = Retrofit.Builder().addConverterFactory(
                    SimpleXmlConverterFactory.create(
                        serializer
                    )
                ).baseUrl(strBaseUrlWS)
                    .client(clientRetrofit).build()

                //loy objetser para generar el request y lso datos esternos
                val getCatalogoPrecioData = GetCatalogoPrecioData()
                val getCatalogoPrecioBody = GetCatalogoPrecioBody()
                val getCatalogoPrecioEnvelope = GetCatalogoPrecioEnvelope()

                //objetos para guadar en la db
                var catalogoPreciosMovil = CatalogoPreciosMovil()
                val catalogoDAOImpl = CatalogoPreciosMovilDaoImpl(applicationContext)
                var catalogoPrecioConcepto = CatalogoPreciosConceptoMovil()
                val catalogoPreciosConceptoDAOImpl =
                    CatalogoPreciosConceptoMovilDaoImpl(applicationContext)

                var progreso : ProgresoDescargaMovil
                // The progress record is read again here, apart from the one used for the dialog
                // text. It is reassigned in the callback after a successful save.
                progreso = ProgresoDescargaMovilBO(applicationContext, ProgresoDescargaMovilBO.DESCARGA_CATALOGO_PRECIOS).getProgresoDescarga()
                var limMax = 0
                var limMin = 0
                // In paged mode limMin is the offset already downloaded and limMax the page size.
                // For example, descargados 200 and cantidadDescarga 100 send limMin 200 and limMax
                // 100. Otherwise both stay 0 and only idCatalogoPrecio selects the data.
                if(idCatalogoPrecio < 1) {
                    totalServidor = progreso!!.totalRegistrosServidor
                    limMin = progreso.descargados
                    totalDescargados = limMin
                    limMax = progreso.cantidadDescarga
                    porDescargar = limMax
                }

                // The data object nests in the body and the body in the envelope, which
                // getCatalogoPrecio sends; the reply is read as a
                // GetCatalogoPreciosConceptoResponseEnvelope.
                getCatalogoPrecioData.empleadoDtoRequestJson = empleadoDTORequestjson
                getCatalogoPrecioData.limMax = limMax
                getCatalogoPrecioData.limMin = limMin
                getCatalogoPrecioData.idCatalogoPrecio = idCatalogoPrecio
                getCatalogoPrecioBody.data = getCatalogoPrecioData
                getCatalogoPrecioEnvelope.body = getCatalogoPrecioBody

                val service = retrofit.create(SoapRetrofitApi::class.java)
                val call : Call<GetCatalogoPreciosConceptoResponseEnvelope> = service.getCatalogoPrecio(getCatalogoPrecioEnvelope)
                // enqueue returns at once and the outcome is handled only in the callbacks below.
                // On Android, Retrofit delivers these on the main thread, so the database inserts
                // run there.
                call.enqueue(object : Callback<GetCatalogoPreciosConceptoResponseEnvelope> {
                    override fun onResponse(call: Call<GetCatalogoPreciosConceptoResponseEnvelope>,
                                            response: Response<GetCatalogoPreciosConceptoResponseEnvelope>) {
                        // The flag is cleared before any parsing, so a later exception in this
                        // method cannot leave it set.
                        appSesion!!.isServicioBackgroundConexionActivo = false
                        // Any code other than 200, an empty body or a response with isError set
                        // ends the sync silently; only the dialog is closed.
                        if(response.code() == 200) {
                            // The SOAP reply carries the actual result as a JSON string in
                            // responseJson; a null or blank string ends the sync with the dialog
                            // closed.
                            val returnData = response.body()!!.bodyResponse!!.dataResponse!!.responseJson
                            if(returnData != null) {
                                Log.d(javaClass.simpleName, "Respuesta WS: $returnData")
                                if (returnData.trim() == "") {
                                    dialog?.cancel()
                                } else {
                                    // A null result from Gson is treated like an empty reply.
                                    val getCatalogoPreciosConceptoResponse: GetCatalogoPrecioResponse = gson.fromJson(returnData, GetCatalogoPrecioResponse::class.java)
                                    if (getCatalogoPreciosConceptoResponse == null) {
                                        dialog?.cancel();
                                    } else {
                                        if (!getCatalogoPreciosConceptoResponse!!.isError) {
                                            //se guarda la informacion en la bd
                                            val catalogoPrecioDescargaDaoImpl = CatalogoPreciosDescargaDaoImpl(applicationContext)
                                            // Each catalog header is inserted before its concepts.
                                            // Concepts are linked to it through the server catalog
                                            // id, not a local row id.
                                            for (catalogoPrecios in getCatalogoPreciosConceptoResponse!!.catalogoPrecios!!) {
                                                catalogoPreciosMovil = CatalogoPreciosMovil()
                                                catalogoPreciosMovil.idCatalogoPrecioServer =
                                                    catalogoPrecios.idCatalogoPrecio
                                                catalogoPreciosMovil.clave = catalogoPrecios.clave
                                                catalogoPreciosMovil.nombre =
                                                    catalogoPrecios.nombreCatalogo
                                                catalogoDAOImpl.insert(catalogoPreciosMovil)

                                                for (concepto in catalogoPrecios!!.conceptos!!) {
                                                    catalogoPrecioConcepto =
                                                        CatalogoPreciosConceptoMovil()
                                                    catalogoPrecioConcepto.idCatalogoPrecioServer =
                                                        catalogoPrecios.idCatalogoPrecio
                                                    catalogoPrecioConcepto.idConceptoServer =
                                                        concepto.idConcepto
                                                    catalogoPrecioConcepto.precio = concepto.precio
                                                    catalogoPrecioConcepto.precioCaja =
                                                        concepto.precioCaja
                                                    // The numeric flags from the reply are converted to
                                                    // Short to match the local columns.
                                                    catalogoPrecioConcepto.isPrecioCaja =
                                                        concepto.isPrecioCaja.toShort()
                                                    catalogoPrecioConcepto.isPrecioGranel =
                                                        concepto.isPrecioGranel.toShort()
                                                    catalogoPreciosConceptoDAOImpl.insert(
                                                        catalogoPrecioConcepto
                                                    )
                                                }

                                                // If a download row exists for this catalog it is
                                                // set to estatus 1; catalogs without such a row are
                                                // stored without any marking.
                                                var descarga = catalogoPrecioDescargaDaoImpl.findByIdCatalogoPrecio(catalogoPrecios.idCatalogoPrecio)
                                                if(descarga != null) {
                                                    descarga.estatus = 1
                                                    catalogoPrecioDescargaDaoImpl.update(descarga)
                                                }
                                            }

                                            // Only paged mode advances progress. The new offset is
                                            // the saved offset plus the page size, so 200 + 100
                                            // gives 300. With totalRegistrosServidor 250 the
                                            // download is marked TERMINADO and descargados resets
                                            // to 0; with 400 it stays open and parteActual moves
                                            // on. The full page size is added even when fewer
                                            // catalogs came back.
                                            if (idCatalogoPrecio < 1) {
                                                val progresoBO = ProgresoDescargaMovilBO(
                                                    applicationContext, ProgresoDescargaMovilBO.DESCARGA_CATALOGO_PRECIOS
                                                )
                                                progreso = progresoBO.getProgresoDescarga()
                                                if (progreso != null) {
                                                    Log.e("progresoDesc::","------------")
                                                    Log.e("progresoDesc::","totalDescargados: " + totalDescargados+", porDescargar: "+porDescargar)
                                                    progreso!!.descargados = totalDescargados + porDescargar
                                                    Log.e("progresoDesc::","comparamos: " + progreso!!.totalRegistrosServidor + " con descargados: " + progreso!!.descargados)
                                                    if (progreso!!.totalRegistrosServidor <= progreso!!.descargados) {
                                                        Log.e("progresoDesc::","parteActual antes de terminar: " + progreso!!.parteActual)
                                                        progreso!!.terminado = ProgresoDescargaMovilBO.TERMINADO
                                                        Log.e("progresoDesc::","descargados antes de terminar: " + progreso!!.descargados)
                                                        progreso!!.descargados = 0
                                                    } else {
                                                        progreso!!.parteActual++
                                                        Log.e("progresoDesc::","parteActual: " + progreso!!.parteActual)
                                                    }
                                                    // Persisting here lets the next execute, or a
                                                    // restart, resume from the new offset and part
                                                    // number.
                                                    progresoBO.updateOrCreate(progreso)
                                                }
                                            }
                                            dialog?.cancel()
                                            // Under the product list screen an unfinished download
                                            // is handed back to the activity's
                                            // descargarCatalogoPrecios, and the chain stops once
                                            // progress is TERMINADO. In single-catalog mode the
                                            // check uses the record read before the request.
                                            if (parent_activity_id == PARENT_ACTIVITY_LIST_PRODUCTOS_PRO) {
                                                val s = applicationContext as ProductosListProActivity
                                                if (progreso!!.terminado != ProgresoDescargaMovilBO.TERMINADO)
                                                    s.descargarCatalogoPrecios()
                                            } else if (parent_activity_id == PARENT_ACTIVITY_LIST_CLIENTES) {
                                                // The client list screen only gets a short
                                                // confirmation; PARENT_BACKGROUND gets no feedback
                                                // at all.
                                                Toast.makeText(
                                                    applicationContext,
                                                    "Catálogo actualizado",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        } else {
                                            // A reply flagged as an error stores nothing and
                                            // leaves progress unchanged, so a later paged run asks
                                            // for the same offset again.
                                            dialog?.cancel()
                                        }
                                    }
                                }
                            }else{
                                dialog?.cancel()
                            }
                        }else{
                            dialog?.cancel()
                        }

                    }

                    // Network errors, timeouts and XML conversion failures end here. Nothing is
                    // saved or retried, and progress keeps its old offset.
                    override fun onFailure(call: Call<GetCatalogoPreciosConceptoResponseEnvelope>, t: Throwable) {
                        appSesion!!.isServicioBackgroundConexionActivo = false
                        dialog?.cancel()
                    }
                })
            }
        }
    }


    /**
     * Returns the id set by setIdCatalogoPrecio, or -1 when none was set.
     */
    fun getIdCatalogoPrecio(): Int {
        return idCatalogoPrecio
    }

    /**
     * Must be called before execute to take effect. The id is read while building the request and
     * again in the callback.
     */
    fun setIdCatalogoPrecio(idCatalogoPrecio: Int) {
        this.idCatalogoPrecio = idCatalogoPrecio
    }

    /**
     * Uppercases the first character and parses the whole input with the pattern MMM dd, yyyy. On
     * a ParseException it logs the error and returns null. The input must contain a space, because
     * the second space-separated piece is indexed.
     */
    fun parseStringToDate(itemFecha: String): Date? {
        var auxDateSplitted = itemFecha.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var auxDateSplitted2 = auxDateSplitted[1].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        auxDateSplitted[1] = auxDateSplitted2[0];
        var fechaString : String = itemFecha.substring(0,1).uppercase(Locale.getDefault()) + itemFecha.substring(1);
        Log.v("fechaString", fechaString);


        // No locale is passed, so the device's default locale decides which month abbreviations
        // MMM accepts.
        var formatoDelTexto = SimpleDateFormat("MMM dd, yyyy");
        var fecha: Date? = null;
        try {
            fecha = formatoDelTexto.parse(fechaString);
            Log.v("fecha", fecha!!.toString());

        } catch (e : ParseException) {
            e.printStackTrace();
            Log.v("fecha", "Error: "+e.toString());
        }
        return fecha;
    }


    /**
     * Parent ids passed to the constructor: 2 and 4 show a progress dialog, while 3 runs with
     * none.
     */
    companion object {
        val PARENT_ACTIVITY_LIST_PRODUCTOS_PRO = 2
        val PARENT_BACKGROUND = 3
        val PARENT_ACTIVITY_LIST_CLIENTES = 4
    }
}
