/*
 * Top-level SOAP envelope for the cancel request: callers put the data in a body and the body
 * here, and Simple XML writes the three as nested elements.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.cancelaCalculoPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Binds the soap and ws prefixes that the prefixed element names in this class and the nested
 * classes rely on.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class CancelaCalculoPedidoEnvelope {

    @Element(name = "soap:Body", required = false)
    private CancelaCalculoPedidoBody body;

    public CancelaCalculoPedidoBody getBody() {
        return body;
    }

    public void setBody(CancelaCalculoPedidoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "CancelaCalculoPedidoEnvelope:{" +
                "body:" + body +
                "}";
    }
}
