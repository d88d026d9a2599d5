/*
 * Top-level SOAP envelope for the per-client accumulator request; it owns the body, which owns the
 * data, so all three must be linked before Simple XML writes the request.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetAcumuladoresClienteEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetAcumuladoresClienteBody body;

    public GetAcumuladoresClienteBody getBody() {
        return body;
    }

    public void setBody(GetAcumuladoresClienteBody body) {
        this.body = body;
    }

    // Prints the nested body and data through their own toString methods, or null when no body is
    // set.
    @Override
    public String toString() {
        return "GetAcumuladoresClienteEnvelope: {" +
                "body: " + body +
                "}";
    }
}
