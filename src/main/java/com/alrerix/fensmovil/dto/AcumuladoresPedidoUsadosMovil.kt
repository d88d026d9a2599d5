/*
 * Records an amount applied between an order and an accumulator; unset ids are -1.
 */
package com.alrerix.fensmovil.dto

data class AcumuladoresPedidoUsadosMovil(
    var idAcumuladoresPedidoUsadosMovil: Int = -1,
    var idPedidoMovil: Int = -1,
    var idAcumuladoresUsadosServer: Int = -1,
    var montoAplicado: Double = 0.0
)
