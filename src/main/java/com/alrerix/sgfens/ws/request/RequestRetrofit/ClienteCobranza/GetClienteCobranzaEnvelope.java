/*
 * Root of the getClienteCobranza SOAP request. The envelope holds GetClienteCobranzaBody, which
 * holds GetClienteCobranzaData, and each link must be set before serialising or the nested
 * elements are left out.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranza;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Both prefixes are declared on the root, so the prefixed names used by the body and payload
 * classes are bound when the document is written.
 */
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.service.example/", prefix = "ws")
})
@Root(name = "soap:Envelope")
public class GetClienteCobranzaEnvelope {

    // Unlike the body and payload classes, the root keeps the library's default strict mode, and
    // required=false tolerates a missing body.
    @Element(name = "soap:Body", required = false)
    private GetClienteCobranzaBody body;

    public GetClienteCobranzaBody getBody() {
        return body;
    }

    public void setBody(GetClienteCobranzaBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetClienteCobranzaEnvelope:{body:" + body + "}";
    }
}
