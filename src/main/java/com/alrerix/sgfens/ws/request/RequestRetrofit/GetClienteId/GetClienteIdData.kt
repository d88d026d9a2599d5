/*
 * Sits inside a SOAP body in the same way as the actualizaUbicacionEmpleado classes. strict =
 * false lets reading skip unknown elements.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetClienteId

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Argument of getClienteActualizadoById: the server id of the client.
 */
@Root(name = "ws:getClienteActualizadoById", strict = false)
class GetClienteIdData {
    @field:Element(name = "idCliente", required = false)
    var idCliente: Int = 0
}
