/*
 * Outer SOAP envelope for the used-accumulators call, binding the soap and ws prefixes used by its
 * nested element names and holding one body.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.setAcumuladoresUsados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * No strict=false on this root, unlike the body and payload, so Simple XML reads it in default
 * strict mode.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
       @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
public class SetAcumuladoresUsadosEnvelope {

    @Element(name = "soap:Body", required = false)
    private SetAcumuladoresUsadosBody body;

    public SetAcumuladoresUsadosBody getBody() {
        return body;
    }

    public void setBody(SetAcumuladoresUsadosBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Nests the body's text, which nests the payload's, so a single call prints the whole
        // request.
        return "SetAcumuladoresUsadosEnvelope: {" +
                "body: " + body +
                '}';
    }
}
