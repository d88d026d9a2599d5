/*
 * Root SOAP envelope for the crearFactura33DePedido call; it declares the soap and ws namespace
 * prefixes that the nested body and payload element names depend on.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CrearFactura33;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
public class CrearFactura33Envelope {
    // Optional, so an envelope with no body is serialized without a soap:Body element.
    @Element(name = "soap:Body",required = false)
    private CrearFactura33Body body;

    public CrearFactura33Body getBody() {
        return body;
    }

    public void setBody(CrearFactura33Body body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "CrearFactura33Envelope{" +
                "body:" + body +
                '}';
    }
}
