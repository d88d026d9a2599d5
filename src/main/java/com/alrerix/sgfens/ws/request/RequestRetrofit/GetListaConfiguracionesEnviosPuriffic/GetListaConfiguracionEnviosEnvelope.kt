/*
 * Builds the root SOAP envelope for this request: it declares the soap and ws namespace prefixes
 * that the body and operation element names rely on. Simple XML writes this class as the outermost
 * element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetListaConfiguracionesEnviosPuriffic

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@NamespaceList(value = arrayOf(
        Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
))
@Root(name = "soap:Envelope")
 class GetListaConfiguracionEnviosEnvelope {
    // The body must be set before serialization or toString, because both read this lateinit
    // property and throw if it is unset.
    @field:Element(name = "soap:Body", required = false)
    lateinit var body: GetListaConfiguracionEnviosBody

    override fun toString(): String {
        return  "GetListaConfiguracionEnviosEnvelope:" +
                "{body:$body}" }
}
