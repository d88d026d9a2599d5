/*
 * Root of the Simple XML mapping for the SOAP reply. Parsing goes Envelope, then Body
 * (GetListaConfiguracionesEnvioResponse), then the data element, whose "return" text ends up in
 * responseJson.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@NamespaceList(
    Namespace(
        prefix = "S",
        reference = "http://schemas.xmlsoap.org/soap/envelope/"
    )
)
/**
 * Unlike the two inner classes, this root keeps Simple XML's default strict mode, so an unexpected
 * child element makes parsing fail.
 */
@Root(
    name = "Envelope")
class GetListaConfiguracionesEnvioEnvelopeResponse{
    @field:Namespace(
        prefix = "S",
        reference = "http://schemas.xmlsoap.org/soap/envelope/")
    /**
     * Body is optional, and a reply without it leaves body null.
     */
    @field:Element(name = "Body", required = false)
    var body: GetListaConfiguracionesEnvioResponse? = null

    override fun toString(): String =
        "GetListaConfiguracionesEnvioEnvelopeResponse:{body:" +
                "${body}}"
}
