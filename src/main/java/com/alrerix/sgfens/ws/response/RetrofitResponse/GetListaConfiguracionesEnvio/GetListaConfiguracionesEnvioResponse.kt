/*
 * Maps the SOAP Body element, whose only mapped child is the ns2-prefixed data element. Because
 * strict is false, any other children are skipped.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@NamespaceList(
    Namespace(
        prefix = "S"
    )
)
@Root(
    name = "Body", strict = false)
class GetListaConfiguracionesEnvioResponse{

    @field:Namespace(
        prefix = "ns2"
    )
    /**
     * The name must match the server's tag exactly. If it does not, dataResponse stays null
     * instead of raising an error.
     */
    @field:Element(name = "getListaPurificadorasPorEmpresaPurifficResponse", required = false)
    var dataResponse: GetListaConfiguracionesEnvioDataResponse? = null

    override fun toString(): String =
        "GetListaConfiguracionesEnvioResponse: " +
                "{dataResponse: ${dataResponse}}"
}
