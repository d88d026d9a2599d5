/*
 * Outermost element of the package-catalog request. It declares the soap and ws prefixes used by
 * the nested names and holds the body. If the body is not set before serializing, the envelope
 * goes out with no children.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetPaquetes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.service.example/")
})
@Root(name = "soap:Envelope")
public class GetPaquetesEnvelope {

    // The root is not marked strict=false, so reading an envelope with unknown children raises an
    // error.
    @Element(name = "soap:Body", required = false)
    private GetPaquetesBody body;

    public GetPaquetesBody getBody() {
        return body;
    }

    public void setBody(GetPaquetesBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetPaquetesEnvelope:{" +
                "body:" + body +
                '}';
    }
}
