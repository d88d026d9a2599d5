package com.alrerix.fensmovil.dto

import java.io.Serializable
import java.util.Date

/**
 * A push notification kept on the device (table notificaciones_movil). idObjeto is the id the
 * push refers to, as text; tipoObjeto, tipoPush and estatus start at 0.
 */
data class NotificacionesMovil(
    var idNotificacionMovil: Int = -1,
    var idObjeto: String = "-1",
    var tipoObjeto: Int = 0,
    var tipoPush: Int = 0,
    var title: String = "",
    var description: String = "",
    var estatus: Int = 0,
    var fechaRegistro: Date? = null
) : Serializable
