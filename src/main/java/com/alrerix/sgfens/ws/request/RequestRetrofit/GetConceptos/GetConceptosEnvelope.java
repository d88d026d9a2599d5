/*
 * Root of the getCatalogoConceptosByEmpleadoWithLimits request. A GetConceptosData is set on a
 * GetConceptosBody, that body is set here, and the envelope is what gets written as XML.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetConceptos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Binds the soap and ws prefixes used literally in nested element names. The root keeps strict
 * mode by default, so unknown children fail a read.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetConceptosEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetConceptosBody body;

    public GetConceptosBody getBody() {
        return body;
    }

    public void setBody(GetConceptosBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetConceptosEnvelope:{" +
                "body:" + body +
                '}';
    }
}
