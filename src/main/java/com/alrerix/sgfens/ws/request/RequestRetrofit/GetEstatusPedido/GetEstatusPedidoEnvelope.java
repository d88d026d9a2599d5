/*
 * Root of the getEstatusPedido SOAP request: callers build a body, set its data, then set the body
 * here before serialization. The root is strict by Simple XML's default, so unknown children cause
 * a read error, while a null body is left out on write.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetEstatusPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

//namespaces se usan solo en la parte Envelope del request
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetEstatusPedidoEnvelope {

    @Element(name = "soap:Body",required = false)
    private GetEstatusPedidoBody body;

    public GetEstatusPedidoBody getBody() {
        return body;
    }

    public void setBody(GetEstatusPedidoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetEstatusPedidoEnvelope: {" +
                "body: " + body +
                '}';
    }
}
