/*
 * Defines the outermost soap:Envelope for getTotalCatalogoConceptosByEmpleado. It declares the
 * soap and ws namespace prefixes that the body and data classes rely on. Serializing it writes the
 * whole nested request.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalConceptos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * <pre><code>
 *
 *    <soap:Envelope
            xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'
            xmlns:ws='http://ws.sgfens.alrerix.com/'>
 *
 * </code></pre>
 */
@NamespaceList(value = {
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/"),
})
@Root(name = "soap:Envelope")
public class GetTotalConceptosEnvelope {

    // Set this before serialization; a null body is omitted, which yields an envelope with no
    // soap:Body inside.
    @Element(name = "soap:Body", required = false)
    private GetTotalConceptosBody body;

    public GetTotalConceptosBody getBody() {
        return body;
    }

    public void setBody(GetTotalConceptosBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetTotalConceptosEnvelope:{"
                + "body:" + body + "}";
    }
}
