/*
 * Carries one collection payment: device and server ids, client, amount, date, payment method,
 * coordinates, folio, signature and evidence fields.
 */
package com.alrerix.fensmovil.dto

import java.util.Date

/**
 * Being a data class, equals and copy cover every constructor field; ids default to -1, nuevo and
 * modificado to 0, and idEstatus to 1.
 */
data class ClienteCobranzaMovil (
    var idClienteCobranzaMovil: Int = -1,
    var idClienteCobranzaServer: Int = -1,
    var nuevo : Short = 0,
    var modificado : Short = 0,
    var idClienteServer: Int = -1,
    var fechaCobro: Date? = null,
    var montoCobro: Double = 0.0,
    var idMetodoDePago: Int = -1,

    var identificadorOperacion: String? ="",
    var latitud:Float = 0f,
    var longitud: Float = 0f,

    var folioCobranza : String = "",
    var firmaCobro: String = "",
    var nombreImagenFirma: String? = "",

    var evidenciaAbono: String? = "",
    var referencia:String = "",

    var idEmpleado: Int = -1,
    var idOperacionBancaria: Int = -1,
    var idEstatus: Int= 1

)
