/*
 * Outer SOAP envelope for the payment registration call: it binds the soap and ws prefixes used by
 * the body and payload element names and holds a single body.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.registrarAbonos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * This root omits strict=false, so it keeps Simple XML's default strict mode, while the nested
 * body and payload skip unknown elements.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
public class RegistraAbonoEnvelope {

    @Element(name = "soap:Body", required = false)
    private RegistraAbonoBody body;

    public RegistraAbonoBody getBody() {
        return body;
    }

    public void setBody(RegistraAbonoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // The output nests the body's text, which in turn nests the payload's.
        return "RegistraAbonoEnvelope:{" +
                "body:" + body +
                '}';
    }
}
