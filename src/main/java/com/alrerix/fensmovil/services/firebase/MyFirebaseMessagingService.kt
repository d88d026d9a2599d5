/*
 * Receives Firebase Cloud Messaging pushes and turns the notification and data payloads into a
 * title, body, numeric type and object id. The type decides what happens next. Rating messages
 * either open the rating screen straight away or post a notification through show_notificacion.
 * Every other type goes through mostrarNotificacion, which updates local tables, starts background
 * web-service fetches and chooses the screen a tapped notification opens. validateStatusCliente is
 * shared by the client branches to queue one pending client update before fetching. Once the
 * message is handled, onMessageReceived stores it locally as a NotificacionesMovil record.
 */
package com.alrerix.fensmovil.services.firebase

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.config.Configuration
import com.alrerix.fensmovil.dao.CatalogoPreciosDescargaDaoImpl
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl
import com.alrerix.fensmovil.dao.NotificacionesMovilDaoImpl
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl
import com.alrerix.fensmovil.dao.PendientesActualizarMovilDaoImpl
import com.alrerix.fensmovil.dto.CatalogoPreciosDescargaMovil
import com.alrerix.fensmovil.dto.GrupoFormularioMovil
import com.alrerix.fensmovil.dto.NotificacionesMovil
import com.alrerix.fensmovil.dto.PendientesActualizarMovil
import com.alrerix.fensmovil.services.servicesRetrofit.GetFormulario
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetCatalogoPrecios
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClientesWithLimit
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetConceptos
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPedidosWithLimits
import com.alrerix.fensmovil.util.OrderIDGenerator
import com.alrerix.fensmovil.vista.CalificarApp
import com.alrerix.fensmovil.vista.MainActivity
import com.alrerix.fensmovil.vista.MenuPrincipal
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity
import com.alrerix.fensmovil.vista.encuestas.EncuestaListActivity
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2
import com.alrerix.fensmovil.vista.productos.ProductosListActivity
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking
import java.util.Date
import java.util.Random

/**
 * Android creates this service and calls onMessageReceived for each incoming push; all work here
 * runs inside that callback.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * NOTIF_ALERTA_ID lives in the companion, so it is shared by every instance;
     * mostrarNotificacion overwrites it with a fresh random id for each notification it posts.
     */
    companion object {
        val TAG = "MyFirebaseMsgService"

        //ID Unico de la notificación
        var NOTIF_ALERTA_ID = 1
    }

    /**
     * These codes are matched against the integer parsed from the notifType data key; any code
     * with no branch in mostrarNotificacion, such as the default 7, falls through to the main-menu
     * case.
     */
    var RUTA_ASIGNADA = 1
    var CLIENTE_ASIGNADO = 2
    var PEDIDO_ASIGNADO = 3
    var VALIDACION_DE_GASTO = 4
    var RUTA_MODIFICADA = 5
    var GEOCERCA_ASIGNADA = 6
    var NOTIFICACIÓN_SIN_ACCIONES = 7
    var PEDIDO_CANCELADO = 8
    var DESCUENTO_PRODUCTO = 9
    var PAQUETE = 10
    var MENSAJES = 11

    /**
     * Of the codes from 12 to 19, only 12 has its own branch; the others reach the generic else
     * case, apart from 18 (see PROMOCION_ASIGNADA).
     */
    var PEDIDO_ASIGNADO_PURIFFIC = 12
    var PEDIDO_CERCA_PURIFFIC = 13
    var PEDIDO_ACTUALIZADO_PURIFFIC = 14
    var PEDIDO_CANCELADO_PURIFFIC = 15
    var PEDIDO_INCIDENTE_PURIFFIC = 16
    var RECOMPENSA_ASIGNADA_PURIFFIC = 17
    var PEDIDO_CREADO_PURIFFIC = 18
    /**
     * Shares the value 18 with PEDIDO_CREADO_PURIFFIC, and mostrarNotificacion tests
     * PROMOCION_ASIGNADA in the client branch, so any message of type 18 is handled as a client
     * update.
     */
    var PROMOCION_ASIGNADA = 18
    var FACTURA_PEDIDO_GENERADA_PURIFFIC = 19

    var INVENTARIO_INICIAL_ACTUALIZADO = 20

    var EMPLEADO_ASIGNADO = 21

    var ENCUESTA_ASIGNADA = 22
    var ENCUESTA_DESASIGNADA = 23
    var INVENTARIO_KEPLER = 26

    var UBICACION_PRODUCTO = 27

    /**
     * Only this code is routed to the rating flow in onMessageReceived instead of
     * mostrarNotificacion.
     */
    var CALIFICAR_APP = 28

    var ACTUALIZACION_CATALOGO = 29

    var PEDIDO_RECHAZADO = 30
    var ASIGNACION_CATALOGO =31

    /**
     * Data keys are read after the notification payload, so a data "title" or "message" overrides
     * the notification's title and body. The resulting type picks between the rating flow and
     * mostrarNotificacion, and the message is saved locally afterwards in either case.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "FROM:" + remoteMessage!!.from)

        // Defaults used when neither payload supplies a value; notifType "7" means a push with no
        // type is handled by the generic branch.
        var body: String = "Notificación entrante"
        var title: String = "EVC"
        var message: String = "Notificación entrante"
        var tickerText: String = "Notificación entrante"
        var subTitle: String = "Movilpyme"
        var notifType: String = "7"
        var idObjeto: String = "-1"
        var notifyCode: Int

        // A notification payload whose body or title is null keeps the default text rather than
        // failing on the !! below.
        if (remoteMessage.notification != null) {
            body =
                if (remoteMessage.notification!!.body != null) remoteMessage.notification!!.body!! else "Notificación entrante"

            title = if (remoteMessage.notification!!.title != null)
                remoteMessage.notification!!.title!!
            else
                "EVC"
        }

        // Each value is read with !! only after containsKey succeeds, so absent keys leave the
        // defaults in place.
        if (remoteMessage!!.data.isNotEmpty()) {

            Log.d(TAG, "Message data: " + remoteMessage.data)

            if (remoteMessage.data.containsKey("title")) {
                Log.d(TAG, "Message title: " + remoteMessage.data["title"])
                title = remoteMessage.data["title"]!!
            }

            if (remoteMessage.data.containsKey("message")) {
                Log.d(TAG, "Message msg: " + remoteMessage.data["message"])
                body = remoteMessage.data["message"]!!
            }

            if (remoteMessage.data.containsKey("tickerText")) {
                Log.d(TAG, "Message tickerText" + remoteMessage.data["tickerText"])
                tickerText = remoteMessage.data["tickerText"]!!
            }

            if (remoteMessage.data.containsKey("subtitle")) {
                Log.d(TAG, "Message subtitle" + remoteMessage.data["subtitle"])
                subTitle = remoteMessage.data["subtitle"]!!
            }

            if (remoteMessage.data.containsKey("notifType")) {
                Log.d(TAG, "Message Type " + remoteMessage.data["notifType"])
                notifType = remoteMessage.data["notifType"]!!
            }

            if (remoteMessage.data.containsKey("idObjeto")) {
                Log.d(TAG, "Message idObjeto " + remoteMessage.data["idObjeto"])
                idObjeto = remoteMessage.data["idObjeto"]!!
            }
        }

        // notifType must be plain decimal text; parseInt throws NumberFormatException on anything
        // else (for example "7a"), and that exception is not caught here.
        notifyCode = Integer.parseInt(notifType)
        var id_notificacion: String?
        var mensaje_recibido: String?

        if (notifyCode == CALIFICAR_APP) {
            // Rating messages read their own keys, "id_notificacion" and "mensaje", which are
            // separate from the generic "message" key read above.
            id_notificacion = remoteMessage.data["id_notificacion"]
            mensaje_recibido = remoteMessage.data["mensaje"]

            // A non-empty reply becomes both the title context and the stored message; otherwise
            // message keeps its default text for the stored record.
            if (mensaje_recibido != "" && mensaje_recibido != null) {
                title = "Respuesta a la calificación"
                message = mensaje_recibido
            } else {
                title = "Aviso de calificación"
            }

            //Si no hay un mensaje, entonces abra la vista de calificación
            var appProcessInfo = ActivityManager.RunningAppProcessInfo()
            // getMyMemoryState fills appProcessInfo for this process, so importance tells whether
            // the app is in the foreground right now.
            ActivityManager.getMyMemoryState(appProcessInfo)

            //La app está en foreground
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && mensaje_recibido == "") {

                // The rating screen opens directly only when the app is in the foreground and
                // mensaje is exactly the empty string; a null mensaje goes to show_notificacion
                // instead.
                var context: Context = this

                //Se crea Sonido de notificación
                var notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                var mediaPlayer = MediaPlayer.create(context, notificationSound)

                // The player releases itself once the default notification sound finishes, so
                // nothing else has to keep a reference to it.
                mediaPlayer.setOnCompletionListener {
                    mediaPlayer.release()
                }

                mediaPlayer.start()

                val main = Intent(context, CalificarApp::class.java)
                main.putExtra("id_notificacion", id_notificacion)
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK,
                // since there is no calling task to join.
                main.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(main)
            } else {
                // Handles the app in background with an empty mensaje (rating prompt), and any
                // non-empty or null mensaje (opens MainActivity).
                show_notificacion(mensaje_recibido, id_notificacion)
            }
        } else {
            // message is set only after posting, so the stored record carries the same body text
            // the notification showed.
            mostrarNotificacion(title, body, tickerText, notifyCode, subTitle, idObjeto)
            message = body
        }

        // ubicacion is 1 only for UBICACION_PRODUCTO (27) and 0 for every other type; it is saved
        // as a flag on the record.
        var ubicacion = 0
        if (notifyCode == UBICACION_PRODUCTO)
           ubicacion = 1

        // The record is stored with id -1 and the current time; any failure while inserting it is
        // swallowed, so persistence never interrupts message handling.
        try {
            var dataNotification = NotificacionesMovil(-1, idObjeto, ubicacion, notifyCode, title, message, 0, Date())
            NotificacionesMovilDaoImpl(this).insert(dataNotification)
        } catch (ex : Exception){

        }

    }

    //Muestra la notificación de calificación
    fun show_notificacion(mensaje_recibido: String?, id_notificacion: String?) {
        // An empty message means a rating prompt that opens CalificarApp with fixed text; a
        // non-empty or null message opens MainActivity with the reply as its text.
        var mainActivityClass: Class<out android.app.Activity> = MainActivity::class.java
        var notificationMessage = mensaje_recibido
        var notificationTitle = getString(R.string.app_name)

        if (notificationMessage == "") {
            mainActivityClass = CalificarApp::class.java
            notificationMessage = "Por favor, evalúa nuestra app"
        }

        var intentToOpenApp: Intent? = null

        var context: Context = this

        intentToOpenApp = Intent(context, mainActivityClass)
        // SINGLE_TOP together with CLEAR_TOP reuses an existing instance of the target activity
        // and removes the activities above it, instead of stacking a new copy.
        intentToOpenApp.setFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        intentToOpenApp.putExtra("id_notificacion", id_notificacion)
        intentToOpenApp.putExtra("mensaje", notificationMessage)
        // The request code comes from the notification id, so each rating notification keeps
        // its own PendingIntent slot with current extras.
        val pendingIntent =
            PendingIntent.getActivity(context, id_notificacion.hashCode(), intentToOpenApp, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        var mNotifyMgr: NotificationManager
        var mBuilder: NotificationCompat.Builder
        var notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The builder names channel "EVC_NOTIFY", which on Android O and later is created further
        // down before notify is called.
        mBuilder = NotificationCompat.Builder(context, "EVC_NOTIFY")
        mBuilder.setAutoCancel(true)
        mBuilder.setContentTitle(notificationTitle)
        mBuilder.setContentText(notificationMessage)
        mBuilder.setSound(notificationSound)
        mBuilder.setTicker(notificationMessage)

        mBuilder.setColor(resources.getColor(R.color.colorPrimary))
        mBuilder.setSmallIcon(R.drawable.evc_es);

        mBuilder.setContentIntent(pendingIntent)

        mNotifyMgr =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This registers "EVC_NOTIFY" at default importance, while mostrarNotificacion registers
        // the same id at high importance; Android keeps the importance of an existing channel and
        // does not raise it, so whichever method runs first on a device decides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var CHANNEL_ID = "EVC_NOTIFY"
            var channel =
                NotificationChannel(
                    CHANNEL_ID,
                    "Evc",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            channel.setDescription("Evc notificaciones")
            mNotifyMgr.createNotificationChannel(channel)
        }

        // Builds the notification and issues it.
        mNotifyMgr.notify(java.util.Random().nextInt(), mBuilder.build())

    }

    /**
     * Ensures there is one pending client update (id_estatus=1, id_tipo=1) for the client, then
     * starts the client download only when that pending row has a positive id. Example: client 57
     * with no pending row inserts one, and the insert result (for example 12) is greater than 0,
     * so client 57 is fetched.
     */
    private fun validateStatusCliente(idClienteSend: Int, notifyCode: Int) {
        //Se valida que se pueda iniciar una actualización de un solo cliente
        var idCliente = idClienteSend
        var pendientesDao: PendientesActualizarMovilDaoImpl =
            PendientesActualizarMovilDaoImpl(this)
        // The filter is built as raw SQL text from the integer id, so only numeric ids reach it.
        var clientesPendientes: List<PendientesActualizarMovil> =
            pendientesDao.getPendientes(
                " id_estatus=1 AND id_tipo=1 AND id_objeto=" + idCliente
            )

        var clienteActualizar: Long = -1
        // Only the first matching pending row is used when several exist.
        if (clientesPendientes.isEmpty()) {
            var pendienteActualizar: PendientesActualizarMovil =
                PendientesActualizarMovil()
            pendienteActualizar.idEstatus = 1
            pendienteActualizar.idObjeto = idCliente

            // For EMPLEADO_ASIGNADO (21) the new pending row and the fetch use -1000 instead of
            // the client id, while the lookup above still searched by the original id.
            if (notifyCode == 21) {
                pendienteActualizar.idObjeto = -1000
            }

            pendienteActualizar.idTipo = 1
            clienteActualizar = pendientesDao.insert(pendienteActualizar)
            idCliente = pendienteActualizar.idObjeto
        } else {
            // A null idPendienteActualizar throws on !!, which is caught, leaving
            // clienteActualizar at -1 so no fetch starts.
            try {
                clienteActualizar = clientesPendientes[0].idPendienteActualizar!!.toLong()
                idCliente = clientesPendientes[0].idObjeto
            } catch (e: Exception) {
            }
        }

        // The fetch runs for a newly inserted pending row and for an existing one, as long as its
        // id is positive.
        if (clienteActualizar > 0) {
            var wsgetCliente: WsGetClientesWithLimit = WsGetClientesWithLimit()
            wsgetCliente.setApplicationContext(this)
            wsgetCliente.setIdCliente(idCliente)
            wsgetCliente.setParent_activity_id(WsGetClientesWithLimit.PARENT_ACTIVITY_CLIENTE_ASIGNADO)
            wsgetCliente.execute()

            Log.d(TAG, "TRACE 12")
        }
    }

    /**
     * requestCode carries the notification type. Each branch sets the target screen, performs its
     * local update or fetch, and decides whether a notification is shown. The shared block at the
     * end then builds and posts it with a random id.
     */
    fun mostrarNotificacion(title:String, message:String, tickerText:String,
                            requestCode:Int, subTitle:String, idObjeto:String){

        var intentToOpenApp:Intent? = null

        var context : Context = this
        var showNotification = false

        //Mensaje asignando pedido
        if (requestCode == PEDIDO_ASIGNADO) {

            intentToOpenApp = Intent(context, PedidosListActivityV2::class.java)

            showNotification = true

            var configuration = Configuration(context)

            // idObjeto must parse as an integer; the default "-1" parses fine and skips the update
            // because it is not positive.
            var idPedido = Integer.parseInt(idObjeto)

            //Se actualiza el status de pedido
            if (idPedido > 0) {

                var pedidoDao: PendientesActualizarMovilDaoImpl =
                    PendientesActualizarMovilDaoImpl(this)
                // Same pending-row pattern as validateStatusCliente, but with id_tipo=3 for
                // orders.
                var pedidosPendientes: List<PendientesActualizarMovil> =
                    pedidoDao.getPendientes(
                        " id_estatus=1 AND id_tipo=3 AND id_objeto=" + idPedido
                    )

                var pedidoActualizar:Int = -1

                // Only a positive pending-row id leads to the order fetch below; a failed !! on an
                // existing row leaves -1.
                if (pedidosPendientes.isEmpty()) {
                    var pendienteActualizar = PendientesActualizarMovil()
                    pendienteActualizar.idEstatus = 1
                    pendienteActualizar.idObjeto = idPedido
                    pendienteActualizar.idTipo = 3
                    pedidoActualizar = pedidoDao.insert(pendienteActualizar).toInt()
                    idPedido = pendienteActualizar.idObjeto
                } else {
                    // Reuses the existing pending row so a repeated push for the same order does
                    // not add a second one.
                    try {
                        pedidoActualizar = pedidosPendientes[0].idPendienteActualizar!!
                        idPedido = pedidosPendientes[0].idObjeto
                    } catch (e: Exception) {
                    }
                }

                // The fetch runs with the background parent id, so the order download continues
                // even if no screen is open.
                if (pedidoActualizar > 0) {
                    var wsPedido: WsGetPedidosWithLimits = WsGetPedidosWithLimits()
                    wsPedido.setApplicationContext(this)
                    wsPedido.setIdPedido(idPedido)
                    wsPedido.setParent_activity_id(WsGetPedidosWithLimits.PARENT_ACTIVITY_BG)
                    wsPedido.execute()
                }

            }
        }
        else if(requestCode == PEDIDO_ASIGNADO_PURIFFIC){
            //abre la vista de pedidos tracking
            intentToOpenApp = Intent(this, ListaPedidosTracking::class.java)

            //Bandera para actualizar la lista al entrar a la vista de tracking
            val pref = getSharedPreferences("SincronizacionPedido", MODE_PRIVATE)
            // Sets "Sincronizar" to 1 in "SincronizacionPedido"; the tracking screen is meant to
            // see this flag and refresh its list on entry.
            val editor = pref.edit()
            editor.putInt("Sincronizar", 1)
            editor.apply()

            showNotification = true
        } ///////////NOTIFICACIÓN DE CLIENTES
        else if(requestCode == CLIENTE_ASIGNADO || requestCode == PROMOCION_ASIGNADA
            || requestCode == EMPLEADO_ASIGNADO){

            // This branch also receives type 18, since PROMOCION_ASIGNADA shares that value.
            showNotification = true

            // A message carrying the "[CLI_MSG_PEDIDO]" tag updates data silently; the client work
            // below still runs.
            if (message.contains("[CLI_MSG_PEDIDO]"))
                showNotification = false

            //Verifica si es una versión antigua EVC o una de las nuevas
            var configuration = Configuration(context)

            var idCliente = Integer.parseInt(idObjeto)
            //Se actualiza el status de cliente
            if (idCliente > 0) {

                validateStatusCliente(idCliente,requestCode)

                // When evc_version is neither 1 nor 2, intentToOpenApp stays null.
                if (configuration.evc_version == 1) {
                   intentToOpenApp = Intent(context, ClientesListActivity::class.java)
                } else if (configuration.evc_version == 2) {
                    intentToOpenApp = Intent(context, ClientesListProActivity::class.java)
                }

            } else {

                //Sin cliente específico se abre la lista de clientes
                if (configuration.evc_version == 1) {
                    intentToOpenApp = Intent(context, ClientesListActivity::class.java)
                } else if (configuration.evc_version == 2) {
                    intentToOpenApp = Intent(context, ClientesListProActivity::class.java)
                }
            }

        }//////////////INVENTARIO INICIAL ACTUALIZADO
        else if(requestCode == INVENTARIO_INICIAL_ACTUALIZADO){

            // nuevoPendiente becomes true only when this push inserted a new pending inventory
            // row, and it drives whether the user is notified.
            var idObjetoNum: Int = 0
            var nuevoPendiente = false

            idObjetoNum = Integer.parseInt(idObjeto)

            //Se actualiza el status del inventario
            if (idObjetoNum > 0) {
                var inventarioDao: PendientesActualizarMovilDaoImpl =
                    PendientesActualizarMovilDaoImpl(this)
                var inventariosPendientes: List<PendientesActualizarMovil> =
                    inventarioDao.getPendientes(
                        " id_estatus=1 AND id_tipo=2 AND id_objeto=" + idObjetoNum
                    )

                var idInventario = -1

                // Pending inventory rows use id_tipo=2, keyed by the same object id that is later
                // passed to WsGetConceptos.
                if (inventariosPendientes.isEmpty()) {
                    var pendienteActualizar: PendientesActualizarMovil =
                        PendientesActualizarMovil()
                    pendienteActualizar.idEstatus = 1
                    pendienteActualizar.idObjeto = idObjetoNum
                    pendienteActualizar.idTipo = 2
                    idInventario = inventarioDao.insert(pendienteActualizar).toInt()
                    nuevoPendiente = true
                } else {
                    try {
                        idInventario = inventariosPendientes[0].idPendienteActualizar!!
                    } catch (e: Exception) {
                    }
                }

                // WsGetConceptos is started for both new and existing pending rows, as long as the
                // row id is positive.
                if (idInventario > 0) {
                    var inventarioWs: WsGetConceptos =
                        WsGetConceptos(
                            this,
                            WsGetConceptos.PARENT_ACTIVITY_PENDIENTES,
                            idObjetoNum
                        )
                    inventarioWs.execute()
                }

            } else {
                // Without a specific inventory id, this only sets a sync flag in
                // "SincronizarInventario" for the product screen to use; no fetch starts here.
                val pref = getSharedPreferences("SincronizarInventario", MODE_PRIVATE)
                val editor = pref.edit()
                editor.putInt("Sincronizar", 1)
                editor.apply()
            }

            //abre la vista de inventario
            //obtiene la versión de la configuración
            var configuration = Configuration(context)

            if (configuration.evc_version == 1) {
                intentToOpenApp = Intent(context, ProductosListActivity::class.java)
            } else if (configuration.evc_version == 2) {
                intentToOpenApp = Intent(context, ProductosListProActivity::class.java)
            }

            // Notified only if the text lacks "[PROD_MSG_PEDIDO]" and a new pending row was
            // created. A repeat push for an already pending inventory, or one with an id of 0 or
            // less, fetches silently.
            if (!message.contains("[PROD_MSG_PEDIDO]"))
                showNotification = nuevoPendiente
        }
        else if(requestCode == ENCUESTA_ASIGNADA){

            intentToOpenApp = Intent(context, EncuestaListActivity::class.java)

            // The id is passed as the form id to GetFormulario, which downloads it with the FCM
            // parent id; the notification is shown whatever the download's outcome.
            var idGrupo = Integer.parseInt(idObjeto)
            var formulario = GetFormulario()
            formulario.setApplicationContext(context)
            formulario.setIdFormulario(idGrupo)
            formulario.setParent_activity_id(GetFormulario.PARENT_ACTIVITY_FCM)
            formulario.execute()

            //Aparece notificacion

            showNotification = true

        }///////////PEDIDO RECHAZADO
        else if(requestCode == PEDIDO_RECHAZADO){

            intentToOpenApp = Intent(context, PedidosListActivityV2::class.java)

            var idPedido = Integer.parseInt(idObjeto)

            //Se actualiza el pedido rechazado
            var pedidoMovilDao: PedidoMovilDaoImpl? =
                PedidoMovilDaoImpl(this)
            // The order is marked as rejected locally before the notification is posted.
            pedidoMovilDao?.rechazar_pedido(idPedido)

            showNotification=true

        }//////////ENCUESTA DESASIGNADA
        else if(requestCode == ENCUESTA_DESASIGNADA){
            //Desactivar el estatus del grupo

            intentToOpenApp = Intent(context, EncuestaListActivity::class.java)

            var idGrupo = Integer.parseInt(idObjeto)

            var groupMobile : GrupoFormularioMovil? = null

            // get(0) throws on an empty result; the catch leaves groupMobile null, so an unknown
            // server group id changes nothing.
            try {
                groupMobile =
                    GrupoFormularioMovilDaoImpl(this).findByDynamicWhere(" id_server_grupo_formulario=" + idGrupo).get(0)
            } catch (ex : Exception){

            }

            // Setting idEstatus to 0 deactivates the form group locally instead of deleting it.
            if(groupMobile != null){
                groupMobile.idEstatus = 0
                GrupoFormularioMovilDaoImpl(context).update(groupMobile)
            }

            showNotification=true

        }/////////////////ACTUALIZACIÓN CATALOGO
        else if(requestCode == ACTUALIZACION_CATALOGO){

            //Vista de lista de productos
            intentToOpenApp = Intent(this, ProductosListProActivity::class.java)

            //Se inicia el servicio de actualización de productos

            var idCatalogo = Integer.parseInt(idObjeto)

            var catalogoAction: CatalogoPreciosDescargaMovil? = null

            try {
                catalogoAction = CatalogoPreciosDescargaDaoImpl(this).findByIdCatalogoPrecio(idCatalogo)
            } catch (ex: Exception) {

            }

            // A download row is added only when none exists for this catalog (idCliente -1,
            // tipoProceso 0, estatus 0); an existing row is left unchanged.
            if (catalogoAction == null) {
                catalogoAction = CatalogoPreciosDescargaMovil()
                catalogoAction.idCatalogoPrecios = idCatalogo
                catalogoAction.idCliente = -1
                catalogoAction.tipoProceso = 0
                catalogoAction.estatus = 0

                var catalogoDao = CatalogoPreciosDescargaDaoImpl(this)
                catalogoDao.insert(catalogoAction)
            }

            // The catalog download starts on every push of this type, whether or not a tracking
            // row already existed.
            val catalogoPrecioWS: WsGetCatalogoPrecios = WsGetCatalogoPrecios(
                this,
                WsGetCatalogoPrecios.PARENT_BACKGROUND
            )
            catalogoPrecioWS.setIdCatalogoPrecio(idCatalogo)

            catalogoPrecioWS.execute()

            showNotification = true

        }////////////ASIGNACIÓN DE CATALOGO
        else if(requestCode == ASIGNACION_CATALOGO){

            //Verifica si es una versión antigua EVC o una de las nuevas
            var configuration = Configuration(context)

            var idCliente = Integer.parseInt(idObjeto)

            // Unlike the CLIENTE_ASIGNADO branch, the id is not checked for being positive before
            // queueing the client update.
            validateStatusCliente(idCliente,requestCode)

            if (configuration.evc_version == 1) {
                intentToOpenApp = Intent(context, ClientesListActivity::class.java)
            } else if (configuration.evc_version == 2) {
                intentToOpenApp = Intent(context, ClientesListProActivity::class.java)
            }

            showNotification = true

        }/////////////EN OTROS CASOS
        else {
            //abre la vista de listado principal
            intentToOpenApp = Intent(this, MenuPrincipal::class.java)

            // Types without their own branch, including 7 and the unhandled Puriffic codes, always
            // notify and open the main menu.
            showNotification=true
        }

        if(showNotification){
            // A new random id per notification keeps earlier ones on screen instead of replacing
            // them.
            NOTIF_ALERTA_ID = OrderIDGenerator().getRandomIDInt()

            // The request code is the notification type, so notifications of the same type share
            // one PendingIntent. Their intents carry no extras, so sharing it does not change
            // where a tap leads.
            var pendingIntent: PendingIntent? =
                PendingIntent.getActivity(context, requestCode, intentToOpenApp, PendingIntent.FLAG_IMMUTABLE)

            var channelId = "EVC_NOTIFY"
            // Vibration patterns alternate off and on starting with a delay: these nine 500 ms
            // values give four 500 ms pulses over 4.5 s. They are applied only on the pre-O path.
            var pattern = longArrayOf(
                500, 500, 500, 500, 500,
                500, 500, 500, 500
            )

            var notification: Notification? = null
            var notificationManager: NotificationManager? = null
            var notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // On O and later, sound and vibration come from the channel settings, so only the
            // pre-O builder sets them explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Notificaciones con canal
                val importance = NotificationManager.IMPORTANCE_HIGH

                // Registers "EVC_NOTIFY" at high importance. If show_notificacion already created
                // this id at default importance, Android keeps the default.
                val notificationChannel = NotificationChannel(channelId, "PUSH", importance)
                notification = Notification.Builder(context, channelId)
                    .setSmallIcon(R.drawable.evc_es)
                    .setContentTitle(title)
                    .setSubText(subTitle)
                    .setTicker(tickerText)
                    .setAutoCancel(true)
                    .setStyle(
                        Notification.BigTextStyle()
                            .bigText(message)
                    )
                    .setContentText(message)

                    .setContentIntent(pendingIntent)
                    .build()

                // The channel must exist before notify is called, otherwise Android O and later do
                // not display the notification.
                notificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(notificationChannel)
                notificationManager.notify(NOTIF_ALERTA_ID, notification)
            } else { //Notificaciones con la librería de soporte
                notificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Pre-O devices have no channels, so this builder is created without a channel id.
                var mBuilder = NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.evc_es)
                    .setContentTitle(title)
                    .setSubText(subTitle)
                    .setTicker(tickerText)
                    .setAutoCancel(true)
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(message)
                    )
                    .setContentText(message)

                mBuilder.setContentIntent(pendingIntent)
                // The vibration pattern and default sound set here are what make pre-O
                // notifications alert the user.
                mBuilder.setVibrate(pattern)
                mBuilder.setSound(notificationSound)

                notification = mBuilder.build()
                // Builds the notification and issues it.
                notificationManager.notify(NOTIF_ALERTA_ID, notification)
            }
        }
    }
}
