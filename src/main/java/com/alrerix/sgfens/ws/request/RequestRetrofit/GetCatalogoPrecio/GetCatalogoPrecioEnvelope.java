/*
 * Root of the getCatalogoPrecio request, built by nesting a GetCatalogoPrecioData inside a
 * GetCatalogoPrecioBody inside this envelope before it is written as XML.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetCatalogoPrecio;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Declares the soap and ws prefixes that the nested element names use literally. The root keeps
 * the library's default strict mode, so reading a document with unexpected children fails.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetCatalogoPrecioEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetCatalogoPrecioBody body;

    public GetCatalogoPrecioBody getBody() {
        return body;
    }

    public void setBody(GetCatalogoPrecioBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetCatalogoPrecioEnvelope { " +
                "body:" + body +
                '}';
    }
}
