/*
 * Root of the crearAbonoClienteSaldo SOAP request. Serialising it writes soap:Envelope, then
 * soap:Body from ClienteCobranzaCobroBody, then the payload from ClienteCobranzaCobroData, so
 * setBody and setData must both be called first.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCobro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The two namespace declarations sit on the root so the soap and ws prefixes used in nested
 * element names are bound.
 */
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.service.example/", prefix = "ws")
})
@Root(name = "soap:Envelope")
public class ClienteCobranzaCobroEnvelope {

    // A null body yields an empty envelope on write.
    @Element(name = "soap:Body", required = false)
    private ClienteCobranzaCobroBody body;

    public ClienteCobranzaCobroBody getBody() {
        return body;
    }

    public void setBody(ClienteCobranzaCobroBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "ClienteCobranzaCobroEnvelope:{body:" + body + "}";
    }
}
