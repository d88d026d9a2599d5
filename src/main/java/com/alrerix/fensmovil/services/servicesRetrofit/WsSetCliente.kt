/*
 * Sends one customer record to the server's web service and routes the outcome back to whichever
 * screen or service asked for it. WsSetCliente is built from the caller's context, a parent id
 * from the companion object, and either a CrearClienteRequest or a stored ClienteMovil. execute()
 * builds the missing one from the other, saving locally when it starts from a request. It then
 * checks the shared DatosSesion flags and either runs the caller's offline handler or enqueues a
 * Retrofit SOAP call carrying JSON. Callbacks clear the busy flag, save the server id and call the
 * parent back by casting the context to its class.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ClienteCampoContenidoMovilBO
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.RegistroSincronizacionBO
import com.alrerix.fensmovil.dao.ClienteCampoContenidoMovilDaoImpl
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl
import com.alrerix.fensmovil.dao.RegistroSincronizacionMovilDaoImpl
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.ProspectoMovil
import com.alrerix.fensmovil.dto.RegistroSincronizacionMovil
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService
import com.alrerix.fensmovil.sesion.Administracion
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity
import com.alrerix.fensmovil.vista.clientes.DetalleClienteActivity
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity
import com.alrerix.fensmovil.vista.clientes.NuevoClienteActivity
import com.alrerix.fensmovil.vista.clientes.NuevoClienteExpressActivity
import com.alrerix.fensmovil.vista.clientes.NuevoClienteExpressProActivity
import com.alrerix.fensmovil.vista.clientes.NuevoClienteProActivity
import com.alrerix.fensmovil.vista.prospecto.ProspectosListActivity
import com.alrerix.fensmovil.vista.utilidades.LOG
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.CrearClienteRequest
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetCliente.SetClienteBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetCliente.SetClienteData
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetCliente.SetClienteEnvelope
import com.alrerix.sgfens.ws.request.WsItemClienteCampoContenidoRequest
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetCliente.SetClienteResponseEnvelope
import com.alrerix.sgfens.ws.response.WSResponseInsert
import java.net.URL
import java.util.Date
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
 * Holds the state for one send. init copies the constructor arguments into private fields,
 * execute() reads and rewrites them, and the asynchronous callbacks read them again later. A
 * second execute() on the same instance always takes the record branch, because the first call
 * leaves clienteMovilDto filled in.
 */
class WsSetCliente (context: Context, parAct: Int, creaCliReq: CrearClienteRequest?, cliMov: ClienteMovil?, sincFU: Boolean)
{
    /**
     * Set by the caller after construction, not through the constructor. It is only passed to
     * ProspectosListActivity's Exito and Error callbacks for parent id 11, so it may stay null for
     * every other parent.
     */
    var prospectoMovilDto:ProspectoMovil?=null

    /**
     * Filled at the start of execute() from the Application object, which must be a DatosSesion.
     * The callbacks and canceled() dereference it with !!, so canceled() must not run before
     * execute() has set it.
     */
    private var appSesion:DatosSesion?=null
    /**
     * One Gson instance serializes both outgoing JSON texts and parses the server's responseJson
     * into WSResponseInsert.
     */
    private val gson = Gson()
    /**
     * Stays null when the parent id is PARENT_ACTIVITY_BACKGROUND_SERVICE or
     * PARENT_ACTIVITY_BG_NUEVO, because no screen hosts a dialog for them. For that reason every
     * cancel call in this class is guarded by a null check.
     */
    private var dialog: ProgressDialog? = null

    /**
     * When true, onResponse sends each screen parent to its crearClienteServidor_FueraLinea
     * handler instead of acting on the server result. The background-service branch then skips
     * both the save and syncAll.
     */
    private var fueraLinea:Boolean=false
    /**
     * Chooses the progress message, whether a dialog is shown, which class the context is cast to
     * and which callbacks run. The value -1 only exists until init runs.
     */
    private var parent_activity_id:Int = -1
    /**
     * Despite its name, this is the context the caller passed in, not the application context. The
     * callbacks cast it to the calling activity or to SyncPedidosAndCobranzaService. If it does
     * not match parent_activity_id, the cast throws ClassCastException, which each branch catches.
     */
    private var applicationContext:Context? = null
    /**
     * The caller is expected to give either this or clienteMovilDto, and execute() builds the
     * other one. If both are null, execute() takes the request branch and throws on
     * crearClienteRequest!! at the folio lookup.
     */
    private var crearClienteRequest:CrearClienteRequest? = null
    /**
     * After execute() this holds the local record. The success callbacks set the server id on it
     * and save it again.
     */
    private var clienteMovilDto:ClienteMovil? = null
    /**
     * Passed unchanged to SyncPedidosAndCobranzaService.syncAll when a send started by the
     * background service succeeds.
     */
    private var sincronizacionForzadaUsuario:Boolean = false

    val PROCESO_CREAR_CLIENTE = "Proceso: Crear cliente"
    /**
     * Process key of the sync-record row. Its timestamp is refreshed after every insert the server
     * accepts, whatever the parent.
     */
    val PROCESO_CLIENTES:String = "Proceso: SIncronizacion de clientes"

    /**
     * The constructor parameters are plain parameters, not properties, so init copies them into
     * the mutable fields that execute() and the callbacks share.
     */
    init {
        this.applicationContext = context
        this.parent_activity_id = parAct
        this.crearClienteRequest = creaCliReq
        this.clienteMovilDto = cliMov
        this.sincronizacionForzadaUsuario = sincFU
    }

    /**
     * Works in three stages. First it reconciles the request with the local record, then it checks
     * the shared busy flags, then it either stops in offline mode, enqueues the call, or reports
     * failure to the parent. Database reads and writes run on the calling thread before any
     * network step. The method returns before the server answers, and results arrive later in
     * onResponse or onFailure.
     */
    fun execute()
    {
        // The session lives on the Application. Its busy flags and pedidoActual are therefore
        // shared with every other screen and service that reads DatosSesion.
        appSesion = applicationContext!!.applicationContext as DatosSesion

        // A null record means the caller supplied a request, for example from a form. This branch
        // builds a ClienteMovil from it and saves it locally before any network step, so the data
        // is stored even if the send later fails.
        if(clienteMovilDto == null) {
            // ClienteMovilBO performs the save. The DAO created below is only used to look up an
            // existing row by folio.
            val clienteBO = ClienteMovilBO(applicationContext)
            clienteMovilDto = ClienteMovil()
            // Starts as a new record. The lookup below turns it into a modification when the same
            // folio already has a server id.
            clienteMovilDto!!.nuevo = 1

            val mnjClienteMovilExists = ClienteMovilDaoImpl(applicationContext)
            // The folio links this request to a stored row. Example: a stored row with this folio
            // and idCliente 57 gives the new dto idCliente 57, nuevo 0 and modificado 1. No stored
            // row, or one with idCliente 0 or less, leaves idCliente at -1 and nuevo at 1.
            val clienteMovilExists = mnjClienteMovilExists.findBySecondKey(crearClienteRequest!!.folioClienteMovil)
            var idClienteSistemaExistente = -1
            if(clienteMovilExists != null){
                if(clienteMovilExists!!.idCliente > 0)
                {
                    idClienteSistemaExistente = clienteMovilExists!!.idCliente
                    clienteMovilDto!!.nuevo = 0
                    clienteMovilDto!!.modificado = 1
                }
            }
            // -1 marks a client the server has not assigned an id yet. The success callbacks
            // overwrite it with idObjetoCreado.
            clienteMovilDto!!.idCliente = idClienteSistemaExistente

            // The copy is done field by field. A field added to both classes must be added here
            // and in the reverse copy in the else branch, or it will not travel in that direction.
            clienteMovilDto!!.apellidoMaternoCliente = crearClienteRequest!!.apellidoMaternoCliente
            clienteMovilDto!!.apellidoPaternoCliente = crearClienteRequest!!.apellidoPaternoCliente
            clienteMovilDto!!.calle = crearClienteRequest!!.calle
            clienteMovilDto!!.celular = crearClienteRequest!!.celular
            clienteMovilDto!!.codigoPostal = crearClienteRequest!!.codigoPostal
            clienteMovilDto!!.colonia = crearClienteRequest!!.colonia
            clienteMovilDto!!.contacto = crearClienteRequest!!.contacto
            clienteMovilDto!!.correo = crearClienteRequest!!.correo
            clienteMovilDto!!.estado = crearClienteRequest!!.estado
            clienteMovilDto!!.extension = crearClienteRequest!!.extension
            clienteMovilDto!!.lada = crearClienteRequest!!.lada
            clienteMovilDto!!.latitud = crearClienteRequest!!.latitud
            // Blank coordinates are replaced by "0", so a blank value is never stored or sent.
            // Example: latitud "  " becomes "0", while "19.4" is kept as it is.
            if(StringManage.getValidString(clienteMovilDto!!.latitud).trim() == "")
            {
                clienteMovilDto!!.latitud = "0"
            }
            clienteMovilDto!!.longitud = crearClienteRequest!!.longitud
            // Same rule for longitud. The two checks are separate, so one blank coordinate does
            // not reset the other.
            if(StringManage.getValidString(clienteMovilDto!!.longitud).trim() == "")
            {
                clienteMovilDto!!.longitud = "0"
            }

            Log.d("DETALLE CLIENTE", "AQUI lat: " + clienteMovilDto!!.latitud + " lng: " + clienteMovilDto!!.longitud)
            clienteMovilDto!!.municipio = crearClienteRequest!!.municipio
            clienteMovilDto!!.nombreCliente = crearClienteRequest!!.nombreCliente
            clienteMovilDto!!.numero = crearClienteRequest!!.numero
            clienteMovilDto!!.numeroInterior = crearClienteRequest!!.numeroInterior
            clienteMovilDto!!.pais = crearClienteRequest!!.pais
            clienteMovilDto!!.razonSocial = crearClienteRequest!!.razonSocial
            clienteMovilDto!!.rfcCliente = crearClienteRequest!!.rfcCliente
            clienteMovilDto!!.telefono = crearClienteRequest!!.telefono
            clienteMovilDto!!.telefonoContacto1 = crearClienteRequest!!.telefonoContacto1
            clienteMovilDto!!.telefonoContacto2 = crearClienteRequest!!.telefonoContacto2
            clienteMovilDto!!.telefonoContacto3 = crearClienteRequest!!.telefonoContacto3
            clienteMovilDto!!.telefonoContacto4 = crearClienteRequest!!.telefonoContacto4
            clienteMovilDto!!.folioClienteMovil = crearClienteRequest!!.folioClienteMovil
            clienteMovilDto!!.diasVisita = crearClienteRequest!!.diasVisita
            // The last-visit and registration dates come from the request's own Date getters. The
            // visit start dates further down are parsed from SQL-style text with
            // DateManage.parseDateSQL.
            clienteMovilDto!!.fechaUltimaVisita = crearClienteRequest!!.getFechaUltimaVisitaDate()
            clienteMovilDto!!.perioricidad = crearClienteRequest!!.perioricidad
            // Every record saved from a request is marked active with estatus 1. The request is
            // not consulted for this value.
            clienteMovilDto!!.estatus = 1
            clienteMovilDto!!.nombreComercial = crearClienteRequest!!.nombreComercial
            clienteMovilDto!!.permisoVentaCredito = crearClienteRequest!!.permisoVentaCredito
            clienteMovilDto!!.idCategoria = crearClienteRequest!!.idCategoria
            clienteMovilDto!!.categoria = crearClienteRequest!!.categoria
            clienteMovilDto!!.fechaRegistro = crearClienteRequest!!.getFechaRegistroDate()
            clienteMovilDto!!.creditoMontoMax = crearClienteRequest!!.creditoMontoMax
            clienteMovilDto!!.creditoDiasMax = crearClienteRequest!!.creditoDiasMax
            clienteMovilDto!!.clave = crearClienteRequest!!.clave
            clienteMovilDto!!.modificarTodosCampos = crearClienteRequest!!.modificarTodosCampos
            // pendienteLlenar on the request maps to clientePendienteLlenar on the record, one of
            // the few fields whose names differ between the two classes.
            clienteMovilDto!!.clientePendienteLlenar = crearClienteRequest!!.pendienteLlenar
            // There is one general start date plus one per weekday, Sunday through Saturday. The
            // else branch formats the same nine dates back to text with dateToWsString.
            clienteMovilDto!!.fechaInicioVisita = DateManage.parseDateSQL(crearClienteRequest!!.fechaInicioVisita)
            clienteMovilDto!!.fechaInicioVisitaDom = DateManage.parseDateSQL(crearClienteRequest!!.fechaInicioVisitaDom)
            clienteMovilDto!!.fechaInicioVisitaLun = DateManage.parseDateSQL(crearClienteRequest!!.fechaInicioVisitaLun)
            clienteMovilDto!!.fechaInicioVisitaMar = DateManage.parseDateSQL(crearClienteRequest!!.fechaInicioVisitaMar)
            clienteMovilDto!!.fechaInicioVisitaMie = DateManage.parseDateSQL(crearClienteRequest!!.fechaInicioVisitaMie)
            clienteMovilDto!!.fechaInicioVisitaJue = DateManage.parseDateSQL(crearClienteRequest!!.fechaInicioVisitaJue)
            clienteMovilDto!!.fechaInicioVisitaVie = DateManage.parseDateSQL(crearClienteRequest!!.fechaInicioVisitaVie)
            clienteMovilDto!!.fechaInicioVisitaSab = DateManage.parseDateSQL(crearClienteRequest!!.fechaInicioVisitaSab)

            // The record is saved before the custom-field rows are written, because those rows are
            // keyed by the dto's idMovilCliente. That value is only read from the dto after this
            // call.
            clienteBO.updateOrCreate(clienteMovilDto)

            // A null or empty list leaves the custom-field rows already stored for this client
            // untouched. A non-empty list replaces all of them.
            if(crearClienteRequest!!.listaContenido != null && crearClienteRequest!!.listaContenido.size > 0){
                val manager = ClienteCampoContenidoMovilDaoImpl(applicationContext)
                // Deleting first means the loop rebuilds the whole set. Example: stored rows for
                // fields 3 and 5, with a list holding only field 3, leave a single row for field
                // 3.
                manager.deleteWhere(clienteMovilDto!!.idMovilCliente)
                val controller = ClienteCampoContenidoMovilBO(applicationContext)
                for(detalle in crearClienteRequest!!.listaContenido){
                    val itemContenidoMovil = ClienteCampoContenidoMovil()
                    itemContenidoMovil.idClienteCampo = detalle.idClienteCampo
                    itemContenidoMovil.idCliente = detalle.idCliente
                    itemContenidoMovil.idContenido = detalle.idContenido
                    itemContenidoMovil.idMovilCliente = clienteMovilDto!!.idMovilCliente
                    itemContenidoMovil.idMovilContenido = detalle.idMovilContenido
                    itemContenidoMovil.labelValor = detalle.labelValor
                    // Rows saved from the request match what is about to be sent, so modificado is
                    // 0.
                    itemContenidoMovil.modificado = 0
                    controller.updateOrCreate(itemContenidoMovil)
                    // The idMovilContenido left on the row by the save is written back into the
                    // request item. The JSON sent below therefore carries each row's local content
                    // id.
                    detalle.idMovilContenido = itemContenidoMovil.idMovilContenido
                }
            }
        }
        else{
            // A record was given, so the request is built from it instead. Nothing is saved
            // locally in this branch before sending.
            crearClienteRequest = CrearClienteRequest()
            // modificarTodosCampos is copied from the record, so the server sees the same flag
            // that the success callbacks later reset to 0.
            crearClienteRequest!!.modificarTodosCampos = clienteMovilDto!!.modificarTodosCampos
            crearClienteRequest!!.apellidoMaternoCliente = clienteMovilDto!!.apellidoMaternoCliente
            crearClienteRequest!!.apellidoPaternoCliente = clienteMovilDto!!.apellidoPaternoCliente
            crearClienteRequest!!.calle = clienteMovilDto!!.calle
            crearClienteRequest!!.celular = clienteMovilDto!!.celular
            crearClienteRequest!!.codigoPostal = clienteMovilDto!!.codigoPostal
            crearClienteRequest!!.colonia = clienteMovilDto!!.colonia
            crearClienteRequest!!.contacto = clienteMovilDto!!.contacto
            crearClienteRequest!!.correo = clienteMovilDto!!.correo
            crearClienteRequest!!.estado = clienteMovilDto!!.estado
            crearClienteRequest!!.extension = clienteMovilDto!!.extension
            crearClienteRequest!!.lada = clienteMovilDto!!.lada
            crearClienteRequest!!.latitud = clienteMovilDto!!.latitud
            // Same blank-to-"0" rule as in the first branch, but applied only to the outgoing
            // request. The stored record keeps its original coordinate text.
            if(StringManage.getValidString(crearClienteRequest!!.latitud).trim() == "")
            {
                crearClienteRequest!!.latitud = "0"
            }
            crearClienteRequest!!.longitud = clienteMovilDto!!.longitud
            if(StringManage.getValidString(crearClienteRequest!!.longitud).trim() == "")
            {
                crearClienteRequest!!.longitud = "0"
            }
            crearClienteRequest!!.municipio = clienteMovilDto!!.municipio
            crearClienteRequest!!.nombreCliente = clienteMovilDto!!.nombreCliente
            crearClienteRequest!!.numero = clienteMovilDto!!.numero
            crearClienteRequest!!.numeroInterior = clienteMovilDto!!.numeroInterior
            crearClienteRequest!!.pais = clienteMovilDto!!.pais
            crearClienteRequest!!.razonSocial = clienteMovilDto!!.razonSocial
            crearClienteRequest!!.rfcCliente = clienteMovilDto!!.rfcCliente
            crearClienteRequest!!.telefono = clienteMovilDto!!.telefono
            crearClienteRequest!!.telefonoContacto1 = clienteMovilDto!!.telefonoContacto1
            crearClienteRequest!!.telefonoContacto2 = clienteMovilDto!!.telefonoContacto2
            crearClienteRequest!!.telefonoContacto3 = clienteMovilDto!!.telefonoContacto3
            crearClienteRequest!!.telefonoContacto4 = clienteMovilDto!!.telefonoContacto4
            crearClienteRequest!!.folioClienteMovil = clienteMovilDto!!.folioClienteMovil
            crearClienteRequest!!.diasVisita = clienteMovilDto!!.diasVisita
            crearClienteRequest!!.nombreComercial = clienteMovilDto!!.nombreComercial
            crearClienteRequest!!.permisoVentaCredito = clienteMovilDto!!.permisoVentaCredito
            crearClienteRequest!!.idCategoria = clienteMovilDto!!.idCategoria
            crearClienteRequest!!.categoria = clienteMovilDto!!.categoria
            // Dates go out as text from DateManage.dateToWsString. fechaUltimaVisita,
            // creditoMontoMax, creditoDiasMax and pendienteLlenar are not set in this branch, so
            // they are sent with the values a new CrearClienteRequest holds.
            crearClienteRequest!!.fechaRegistro = DateManage.dateToWsString(clienteMovilDto!!.fechaRegistro)
            crearClienteRequest!!.fechaInicioVisita = DateManage.dateToWsString(clienteMovilDto!!.fechaInicioVisita)
            crearClienteRequest!!.fechaInicioVisitaDom = DateManage.dateToWsString(clienteMovilDto!!.fechaInicioVisitaDom)
            crearClienteRequest!!.fechaInicioVisitaLun = DateManage.dateToWsString(clienteMovilDto!!.fechaInicioVisitaLun)
            crearClienteRequest!!.fechaInicioVisitaMar = DateManage.dateToWsString(clienteMovilDto!!.fechaInicioVisitaMar)
            crearClienteRequest!!.fechaInicioVisitaMie = DateManage.dateToWsString(clienteMovilDto!!.fechaInicioVisitaMie)
            crearClienteRequest!!.fechaInicioVisitaJue = DateManage.dateToWsString(clienteMovilDto!!.fechaInicioVisitaJue)
            crearClienteRequest!!.fechaInicioVisitaVie = DateManage.dateToWsString(clienteMovilDto!!.fechaInicioVisitaVie)
            crearClienteRequest!!.fechaInicioVisitaSab = DateManage.dateToWsString(clienteMovilDto!!.fechaInicioVisitaSab)

            crearClienteRequest!!.perioricidad = clienteMovilDto!!.perioricidad
            crearClienteRequest!!.clave = clienteMovilDto!!.clave

            val manager = ClienteCampoContenidoMovilDaoImpl(applicationContext)
            // Custom-field rows are fetched by the record's local id, which is concatenated into
            // the where text. idMovilCliente must be set on the record for its rows to be found.
            var listaCampoContenidoMovil = manager.findByDynamicWhere(" id_movil_cliente = " + clienteMovilDto!!.idMovilCliente)
            // When no rows are stored, listaContenido is left unset on the new request. Each
            // stored row becomes one request item carrying the five fields copied below.
            if(listaCampoContenidoMovil != null && listaCampoContenidoMovil.size > 0){
                val listaRequest = ArrayList<WsItemClienteCampoContenidoRequest>()
                for(itemCliente in listaCampoContenidoMovil){
                    val itemRequest = WsItemClienteCampoContenidoRequest()
                    itemRequest.idCliente = itemCliente.idCliente
                    itemRequest.idClienteCampo = itemCliente.idClienteCampo
                    itemRequest.idContenido = itemCliente.idContenido
                    itemRequest.idMovilContenido = itemCliente.idMovilContenido
                    itemRequest.labelValor = itemCliente.labelValor
                    listaRequest.add(itemRequest)
                }
                crearClienteRequest!!.listaContenido = listaRequest
            }
        }

        // Both flags are read from the shared session. If a send is already in flight, or a
        // product download is in progress, control goes to the else branch, which sends nothing
        // and only reports back to the parent.
        if (!appSesion!!.isServicioBackgroundConexionActivo && !appSesion!!.isServicioDescargaProductos) {
            // The flag is raised before any work. Every exit must clear it: the offline return,
            // onResponse, onFailure and canceled(). Otherwise later sends are refused until the
            // flag is reset.
            appSesion!!.isServicioBackgroundConexionActivo = true
            // The message defaults to the general sync text. Example: parent ids 1, 3, 8, 9 and 11
            // show the create text, 4 and 6 show the update text, and 5 and 7 keep the default.
            var msg = "Sincronizando información con servidor. \nEste proceso puede tardar varios minutos..."
            if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_PRO || parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE
                || parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO || parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS
                || parent_activity_id == PARENT_ACTIVITY_PROSPECTO_NUEVO_CLIENTE_EXPRESS) {
                msg = "Creando registro de Cliente en servidor..."
            } else if (parent_activity_id == PARENT_ACTIVITY_MODIFICAR_CLIENTE_PRO || parent_activity_id == PARENT_ACTIVITY_MODIFICAR_CLIENTE) {
                msg = "Actualizando registro de Cliente en servidor..."
            }
            // Parent ids 2 and 10 run without a screen that could own a dialog, so they get none.
            // The dialog is indeterminate, and each reply path cancels it.
            if (parent_activity_id != PARENT_ACTIVITY_BACKGROUND_SERVICE
                    && parent_activity_id != PARENT_ACTIVITY_BG_NUEVO) {
                dialog = ProgressDialog.show(applicationContext, "Espere", msg, true)
            }
            if (appSesion != null) {
                // If the session has no logged-in user, the whole send is skipped and control
                // falls through to the error reports after this block.
                if (appSesion!!.user_2 != null) {
                    val empleadoDtoRequest = EmpleadoDtoRequest()
                    empleadoDtoRequest.empleadoUsuario = appSesion!!.user_2.user_name
                    // The employee's user name, password and device IMEI from the session identify
                    // the sender. The location reported for the employee is the customer's
                    // coordinates from the request, already "0" if they were blank.
                    empleadoDtoRequest.empleadoPassword = appSesion!!.user_2.user_pass
                    empleadoDtoRequest.dispositivoIMEI = appSesion!!.dispositivoEmpleado.imei
                    empleadoDtoRequest.ubicacionLatitud = crearClienteRequest!!.latitud
                    empleadoDtoRequest.ubicacionLongitud = crearClienteRequest!!.longitud
                    // Offline mode is a global switch on Administracion. When it is on, nothing
                    // goes to the network: the busy flag is cleared at once and the parent's
                    // offline handler runs. The record saved by the first branch keeps its pending
                    // flags.
                    if (Administracion.trabajarFueraLinea == 1) {
                        appSesion!!.isServicioBackgroundConexionActivo = false
                        if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_PRO) {
                            // Each parent id maps to one class for the cast. A context of another
                            // class throws ClassCastException, which is caught and printed, so the
                            // dialog still closes below.
                            try {
                                (applicationContext as NuevoClienteProActivity).crearClienteServidor_FueraLinea()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE) {
                            try {
                                (applicationContext as NuevoClienteActivity).crearClienteServidor_FueraLinea()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS) {
                            try {
                                (applicationContext as NuevoClienteExpressActivity).crearClienteServidor_FueraLinea()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO) {
                            try {
                                (applicationContext as NuevoClienteExpressProActivity).crearClienteServidor_FueraLinea()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        else if (parent_activity_id == PARENT_ACTIVITY_PROSPECTO_NUEVO_CLIENTE_EXPRESS) {
                            try {
                                (applicationContext as ProspectosListActivity).crearClienteServidor_FueraLinea()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        } else if (parent_activity_id == PARENT_ACTIVITY_DETALLE_CLIENTE) {
                            try {
                                (applicationContext as DetalleClienteActivity).crearClienteServidor_FueraLinea()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        } else if (parent_activity_id == PARENT_ACTIVITY_DETALLE_CLIENTE_PRO) {
                            try {
                                // For parent 7, the session's current order, when there is one, is
                                // pointed at this record before the handler runs. The same step
                                // repeats on every other exit path for parent 7.
                                if(appSesion!!.pedidoActual != null)
                                {
                                    appSesion!!.pedidoActual.cliente = clienteMovilDto
                                }
                                (applicationContext as DetalleClienteProActivity).crearClienteServidor_FueraLinea()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        } else if (parent_activity_id == PARENT_ACTIVITY_MODIFICAR_CLIENTE_PRO) {
                            try {
                                (applicationContext as ClientesListProActivity).crearClienteServidor_FueraLinea()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        } else if (parent_activity_id == PARENT_ACTIVITY_MODIFICAR_CLIENTE) {
                            try {
                                (applicationContext as ClientesListActivity).crearClienteServidor_FueraLinea()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        }

                        // Parent ids 2 and 10 match no branch above. For them, offline mode ends
                        // here with no callback and no toast.
                        if (dialog != null) {
                            dialog!!.cancel()
                        }
                        // Returning here skips the network setup below. The busy flag was already
                        // lowered at the start of this block.
                        return
                    }

                    var urlVersion2: String? = ""

                    var urlWS_SCT: URL? = null
                    try {
                        // A malformed urlWS_SCTPOS is only printed. That leaves urlWS_SCT null and
                        // urlVersion2 at its starting value.
                        urlWS_SCT = URL(appSesion!!.urlWS_SCTPOS)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Example: a path of /app/ws/Service splits into "", "app", "ws" and
                    // "Service". Element 1 is "app", so the base ends in "/app/" after the
                    // protocol, host and port. When the URL has no explicit port, getPort returns
                    // -1 and the ":port" part is left out.
                    if (urlWS_SCT != null) {
                        // Base URL: protocol, host, port and the first path segment
                        urlVersion2 = (urlWS_SCT.protocol + "://" + urlWS_SCT.host + (if (urlWS_SCT.port != -1) ":" + urlWS_SCT.port else "") + "/"
                                + urlWS_SCT.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.get(1) + "/")
                    }

                    val logging = HttpLoggingInterceptor()
                    // HEADERS logs request and response lines with their headers but not bodies,
                    // so the JSON payload is not written by this interceptor.
                    logging.level = HttpLoggingInterceptor.Level.HEADERS
                    // AnnotationStrategy lets the Simple XML Persister honor @Convert annotations
                    // on the envelope classes. The same serializer handles both request and
                    // response conversion.
                    val strategy = AnnotationStrategy()
                    val serializer = Persister(strategy)

                    // The connection attempt gives up after 10 seconds. Write and read use
                    // tiempoEsperaServidor in milliseconds, so for example 30000 allows 30 seconds
                    // for each. A timeout ends in onFailure.
                    val httpClient = OkHttpClient.Builder().addInterceptor(logging).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS).readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS).build()
                    // Retrofit requires a base URL that ends with "/", and the derivation above
                    // always appends one.
                    val retrofit = Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                            .baseUrl(urlVersion2!!)
                            .client(httpClient)
                            .build()

                    // The SOAP envelope nests body, then data. The data element carries two JSON
                    // texts rather than XML fields, so the XML only wraps the JSON.
                    val request = SetClienteData()
                    val requestBody = SetClienteBody()
                    val requestEnvelope = SetClienteEnvelope()

                    val empleadoJson = gson.toJson(empleadoDtoRequest)
                    // The request is serialized in its current state. In the first branch it
                    // already holds the local content ids written back into listaContenido; in the
                    // second it holds the list built from stored rows.
                    val crearClienteRequestJson = gson.toJson(crearClienteRequest)

                    request.empleadoDtoRequestJson = empleadoJson
                    request.crearClienteRequestJson = crearClienteRequestJson

                    requestBody.data = request
                    requestEnvelope.body = requestBody


                    // The service is created on every execute() from a freshly built Retrofit
                    // instance, so each send uses the session's current URL and timeouts.
                    val service = retrofit.create(SoapRetrofitApi::class.java)

                    // insertaClienteSCTByEmpleado only builds the Call. enqueue sends it on
                    // OkHttp's threads, and on Android Retrofit delivers the callbacks on the main
                    // thread, which the dialog and Toast calls inside them need.
                    val call = service.insertaClienteSCTByEmpleado(requestEnvelope)
                    call.enqueue(object : Callback<SetClienteResponseEnvelope> {
                        override fun onResponse(call: Call<SetClienteResponseEnvelope>, response: Response<SetClienteResponseEnvelope>) {
                            // The flag is cleared first, before any branch below, so code called
                            // from those branches sees the connection as free.
                            appSesion!!.isServicioBackgroundConexionActivo = false
                            // Only HTTP 200 is parsed. Any other status, including other 2xx
                            // codes, takes the no-connection reports further down.
                            if (response.code() == 200) {
                                val responseEnvelope = response.body()
                                val responseBody = responseEnvelope!!.body
                                // The reply's JSON text sits at envelope, body, data, then
                                // responseJson.
                                val responseJSON = responseBody!!.data.responseJson
                                LOG.e("WSClient", "createClient", "respJSON: " + responseJSON + " ", applicationContext)
                                // A null responseJson only shows a toast with the raw response.
                                // Blank text, or JSON that Gson maps to null, goes through
                                // canceled() instead.
                                if (responseJSON != null) {
                                    Log.d(this.javaClass.simpleName, "Respuesta WS: $responseJSON")
                                    if (responseJSON.trim() != "") {
                                        // isError, msgError and idObjetoCreado on WSResponseInsert
                                        // decide every branch below.
                                        val insertResponse = gson.fromJson(responseJSON, WSResponseInsert::class.java)
                                        if (insertResponse != null) {
                                            Log.d(this.javaClass.simpleName, "Respuesta WS: " + insertResponse.msgError)
                                            LOG.e("WSClient", "createClient", "respError?: " + insertResponse.msgError, applicationContext)

                                            // The screen parents share one pattern. On success,
                                            // the record takes the server id, its pending flags go
                                            // to 0, it is saved again, and then
                                            // crearClienteServidor_Exito runs. On a server error,
                                            // only crearClienteServidor_Error runs, and the local
                                            // record keeps its pending flags.
                                            if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_PRO) {

                                                try {
                                                    if (fueraLinea) {
                                                        (applicationContext as NuevoClienteProActivity).crearClienteServidor_FueraLinea()
                                                    } else {
                                                        if (!insertResponse.isError) {
                                                            // Example: idObjetoCreado 1234 turns idCliente -1
                                                            // into 1234 and nuevo 1 into 0. Because the save
                                                            // comes before Exito, the stored row is already
                                                            // updated when the screen is told.
                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.nuevo = 0
                                                            clienteMovilDto!!.modificado = 0
                                                            clienteMovilDto!!.modificarTodosCampos = 0

                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)
                                                            (applicationContext as NuevoClienteProActivity).crearClienteServidor_Exito(insertResponse)
                                                        } else {
                                                            (applicationContext as NuevoClienteProActivity).crearClienteServidor_Error(insertResponse)
                                                        }
                                                    }
                                                } catch (ex: Exception) {
                                                    ex.printStackTrace()
                                                }

                                            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE) {
                                                // Same steps as the pro form, but a failing cast or
                                                // save is logged at debug level instead of printed.
                                                try {
                                                    if (fueraLinea) {
                                                        (applicationContext as NuevoClienteActivity).crearClienteServidor_FueraLinea()
                                                    } else {
                                                        if (!insertResponse.isError) {
                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.nuevo = 0
                                                            clienteMovilDto!!.modificado = 0
                                                            clienteMovilDto!!.modificarTodosCampos = 0
                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)
                                                            (applicationContext as NuevoClienteActivity).crearClienteServidor_Exito(insertResponse)
                                                        } else {
                                                            (applicationContext as NuevoClienteActivity).crearClienteServidor_Error(insertResponse)
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    Log.d(this.javaClass.simpleName, e.toString())
                                                }

                                            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS) {
                                                // The express form follows the same steps. The two
                                                // debug lines before the save record the server id
                                                // next to the local folio.
                                                try {
                                                    if (fueraLinea) {
                                                        (applicationContext as NuevoClienteExpressActivity).crearClienteServidor_FueraLinea()
                                                    } else {
                                                        if (!insertResponse.isError) {
                                                            Log.d("Exito", "El id registrado: " + insertResponse.idObjetoCreado)
                                                            Log.d("Exito", "El folio movil: " + clienteMovilDto!!.folioClienteMovil)

                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.nuevo = 0
                                                            clienteMovilDto!!.modificado = 0
                                                            clienteMovilDto!!.modificarTodosCampos = 0

                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)
                                                            (applicationContext as NuevoClienteExpressActivity).crearClienteServidor_Exito(insertResponse)
                                                        } else {
                                                            (applicationContext as NuevoClienteExpressActivity).crearClienteServidor_Error(insertResponse)
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    Log.d(this.javaClass.simpleName, e.toString())
                                                }

                                            }
                                            else if (parent_activity_id == PARENT_ACTIVITY_PROSPECTO_NUEVO_CLIENTE_EXPRESS) {
                                                // For prospects, both callbacks also receive
                                                // prospectoMovilDto, and the success callback
                                                // receives the updated record as well.
                                                try {
                                                    if (fueraLinea) {
                                                        (applicationContext as ProspectosListActivity).crearClienteServidor_FueraLinea()
                                                    } else {
                                                        if (!insertResponse.isError) {
                                                            Log.d("Exito", "El id registrado: " + insertResponse.idObjetoCreado)
                                                            Log.d("Exito", "El folio movil: " + clienteMovilDto!!.folioClienteMovil)

                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.nuevo = 0
                                                            clienteMovilDto!!.modificado = 0
                                                            clienteMovilDto!!.modificarTodosCampos = 0

                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)
                                                            (applicationContext as ProspectosListActivity).crearClienteServidor_Exito(insertResponse, prospectoMovilDto,clienteMovilDto)
                                                        } else {
                                                            (applicationContext as ProspectosListActivity).crearClienteServidor_Error(insertResponse, prospectoMovilDto)
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    Log.d(this.javaClass.simpleName, e.toString())
                                                }

                                            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO) {
                                                // Express pro form: same steps, with failures both
                                                // logged and printed.
                                                try {
                                                    if (fueraLinea) {
                                                        (applicationContext as NuevoClienteExpressProActivity).crearClienteServidor_FueraLinea()
                                                    } else {
                                                        if (!insertResponse.isError) {
                                                            Log.d("Exito", "El id registrado: " + insertResponse.idObjetoCreado)
                                                            Log.d("Exito", "El folio movil: " + clienteMovilDto!!.folioClienteMovil)

                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.nuevo = 0
                                                            clienteMovilDto!!.modificado = 0
                                                            clienteMovilDto!!.modificarTodosCampos = 0

                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)
                                                            (applicationContext as NuevoClienteExpressProActivity).crearClienteServidor_Exito(insertResponse)
                                                        } else {
                                                            (applicationContext as NuevoClienteExpressProActivity).crearClienteServidor_Error(insertResponse)
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    Log.d(this.javaClass.simpleName, e.toString())
                                                    e.printStackTrace()
                                                }

                                            } else if (parent_activity_id == PARENT_ACTIVITY_BG_NUEVO) {
                                                // Parent 10 has no screen to call back. A server
                                                // error becomes a short toast, and success only
                                                // saves the id and the cleared flags. fueraLinea is
                                                // not consulted here.
                                                try {
                                                    if (insertResponse.isError) {
                                                        Toast.makeText(applicationContext, "Error: " + insertResponse.msgError,
                                                                Toast.LENGTH_SHORT).show()
                                                    } else {
                                                        clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                        clienteMovilDto!!.nuevo = 0
                                                        clienteMovilDto!!.modificado = 0
                                                        clienteMovilDto!!.modificarTodosCampos = 0

                                                        val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                        clienteMovilBO.updateOrCreate(clienteMovilDto)
                                                    }

                                                } catch (e: Exception) {
                                                    Log.d(this.javaClass.simpleName, e.toString())
                                                }

                                            } else if (parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                                                // Parent 2 is the background sync service. A server
                                                // error is toasted and logged, and no further sync
                                                // is started from here. On success the record is
                                                // saved, and then syncAll is called on the service
                                                // with the forced-sync flag from the constructor.
                                                try {
                                                    var msgOperacion = ""
                                                    if (insertResponse.isError) {
                                                        Toast.makeText(applicationContext, "Error: " + insertResponse.msgError,
                                                                Toast.LENGTH_SHORT).show()
                                                        LOG.e("WSClient", "createClient", "Error: " + insertResponse.msgError, applicationContext)
                                                    } else {
                                                        if (!fueraLinea) {
                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.nuevo = 0
                                                            clienteMovilDto!!.modificado = 0
                                                            clienteMovilDto!!.modificarTodosCampos = 0

                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)

                                                            // The cast comes after the save. A context that is
                                                            // not the service still gets its record updated, but
                                                            // then throws here and syncAll is skipped.
                                                            val pedidosCobranzaSyn = applicationContext as SyncPedidosAndCobranzaService

                                                            if (insertResponse.isError) {
                                                                msgOperacion = "Error al insertar el registro de cliente " + insertResponse.msgError + "\n"
                                                            }
                                                            if (!insertResponse.isError) {

                                                                pedidosCobranzaSyn.syncAll(sincronizacionForzadaUsuario, msgOperacion)
                                                            } else {
                                                                pedidosCobranzaSyn.syncAll(sincronizacionForzadaUsuario, msgOperacion)

                                                            }

                                                            Log.i(this.javaClass.simpleName, "Cliente sincronizado con servidor. Folio Movil " + clienteMovilDto!!.folioClienteMovil)
                                                        }
                                                    }

                                                } catch (e: Exception) {
                                                    Log.d(this.javaClass.simpleName, e.toString())
                                                }

                                            } else if (parent_activity_id == PARENT_ACTIVITY_DETALLE_CLIENTE) {
                                                // The detail screen edits an existing client. On
                                                // success only idCliente and modificarTodosCampos
                                                // are reset, and nuevo and modificado stay as
                                                // stored, unlike the creation parents.
                                                try {
                                                    if (fueraLinea) {
                                                        (applicationContext as DetalleClienteActivity).crearClienteServidor_FueraLinea()
                                                    } else {
                                                        if (!insertResponse.isError) {
                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.modificarTodosCampos = 0
                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)

                                                            (applicationContext as DetalleClienteActivity).crearClienteServidor_Exito(insertResponse)

                                                        } else {
                                                            (applicationContext as DetalleClienteActivity).crearClienteServidor_Error(insertResponse)
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    Log.d(this.javaClass.simpleName, e.toString())
                                                }

                                            } else if (parent_activity_id == PARENT_ACTIVITY_DETALLE_CLIENTE_PRO) {
                                                try {
                                                    // For parent 7, the current order is pointed at this
                                                    // record before the fueraLinea check, so it happens
                                                    // on success, on error and offline alike.
                                                    if(appSesion!!.pedidoActual != null)
                                                    {
                                                        appSesion!!.pedidoActual.cliente = clienteMovilDto
                                                    }
                                                    if (fueraLinea) {
                                                        (applicationContext as DetalleClienteProActivity).crearClienteServidor_FueraLinea()
                                                    } else {
                                                        if (!insertResponse.isError) {
                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.modificarTodosCampos = 0
                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)

                                                            (applicationContext as DetalleClienteProActivity).crearClienteServidor_Exito(insertResponse)

                                                        } else {
                                                            (applicationContext as DetalleClienteProActivity).crearClienteServidor_Error(insertResponse)
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }

                                            } else if (parent_activity_id == PARENT_ACTIVITY_MODIFICAR_CLIENTE_PRO) {
                                                // The two list screens, ids 6 and 4, handle
                                                // modifications with the same reduced reset as the
                                                // detail screens.
                                                try {
                                                    if (fueraLinea) {
                                                        (applicationContext as ClientesListProActivity).crearClienteServidor_FueraLinea()
                                                    } else {
                                                        if (!insertResponse.isError) {

                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.modificarTodosCampos = 0
                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)

                                                            (applicationContext as ClientesListProActivity).crearClienteServidor_Exito(insertResponse)

                                                        } else {
                                                            (applicationContext as ClientesListProActivity).crearClienteServidor_Error(insertResponse)
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    Log.d(this.javaClass.simpleName, e.toString())
                                                }

                                            } else if (parent_activity_id == PARENT_ACTIVITY_MODIFICAR_CLIENTE) {
                                                try {
                                                    if (fueraLinea) {
                                                        (applicationContext as ClientesListActivity).crearClienteServidor_FueraLinea()
                                                    } else {
                                                        if (!insertResponse.isError) {

                                                            clienteMovilDto!!.idCliente = insertResponse.idObjetoCreado.toInt()
                                                            clienteMovilDto!!.modificarTodosCampos = 0
                                                            val clienteMovilBO = ClienteMovilBO(applicationContext)
                                                            clienteMovilBO.updateOrCreate(clienteMovilDto)

                                                            (applicationContext as ClientesListActivity).crearClienteServidor_Exito(insertResponse)

                                                        } else {
                                                            (applicationContext as ClientesListActivity).crearClienteServidor_Error(insertResponse)
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    Log.d(this.javaClass.simpleName, e.toString())
                                                }

                                            }

                                            // Runs after the parent's branch for every parent,
                                            // including ids that have no branch, whenever the
                                            // server reports no error. A failure inside a branch
                                            // above was already caught, so this block still runs.
                                            if(!insertResponse.isError){
                                                val controllerSyn = RegistroSincronizacionMovilDaoImpl(applicationContext)
                                                // Looks up the single record kept for
                                                // PROCESO_CLIENTES and creates it when it is
                                                // missing, so repeated successes reuse the record
                                                // that was found.
                                                var registroMovil = controllerSyn.findProcess(PROCESO_CLIENTES)
                                                if(registroMovil == null)
                                                {
                                                    registroMovil = RegistroSincronizacionMovil()
                                                    registroMovil.proceso = PROCESO_CLIENTES
                                                }
                                                // The timestamp is the device's current time in
                                                // DateManage's human-readable form.
                                                registroMovil.fecha = DateManage.dateTimeToHumanReadableString(Date())
                                                registroMovil.tipoSincronizacion = RegistroSincronizacionBO.SINCRONICACION_CLIENTES
                                                val controllerSynBO = RegistroSincronizacionBO(applicationContext)
                                                controllerSynBO.updateOrCreate(registroMovil)
                                            }
                                        } else {
                                            // canceled() closes the dialog, clears the flag and
                                            // sends the parent the no-connection report. Parent 2
                                            // gets the empty-reply toast instead.
                                            canceled()
                                        }
                                    } else {
                                        canceled()
                                    }
                                } else {
                                    // canceled() is not called on this path, so no screen gets a
                                    // callback. The dialog is closed by the cancel at the end of
                                    // onResponse.
                                    Toast.makeText(applicationContext, "Sin respuesta del servidor: " + response,
                                            Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                // Non-200 statuses are handled like a lost connection. Parent 7 is
                                // told the client was saved locally, and screens 1, 3, 8, 9 and 11
                                // get a short no-connection error. Parent 2 gets a toast and a log
                                // line, while ids 4, 5, 6 and 10 get nothing.
                                if (dialog != null)
                                    dialog!!.cancel()
                                if(appSesion!!.isServicioBackgroundConexionActivo) {
                                    appSesion!!.isServicioBackgroundConexionActivo = false
                                }
                                if (parent_activity_id == PARENT_ACTIVITY_DETALLE_CLIENTE_PRO) {
                                    try {
                                        if(appSesion!!.pedidoActual != null)
                                        {
                                            appSesion!!.pedidoActual.cliente = clienteMovilDto
                                        }
                                        // The reply object is built locally only to carry the
                                        // message; msgError is the only field set on it.
                                        val insertResponse = WSResponseInsert()
                                        insertResponse.msgError = "Sin conexión con el servidor o conexión ocupada. \n El cliente se guardo de forma local y se enviará cuando exista conexión."
                                        (applicationContext as DetalleClienteProActivity).crearClienteServidor_Error(insertResponse)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }

                                } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_PRO) {
                                    try {
                                        val insertResponse = WSResponseInsert()
                                        insertResponse.msgError = "Sin conexión al servidor"
                                        (applicationContext as NuevoClienteProActivity).crearClienteServidor_Error(insertResponse)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }

                                } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE) {
                                    try {
                                        val insertResponse = WSResponseInsert()
                                        insertResponse.msgError = "Sin conexión al servidor"
                                        (applicationContext as NuevoClienteActivity).crearClienteServidor_Error(insertResponse)
                                    } catch (e: Exception) {
                                        Log.d(this.javaClass.simpleName, e.toString())
                                    }

                                } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO) {
                                    try {
                                        val insertResponse = WSResponseInsert()
                                        insertResponse.msgError = "Sin conexión al servidor"
                                        (applicationContext as NuevoClienteExpressProActivity).crearClienteServidor_Error(insertResponse)
                                    } catch (e: Exception) {
                                        Log.d(this.javaClass.simpleName, e.toString())
                                        e.printStackTrace()
                                    }

                                } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS) {
                                    try {
                                        val insertResponse = WSResponseInsert()
                                        insertResponse.msgError = "Sin conexión al servidor"
                                        (applicationContext as NuevoClienteExpressActivity).crearClienteServidor_Error(insertResponse)
                                    } catch (e: Exception) {
                                        Log.d(this.javaClass.simpleName, e.toString())
                                    }

                                }
                                else if (parent_activity_id == PARENT_ACTIVITY_PROSPECTO_NUEVO_CLIENTE_EXPRESS) {
                                    try {
                                        val insertResponse = WSResponseInsert()
                                        insertResponse.msgError = "Sin conexión al servidor"
                                        (applicationContext as ProspectosListActivity).crearClienteServidor_Error(insertResponse, prospectoMovilDto)
                                    } catch (e: Exception) {
                                        Log.d(this.javaClass.simpleName, e.toString())
                                        e.printStackTrace()
                                    }

                                } else if(parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                                    try{
                                        Toast.makeText(applicationContext, "No se obtuvo una respuesta exitosa", Toast.LENGTH_SHORT).show()
                                        LOG.e("WSClient", "createClient", "no fue un code 200: ", applicationContext)
                                    } catch (e: Exception) {
                                        Log.d(this.javaClass.simpleName, e.toString())
                                        e.printStackTrace()
                                    }

                                }
                            }

                            // Last dialog close for every path through onResponse, including the
                            // 200 paths whose branches did not close it.
                            if (dialog != null) {
                                dialog!!.cancel()
                            }
                        }

                        // Retrofit calls this when no HTTP response arrives, such as on a timeout
                        // or refused connection, or when the XML reply cannot be converted.
                        // Parents get the same reports as for a non-200 status, except parent 2,
                        // which has no branch here and gets neither a toast nor a log line.
                        override fun onFailure(call: Call<SetClienteResponseEnvelope>, t: Throwable) {
                            if(appSesion!!.isServicioBackgroundConexionActivo) {
                                appSesion!!.isServicioBackgroundConexionActivo = false
                            }
                            if (dialog != null) {
                                dialog!!.cancel()
                            }

                            if (parent_activity_id == PARENT_ACTIVITY_DETALLE_CLIENTE_PRO) {
                                try {
                                    if(appSesion!!.pedidoActual != null)
                                    {
                                        appSesion!!.pedidoActual.cliente = clienteMovilDto
                                    }
                                    val insertResponse = WSResponseInsert()
                                    insertResponse.msgError = "Sin conexión con el servidor o conexión ocupada. \n El cliente se guardo de forma local y se enviará cuando exista conexión."
                                    (applicationContext as DetalleClienteProActivity).crearClienteServidor_Error(insertResponse)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }

                            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_PRO) {
                                try {
                                    val insertResponse = WSResponseInsert()
                                    insertResponse.msgError = "Sin conexión al servidor"
                                    (applicationContext as NuevoClienteProActivity).crearClienteServidor_Error(insertResponse)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }

                            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE) {
                                try {
                                    val insertResponse = WSResponseInsert()
                                    insertResponse.msgError = "Sin conexión al servidor"
                                    (applicationContext as NuevoClienteActivity).crearClienteServidor_Error(insertResponse)
                                } catch (e: Exception) {
                                    Log.d(this.javaClass.simpleName, e.toString())
                                }

                            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO) {
                                try {
                                    val insertResponse = WSResponseInsert()
                                    insertResponse.msgError = "Sin conexión al servidor"
                                    (applicationContext as NuevoClienteExpressProActivity).crearClienteServidor_Error(insertResponse)
                                } catch (e: Exception) {
                                    Log.d(this.javaClass.simpleName, e.toString())
                                    e.printStackTrace()
                                }

                            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS) {
                                try {
                                    val insertResponse = WSResponseInsert()
                                    insertResponse.msgError = "Sin conexión al servidor"
                                    (applicationContext as NuevoClienteExpressActivity).crearClienteServidor_Error(insertResponse)
                                } catch (e: Exception) {
                                    Log.d(this.javaClass.simpleName, e.toString())
                                }

                            } else if (parent_activity_id == PARENT_ACTIVITY_PROSPECTO_NUEVO_CLIENTE_EXPRESS) {
                                try {
                                    val insertResponse = WSResponseInsert()
                                    insertResponse.msgError = "Sin conexión al servidor"
                                    (applicationContext as ProspectosListActivity).crearClienteServidor_Error(insertResponse, prospectoMovilDto)
                                } catch (e: Exception) {
                                    Log.d(this.javaClass.simpleName, e.toString())
                                }

                            }

                            if (dialog != null) {
                                dialog!!.cancel()
                            }
                        }
                    })

                    return
                }
            }

            // Reached only when the session has no user_2. No request is sent, and the parents
            // below are told the server is unreachable. Ids 2, 4, 5, 6 and 10 get no message on
            // this path.
            if (parent_activity_id == PARENT_ACTIVITY_DETALLE_CLIENTE_PRO) {
                try {
                    if(appSesion!!.pedidoActual != null)
                    {
                        appSesion!!.pedidoActual.cliente = clienteMovilDto
                    }
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión con el servidor o conexión ocupada. \n El cliente se guardo de forma local y se enviará cuando exista conexión."
                    (applicationContext as DetalleClienteProActivity).crearClienteServidor_Error(insertResponse)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_PRO) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as NuevoClienteProActivity).crearClienteServidor_Error(insertResponse)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as NuevoClienteActivity).crearClienteServidor_Error(insertResponse)
                } catch (e: Exception) {
                    Log.d(this.javaClass.simpleName, e.toString())
                }

            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as NuevoClienteExpressProActivity).crearClienteServidor_Error(insertResponse)
                } catch (e: Exception) {
                    Log.d(this.javaClass.simpleName, e.toString())
                    e.printStackTrace()
                }

            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as NuevoClienteExpressActivity).crearClienteServidor_Error(insertResponse)
                } catch (e: Exception) {
                    Log.d(this.javaClass.simpleName, e.toString())
                }

            }
            else if (parent_activity_id == PARENT_ACTIVITY_PROSPECTO_NUEVO_CLIENTE_EXPRESS) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as ProspectosListActivity).crearClienteServidor_Error(insertResponse, prospectoMovilDto)
                } catch (e: Exception) {
                    Log.d(this.javaClass.simpleName, e.toString())
                }

            }

            if (dialog != null) {
                dialog!!.cancel()
            }
        } else {
            // Busy path: nothing is sent. A record saved by the first branch, if any, stays local
            // with its pending flags.
            if (dialog != null) {
                dialog!!.cancel()
            }
            // The flag is set here only by the other running send, so it is left for that send to
            // clear; clearing it here would let the next execute() go ahead while it is in flight.
            if (parent_activity_id == PARENT_ACTIVITY_DETALLE_CLIENTE_PRO) {
                try {
                    if(appSesion!!.pedidoActual != null)
                    {
                        appSesion!!.pedidoActual.cliente = clienteMovilDto
                    }
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión con el servidor o conexión ocupada. \n El cliente se guardo de forma local y se enviará cuando exista conexión."
                    (applicationContext as DetalleClienteProActivity).crearClienteServidor_Error(insertResponse)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_PRO) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as NuevoClienteProActivity).crearClienteServidor_Error(insertResponse)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as NuevoClienteActivity).crearClienteServidor_Error(insertResponse)
                } catch (e: Exception) {
                    Log.d(this.javaClass.simpleName, e.toString())
                }

            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as NuevoClienteExpressProActivity).crearClienteServidor_Error(insertResponse)
                } catch (e: Exception) {
                    Log.d(this.javaClass.simpleName, e.toString())
                    e.printStackTrace()
                }

            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as NuevoClienteExpressActivity).crearClienteServidor_Error(insertResponse)
                } catch (e: Exception) {
                    Log.d(this.javaClass.simpleName, e.toString())
                }

            }
            else if (parent_activity_id == PARENT_ACTIVITY_PROSPECTO_NUEVO_CLIENTE_EXPRESS) {
                try {
                    val insertResponse = WSResponseInsert()
                    insertResponse.msgError = "Sin conexión al servidor"
                    (applicationContext as ProspectosListActivity).crearClienteServidor_Error(insertResponse, prospectoMovilDto)
                } catch (e: Exception) {
                    Log.d(this.javaClass.simpleName, e.toString())
                }
            }
            else if(parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
                try {
                    LOG.e("WSClient", "createClient", "Proceso cancelado por servicio ocupado.", applicationContext)
                    Toast.makeText(applicationContext, "Proceso cancelado por servicio ocupado.", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Log.d(this.javaClass.simpleName, e.toString())
                }
            }
        }
    }

    /**
     * Public, and called by onResponse when a 200 reply holds blank JSON or JSON that maps to
     * null. It closes the dialog, lowers the busy flag and reports to the parent as for a lost
     * connection. appSesion must already be set by execute(), or the !! at the flag check throws.
     */
    fun canceled()
    {
        if (dialog != null) {
            dialog!!.cancel()
        }
        // The flag is only written when it is set, so calling this after onResponse has already
        // lowered it leaves the flag unchanged.
        if(appSesion!!.isServicioBackgroundConexionActivo) {
            appSesion!!.isServicioBackgroundConexionActivo = false
        }
        if (parent_activity_id == PARENT_ACTIVITY_DETALLE_CLIENTE_PRO) {
            try {
                if(appSesion!!.pedidoActual != null)
                {
                    appSesion!!.pedidoActual.cliente = clienteMovilDto
                }
                val insertResponse = WSResponseInsert()
                insertResponse.msgError = "Sin conexión con el servidor o conexión ocupada. \n El cliente se guardo de forma local y se enviará cuando exista conexión."
                (applicationContext as DetalleClienteProActivity).crearClienteServidor_Error(insertResponse)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_PRO) {
            try {
                val insertResponse = WSResponseInsert()
                insertResponse.msgError = "Sin conexión al servidor"
                (applicationContext as NuevoClienteProActivity).crearClienteServidor_Error(insertResponse)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE) {
            try {
                val insertResponse = WSResponseInsert()
                insertResponse.msgError = "Sin conexión al servidor"
                (applicationContext as NuevoClienteActivity).crearClienteServidor_Error(insertResponse)
            } catch (e: Exception) {
                Log.d(this.javaClass.simpleName, e.toString())
            }

        } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO) {
            try {
                val insertResponse = WSResponseInsert()
                insertResponse.msgError = "Sin conexión al servidor"
                (applicationContext as NuevoClienteExpressProActivity).crearClienteServidor_Error(insertResponse)
            } catch (e: Exception) {
                Log.d(this.javaClass.simpleName, e.toString())
                e.printStackTrace()
            }

        } else if (parent_activity_id == PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS) {
            try {
                val insertResponse = WSResponseInsert()
                insertResponse.msgError = "Sin conexión al servidor"
                (applicationContext as NuevoClienteExpressActivity).crearClienteServidor_Error(insertResponse)
            } catch (e: Exception) {
                Log.d(this.javaClass.simpleName, e.toString())
            }

        }
        else if (parent_activity_id == PARENT_ACTIVITY_PROSPECTO_NUEVO_CLIENTE_EXPRESS) {
            try {
                val insertResponse = WSResponseInsert()
                insertResponse.msgError = "Sin conexión al servidor"
                (applicationContext as ProspectosListActivity).crearClienteServidor_Error(insertResponse, prospectoMovilDto)
            } catch (e: Exception) {
                Log.d(this.javaClass.simpleName, e.toString())
            }
        } else if(parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
            try {

                LOG.e("WSClient", "createClient", "Proceso cancelado por posible respuesra vacia.", applicationContext)
                Toast.makeText(applicationContext, "Proceso cancelado por posible respuesra vacia.", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Log.d(this.javaClass.simpleName, e.toString())
            }
        }

        if (dialog != null) {
            dialog!!.cancel()
        }
    }

    /**
     * Parent ids passed as parAct. Each screen id selects the class the context is cast to: 1
     * NuevoClienteActivity, 3 NuevoClienteExpressActivity, 4 ClientesListActivity, 5
     * DetalleClienteActivity, 6 ClientesListProActivity, 7 DetalleClienteProActivity, 8
     * NuevoClienteExpressProActivity, 9 NuevoClienteProActivity, 11 ProspectosListActivity. Id 2
     * is cast to SyncPedidosAndCobranzaService on success, and id 10 is never cast. Any other
     * value still sends the data but calls nobody back.
     */
    companion object {

        val PARENT_ACTIVITY_MODIFICAR_CLIENTE = 4
        val PARENT_ACTIVITY_NUEVO_CLIENTE = 1
        /**
         * No dialog is shown for this id. On success the record is saved and the service's syncAll
         * is called.
         */
        val PARENT_ACTIVITY_BACKGROUND_SERVICE = 2
        val PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS = 3
        val PARENT_ACTIVITY_DETALLE_CLIENTE = 5
        val PARENT_ACTIVITY_MODIFICAR_CLIENTE_PRO = 6
        /**
         * The only id whose failure messages say the client was saved locally, and the only one
         * for which the session's pedidoActual is updated.
         */
        val PARENT_ACTIVITY_DETALLE_CLIENTE_PRO = 7
        val PARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO = 8
        val PARENT_ACTIVITY_NUEVO_CLIENTE_PRO = 9
        /**
         * No dialog and no cast for this id. Results show up only as toasts and in the saved
         * record.
         */
        val PARENT_ACTIVITY_BG_NUEVO = 10
        val PARENT_ACTIVITY_PROSPECTO_NUEVO_CLIENTE_EXPRESS = 11
    }
}
