/*
 * Holds seven integer group totals for one client; ids default to -1, totals to 0.
 */
package com.alrerix.fensmovil.dto

data class AcumuladoresClienteMovil(
    var idAcumuladorClienteMovil: Int = -1,
    var idCliente: Int = -1,
    var grupo1: Int = 0,
    var grupo2: Int = 0,
    var grupo3: Int = 0,
    var grupo4: Int = 0,
    var grupo5: Int = 0,
    var grupo6: Int = 0,
    var grupo7: Int = 0
) {
    /**
     * Joins grupo1 through grupo7 with blank lines between them, none after the last.
     */
    fun getDataInfo() = "${grupo1}\n\n" +
            "${grupo2}\n\n" +
            "${grupo3}\n\n" +
            "${grupo4}\n\n" +
            "${grupo5}\n\n" +
            "${grupo6}\n\n" +
            "${grupo7}"
}
