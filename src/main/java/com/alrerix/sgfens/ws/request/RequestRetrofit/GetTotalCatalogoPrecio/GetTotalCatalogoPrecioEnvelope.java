/*
 * Builds the root soap:Envelope for the getTotalCatalogoPrecio call. It binds the soap and ws
 * prefixes once here, so the nested body and operation names resolve. Data flows inward: a data
 * object is set on a body, and that body is set on this envelope before serialization.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalCatalogoPrecio;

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
        @Namespace(prefix = "soap",
                reference = "http://schemas.xmlsoap.org/soap/envelope/"),

        @Namespace(prefix = "ws",
                reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetTotalCatalogoPrecioEnvelope {

    // This root has no strict=false, so strict reading applies here. The nested classes marked
    // strict=false ignore unknown elements instead.
    @Element(name = "soap:Body", required = false)
    private GetTotalCatalogoPrecioBody body;

    public GetTotalCatalogoPrecioBody getBody() {
        return body;
    }

    public void setBody(GetTotalCatalogoPrecioBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetTotalCatalogoPrecioEnvelope "
                + "{ body:" + body + "}";
    }
}
