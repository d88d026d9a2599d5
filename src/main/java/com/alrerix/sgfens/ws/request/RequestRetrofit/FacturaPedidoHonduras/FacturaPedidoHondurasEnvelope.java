/*
 * Root envelope for the facturaPedidoHonduras call; callers set a FacturaPedidoHondurasBody
 * holding the data, and the namespace list declares the soap and ws prefixes that the prefixed
 * element names below rely on.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.FacturaPedidoHonduras;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
public class FacturaPedidoHondurasEnvelope{

    // Not required, so a missing body is skipped on write and tolerated on read.
    @Element(name = "soap:Body",required = false)
    private FacturaPedidoHondurasBody body;

    public FacturaPedidoHondurasBody getBody() {
        return body;
    }

    public void setBody(FacturaPedidoHondurasBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "FacturaPedidoHondurasEnvelope:{" +
                "body:" + body +
                "}";
    }
}
