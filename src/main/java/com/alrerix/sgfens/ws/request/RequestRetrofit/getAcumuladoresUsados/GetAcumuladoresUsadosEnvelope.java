/*
 * Top-level SOAP envelope for the collected-used-accumulator request; callers set a body holding
 * the data, then Simple XML writes envelope, body and operation element in that nesting.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresUsados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The soap and ws prefixes used in element names here and in the nested classes are bound by these
 * declarations on the root.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetAcumuladoresUsadosEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetAcumuladoresUsadosBody body;

    public GetAcumuladoresUsadosBody getBody() {
        return body;
    }

    public void setBody(GetAcumuladoresUsadosBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetAcumuladoresUsadosEnvelope: {" +
                "body: " + body +
                "}";
    }
}
