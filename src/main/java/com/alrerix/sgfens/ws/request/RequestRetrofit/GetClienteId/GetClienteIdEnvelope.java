/*
 * Root of the getClienteActualizadoById request. A GetClienteIdBody carrying its GetClienteIdData
 * is set here, and the whole tree is written from this envelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetClienteId;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The prefix declarations on the root bind the soap and ws prefixes that the body and operation
 * element names contain as plain text. The root stays strict by default on read.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetClienteIdEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetClienteIdBody body;

    public GetClienteIdBody getBody() {
        return body;
    }

    public void setBody(GetClienteIdBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetClienteIdEnvelope:{" +
                "body:" + body +
                '}';
    }
}
