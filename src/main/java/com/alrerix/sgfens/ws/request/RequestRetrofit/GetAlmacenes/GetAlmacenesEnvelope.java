/*
 * Root of the getAlmacenesByEmpleado request tree. A caller fills a GetAlmacenesData, sets it on a
 * GetAlmacenesBody, then sets that body here, and this envelope is the object that becomes the XML
 * document.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetAlmacenes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The soap and ws prefixes are declared once on the root, which binds the literal prefixes used in
 * element names in the body and data classes.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetAlmacenesEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetAlmacenesBody body;

    public GetAlmacenesBody getBody() {
        return body;
    }

    public void setBody(GetAlmacenesBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetAlmacenesEnvelope:{" +
                "body:" + body +
                '}';
    }
}
