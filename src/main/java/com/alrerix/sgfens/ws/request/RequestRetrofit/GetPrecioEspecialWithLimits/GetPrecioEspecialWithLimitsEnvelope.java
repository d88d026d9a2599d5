/*
 * Root of the paged special-price request. It declares the soap and ws prefixes that the nested
 * element names use and wraps the body. Callers fill the data, place it in a body, and set that
 * body here before serializing.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetPrecioEspecialWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.service.example/")
})
@Root(name = "soap:Envelope")
public class GetPrecioEspecialWithLimitsEnvelope {

    // Without strict=false on the root, unknown child elements make reading fail.
    @Element(name = "soap:Body", required = false)
    private GetPrecioEspecialWithLimitsBody body;

    public GetPrecioEspecialWithLimitsBody getBody() {
        return body;
    }

    public void setBody(GetPrecioEspecialWithLimitsBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetPrecioEspecialWithLimitsEnvelope:{" +
                "body:" + body +
                '}';
    }
}
