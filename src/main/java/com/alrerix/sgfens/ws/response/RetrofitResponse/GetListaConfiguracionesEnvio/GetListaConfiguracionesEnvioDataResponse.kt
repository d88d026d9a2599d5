/*
 * Maps the innermost element of the SOAP reply and keeps its "return" child as raw text in
 * responseJson, which is then read and parsed elsewhere.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@NamespaceList(
    Namespace(
        prefix = "ns2"
    )
)
/**
 * With strict = false, child elements other than "return" are skipped rather than failing the
 * parse.
 */
@Root(
    name = "getListaPurificadorasPorEmpresaPurifficResponse", strict = false)
class GetListaConfiguracionesEnvioDataResponse{

    /**
     * Stays null when the reply has no "return" element, since required = false.
     */
    @field:Element(name = "return", required = false)
    var responseJson: String? = null

    override fun toString(): String =
        "GetListaConfiguracionesEnvioDataResponse:{return:" +
                "${responseJson}}"
}
