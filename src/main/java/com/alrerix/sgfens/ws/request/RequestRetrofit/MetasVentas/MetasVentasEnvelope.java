/*
 * Top-level SOAP envelope for the sales-goals call. It declares the soap and ws prefixes on the
 * root so the prefixed names of the body and operation classes resolve, and it holds one
 * MetasVentasBody.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MetasVentas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace( prefix="soap", reference="http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace( prefix="ws", reference="http://ws.sgfens.alrerix.com/")
})

@Root(name = "soap:Envelope")
public class MetasVentasEnvelope {

    // Not required, so reading an envelope without a body leaves this null.
    @Element(name = "soap:Body", required = false)
    private MetasVentasBody body;

    public MetasVentasBody getBody() {
        return body;
    }

    public void setBody(MetasVentasBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "RetrofitEnvelope{" +
                "body=" + body +
                '}';
    }
}
