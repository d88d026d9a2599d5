/*
 * Downloads the package catalogue for the logged-in employee from a SOAP web service and replaces
 * the local package tables with it. The constructor stores the caller's context and an id taken
 * from the companion constants. execute() reads the session, marks the shared
 * background-connection flag busy and shows a progress dialog for screen callers. It then wraps a
 * JSON employee request in an XML envelope and sends it asynchronously through Retrofit. The
 * callback clears the flag, parses the JSON carried inside the XML reply, wipes and refills
 * packages and their product links, then calls back into the activity named by the id and closes
 * the dialog.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ConceptoMovilBO
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.PaqueteMovilBO
import com.alrerix.fensmovil.bo.PaqueteProductoMovilBO
import com.alrerix.fensmovil.dao.PaqueteMovilDaoImpl
import com.alrerix.fensmovil.dao.PaqueteRelProductoDaoImpl
import com.alrerix.fensmovil.dto.PaqueteMovil
import com.alrerix.fensmovil.dto.PaqueteProductoMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity
import com.alrerix.fensmovil.vista.paquetes.PaquetesListActivity
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList
import com.alrerix.fensmovil.vista.productos.ProductosListActivity
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPaquetes.GetPaquetesBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPaquetes.GetPaquetesData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPaquetes.GetPaquetesEnvelope
import com.alrerix.sgfens.ws.response.ConsultaPaquetesResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetPaquetes.GetPaquetesResponseEnvelope

import java.net.URL
import java.util.Date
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

class WsGetPaquetes (context: Context, parentActivity: Int, sinFU : Boolean) {

    /**
     * One Gson instance serves both directions: it serializes the outgoing EmpleadoDtoRequest and
     * parses the ConsultaPaquetesResponse found inside the reply.
     */
    private val gson = Gson()
    /**
     * Holds the context passed by the caller, not the application context. It is used to build the
     * DAOs and BOs, and it is cast back to the calling activity once the response arrives.
     */
    private var applicationContext: Context? = null
    private var appSesion: DatosSesion? = null
    private var parent_activity_id = -1
    /**
     * Stays null when the caller is the background service, so every cancel below is guarded by a
     * null check.
     */
    private var dialog: ProgressDialog? = null
    private var sincronizacionForzadaUsuario = false

    fun execute() {
        // The shared session is the Application object itself, so this cast throws unless the
        // app's Application class is DatosSesion.
        appSesion = applicationContext!!.applicationContext as DatosSesion
        // The initial-inventory screen (id 7) ignores the busy flag and always proceeds. For any
        // other id, an already active connection skips the whole request. For example, id 2 with
        // the flag true shows the dialog and then cancels it at once.
        var servBackConAct = if(parent_activity_id==PARENT_ACTIVITY_INV_INIC) false else appSesion!!.isServicioBackgroundConexionActivo
        // Marks the connection as busy for every caller. Each exit path that started work
        // (response, failure, no user) clears it again, so a new exit path must clear it too.
        appSesion!!.setServicioBackgroundConexionActivo(true)
        // Only id 1 runs without a dialog. Every screen caller gets an indeterminate dialog, and
        // each exit path cancels it.
        if (parent_activity_id != PARENT_ACTIVITY_BACKGROUND_SERVICE) {
            dialog = ProgressDialog.show(
                applicationContext!!, "Espere",
                "Sincronizando Paquetes de servidor (descarga)...", true
            )
        }
        if (!servBackConAct) {
            if (appSesion == null){
                val ds = DatosSesionBO(applicationContext,null)
                ds.loadPreferences()
                appSesion = ds.appSesion
            }
            var user_2 = appSesion!!.user_2

            // Falls back to the user held by the application-level session when the current
            // session object has none.
            if(user_2 == null){
                var sess = applicationContext!!.applicationContext as DatosSesion
                appSesion = sess
                user_2 = sess.user_2
            }
            // With no logged-in user, nothing is sent, and the else branch below closes the dialog
            // and releases the flag.
            if (user_2!=null) {
                //información de usuario actual
                val user = user_2.getUser_name()
                val pass = user_2.getUser_pass()
                //datos del dispositivo actual
                val request = EmpleadoDtoRequest()
                // The request identifies the device by IMEI and carries the stored credentials and
                // last known coordinates. The service authenticates the employee from these
                // fields.
                val disp = appSesion!!.dispositivoEmpleado
                request.dispositivoIMEI = disp.imei
                request.empleadoUsuario = user
                request.empleadoPassword = pass
                request.ubicacionLatitud = appSesion!!.dispositivo_latitud
                request.ubicacionLongitud = appSesion!!.dispositivo_longitud
                val fechaHora = Date()
                // The timestamp is formatted by DateManage into the string form the service
                // expects, not sent as a Date.
                request.fechaHora = DateManage.dateToWsString(fechaHora)
                // generacion del json que sera enviado para la peticion al ws
                val jsonRequest = gson.toJson(request)

                //obteniedo base Url
                val serviceWSURL = appSesion!!.urlWS_SCTPOS
                var url: URL? = null
                // A malformed URL string ends the call here: the dialog is closed, the busy flag
                // is released and no request is made.
                try {
                    url = URL(serviceWSURL)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (dialog != null)
                        dialog!!.cancel()
                    appSesion!!.setServicioBackgroundConexionActivo(false)
                    return
                }

                val BASE_URL = if (url != null) url.protocol + "://" + url.host + ":" + (if (url.port != -1) url.port else url.defaultPort) + "/" + url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "/" else ""

                //logging de la peticion y respuesta del servidor (sin el body, que lleva la contraseña)
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

                val strategy = AnnotationStrategy()
                val serializer: Serializer = Persister(strategy)

                // The session's tiempoEsperaServidor value is applied in milliseconds to connect,
                // write and read alike, so one slow phase alone can time the call out.
                val client: OkHttpClient = OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                    .writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                    .readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                    .build()

                //aqui se establece la url principal en donde se van a realizar las peticiones al ws, el cliente y el convertidor del xml
                val retrofit = Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .baseUrl(BASE_URL)
                    .client(client)
                    .build()

                //creacion del objeto con la información del body para la peticion
                val data = GetPaquetesData()
                val body = GetPaquetesBody()
                val envelope = GetPaquetesEnvelope()

                //se asigna el json y cada item al cuerpo del envelope. (OJO DEPENDE DEL REQUEST QUE SE VA HACER)
                data.empleadoDtoRequestJson = jsonRequest
                // The JSON request travels as text inside the XML: data goes into body, body goes
                // into envelope, and the SimpleXml converter serializes the whole envelope.
                body.data = data
                envelope.body = body

                //creacion de la peticion que debe ser implementada en la interfaz (SoapRetrofitApi)
                val soapRetrofitApi = retrofit.create(SoapRetrofitApi::class.java)
                // enqueue returns at once, so execute() finishes before the response arrives. All
                // later work happens in the callback.
                val call = soapRetrofitApi.getCatalogoPaquetesByEmpleado(envelope)
                // On Android, Retrofit delivers these callbacks on the main thread, which is what
                // allows them to cancel the dialog and call into activities.
                call.enqueue(object : Callback<GetPaquetesResponseEnvelope?> {
                    override fun onResponse(call: Call<GetPaquetesResponseEnvelope?>, response: Response<GetPaquetesResponseEnvelope?>) {
                        // The flag is released before any processing, so a later sync is not
                        // blocked if parsing or database work below throws.
                        appSesion!!.setServicioBackgroundConexionActivo(false)
                        // Only HTTP 200 is processed. Any other status just closes the dialog and
                        // leaves the local tables as they were.
                        if (response.code() == 200) {
                            val responseEnvelope = response.body()

                            //obtencion del objeto del response de una respuesta correcta
                            val body = responseEnvelope!!.body

                            //obtencion de json de la respuesta del servidor
                            val responseJson = body.data.responseJson
                            if (responseJson != null) {
                                Log.d(javaClass.simpleName, "Respuesta WS: $responseJson")
                                // A null or blank JSON string skips all database work, but the
                                // parent activity is still notified below.
                                if (responseJson.trim() != "") {

                                    //aqui se convierte el json a objeto
                                    val usersResponseWS = gson.fromJson(responseJson, ConsultaPaquetesResponse::class.java)
                                    // A reply flagged as an error leaves the local packages and
                                    // product links untouched.
                                    if (usersResponseWS != null && !usersResponseWS.isError) {
                                        //aqui ya es posible trabajar con la información del servidor
                                        // se actualiza en el dispositivo

                                        val paqueteBO = PaqueteMovilBO(applicationContext)
                                        val paqueteMovilDao = PaqueteMovilDaoImpl(applicationContext)

                                        val paqueteProductoBO = PaqueteProductoMovilBO(applicationContext)
                                        val paqueteProductoDao = PaqueteRelProductoDaoImpl(applicationContext)


                                        // Both tables are emptied before refilling, so the
                                        // catalogue is replaced as a whole. An empty server list
                                        // leaves the device with no packages.
                                        paqueteMovilDao.deleteAll()
                                        paqueteProductoDao.deleteAll()

                                        val conceptobo = ConceptoMovilBO(applicationContext)

                                        val lista = usersResponseWS.wsItemPaquete
                                        // The list is walked from its last item to its first, so
                                        // packages are saved in reverse of server order.
                                        for (aux in lista.reversed()) {
                                            val otro = paqueteMovilDao.findByIdServerPedido(
                                                aux.idPaquete)
                                            Log.d("CatPaquetes", "-" + aux.idPaquete)
                                            // When a local record with this server id exists, the
                                            // server's fields are copied onto it and it is saved
                                            // in place.
                                            if (otro != null) {
                                                otro.idPaquete = aux.idPaquete
                                                otro.idEmpresa = aux.idEmpresa
                                                otro.idEstatus = aux.idEstatus
                                                otro.nombre = aux.nombre
                                                otro.descripcion = aux.descripcion
                                                otro.leyendaTicket = aux.leyendaTicket
                                                paqueteBO.updateOrCreate(otro)
                                                paqueteBO.paqueteMovil = otro
                                                var listDetPaq = paqueteBO.detallesByPaquete
                                                for (detAux in aux.wsItemPaqueteConcepto) {
                                                    for (tempDetPaq in listDetPaq) {
                                                    }
                                                }
                                            } else {
                                                // New packages are built from the server fields and
                                                // saved through the BO, which is expected to assign
                                                // the local idPaqueteMovil.
                                                val nuevo = PaqueteMovil()
                                                nuevo.idPaquete = aux.idPaquete
                                                nuevo.idEstatus = aux.idEstatus
                                                nuevo.idEmpresa = aux.idEmpresa
                                                nuevo.descripcion = aux.descripcion
                                                nuevo.leyendaTicket = aux.leyendaTicket
                                                nuevo.nombre = aux.nombre
                                                paqueteBO.updateOrCreate(nuevo)
                                                Log.d("Id paquete", "-" + nuevo.idPaqueteMovil)
                                                // Product links are written only when saving
                                                // produced a positive local id, because each link
                                                // row stores that id as idMovilPaquete.
                                                if (nuevo.idPaqueteMovil > 0) {
                                                    // A package with a null concept list is kept, but
                                                    // without any product rows.
                                                    if (aux.wsItemPaqueteConcepto != null) {
                                                        for (conceptoAux in aux.wsItemPaqueteConcepto) {
                                                            val paqConceptoTemp = PaqueteProductoMovil()
                                                            val conceptoMovil =
                                                                conceptobo.findByServerConcepto(conceptoAux.idConcepto)
                                                            Log.d(
                                                                "Antes de entrar",
                                                                "Id concepto: " + conceptoAux.idConcepto
                                                            )
                                                            // Server concepts with no matching local concept are
                                                            // skipped silently, so products must already be on
                                                            // the device for their package links to be created.
                                                            if (conceptoMovil != null) {
                                                                Log.d(
                                                                    "Entra",
                                                                    "Desc " + conceptoMovil.descripcion
                                                                )
                                                                // Each link row mixes local ids (concept and package
                                                                // on the device) with server values (package id,
                                                                // quantity, price and status).
                                                                paqConceptoTemp.idConcepto =
                                                                    conceptoMovil.idConcepto
                                                                paqConceptoTemp.cantidad =
                                                                    conceptoAux.cantidad
                                                                paqConceptoTemp.idEstatus =
                                                                    conceptoAux.idEstatus
                                                                paqConceptoTemp.idMovilConcepto =
                                                                    conceptoMovil.idMovilConcepto
                                                                paqConceptoTemp.idMovilPaquete =
                                                                    nuevo.idPaqueteMovil
                                                                paqConceptoTemp.idPaquete =
                                                                    conceptoAux.idPaquete
                                                                paqConceptoTemp.idPaqueteConcepto =
                                                                    paqConceptoTemp.idMovilPaqueteProducto
                                                                paqConceptoTemp.precio =
                                                                    conceptoAux.precio
                                                                paqueteProductoBO.updateOrCreate(
                                                                    paqConceptoTemp
                                                                )
                                                                paqueteProductoBO.paqueteProductoMovil =
                                                                    paqConceptoTemp
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }



                            // Only the branch matching parent_activity_id runs, and the context
                            // must be that activity type or the cast throws. For example, id 3
                            // calls ProductosListActivity.initSync(false, true), and id 5 refills
                            // the categorized recycler. Id 1 matches none of these branches.
                            if(parent_activity_id== PARENT_ACTIVITY_PAQUETES_LIST){
                                (applicationContext as PaquetesListActivity).initSync(false)
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST) {
                                (applicationContext as ProductosListActivity).initSync(false,true)
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_PRO_LIST) {
                                (applicationContext as ProductosListProActivity).descargarOfertas()
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS) {
                                (applicationContext as ProductosCategorizadosList)
                                    .fillAndResetRecycler()
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_INV_INIC) {
                                (applicationContext as CorteInventanrioInicialActivity)
                                    .initSyncProductos(false,true)
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_CORTE_INIC) {
                                (applicationContext as CorteCajaInventario)
                                    .initSyncProductos(false,true)
                            }
                            // The dialog is closed only after the parent activity has been
                            // notified.
                            if (dialog != null) {
                                dialog!!.cancel()
                            }
                        } else {
                            // For a non-200 status, the flag has already been cleared at the top
                            // of onResponse, so only the dialog needs closing here.
                            if (dialog != null)
                                dialog!!.cancel()
                            if (appSesion!!.isServicioBackgroundConexionActivo)
                                appSesion!!.setServicioBackgroundConexionActivo(false)
                        }
                    }

                    // Retrofit calls this for network errors, timeouts and failures to convert the
                    // XML. The flag is released and the dialog closed, but the parent activity is
                    // not notified.
                    override fun onFailure(call: Call<GetPaquetesResponseEnvelope?>, t: Throwable) {
                        appSesion!!.setServicioBackgroundConexionActivo(false)
                        if (dialog != null)
                            dialog!!.cancel()
                    }
                })
            } else {
                // No user was found: no request was sent, so this branch only undoes the dialog
                // and the busy flag.
                if (dialog != null)
                    dialog!!.cancel()
                if (appSesion!!.isServicioBackgroundConexionActivo)
                    appSesion!!.setServicioBackgroundConexionActivo(false)
            }
        } else {
            // Reached when another background connection was already active. The flag is that
            // connection's, so it is left for it to clear.
            if (dialog != null)
                dialog!!.cancel()
        }
    }


    /**
     * Caller ids passed as parentActivity. Id 1 suppresses the progress dialog, id 7 bypasses the
     * busy check, and ids 2 to 8 choose which activity method runs after a successful response.
     */
    companion object {
        val PARENT_ACTIVITY_BACKGROUND_SERVICE = 1
        val PARENT_ACTIVITY_PAQUETES_LIST = 2
        val PARENT_ACTIVITY_PRODUCTOS_LIST = 3
        val PARENT_ACTIVITY_PRODUCTOS_PRO_LIST = 4
        val PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS = 5
        val PARENT_ACTIVITY_INV_INIC = 7
        val PARENT_ACTIVITY_CORTE_INIC = 8

    }


    /**
     * The constructor arguments are only stored here; nothing runs until execute() is called.
     */
    init {
        applicationContext = context
        parent_activity_id = parentActivity
        sincronizacionForzadaUsuario = sinFU
    }
}
