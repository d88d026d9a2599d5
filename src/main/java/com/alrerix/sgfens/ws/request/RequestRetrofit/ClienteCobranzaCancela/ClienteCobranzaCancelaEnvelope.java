/*
 * Root of the cancelaAbonoClienteSaldo SOAP request, nesting ClienteCobranzaCancelaBody and then
 * ClienteCobranzaCancelaData. Both links must be set before serialising, or the body or payload
 * element is left out.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCancela;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Declaring soap and ws on the root binds the prefixes that the nested classes use in their
 * element names.
 */
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.service.example/", prefix = "ws")
})
@Root(name = "soap:Envelope")
public class ClienteCobranzaCancelaEnvelope {

    // Reads accept an envelope without a body because required is false.
    @Element(name = "soap:Body", required = false)
    private ClienteCobranzaCancelaBody body;

    public ClienteCobranzaCancelaBody getBody() {
        return body;
    }

    public void setBody(ClienteCobranzaCancelaBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "ClienteCobranzaCancelaEnvelope:{body:" + body + "}";
    }
}
