package com.alrerix.fensmovil.dto

import java.io.Serializable

/**
 * An object the server asked (by push) to download again (table pendientes_actualizar):
 * idTipo 1 is a client; idEstatus 1 is pending.
 */
data class PendientesActualizarMovil(
    var idPendienteActualizar: Int = -1,
    var idObjeto: Int = -1,
    var idTipo: Int = 1,
    var idEstatus: Int = 1
) : Serializable
