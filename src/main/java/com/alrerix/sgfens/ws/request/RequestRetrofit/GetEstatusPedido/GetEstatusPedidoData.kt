/*
 * The Kotlin counterpart of ActualizaUbicacionEmpleadoData for getEstatusPedido, with mutable
 * properties in place of setters.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetEstatusPedido

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Arguments of getEstatusPedido: the employee as JSON text and the server ids of client and order.
 */
@Root(name = "ws:getEstatusPedido", strict = false)
class GetEstatusPedidoData {
    /**
     * Nullable. When it is null, required = false lets the element be left out instead of failing.
     */
    @field:Element(name = "empleadoDtoRequestJson", required = false)
    var empleadoDtoRequestJson: String? = null

    /**
     * The ints default to 0, so an id that is never set is sent as 0.
     */
    @field:Element(name = "idCliente", required = false)
    var idCliente: Int = 0

    @field:Element(name = "idPedido", required = false)
    var idPedido: Int = 0
}
