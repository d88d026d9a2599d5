/*
 * Builds the root soap:Envelope for getTotalPrecioEspecial and declares the soap and ws prefixes
 * that the nested classes use. Serializing it after a body and data object have been set writes
 * the full request.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPrecioEspecial;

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
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetTotalPrecioEspecialEnvelope {

    // If left null, the body is skipped and the envelope is written empty. On read, this strict
    // root rejects any element other than soap:Body.
    @Element(name = "soap:Body", required = false)
    private GetTotalPrecioEspecialBody body;

    public GetTotalPrecioEspecialBody getBody() {
        return body;
    }

    public void setBody(GetTotalPrecioEspecialBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetTotalPrecioEspecialEnvelope:{"
                + "body:" + body + "}";
    }
}
