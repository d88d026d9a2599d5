/*
 * Holds an order-status result: an error flag plus a list of folio entries.
 */
package com.alrerix.sgfens.ws.response

data class ConsultaEstatusPedido (
        var error: Boolean = false,
        var folio:  ArrayList<EstatusPedidoFolio> = ArrayList())
