/*
 * Top-level SOAP envelope for the order-creation call: a CreaPedidoData goes into a
 * CreaPedidoBody, which is set here before serialization.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CreaPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Declares the soap and ws prefixes on the root so that the prefixed element names used by the
 * body and its payload resolve to namespaces.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
public class CreaPedidoEnvelope {

    public CreaPedidoEnvelope(){ }

    @Element(name = "soap:Body",required = false)
    private CreaPedidoBody body;

    public CreaPedidoBody getBody() {
        return body;
    }

    public void setBody(CreaPedidoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "CreaPedidoEnvelope:{" +
                "body:" + body +
                "}";
    }
}
