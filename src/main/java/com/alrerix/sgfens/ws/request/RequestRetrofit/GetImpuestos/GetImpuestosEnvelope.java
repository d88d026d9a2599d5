/*
 * Outer element of the getImpuestosByEmpleado request, declaring the soap and ws prefixes that the
 * body and data element names rely on. A full request needs the envelope, body and data linked in
 * that order before Simple XML writes it.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetImpuestos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

//namespaces se usan solo en la parte Envelope del request
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetImpuestosEnvelope {

    @Element(name = "soap:Body",required = false)
    private GetImpuestosBody body;

    public GetImpuestosBody getBody() {
        return body;
    }

    public void setBody(GetImpuestosBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetImpuestosEnvelope:{" +
                "body:" + body +
                '}';
    }
}
