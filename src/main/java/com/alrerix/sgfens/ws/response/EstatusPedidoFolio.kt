package com.alrerix.sgfens.ws.response

/**
 * Each field is nullable but starts at -1 or an empty string.
 */
data class EstatusPedidoFolio (
    var idPedido: Int? = -1 ,
    var clavePedido: String? = "",
    var etiqueta: String? = "")
