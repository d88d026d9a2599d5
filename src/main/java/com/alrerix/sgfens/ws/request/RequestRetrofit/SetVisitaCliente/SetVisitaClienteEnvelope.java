/*
 * Outermost object of the visit-record request. The serializer writes soap:Envelope, then the
 * soap:Body from SetVisitaClienteBody, then the operation element from SetVisitaClienteData. A
 * body set to null yields an envelope with no Body element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetVisitaCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Both prefixes are declared only here on the root, which keeps them in scope for the child
 * element names.
 */
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
@Root(name = "soap:Envelope")
public class SetVisitaClienteEnvelope {
    @Element(name = "soap:Body",required = false)
    private SetVisitaClienteBody body;

    public SetVisitaClienteBody getBody() {
        return body;
    }

    public void setBody(SetVisitaClienteBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "SetVisitaClienteEnvelope:{" +
                "body:" + body +
                '}';
    }
}
