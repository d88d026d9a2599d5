/*
 * Root of the getCalculoPedido request, serialized as soap:Envelope around CalculoPedidoBody,
 * which wraps CalculoPedidoData. A caller fills the data, sets it on a body, then sets the body
 * here before serializing.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.calculoPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Declaring both prefixes on the root puts them in scope for the soap:Body and ws:getCalculoPedido
 * elements below.
 */
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
@Root(name = "soap:Envelope")
public class CalculoPedidoEnvelope {

    @Element(name = "soap:Body",required = false)
    private CalculoPedidoBody body;

    public CalculoPedidoBody getBody() {
        return body;
    }

    public void setBody(CalculoPedidoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "CalculoPedidoEnvelope:{" +
                "body:" + body +
                '}';
    }
}
