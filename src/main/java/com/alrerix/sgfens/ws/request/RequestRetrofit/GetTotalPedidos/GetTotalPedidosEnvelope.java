/*
 * Serves as the root soap:Envelope for getTotalPedidosByEmpleado. It declares the soap and ws
 * prefixes, so the nested body and operation elements carry bound names. Callers set a data object
 * on a body, then set that body here.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPedidos;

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
public class GetTotalPedidosEnvelope {

    // This root has no strict=false, so reading a document through this class rejects elements it
    // does not map.
    @Element(name = "soap:Body", required = false)
    private GetTotalPedidosBody body;

    public GetTotalPedidosBody getBody() {
        return body;
    }

    public void setBody(GetTotalPedidosBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetTotalPedidosEnvelope:{"
                + "body:" + body + "}";
    }
}
