/*
 * Root SOAP envelope for the virtual-product sale call. It declares the soap and ws prefixes on
 * the root element so the prefixed body and operation names resolve, and it holds one
 * SetPedidoVirtualBody.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace( prefix="soap", reference="http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace( prefix="ws", reference="http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class SetPedidoVirtualEnvelope {
    // Optional, so with no body set the envelope is written empty.
    @Element(name = "soap:Body", required = false)
    private SetPedidoVirtualBody body;
    public SetPedidoVirtualEnvelope() {
    }

    public SetPedidoVirtualBody getBody() {
        return body;
    }
    public void setBody(SetPedidoVirtualBody body) {
        this.body = body;
    }

    @Override
    public String toString(){
        return "SetPedidoVirtualEnvelope:{body:"+this.body+"}";
    }
}
