/*
 * Records an amount applied linking an accumulator to an order; unset ids are -1.
 */
package com.alrerix.fensmovil.dto

data class AcumuladoresUsadosPedidoMovil(
    var idAcumuladoresUsadosPedidoMovil: Int = -1,
    var idAcumuladoresUsadosMovil: Int = -1,
    var idPedido: Int = -1,
    var montoAplicado: Double = 0.0
)
