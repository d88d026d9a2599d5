/*
 * Root envelope for the creaPedidoAlmacen call; a CrearPedidoAlmacenData is placed in a
 * CrearPedidoAlmacenBody, which is set here, and the namespace list binds the soap and ws prefixes
 * used below it.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CrearPedidoAlmacen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
public class CrearPedidoAlmacenEnvelope {

    // A null body is omitted rather than rejected, since the element is not required.
    @Element(name = "soap:Body",required = false)
    private CrearPedidoAlmacenBody body;

    public CrearPedidoAlmacenBody getBody() {
        return body;
    }

    public void setBody(CrearPedidoAlmacenBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "CrearPedidoAlmacenEnvelope:{" +
                "body:" + body +
                "}";
    }
}
