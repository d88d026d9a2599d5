/*
 * Downloads one client's special prices page by page from a SOAP-style service through Retrofit
 * with a Simple XML converter, and stores each price row locally. execute builds a JSON credential
 * string from the DatosSesion session and derives the base URL from the session's service URL. It
 * then sends idCliente with the inicio/max bounds inside an XML envelope. The async callback
 * upserts the returned prices, moves the bounds forward by the stored page size and saves the
 * progress record. If the download is unfinished, it passes the new bounds to the activity
 * selected by parent_activity_id. Callers must set applicationContext, dialog, idCliente, inicio,
 * max and parent_activity_id before each execute.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ClientePrecioConceptoMovilBO
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2
import com.alrerix.fensmovil.vista.venta.cliente.ListadoClientesActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPrecioEspecialWithLimits.GetPrecioEspecialWithLimitsBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPrecioEspecialWithLimits.GetPrecioEspecialWithLimitsData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPrecioEspecialWithLimits.GetPrecioEspecialWithLimitsEnvelope
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetPrecioEspecialWithLimitsResponse.GetPrecioEspecialWithLimitsEnvelopeResponse
import com.alrerix.sgfens.ws.response.WsItemClienteListaPreciosEspeciales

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
 * Holds the paging state for one client across calls; execute reads the bounds and the callback
 * overwrites them, so an instance should not run two requests at once.
 */
class WsGetPrecioEspecialWithLimits {

    /**
     * Codes compared with parent_activity_id; 1, 2, 3 and 8 pick which activity receives the next
     * bounds, and 2, 3 and 8 pick which activity is told about a non-200 reply.
     */
    companion object {
        @JvmStatic val PARENT_ACTIVITY_CLIENTES_LIST = 1
        @JvmField val PARENT_ACTIVITY_PEDIDOS = 2
        @JvmField val PARENT_ACTIVITY_CLIENTES_LIST_PRO = 3
        @JvmField val PARENT_ACTIVITY_PEDIDOS_V2 = 4
        @JvmStatic val PARENT_ACTIVITY_CLIENTE_ASIGNADO = 5
        @JvmStatic val PARENT_ACTIVITY_CLIENTE_NUEVO = 6
        @JvmStatic val PARENT_ACTIVITY_CLIENTE_NUEVO_CAT = 7
        @JvmStatic val PARENT_ACTIVITY_LIST_CLIENT_SELECT = 8
    }

    /**
     * Used both to serialize the credentials and to parse the JSON text carried inside the XML
     * response.
     */
    private val gson = Gson()

    /**
     * Despite its name, the callback casts this to activity classes, and its own
     * applicationContext must be a DatosSesion.
     */
    private var applicationContext : Context? = null
    /**
     * Must be assigned before execute, because execute reads isShowing first; an unassigned
     * lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: ProgressDialog

    private var appSesion: DatosSesion? = null
    val PROCESO_CONSULTA_CLIENTE:String = "Proceso: Consulta cliente"


    //parametros //LOS SERVICIOS SE DEBEN HACER EN SECUENCIA SEGUN EL IDCLIENTE,LOS ACTIVITY DEBEN HACER ESTE PROCESO POR CADA UNO
    var inicio : Int = 0
    /**
     * Upper bound of the page requested, sent as limMax with inicio as limMin; after a stored page
     * inicio takes this value and it grows by the page size.
     */
    var max : Int = 0
    /**
     * These three are reloaded from the stored progress record on every execute, so they reflect
     * the state before the current page.
     */
    var totalServidor : Int = 0
    var totalDescargados : Int = 0
    var porDescargar : Int = 0
    /**
     * The default -1 matches no code, so no activity is called back.
     */
    var parent_activity_id : Int = -1
    /**
     * Sent in the request and also used as the local lookup key for existing price rows.
     */
    var idCliente : Int = -1



    /**
     * Returns at once; all storing and paging happens later in the Retrofit callback.
     */
    fun execute(){


        // A dialog that is already showing is kept, so successive pages reuse it instead of
        // stacking new ones.
        if (!dialog.isShowing) {
            dialog = ProgressDialog(this.applicationContext, R.style.AlertDialogCustom)
            dialog.isIndeterminate = true
            dialog.setTitle("Espere")
            dialog.setMessage("Procesando información de clientes " +
                    "\nEste proceso puede tardar varios minutos...")
            dialog.show()
        }

        this.appSesion = applicationContext!!.applicationContext as DatosSesion

            if(appSesion == null){
                if (dialog != null)
                    dialog.dismiss()
                return
            }

        val dispositivo_latitud = appSesion!!.dispositivo_latitud
        val dispositivo_longitud = appSesion!!.dispositivo_longitud

            // Without a user or a device location, nothing is sent and the dialog is closed.
            if(appSesion!!.user_2 == null || dispositivo_latitud == null || dispositivo_longitud == null) {
                if (dialog != null)
                    dialog.dismiss()
                return
            }

        var empleadoDtoRequest: EmpleadoDtoRequest = EmpleadoDtoRequest()
        empleadoDtoRequest.empleadoUsuario = appSesion!!.user_2!!.user_name
        empleadoDtoRequest.empleadoPassword = appSesion!!.user_2!!.user_pass
        // dispositivoEmpleado must be set on the session; the !! throws otherwise.
        empleadoDtoRequest.dispositivoIMEI = appSesion!!.dispositivoEmpleado!!.getIMEI()
        empleadoDtoRequest.ubicacionLatitud = dispositivo_latitud
        empleadoDtoRequest.ubicacionLongitud = dispositivo_longitud
        empleadoDtoRequest.porcentajeBateria = appSesion!!.dispositivoBateriaPorcentaje;

        // The credentials travel as a JSON string inside the XML request body.
        var empleadoDtoRequestJson :String = gson.toJson(empleadoDtoRequest)


        var url: URL? = null
        try {
            // A malformed URL is only printed, leaving url null and urlServer empty.
            url  = URL(appSesion!!.urlWS_SCTPOS)
        }catch(e : Exception){
            e.printStackTrace()
        }




        var urlServer : String =""
        if(url != null){
            // Base del servidor: protocolo://host:puerto/ mas el primer segmento de la ruta
            urlServer = (url.getProtocol() +"://" + url.getHost()
                    + (if (url.getPort() != -1) ":" + url.getPort() else "") + '/'
                    + url.getPath().split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + '/')
        }



        val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()

        val logging = HttpLoggingInterceptor()
        // BASIC logs request and response lines without bodies.
        logging.level = HttpLoggingInterceptor.Level.BASIC


        // AnnotationStrategy lets Simple XML apply the @Convert annotations on the envelope
        // classes.
        val strat = AnnotationStrategy()
        val serializer = Persister(strat)

        // creates the logging interceptor and adds to client
        httpClient.apply{
            addInterceptor(logging)
            // The same millisecond value bounds connect, write and read separately.
            connectTimeout(appSesion!!.tiempoSaludoServidor, TimeUnit.MILLISECONDS);
            writeTimeout(appSesion!!.tiempoSaludoServidor, TimeUnit.MILLISECONDS);
            readTimeout(appSesion!!.tiempoSaludoServidor, TimeUnit.MILLISECONDS);
        }



// create the retrofit instance
        val retrofit = Retrofit.Builder()
            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
            .baseUrl(urlServer)
            .client(httpClient.build())
            .build()


        var envelope = GetPrecioEspecialWithLimitsEnvelope()
        var body = GetPrecioEspecialWithLimitsBody()
        var data = GetPrecioEspecialWithLimitsData()
        data.empleadoDtoRequestJson =  empleadoDtoRequestJson
        var progreso: ProgresoDescargaMovil = ProgresoDescargaMovil()


        // Progress is kept per download kind; this reads the special-price record whose page size
        // and totals drive the paging.
        var progresoBO: ProgresoDescargaMovilBO = ProgresoDescargaMovilBO(applicationContext, ProgresoDescargaMovilBO.DESCARGA_PRECIO_ESPECIAL)
        progreso = progresoBO.progresoDescarga
        totalServidor =  progreso.totalRegistrosServidor
        totalDescargados =  progreso.descargados
        porDescargar =  progreso.cantidadDescarga

        data.empleadoDtoRequestJson =   empleadoDtoRequestJson
        // The server receives the current bounds; the callback replaces them after a successful
        // page.
        data.limMax =  max
        data.limMin =  inicio
        data.idCliente =  idCliente

        body.data = data
        envelope.body = body

        Log.d("Rango_precio_especial", "idcliente: "+idCliente.toString() +" , min: "+inicio.toString()+" , max: "+ max.toString())
        val principalService = retrofit.create(SoapRetrofitApi::class.java)
        // On Android, Retrofit delivers this callback on the main thread, which is why it can show
        // Toasts and dismiss the dialog directly.
        principalService.getPrecioEspecialWithLimits(envelope).enqueue(object : Callback<GetPrecioEspecialWithLimitsEnvelopeResponse> {
            override fun onResponse(call: Call<GetPrecioEspecialWithLimitsEnvelopeResponse>, response: Response<GetPrecioEspecialWithLimitsEnvelopeResponse>) {


                // Only HTTP 200 is processed; any other code goes to the failure branch with no
                // local changes.
                if(response.code() == 200){
                    val resp = response.body()!!.body
                    val result = resp.data.responseJson

                    //Muestra log de la respuesta de servicio
                    val name: String = javaClass.simpleName
                    Log.d(name, "R: "+ result!!);
                    Log.d("TRACE", "Codigo respuesta " + response.code());

                    try{
                        // A blank payload shows a message, and the dialog is still closed below.
                        if(result.trim() != ""){

                            var wsItemSC : WsItemClienteListaPreciosEspeciales? = gson.fromJson(result, WsItemClienteListaPreciosEspeciales::class.java)

                            if(wsItemSC != null){

                                // isError false means the list is stored; otherwise the server's
                                // msgError is shown.
                                if(wsItemSC.isError == false){

                                    //Procesa el resultado
                                    var clientePrecioEspecial: ClientePrecioConceptoMovil?

                                    var clientePrecioConceptoDAO: ClientePrecioConceptoMovilDaoImpl = ClientePrecioConceptoMovilDaoImpl(applicationContext)
                                    var clientePrecioConceptoBO: ClientePrecioConceptoMovilBO = ClientePrecioConceptoMovilBO(applicationContext)



                                    // Each item is matched to a local row by client and concept,
                                    // so a repeated concept updates the same row.
                                    for (item in wsItemSC.listaPreciosEspeciales) {
                                            clientePrecioEspecial = null
                                            try {
                                                // get(0) throws on an empty result; the catch leaves
                                                // null, which triggers creating a new row below.
                                                clientePrecioEspecial = clientePrecioConceptoDAO.findByDynamicWhere(" " + "id_cliente" + "=" + idCliente + " AND " + "id_concepto" + "=" + item.idConcepto).get(0)
                                            } catch (e: Exception) {
                                            }
                                            if (clientePrecioEspecial == null) {
                                                clientePrecioEspecial = ClientePrecioConceptoMovil()
                                                clientePrecioEspecial.idCliente = idCliente
                                                clientePrecioEspecial.idConcepto = item.idConcepto

                                            }

                                            // Every price field and the status are overwritten
                                            // from the server, including on existing rows.
                                            clientePrecioEspecial.idEstatus =  item.estatus
                                            clientePrecioEspecial.precioClienteDocena =  item.precioClienteDocena
                                            clientePrecioEspecial.precioClienteEspecial = item.precioClienteEspecial
                                            clientePrecioEspecial.precioClienteMayoreo =  item.precioClienteMayoreo
                                            clientePrecioEspecial.precioClienteMedio =  item.precioClienteMedio
                                            clientePrecioEspecial.precioClienteUnitario =  item.precioClienteUnitario

                                            clientePrecioEspecial.precioUnitarioGranelCliente =  item.precioUnitarioGranelCliente
                                            clientePrecioEspecial.precioMedioGranelCliente =  item.precioMedioGranelCliente
                                            clientePrecioEspecial.precioMayoreoGranelCliente =  item.precioMayoreoGranelCliente
                                            clientePrecioEspecial.precioEspecialGranelCliente =  item.precioEspecialGranelCliente

                                            // updateOrCreate decides between insert and update for
                                            // the row built above.
                                            clientePrecioConceptoBO.updateOrCreate(clientePrecioEspecial)
                                    }

                                    //SI NO HA TERMINADO DE DESCARGAR
                                    //LLAMA AL ACTIVITY INDICADO

                                    //Actualiza estado de consulta

                                    progreso = progresoBO.progresoDescarga;
                                    if(progreso != null) {
                                        // Uses the counts read before the request, so a full page
                                        // is added even if fewer rows came back: 100 downloaded
                                        // plus a page of 50 gives 150.
                                        progreso.descargados = totalDescargados + porDescargar
                                        // With inicio 0, max 50 and a page size of 50, the next
                                        // bounds become 50 and 100.
                                        inicio = max;
                                        max = max + progreso.cantidadDescarga

                                        // Finishing is judged by the upper bound of the page just
                                        // stored, so the last page may ask for more rows than
                                        // remain. With 120 on the server and pages of 50, the
                                        // bounds after each page are 50, 100 and 150, and the
                                        // third page ends the download.
                                        if (progreso.totalRegistrosServidor <= inicio) {
                                            // Marks the download done and resets the counter so a
                                            // later download starts from zero.
                                            progreso.terminado = ProgresoDescargaMovilBO.TERMINADO
                                            progreso.descargados = 0
                                            Log.d("TRACEPRECIO", "Termino precio especial " )
                                        }else{
                                            // Only unfinished downloads advance the part number.
                                            progreso.parteActual = progreso.parteActual + 1

                                        }

                                        // Saved before the activity is called, so the next execute
                                        // reads the updated totals.
                                        progresoBO.updateOrCreate(progreso)

                                        // The activity receives the new bounds and the current
                                        // dialog to request the next page.
                                        if(progreso.terminado == ProgresoDescargaMovilBO.NO_TERMINADO){  //SIGUE DESCARGANDO LA INFORMACION DE PRECIO ESPECIAL DEL CLIENTE

                                            when (parent_activity_id) {
                                                PARENT_ACTIVITY_CLIENTES_LIST->{
                                                    (applicationContext as ClientesListActivity).decargaPrecioEspecial(idCliente, inicio, max , dialog)
                                                }
                                                PARENT_ACTIVITY_CLIENTES_LIST_PRO->{
                                                    (applicationContext as ClientesListProActivity).decargaPrecioEspecial(idCliente, inicio, max , dialog)
                                                }
                                                PARENT_ACTIVITY_PEDIDOS->{
                                                    (applicationContext as PedidosListActivityV2).decargaPrecioEspecial(idCliente, inicio, max, dialog)
                                                }
                                                PARENT_ACTIVITY_LIST_CLIENT_SELECT->{
                                                    // The as? check skips the call when the context is
                                                    // another type, while codes 1, 2 and 3 cast directly
                                                    // and throw ClassCastException on a mismatch.
                                                    if((applicationContext as? ListadoClientesActivity) is ListadoClientesActivity){
                                                        (applicationContext as ListadoClientesActivity).decargaPrecioEspecial(idCliente, inicio, max, dialog)
                                                    }
                                                }

                                            }
                                        }
                                        if (dialog != null)
                                            dialog.dismiss()
                                    }


                                }else{
                                    // The server's message is shown; progress and bounds stay as
                                    // they were.
                                    Toast.makeText(applicationContext, "Ocurrió un error al consultar la informacion. MSG SVR: " + wsItemSC.msgError, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }else{
                            Toast.makeText(applicationContext, "No se recibió la información del servidor", Toast.LENGTH_SHORT).show()
                        }
                    }catch(e : Exception){
                        // Any error while parsing or storing is only printed; the dialog is still
                        // closed below.
                        e.printStackTrace()
                    }

                    if (dialog != null)
                        dialog.dismiss()



                }else {

                    // Codes 3 and 8 receive the HTTP code, code 2 is told without it, and other
                    // codes only close the dialog.
                    if(parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST_PRO){
                        (applicationContext as ClientesListProActivity).consultaServer_Failure("CODE: " + response.code())
                    }else if(parent_activity_id == PARENT_ACTIVITY_PEDIDOS){
                        (applicationContext as PedidosListActivityV2).consultaServer_Failure()
                    }
                    else if(parent_activity_id == PARENT_ACTIVITY_LIST_CLIENT_SELECT){
                        if((applicationContext as? ListadoClientesActivity) is ListadoClientesActivity){
                            (applicationContext as ListadoClientesActivity).consultaServer_Failure("CODE: " + response.code())
                        }
                    }

                    if (dialog != null)
                        dialog.dismiss()
                }
            }

            // Network or conversion errors only close the dialog; no activity is told and stored
            // progress is unchanged, so the same bounds stay in place.
            override fun onFailure(call: Call<GetPrecioEspecialWithLimitsEnvelopeResponse>, t: Throwable) {

                if (dialog != null)
                    dialog.dismiss()
            }

        })

    }

    /**
     * Returns the context set by setApplicationContext, or null if it was never set.
     */
    fun getApplicationContext(): Context? {
        return applicationContext
    }

    /**
     * Must be called before execute, which dereferences this context with !!.
     */
    fun setApplicationContext(applicationContext: Context) {
        this.applicationContext = applicationContext
    }
}
