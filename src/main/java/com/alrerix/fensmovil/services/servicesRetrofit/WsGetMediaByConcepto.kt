/*
 * Asks the server for the media of one product concept through an XML envelope sent with Retrofit,
 * and stores what comes back. execute reads the session, may show a progress dialog, puts the
 * employee credentials, device location and concept ids into the envelope as two JSON strings, and
 * queues the call. The callback writes any returned image to a PNG file, sets the concept's image
 * fields, marks the concept checked and saves it. Most paths with no usable answer mark the
 * concept checked through actionContinue, which also shows a toast. Every path except a failed
 * image write ends in continueActivity, which hands control to the calling screen chosen by the
 * parent id; the concept given to the constructor is changed in place throughout.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ConceptoMovilBO
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.config.Configuration
import com.alrerix.fensmovil.dto.ConceptoMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.vista.productos.DetalleProductoProActivity
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList
import com.alrerix.fensmovil.vista.productos.ProductosListActivity
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.GetMediaByConcepto
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetMediaConcepto.GetMediaConceptoBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetMediaConcepto.GetMediaConceptoData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetMediaConcepto.GetMediaConceptoEnvelope
import com.alrerix.sgfens.ws.response.ConsultaConceptosResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetMediaConcepto.GetMediaConceptoEnvelopeResponse

import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * context must also be the calling screen, because continueActivity casts it to the activity that
 * parentAct names; conc is the concept whose media is fetched, and it is updated in place.
 */
class WsGetMediaByConcepto(context: Context, parentAct: Int, conc: ConceptoMovil) {

    /**
     * Holds the Context passed in; execute reads the application object from it, and
     * continueActivity casts it to the calling activity.
     */
    private var applicationContext: Context? = null

    private var appSesion: DatosSesion? = null
    /**
     * Created only for parent ids 1 and 4; continueActivity cancels it only when it exists.
     */
    private var dialog: ProgressDialog? = null

    /**
     * One of the companion constants; it decides whether a dialog is shown and which screen method
     * continueActivity calls. It is -1 until init runs.
     */
    private var parent_activity_id = -1

    /**
     * Serialises both request DTOs to JSON and parses the response JSON.
     */
    private val gson = Gson()

    /**
     * The object passed in: the success path and actionContinue set flags on it and save it, and
     * continueActivity passes it to fillControls.
     */
    private var concepto: ConceptoMovil? = null

    /**
     * Ids 1 and 4 lead to fillControls on the detail screen; ids 2, 3 and 5 lead to descargarMedia
     * on their list screens.
     */
    companion object {
        val PARENT_ACTIVITY_PRODUCTOS_DET = 1
        val PARENT_ACTIVITY_BACKGROUND = 2
        val PARENT_ACTIVITY_BACKGROUND_PRO = 3
        val PARENT_ACTIVITY_PRODUCTO_DETALLE_PRO = 4
        val PARENT_ACTIVITY_PRODUCTO_CATEGORIAS = 5
    }

    init {
        this.applicationContext = context
        this.parent_activity_id = parentAct
        concepto = conc
    }

    /**
     * Returns as soon as the call is queued; the result is handled later in the callback.
     */
    fun execute() {
        // The session object supplies the user, the device location, the service URL and the
        // timeout used below.
        appSesion = applicationContext!!.applicationContext as DatosSesion
        if (appSesion == null) {
            val datosSesionBO = DatosSesionBO(applicationContext, null)
            datosSesionBO.loadPreferences()
            appSesion = datosSesionBO.appSesion
        }

        if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_DET || parent_activity_id == PARENT_ACTIVITY_PRODUCTO_DETALLE_PRO) {
            dialog = ProgressDialog(applicationContext, R.style.AlertDialogCustom)
            dialog!!.setTitle("Espere")
            dialog!!.setMessage("Sincronizando información multimedia con servidor. \nEste proceso puede tardar varios minutos...")
            dialog!!.isIndeterminate = true
            dialog!!.show()
        }

        if (appSesion != null) {
            val latitud = appSesion!!.dispositivo_latitud
            val longitud = appSesion!!.dispositivo_longitud

            // Without a user or a known location no request is built, and the concept is
            // marked as checked before the screen continues.
            if (appSesion!!.user_2 != null && latitud != null && longitud != null) {

                // The envelope carries the credentials and location as a Gson-made JSON string,
                // not as separate XML fields.
                val empleado = EmpleadoDtoRequest()
                empleado.empleadoUsuario = appSesion!!.user_2.user_name
                empleado.empleadoPassword = appSesion!!.user_2.user_pass
                empleado.dispositivoIMEI = appSesion!!.dispositivoEmpleado.imei
                empleado.ubicacionLatitud = latitud
                empleado.ubicacionLongitud = longitud

                val empleadoDtoRequestJson = gson.toJson(empleado)

                // This local shadows the concepto field; the this.concepto reads below take both
                // the server id and the mobile id from the field.
                val concepto = GetMediaByConcepto()
                concepto.idConcepto = this.concepto!!.idConcepto
                concepto.idConceptoMovil = this.concepto!!.idMovilConcepto

                val conceptoDtoRequestJson = gson.toJson(concepto)


                // If the URL string fails to parse, the error is only printed and url stays null.
                var url : URL? = null

                try {
                    url = URL(appSesion!!.urlWS_SCTPOS)
                } catch (e: Exception) {
                    e.printStackTrace()

                }

                var baseUrl = ""

                // Base URL: protocol, host, port and the first path segment
                if (url != null) {
                    baseUrl = url.protocol + "://" + url.host + ":" + (if (url.port != -1) url.port else url.defaultPort) + "/" +
                            url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "/"
                }

                val interceptor = HttpLoggingInterceptor()
                // BASIC logs only the request and response lines, not the envelope bodies.
                interceptor.level = HttpLoggingInterceptor.Level.BASIC

                // AnnotationStrategy lets the Persister apply @Convert converters declared on the
                // mapped classes.
                val strategy = AnnotationStrategy()

                val serializer = Persister(strategy)

                // One session value, in milliseconds, bounds the connect, write and read timeouts
                // separately.
                val okHttpClient = OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS).writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS).readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS).build()
                val retrofit = Retrofit.Builder().addConverterFactory(SimpleXmlConverterFactory.create(serializer)).baseUrl(baseUrl).client(okHttpClient).build()

                // The nesting of envelope, then body, then data gives the XML structure the
                // converter writes; the two JSON strings are the only payload.
                val soapBody = GetMediaConceptoBody()

                val soapData = GetMediaConceptoData()
                soapData.empleadoDtoRequestJson = empleadoDtoRequestJson
                soapData.conceptoDtoRequestJson = conceptoDtoRequestJson
                soapBody.data = soapData

                val envelope = GetMediaConceptoEnvelope()

                envelope.body = soapBody

                val api = retrofit.create(SoapRetrofitApi::class.java)

                // enqueue runs the call off the main thread; on Android, Retrofit delivers both
                // callbacks on the main thread, so the toast, dialog and screen calls below run
                // there.
                api.getMediaByConcepto(envelope).enqueue(object : Callback<GetMediaConceptoEnvelopeResponse> {

                    override fun onResponse(call: Call<GetMediaConceptoEnvelopeResponse>, response: Response<GetMediaConceptoEnvelopeResponse>) {
                        // Any other status, including other 2xx codes, is handled like an empty
                        // answer: the concept is marked checked and a toast is shown.
                        if (response.code() == 200) {

                            // For a 200 the body is assumed present; responseJson is the JSON text
                            // carried inside the XML response.
                            val responseJson = response.body()!!.body.data.responseJson

                            if (responseJson != null) {
                                Log.d(this::class.java.simpleName, "Respuesta WS: $responseJson")

                                // Blank text, a null parse result and an isError flag each end the
                                // same way as a missing answer.
                                if (responseJson.trim() != "") {
                                    val consultaConceptosResponse = gson.fromJson(responseJson, ConsultaConceptosResponse::class.java)
                                    if (consultaConceptosResponse != null) {
                                        if (!consultaConceptosResponse.isError) {
                                            val conceptoMovilBO: ConceptoMovilBO
                                            try {
                                                conceptoMovilBO = ConceptoMovilBO(applicationContext)
                                                // Only the first concept of the list is used. An
                                                // empty list throws, is caught by the outer catch,
                                                // which marks the concept as checked and continues.
                                                val conceptoDto = consultaConceptosResponse.listaConceptos[0]

                                                try {
                                                    val configuration = Configuration(applicationContext)

                                                    // With no image in the answer, the concept is still
                                                    // marked checked and saved below, and no toast is
                                                    // shown.
                                                    if (conceptoDto.imagen != null) {
                                                        // The raw bytes are kept on the concept as well as
                                                        // written to disk.
                                                        this@WsGetMediaByConcepto.concepto!!.imagen = conceptoDto.imagen
                                                        val ruta_imagenes = configuration.repositorioApp_imagenes + File.separator
                                                        makedirs(ruta_imagenes)
                                                        // The name is concepto_, then the date-hour string
                                                        // from DateManage, then .png; the server bytes are
                                                        // written unchanged.
                                                        val imgFile = File(ruta_imagenes + "concepto_" + DateManage.getDateHourString() + ".png")
                                                        // createNewFile returns false if the file already
                                                        // exists; FileOutputStream then truncates that file.
                                                        imgFile.createNewFile()
                                                        val fos = FileOutputStream(imgFile)
                                                        fos.write(conceptoDto.imagen)
                                                        fos.close()

                                                        this@WsGetMediaByConcepto.concepto!!.rutaImagen = imgFile.path
                                                    }
                                                } catch (ex: Exception) {
                                                    ex.printStackTrace()
                                                    // A failure while creating or writing the file
                                                    // returns at once: the concept is neither marked nor
                                                    // saved, no toast appears, and continueActivity is
                                                    // not called, so any dialog is not cancelled.
                                                    return
                                                }

                                                // The flag is set before updateOrCreate, so the
                                                // saved row shows that media was checked, along with
                                                // imagen and rutaImagen as set above.
                                                this@WsGetMediaByConcepto.concepto!!.comprobadoMedia = 1
                                                conceptoMovilBO.updateOrCreate(this@WsGetMediaByConcepto.concepto!!)

                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                // actionContinue sets the flag again, saves, and
                                                // shows the no-media toast even if an image was
                                                // already written.
                                                actionContinue()
                                            }
                                            // Reached both after success and after the outer
                                            // catch, so the screen continues in either case.
                                            continueActivity()

                                        } else {
                                            actionContinue()
                                            continueActivity()
                                        }
                                    } else {
                                        actionContinue()
                                        continueActivity()
                                    }
                                } else {
                                    actionContinue()
                                    continueActivity()
                                }
                            } else {
                                actionContinue()
                                continueActivity()
                            }
                        } else {
                            actionContinue()
                            continueActivity()
                        }
                    }

                    // On a network failure the concept is not marked as checked, so its media is
                    // asked for again later. The screen continues, which also cancels the dialog.
                    override fun onFailure(call: Call<GetMediaConceptoEnvelopeResponse>, t: Throwable) {
                        Log.d(this::class.java.simpleName, t.toString())
                        continueActivity()
                    }
                })
            } else {
                actionContinue()
                continueActivity()
            }
        } else {
            actionContinue()
            continueActivity()
        }
    }

    /**
     * If the context really is a DetalleProductoProActivity, it gets fillControls with the updated
     * concept whatever the parent id. Otherwise the parent id picks the screen to call. An id
     * outside 1 to 5 calls no screen method. The dialog is cancelled last, after the screen call
     * returns.
     */
    private fun continueActivity() {
        if (applicationContext is DetalleProductoProActivity) {
            (applicationContext as DetalleProductoProActivity).fillControls(concepto!!)
        } else {

            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTO_DETALLE_PRO) {
                (applicationContext as DetalleProductoProActivity).fillControls(concepto!!)
            }

            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_DET) {
                (applicationContext as DetalleProductoProActivity).fillControls(concepto!!)
            }
            if (parent_activity_id == PARENT_ACTIVITY_BACKGROUND) {
                (applicationContext as ProductosListActivity).descargarMedia()
            }
            if (parent_activity_id == PARENT_ACTIVITY_BACKGROUND_PRO) {
                (applicationContext as ProductosListProActivity).descargarMedia()
            }
            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTO_CATEGORIAS) {
                (applicationContext as ProductosCategorizadosList).descargarMedia()
            }
        }

        if (dialog != null) {
            dialog!!.cancel()
        }
    }

    /**
     * Sets comprobadoMedia to 1, saves the concept with updateOrCreate and shows a short toast
     * saying the item has no multimedia. It runs on every path without a usable answer, but not on
     * a network failure or a failed image write.
     */
    private fun actionContinue() {
        val conceptoMovilBO = ConceptoMovilBO(applicationContext)
        concepto!!.comprobadoMedia = 1
        conceptoMovilBO.updateOrCreate(concepto!!)

        Toast.makeText(applicationContext, "El articulo no cuenta con información multimedía", Toast.LENGTH_SHORT).show()
    }


    /**
     * Creates the directory and any missing parents. It returns true when the path is a directory
     * afterwards, including when it already existed. The caller ignores the result, so a failed
     * mkdirs shows up as an exception from createNewFile, which the inner catch handles.
     */
    private fun makedirs(tempDir: String): Boolean {

        val newDir = File(tempDir)
        if (!newDir.exists()) {
            newDir.mkdirs()
        }

        newDir.isDirectory

        return newDir.isDirectory
    }

}
