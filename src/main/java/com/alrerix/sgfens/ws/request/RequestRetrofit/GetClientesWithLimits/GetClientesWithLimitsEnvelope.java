/*
 * Root of the getCatalogoClientesByEmpleadoWithLimits request. A filled GetClientesWithLimitsData
 * goes into a GetClientesWithLimitsBody, which is set here before the envelope is written.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The soap and ws prefixes are declared once on the root for every nested element name that uses
 * them. Unlike the body and data roots, this root is strict by default, so unexpected children
 * fail a read.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetClientesWithLimitsEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetClientesWithLimitsBody body;

    public GetClientesWithLimitsBody getBody() {
        return body;
    }

    public void setBody(GetClientesWithLimitsBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetClientesWithLimitsEnvelope { " +
                "body:" + body +
                '}';
    }
}
