/*
 * Forms the root SOAP envelope of the request. Callers build the data object, set it on a body,
 * and set that body here; the XML serializer then writes the nested tree from this class inward.
 * The namespace list declares the soap and ws prefixes on this root, so the prefixed element names
 * in the nested classes are bound.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetProductosVirtuales;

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
public class GetProductosVirtualesEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetProductosVirtualesBody body;

    public GetProductosVirtualesBody getBody() {
        return body;
    }

    public void setBody(GetProductosVirtualesBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Quotes the nested body text, so a missing body prints as 'null' inside the quotes.
        return "GetProductosVirtualesEnvelope:{"
                + "body:'" + body + "'"
                + "}";
    }
}
