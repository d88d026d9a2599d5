/*
 * Fetches one client's record from a SOAP web service through Retrofit, stores it locally, and
 * then tells the calling screen to refresh. A caller builds the object with a Context, a caller
 * code from the companion constants, an optional ClienteMovil and an id, then calls execute.
 * execute marks the session's background-connection flag and may show a blocking progress dialog.
 * It builds the base URL from the session's configured address and enqueues the request. The
 * callback copies the server fields onto the client unless the client is flagged as locally
 * modified, upserts the client and its accumulation rows, and then acts on the caller code; every
 * error or empty branch cancels the dialog, clears the flag and hides the tracking list's
 * progress.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.dao.PendientesActualizarMovilDaoImpl
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.ConnectionManager
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity
import com.alrerix.fensmovil.vista.clientes.detalles.ClienteDetalleView
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking
import com.alrerix.fensmovil.vista.tracking.TrackingDetalleActivity
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClienteId.GetClienteIdBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClienteId.GetClienteIdData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClienteId.GetClienteIdEnvelope
import com.alrerix.sgfens.ws.response.ConsultaClienteResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetClienteId.GetClienteIdResponseEnvelope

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
 * One-shot request object: the constructor only stores its arguments, and execute does all the
 * work, with the caller code deciding which client id is sent, whether a dialog appears and which
 * screen is refreshed afterwards.
 */
class WsGetClienteById (context: Context,parAct: Int, cli: ClienteMovil?, idC: Int){
    /**
     * The caller's Context; besides serving as a Context for the DAOs and the dialog, it is
     * type-checked against several activity classes so the matching one can be refreshed when the
     * response arrives.
     */
    private var applicationContext: Context? = null
    /**
     * Shared application-wide session, filled in by execute; it supplies the service URL and the
     * timeout, and holds the background-connection flag that this class sets and clears.
     */
    private var appSesion: DatosSesion? = null
    /**
     * Stays null unless the caller code is not PARENT_ACTIVITY_BG, PARENT_CLIENTE_ASIGNADO or
     * PARENT_CLIENTE_DETALLE, so each cleanup path checks for null before cancelling it.
     */
    private var dialog: ProgressDialog? = null
    /**
     * The local record that server data is copied into and then saved; for PARENT_CLIENTE_ASIGNADO
     * execute replaces it with a blank ClienteMovil.
     */
    private var cliente: ClienteMovil? = null
    private var parent_activity_id: Int = -1
    /**
     * Server id sent in the request; it keeps the constructor value only for
     * PARENT_CLIENTE_ASIGNADO, and otherwise execute overwrites it with the client's own
     * idCliente.
     */
    private var idCliente: Int = -1
    /**
     * Set only when the context is a ListaPedidosTracking; it is used for hideProgress on failure
     * and for fillAndResetRecycler on success.
     */
    private var activity: ListaPedidosTracking? = null
    /**
     * Parses the JSON text that the service returns inside its XML envelope.
     */
    private val gson = Gson()
    /**
     * Only copies the arguments; no session access, dialog or network call happens until execute
     * runs.
     */
    init {
        applicationContext = context
        parent_activity_id =  parAct
        cliente = cli
        idCliente = idC
    }

    /**
     * Runs the whole request, but returns as soon as the call is enqueued; the results are handled
     * later in the Retrofit callbacks. Each early exit (server offline, no client, id not
     * positive) falls into an else branch that does the same cleanup as a failed call.
     */
    fun execute(){
        // The cast requires the application object to be a DatosSesion; any other Application
        // subclass would throw ClassCastException here.
        appSesion = applicationContext!!.applicationContext as DatosSesion
        // Marks a connection as in progress; onResponse, onFailure and every error branch set it
        // back to false.
        if(!appSesion!!.isServicioBackgroundConexionActivo){
            appSesion!!.isServicioBackgroundConexionActivo = true
        }
        //Si el contexto de la actividad es el de LISTA TRACKING
        if(applicationContext is ListaPedidosTracking ) {
            // Kept so that the failure branches can hide this list's own progress indicator and
            // the PARENT_ACTIVITY_IMPUESTOS_LIST success path can reload its recycler.
            activity = applicationContext as ListaPedidosTracking
        }
        // For example, caller code 5 (PARENT_PEDIDO_NUEVO) gets the "Espere" dialog, while codes
        // 2, 9 and 6 run without one.
        if (parent_activity_id != PARENT_ACTIVITY_BG &&
            parent_activity_id != PARENT_CLIENTE_ASIGNADO &&
            parent_activity_id != PARENT_CLIENTE_DETALLE) {
            dialog = ProgressDialog.show(applicationContext, "Espere", "Actualizando datos de cliente", true)

        }
        //Si a conexion a internet esta activa
        if(ConnectionManager.isServerOnline(applicationContext!!)) {
            // For a newly assigned client no local record is passed in, so a blank one is created;
            // this lets the null check below pass, and the id given to the constructor stays the
            // one queried.
            if(parent_activity_id == PARENT_CLIENTE_ASIGNADO){
                cliente = ClienteMovil()
            }
            if (cliente != null) {
                // All other callers query by the id of the client they passed in, which replaces
                // the constructor's id.
                if (parent_activity_id != PARENT_CLIENTE_ASIGNADO) {
                    idCliente = cliente!!.idCliente
                }
                var urlWS: URL? = null
                // An id of 0 or below sends no request and goes straight to the cleanup branch
                // below.
                if (idCliente > 0) {
                    var baseUrl: String
                    val strUrlWS = appSesion!!.urlWS_SCTPOS
                    // A malformed configured URL is only printed, which leaves urlWS null and the
                    // base URL empty.
                    try {
                        urlWS = URL(strUrlWS)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (urlWS != null) {
                        // URL.port is -1 when the configured URL has no explicit port, so the base
                        // URL then leaves the port out.
                        baseUrl = "${urlWS.protocol}://${urlWS.host}" + (if (urlWS.port != -1) ":${urlWS.port}" else "") + "/"
                        // Takes the first path segment as the service root: a path of /app/ws
                        // splits into an empty first element, app and ws, so index 1 is app and
                        // the base URL ends in /app/. dropLastWhile removes empty trailing pieces
                        // left by a final slash.
                        val urlpathArr = urlWS.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val mServerUrl = urlpathArr[1]
                        baseUrl += "$mServerUrl/"
                    } else {
                        baseUrl = ""
                    }
                    // Logs the full request and response bodies, including client data.
                    val logging = HttpLoggingInterceptor()
                    logging.level = HttpLoggingInterceptor.Level.BODY
                    // AnnotationStrategy lets the Simple XML Persister honour converter
                    // annotations on the envelope classes when it reads and writes them.
                    val strategy = AnnotationStrategy()
                    val serializer = Persister(strategy)
                    // The session's tiempoEsperaServidor is used in milliseconds as three separate
                    // limits, for connecting, writing and reading.
                    val builder = OkHttpClient.Builder()
                        .addInterceptor(logging)
                        .connectTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                        .writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                        .readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)

                    // Request and response bodies are converted as XML by the Simple XML converter
                    // built on the serializer above.
                    val retrofit = Retrofit.Builder()
                        .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                        .baseUrl(baseUrl)
                        .client(builder.build())
                        .build()

                    // The SOAP request nests envelope, then body, then data, and the only value it
                    // carries is the client id.
                    val data = GetClienteIdData()
                    val body = GetClienteIdBody()
                    val envelope = GetClienteIdEnvelope()
                    data.idCliente = idCliente
                    body.data = data
                    envelope.body = body

                    val apiService = retrofit.create(SoapRetrofitApi::class.java)
                    // enqueue runs the call off the calling thread; on Android, Retrofit delivers
                    // onResponse and onFailure on the main thread, so the dialog and the
                    // activities can be updated from them.
                    apiService.getClienteActualizadoById(envelope).enqueue(object : Callback<GetClienteIdResponseEnvelope?> {
                        override fun onResponse(
                            call: Call<GetClienteIdResponseEnvelope?>,
                            response: Response<GetClienteIdResponseEnvelope?>
                        ) {
                            // The flag is cleared on any HTTP reply, before the result is
                            // examined.
                            appSesion!!.isServicioBackgroundConexionActivo = false
                            // Only status 200 is handled as a result; any other code, such as 500,
                            // goes to the cleanup branch at the end of onResponse.
                            if (response.code() == 200) {
                                val envelope: GetClienteIdResponseEnvelope = response.body()!!
                                val body = envelope.body
                                // The XML envelope only wraps the payload; the actual client data
                                // comes as a JSON string in body.data.responseJson.
                                val jsonRespuesta: String? = body.data.responseJson
                                if (jsonRespuesta != null) {
                                    // A blank string is treated like a missing one and goes to the
                                    // same cleanup.
                                    if (jsonRespuesta.trim() != "") {
                                        val consultaClientesResponse: ConsultaClienteResponse? = gson.fromJson(jsonRespuesta, ConsultaClienteResponse::class.java)
                                        if(consultaClientesResponse != null) {
                                            // A response that sets isError skips every local write
                                            // and runs only the cleanup.
                                            if (!consultaClientesResponse.isError) {
                                                // A second guard that gives a
                                                // PARENT_CLIENTE_ASIGNADO run a blank client with a
                                                // local id of -1 if none is present.
                                                if(cliente == null && parent_activity_id == PARENT_CLIENTE_ASIGNADO){
                                                    cliente = ClienteMovil()
                                                    cliente!!.idMovilCliente = -1
                                                }

                                                // A client whose modificado value is 1 keeps its
                                                // local values, and then neither the client nor its
                                                // accumulation rows are saved. The dialog is still
                                                // cancelled, and the caller-specific refresh below
                                                // still runs.
                                                if(cliente!!.modificado.toInt() != 1 ) {
                                                    cliente!!.apellidoMaternoCliente = consultaClientesResponse.cliente.apellidoMaternoCliente
                                                    cliente!!.apellidoPaternoCliente = consultaClientesResponse.cliente.apellidoPaternoCliente
                                                    cliente!!.calle = consultaClientesResponse.cliente.calle
                                                    cliente!!.celular = consultaClientesResponse.cliente.celular
                                                    cliente!!.codigoPostal = consultaClientesResponse.cliente.codigoPostal
                                                    cliente!!.colonia = consultaClientesResponse.cliente.colonia
                                                    cliente!!.contacto = consultaClientesResponse.cliente.contacto
                                                    cliente!!.correo = consultaClientesResponse.cliente.correo
                                                    cliente!!.estado = consultaClientesResponse.cliente.estado
                                                    cliente!!.extension = consultaClientesResponse.cliente.extension
                                                    cliente!!.lada = consultaClientesResponse.cliente.lada
                                                    cliente!!.latitud = consultaClientesResponse.cliente.latitud
                                                    cliente!!.longitud = consultaClientesResponse.cliente.longitud
                                                    cliente!!.municipio = consultaClientesResponse.cliente.municipio
                                                    cliente!!.nombreCliente = consultaClientesResponse.cliente.nombreCliente
                                                    cliente!!.numero = consultaClientesResponse.cliente.numero
                                                    cliente!!.numeroInterior = consultaClientesResponse.cliente.numeroInterior
                                                    cliente!!.pais = consultaClientesResponse.cliente.pais
                                                    cliente!!.razonSocial = consultaClientesResponse.cliente.razonSocial
                                                    cliente!!.rfcCliente = consultaClientesResponse.cliente.rfcCliente
                                                    cliente!!.telefono = consultaClientesResponse.cliente.telefono

                                                    // The local record takes the server's id and folio,
                                                    // so a blank client created for
                                                    // PARENT_CLIENTE_ASIGNADO ends up linked to the
                                                    // server row.
                                                    cliente!!.idCliente = consultaClientesResponse.cliente.idCliente
                                                    cliente!!.folioClienteMovil = consultaClientesResponse.cliente.folioClienteMovil
                                                    cliente!!.diasVisita = consultaClientesResponse.cliente.diasVisita
                                                    cliente!!.saldoCliente = consultaClientesResponse.cliente.saldoCliente
                                                    // The shared flag is set to 1 only when the server
                                                    // sends a reassignment deadline; without one, both
                                                    // fields keep their earlier local values.
                                                    if (consultaClientesResponse.cliente.fechaLimiteReasignacion != null) {
                                                        cliente!!.fechaLimiteReasignacion = DateManage.parseDateWs(consultaClientesResponse.cliente.fechaLimiteReasignacion)
                                                        cliente!!.clienteCompartido = 1
                                                    }
                                                    // The server's date strings go through
                                                    // DateManage.parseDateWs before they are stored on
                                                    // the client.
                                                    cliente!!.fechaUltimaVisita = DateManage.parseDateWs(consultaClientesResponse.cliente.fechaUltimaVisita)
                                                    cliente!!.perioricidad = consultaClientesResponse.cliente.perioricidad
                                                    cliente!!.nombreComercial = consultaClientesResponse.cliente.nombreComercial
                                                    cliente!!.permisoVentaCredito = consultaClientesResponse.cliente.permisoVentaCredito
                                                    // The status is set to 1 on every refresh, whatever
                                                    // its local value was.
                                                    cliente!!.estatus = 1
                                                    cliente!!.idCategoria = consultaClientesResponse.cliente.idCategoria
                                                    cliente!!.categoria = consultaClientesResponse.cliente.categoria
                                                    cliente!!.fechaRegistro = DateManage.parseDateWs(consultaClientesResponse.cliente.fechaRegistro)

                                                    cliente!!.ventaConsigna = consultaClientesResponse.cliente.ventaConsigna
                                                    cliente!!.comisionConsigna = consultaClientesResponse.cliente.comisionConsigna
                                                    cliente!!.creditoMontoMax = consultaClientesResponse.cliente.creditoMontoMax
                                                    cliente!!.creditoDiasMax = consultaClientesResponse.cliente.creditoDiasMax
                                                    cliente!!.clave = consultaClientesResponse.cliente.clave

                                                    cliente!!.puntosAcumulables = consultaClientesResponse.cliente.puntosAcumulables
                                                    cliente!!.porcentajeAcumulables = consultaClientesResponse.cliente.porcentajeAcumulable
                                                    cliente!!.idCliente = consultaClientesResponse.cliente.idCliente

                                                    // These verbose logs print the full server client
                                                    // and the merged local client.
                                                    Log.v("ValoresClienteResponse", consultaClientesResponse.cliente.toString())
                                                    Log.v("ValoresCliente", cliente.toString())
                                                    // Saves the merged client, either updating the
                                                    // existing row or creating one; the accumulation
                                                    // rows below are written only after this step.
                                                    ClienteMovilBO(applicationContext).updateOrCreate(cliente)

                                                    // Per-product purchase-accumulation totals sent with
                                                    // the client; a null or empty list leaves the local
                                                    // accumulation rows unchanged.
                                                    val acumulacionCompraRecibidas = consultaClientesResponse.acumulacionCompra
                                                    if (acumulacionCompraRecibidas != null) {
                                                        if (acumulacionCompraRecibidas.size > 0) {
                                                            for (productoAcumulacion in acumulacionCompraRecibidas) {
                                                                // Looks up the local row by the server's id, or
                                                                // starts from a new object when none is found, so
                                                                // the same server row is never inserted twice.
                                                                val productoAcuRecompensas: ProductoAcumulacionMovil = (ProductoAcumulacionDaoImpl(applicationContext).findByServerKey(
                                                                    productoAcumulacion.id
                                                                ) ?: ProductoAcumulacionMovil())
                                                                productoAcuRecompensas.cantidadRecompensa = productoAcumulacion.cantidadRecompensa
                                                                productoAcuRecompensas.acumulacionCompra = productoAcumulacion.conceptoAcumulacion
                                                                productoAcuRecompensas.idCliente = productoAcumulacion.idCliente
                                                                productoAcuRecompensas.idServer = productoAcumulacion.id
                                                                productoAcuRecompensas.fechaUltimaRecompensa = productoAcumulacion.fechaUltimaRecompensa
                                                                productoAcuRecompensas.idConceptoAcumulacion = productoAcumulacion.idConceptoAcumulacion
                                                                productoAcuRecompensas.idEmpresa = productoAcumulacion.getIdEmpresa()
                                                                productoAcuRecompensas.idPromocion = productoAcumulacion.getIdPromocion()
                                                                // A local id above 0 means the row came from
                                                                // findByServerKey and is updated; otherwise it is
                                                                // inserted.
                                                                if (productoAcuRecompensas.id > 0) {
                                                                    ProductoAcumulacionDaoImpl(applicationContext).update(productoAcuRecompensas)
                                                                } else {
                                                                    ProductoAcumulacionDaoImpl(applicationContext).insert(productoAcuRecompensas)
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // On success the dialog is closed here; the
                                                // background flag was already cleared when the reply
                                                // arrived.
                                                if (dialog != null) {
                                                    dialog!!.cancel()
                                                }
                                                // Chooses the follow-up by caller code; the codes
                                                // not listed here, such as PARENT_ACTIVITY_BG, only
                                                // save the data.
                                                if (parent_activity_id == PARENT_CLIENTE_ASIGNADO) {
                                                    // Removes this client's pending-update entry, using
                                                    // the id passed to the constructor; for id 57 the
                                                    // condition reads id_tipo=1 AND id_objeto=57.
                                                    PendientesActualizarMovilDaoImpl(applicationContext).delete(" id_tipo=1 AND id_objeto=$idCliente")
                                                } else if (parent_activity_id == PARENT_ACTIVITY_IMPUESTOS_LIST) {
                                                    // activity is set only when the context was a
                                                    // ListaPedidosTracking, so this caller code needs
                                                    // that context.
                                                    activity!!.fillAndResetRecycler()
                                                } else if (parent_activity_id == PARENT_PURIFFIC_TRACKING) {
                                                    // Each cast is guarded by a type check, so a context
                                                    // of another class gets the saved data but no screen
                                                    // refresh.
                                                    if (applicationContext is TrackingDetalleActivity) {
                                                        (applicationContext as TrackingDetalleActivity).fillClientData()
                                                    }
                                                } else if (parent_activity_id == PARENT_PEDIDO_ABONO) {
                                                    if (applicationContext is PedidoAbonoFormActivity) {
                                                        (applicationContext as PedidoAbonoFormActivity).dialogoPuntos(cliente)
                                                    }
                                                } else if (parent_activity_id == PARENT_PEDIDO_NUEVO) {
                                                    if (applicationContext is PedidoNuevoActivity) {
                                                        (applicationContext as PedidoNuevoActivity).dialogoPuntos(cliente)
                                                    }
                                                } else if (parent_activity_id == PARENT_PEDIDO_NUEVO_PRO) {
                                                    if (applicationContext is PedidoNuevoProActivity) {
                                                        (applicationContext as PedidoNuevoProActivity).dialogoPuntos(cliente)
                                                    }
                                                } else if (parent_activity_id == PARENT_CLIENTE_DETALLE) {
                                                    // The detail caller code covers two different detail
                                                    // screens, and each one reloads its rewards section
                                                    // from the newly saved rows.
                                                    if (applicationContext is DetalleClienteProActivity) {
                                                        (applicationContext as DetalleClienteProActivity).llenarRecompensasData()
                                                    }
                                                    if (applicationContext is ClienteDetalleView) {
                                                        (applicationContext as ClienteDetalleView).llenarRecompensasData()
                                                    }
                                                }
                                            } else {
                                                // The service reported an error: no data is written,
                                                // and the dialog, flag and tracking progress are
                                                // reset.
                                                if (dialog != null) {
                                                    dialog!!.cancel()
                                                }
                                                if(appSesion!!.isServicioBackgroundConexionActivo){
                                                    appSesion!!.isServicioBackgroundConexionActivo = false
                                                }
                                                if(activity != null) {
                                                    activity!!.hideProgress()
                                                }
                                            }
                                        } else {
                                            // The JSON parsed to null, so nothing is saved and
                                            // only the cleanup runs.
                                            if (dialog != null) {
                                                dialog!!.cancel()
                                            }
                                            if(appSesion!!.isServicioBackgroundConexionActivo){
                                                appSesion!!.isServicioBackgroundConexionActivo = false
                                            }
                                            if(activity != null) {
                                                activity!!.hideProgress()
                                            }
                                        }
                                    } else {
                                        // The response held no JSON text at all.
                                        if (dialog != null) {
                                            dialog!!.cancel()
                                        }
                                        if(appSesion!!.isServicioBackgroundConexionActivo){
                                            appSesion!!.isServicioBackgroundConexionActivo = false
                                        }
                                        if(activity != null) {
                                            activity!!.hideProgress()
                                        }
                                    }
                                } else {
                                    // Empty-string JSON payload.
                                    if (dialog != null) {
                                        dialog!!.cancel()
                                    }
                                    if(appSesion!!.isServicioBackgroundConexionActivo){
                                        appSesion!!.isServicioBackgroundConexionActivo = false
                                    }
                                    if(activity != null) {
                                        activity!!.hideProgress()
                                    }
                                }
                            } else {
                                // Non-200 HTTP status.
                                if (dialog != null) {
                                    dialog!!.cancel()
                                }
                                if(appSesion!!.isServicioBackgroundConexionActivo){
                                    appSesion!!.isServicioBackgroundConexionActivo = false
                                }
                                if(activity != null) {
                                    activity!!.hideProgress()
                                }
                            }
                        }

                        // Called when no usable HTTP reply is produced, for example on a network
                        // error, a timeout or an XML conversion failure.
                        override fun onFailure(
                            call: Call<GetClienteIdResponseEnvelope?>,
                            t: Throwable
                        ) {
                            appSesion!!.isServicioBackgroundConexionActivo = false
                            if (dialog != null) {
                                dialog!!.cancel()
                            }
                            if(appSesion!!.isServicioBackgroundConexionActivo){
                                appSesion!!.isServicioBackgroundConexionActivo = false
                            }
                            if(activity != null) {
                                activity!!.hideProgress()
                            }
                        }

                    })
                } else {
                    // Reached when the client id to query is 0 or below, so no request was made.
                    if (dialog != null) {
                        dialog!!.cancel()
                    }
                    if(appSesion!!.isServicioBackgroundConexionActivo){
                        appSesion!!.isServicioBackgroundConexionActivo = false
                    }
                    if(activity != null) {
                        activity!!.hideProgress()
                    }
                }
            } else {
                // Reached when a caller other than PARENT_CLIENTE_ASIGNADO passed no client.
                if (dialog != null) {
                    dialog!!.cancel()
                }
                if(appSesion!!.isServicioBackgroundConexionActivo){
                    appSesion!!.isServicioBackgroundConexionActivo = false
                }
                if(activity != null) {
                    activity!!.hideProgress()
                }
            }
        } else {
            // Reached when ConnectionManager reports the server unreachable; nothing is sent.
            if (dialog != null) {
                dialog!!.cancel()
            }
            if(appSesion!!.isServicioBackgroundConexionActivo){
                appSesion!!.isServicioBackgroundConexionActivo = false
            }
            if(activity != null) {
                activity!!.hideProgress()
            }
        }
    }

    /**
     * Caller codes passed as parAct; they decide whether a progress dialog is shown, which id is
     * queried and which screen is refreshed after a successful response.
     */
    companion object {
        /**
         * Needs a ListaPedidosTracking context; on success its recycler is refilled.
         */
        val PARENT_ACTIVITY_IMPUESTOS_LIST: Int = 1
        /**
         * Runs without a dialog, and on success only saves the data.
         */
        val PARENT_ACTIVITY_BG:Int = 2
        val PARENT_PURIFFIC_LIST: Int = 3
        /**
         * On success, refreshes a TrackingDetalleActivity's client data.
         */
        val PARENT_PURIFFIC_TRACKING: Int = 4
        /**
         * On success, passes the client to PedidoNuevoActivity.dialogoPuntos; this code shows the
         * dialog.
         */
        val PARENT_PEDIDO_NUEVO: Int = 5
        /**
         * Runs without a dialog and, on success, reloads the rewards of whichever detail screen
         * made the call.
         */
        val PARENT_CLIENTE_DETALLE: Int = 6
        /**
         * Same as PARENT_PEDIDO_NUEVO, but for PedidoNuevoProActivity.
         */
        val PARENT_PEDIDO_NUEVO_PRO: Int = 7
        /**
         * On success, passes the client to PedidoAbonoFormActivity.dialogoPuntos.
         */
        val PARENT_PEDIDO_ABONO: Int = 8
        /**
         * Queries by the constructor id rather than a passed client, runs without a dialog, and on
         * success deletes the client's pending-update entry.
         */
        val PARENT_CLIENTE_ASIGNADO: Int = 9
    }
}
