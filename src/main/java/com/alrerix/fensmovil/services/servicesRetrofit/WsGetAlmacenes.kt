/*
 * Downloads the warehouses assigned to the logged-in employee from a SOAP web service and replaces
 * the local SQLite copy with them. execute() reads the session and builds a JSON credential
 * payload. It wraps that payload in an XML envelope and sends it asynchronously through Retrofit,
 * using OkHttp timeouts taken from the session. The callback parses the JSON carried inside the
 * XML reply and rewrites the stored warehouses. When the caller is the inventory self-service
 * screen, it also closes the progress dialog and reports success, server error or lack of
 * connection to that activity.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.AlmacenMovilBO
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.dao.AlmacenMovilDaoImpl
import com.alrerix.fensmovil.dto.AlmacenMovil
import com.alrerix.fensmovil.sesion.Administracion
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.almacen.AutoServicioInventarioActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetAlmacenes.GetAlmacenesBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetAlmacenes.GetAlmacenesData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetAlmacenes.GetAlmacenesEnvelope
import com.alrerix.sgfens.ws.response.ConsultaAlmacenesResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetAlmacenes.GetAlmacenesEnvelopeResponse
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
 * Create one instance per download and call execute() once. When parAct is
 * PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO, the context must be an AutoServicioInventarioActivity
 * for the result callbacks to reach it; otherwise the casts below throw and are caught.
 */
class WsGetAlmacenes(context: Context, parAct: Int) {

    /**
     * Holds the context given to the constructor, which need not be the application context. It is
     * used for the dialog, the Toasts, the DAO and the cast back to the calling activity.
     */
    private var applicationContext: Context? = null
    /**
     * Filled in execute() from the Application object, with a fallback to preferences loaded
     * through DatosSesionBO.
     */
    private var appSesion: DatosSesion? = null
    /**
     * One Gson instance serves both directions: it serializes the request payload and parses the
     * responseJson string from the reply.
     */
    private val gson = Gson()
    /**
     * Created only for the inventory screen caller. Every exit path cancels it when it is
     * non-null, so for background callers it stays null and those calls do nothing.
     */
    private var dialog: ProgressDialog? = null
    private var canceladoPorProcesoBGActivo = false
    private var cancelarLlamado = false
    /**
     * Holds one of the companion codes. The -1 is replaced in init, so it is never seen at run
     * time.
     */
    private var parent_activity = -1

    init {
        applicationContext = context
        parent_activity = parAct
    }

    /**
     * Returns right after enqueueing the call; storage and notification happen later in the
     * callback. It returns without any network call when offline mode is on, or when the session,
     * user or coordinates are missing.
     */
    fun execute() {

        // The session lives on the Application object, reached through the stored context.
        appSesion = (applicationContext!!.applicationContext as DatosSesion)

        if (appSesion == null) {
            val datosSesionBO = DatosSesionBO(applicationContext, null)
            datosSesionBO.loadPreferences()
            appSesion = datosSesionBO.appSesion
        }

        // A global setting where 1 means offline. In that case no request is made and only a Toast
        // is shown at the end of this method.
        val fueraDeLineaActivo = Administracion.trabajarFueraLinea == 1

        // A dialog needs a context with a window, which the inventory screen provides. If creating
        // or showing it throws, the exception is printed and the download continues without a
        // dialog.
        if (parent_activity == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
            try {
                dialog = ProgressDialog(applicationContext, R.style.AlertDialogCustom)
                dialog!!.setTitle("Espere...")
                dialog!!.setMessage("Descargando Almacenes...")
                dialog!!.isIndeterminate = true
                dialog!!.show()
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }

        if (!fueraDeLineaActivo) {

            // Without a session there are no credentials or server URL, so the method stops
            // quietly after closing the dialog.
            if (appSesion == null) {
                if (dialog != null) {
                    dialog!!.cancel()
                }
                return
            }

            val dispositivoLatitud = appSesion!!.dispositivo_latitud
            val dispositivoLongitud = appSesion!!.dispositivo_longitud
            // All three values are required because the user credentials and both coordinates are
            // sent to the server. If any is missing, only the dialog is closed.
            if (appSesion!!.user_2 != null && dispositivoLatitud != null && dispositivoLongitud != null) {
                //  el data
                val data = EmpleadoDtoRequest()
                // The payload carries user name, password, device IMEI and location. It is
                // serialized to one JSON string and sent as text inside the XML envelope rather
                // than as separate XML fields.
                data.empleadoUsuario = appSesion!!.user_2!!.user_name
                data.empleadoPassword = appSesion!!.user_2!!.user_pass
                data.dispositivoIMEI = appSesion!!.dispositivoEmpleado.imei
                data.ubicacionLatitud = dispositivoLatitud
                data.ubicacionLongitud = dispositivoLongitud

                val dataJson = gson.toJson(data)

                var url: URL? = null
                // A malformed URL only prints the exception; url stays null and baseURL stays
                // empty below.
                try {
                    url = URL(appSesion!!.urlWS_SCTPOS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                var baseURL = ""
                if (url != null) {
                    baseURL = (url.protocol + "://"
                            + url.host + ":" + (if (url.port != -1) url.port else url.defaultPort) +
                            "/" + url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "/")
                }

                // BASIC logs only the request and response lines with body sizes, not the headers
                // or bodies.
                val logging = HttpLoggingInterceptor().apply {
                    this.level = HttpLoggingInterceptor.Level.BASIC
                }

                // AnnotationStrategy lets Simple XML apply any @Convert annotations declared on
                // the envelope classes.
                val strategy = AnnotationStrategy()
                val serializer = Persister(strategy)

                // All three timeouts share tiempoEsperaServidor, read as milliseconds. A value of
                // 30000, for example, allows 30 s to connect and 30 s for each write and each
                // read.
                val client = OkHttpClient
                    .Builder()
                    .addInterceptor(logging)
                    .connectTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                    .writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                    .readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                    .build()

                val retrofit = Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .baseUrl(baseURL)
                    .client(client)
                    .build()

                //  creando el cuerpo de la llamada
                val innerData = GetAlmacenesData()
                // The nesting envelope → body → data mirrors the SOAP envelope structure. The JSON
                // string goes into the innermost empleadoDtoRequestJson field.
                val body = GetAlmacenesBody()
                val envelope = GetAlmacenesEnvelope()
                innerData.empleadoDtoRequestJson = dataJson
                body.data = innerData
                envelope.body = body

                val service = retrofit.create(SoapRetrofitApi::class.java)
                // enqueue runs the call on OkHttp's threads. On Android, Retrofit delivers
                // onResponse and onFailure on the main thread, which is why the Toasts and dialog
                // calls inside them work.
                service.getAlmacenesByEmpleado(envelope).enqueue(object : Callback<GetAlmacenesEnvelopeResponse> {
                    override fun onResponse(call: Call<GetAlmacenesEnvelopeResponse>, response: Response<GetAlmacenesEnvelopeResponse>) {
                        // Only exactly 200 counts as a reply to process. Any other code, including
                        // other 2xx codes, takes the branch that shows the code in a Toast.
                        if (response.code() == 200) {
                            // responseJson is a JSON document carried as text inside the XML
                            // reply, so it is parsed a second time with Gson.
                            val body = response.body()!!.body
                            val data = body.data.responseJson
                            if (data != null) {
                                // A whitespace-only string counts as an incomplete reply, just
                                // like an empty one.
                                if (data.trim() != "") {
                                    val fromServer = gson.fromJson(data, ConsultaAlmacenesResponse::class.java)
                                    if (fromServer != null) {
                                        // The server's isError flag decides between storing the
                                        // list and logging msgError. Both paths then fall through
                                        // to the dialog cancel and the activity notification
                                        // below.
                                        if (!fromServer.isError) {
                                            val listaAlmacenes = fromServer.listaAlmacenes
                                            // A null list leaves the local table untouched, while
                                            // an empty list ends up clearing it.
                                            if (listaAlmacenes != null) {
                                                Log.v("Almacen", "Lista almacenes not null/" + listaAlmacenes.size)
                                                val movilDao = AlmacenMovilDaoImpl(applicationContext)
                                                // The table is emptied before writing, so warehouses
                                                // no longer assigned to the employee disappear. The
                                                // loop then writes each received warehouse through
                                                // updateOrCreate.
                                                movilDao.deleteAll()
                                                val almacenBO = AlmacenMovilBO(applicationContext)
                                                //  aplicar los almacenes a la base sqlite...
                                                for (almacen in listaAlmacenes) {
                                                    Log.v("AlmacenData", StringManage.getValidString(almacen.correo))
                                                    val movil = AlmacenMovil()
                                                    //copy elemento to AlmacenMovil
                                                    movil.idAlmacen = almacen.idAlmacen
                                                    movil.idEmpresa = almacen.idEmpresa
                                                    movil.idEstatus = almacen.idEstatus
                                                    movil.nombre = almacen.nombre
                                                    movil.direccion = almacen.direccion
                                                    movil.areaAlmacen = almacen.areaAlmacen
                                                    movil.responsable = almacen.responsable
                                                    movil.puesto = almacen.puesto
                                                    movil.telefono = almacen.telefono
                                                    // Only the e-mail field passes through
                                                    // getValidString before storing; every other field
                                                    // is copied as received.
                                                    movil.correo = StringManage.getValidString(almacen.correo)
                                                    movil.setEsPrincipal(almacen.isPrincipal)
                                                    movil.excluirMoviles = almacen.excluirMoviles
                                                    almacenBO.updateOrCreate(movil)
                                                }
                                            }
                                            Log.d(javaClass.simpleName, "Datos de almacenes descargados.")
                                        } else {
                                            Log.v("Almacen", "Error")
                                            Log.d(javaClass.simpleName, "Error al descargar datos de almacenes de servidor: " + fromServer.msgError)
                                        }
                                        // The dialog is closed for both the success and the
                                        // server-error outcome.
                                        if (dialog != null) {
                                            dialog!!.cancel()
                                        }

                                        // Only the inventory screen is notified; background
                                        // callers get nothing beyond the log lines above.
                                        if (parent_activity == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {

                                            try {
                                                // This cast throws when the context is not that
                                                // activity. The catch also covers exceptions raised
                                                // inside the activity's own callbacks, and both show
                                                // the "could not process" Toast.
                                                val activity = applicationContext as AutoServicioInventarioActivity
                                                /*  notificar el resultado al activity padre...  */

                                                if (!fromServer.isError) {
                                                    Toast.makeText(applicationContext, "Información de Almacenes actualizada correctamente.", Toast.LENGTH_LONG).show()
                                                    // The success Toast is shown before the activity
                                                    // callback runs.
                                                    activity.descargaAlmacenes_Exito(fromServer)
                                                } else {
                                                    activity.descargaAlmacenes_Error(fromServer)
                                                }
                                            } catch (e: Exception) {
                                                Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show()
                                                e.printStackTrace()
                                            }

                                        }

                                    } else {
                                        // A parsed result that is absent is reported as no
                                        // connection. Unlike the blank-data and null-data
                                        // branches, no Toast is shown here.
                                        if (dialog != null) dialog!!.cancel()
                                        Log.d(javaClass.simpleName, "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)")


                                        if (parent_activity == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                            try {
                                                val activity = applicationContext as AutoServicioInventarioActivity
                                                activity.descargaAlmacenes_SinConexion()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }

                                        } else if (parent_activity == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                                            //ver que hacer aquí
                                        }
                                    }

                                } else {
                                    // Blank responseJson: a long Toast asks the user to retry,
                                    // then the activity gets the no-connection callback.
                                    if (dialog != null) dialog!!.cancel()

                                    Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show()

                                    if (parent_activity == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                        try {
                                            val activity = applicationContext as AutoServicioInventarioActivity
                                            activity.descargaAlmacenes_SinConexion()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }

                                    } else if (parent_activity == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                                        //ver que hacer aquí
                                    }
                                }
                            } else {
                                // Null responseJson: a short Toast suggests a disconnection,
                                // followed by the same no-connection callback.
                                if (dialog != null) dialog!!.cancel()
                                Toast.makeText(applicationContext, "Sincronización no efectuada. Posible desconexión.", Toast.LENGTH_SHORT).show()


                                if (parent_activity == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                    try {
                                        val activity = applicationContext as AutoServicioInventarioActivity
                                        activity.descargaAlmacenes_SinConexion()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                } else if (parent_activity == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                                    //ver que hacer aquí
                                }
                            }
                        } else {
                            // The Toast includes the HTTP status, for example "code: 500", before
                            // the no-connection callback.
                            if (dialog != null) dialog!!.cancel()
                            Toast.makeText(applicationContext, "No se recibió una respuesta correcta del servidor code: " + response.code(), Toast.LENGTH_SHORT).show()


                            if (parent_activity == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                try {
                                    val activity = applicationContext as AutoServicioInventarioActivity
                                    activity.descargaAlmacenes_SinConexion()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            } else if (parent_activity == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                                //ver que hacer aquí
                            }
                        }
                    }

                    // Retrofit calls this for network errors, timeouts and failures to convert the
                    // XML reply. Here there is no Toast; only the dialog is closed and the
                    // activity is notified.
                    override fun onFailure(call: Call<GetAlmacenesEnvelopeResponse>, t: Throwable) {
                        if (dialog != null) dialog!!.cancel()


                        if (parent_activity == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                            try {
                                val activity = applicationContext as AutoServicioInventarioActivity
                                activity.descargaAlmacenes_SinConexion()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else if (parent_activity == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                            //ver que hacer aquí
                        }
                    }
                })
            } else {
                // Missing user or coordinates: only the dialog is closed. There is no Toast and no
                // activity callback, so the inventory screen is not told that nothing was
                // downloaded.
                if (dialog != null) dialog!!.cancel()


            }
        } else {
            // Offline mode: no request is sent, and the dialog shown above is closed.
            if (dialog != null) dialog!!.cancel()
            Toast.makeText(applicationContext, "Fuera de linea activo", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Values accepted for parAct. Any value other than PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO
     * behaves like PARENT_ACTIVITY_BACKGROUND_SERVICE: no dialog and no activity callbacks.
     */
    companion object {
        val PARENT_ACTIVITY_BACKGROUND_SERVICE = 1
        val PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO = 2
    }

}
