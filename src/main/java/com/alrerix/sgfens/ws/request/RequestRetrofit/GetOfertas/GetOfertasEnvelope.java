/*
 * Root of the offers request. It is a soap:Envelope that declares the soap and ws prefixes and
 * wraps the body. Callers build the data, put it in a body, then set that body here before
 * serializing.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetOfertas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The prefixes declared on the root cover the prefixed names used by the nested Body and operation
 * elements.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.service.example/")
})
@Root(name = "soap:Envelope")
public class GetOfertasEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetOfertasBody body;

    public GetOfertasBody getBody() {
        return body;
    }

    public void setBody(GetOfertasBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetOfertasEnvelope:{" +
                "body:" + body +
                '}';
    }
}
