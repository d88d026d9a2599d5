/*
 * Root of the paged order request. It declares the soap and ws prefixes and wraps the body, giving
 * the chain Envelope, Body, operation element, parameters.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetPedidosWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.service.example/")
})
@Root(name = "soap:Envelope")
public class GetPedidosWithLimitsEnvelope {

    // The root lacks strict=false, so reading one with unknown child elements fails. A null body
    // is left out when writing.
    @Element(name = "soap:Body", required = false)
    private GetPedidosWithLimitsBody body;

    public GetPedidosWithLimitsBody getBody() {
        return body;
    }

    public void setBody(GetPedidosWithLimitsBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetPedidosWithLimitsEnvelope:{" +
                "body:" + body +
                '}';
    }
}
