/*
 * Top of the total-clients request: the envelope holds a TotalClientesBody, which holds
 * TotalClientesData. Serializing it gives soap:Envelope, then soap:Body, then
 * ws:getTotalCatalogoClientesByEmpleado, then empleadoDtoRequestJson.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.TotalClientes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The soap and ws prefixes are declared only on this root, so the child element names rely on them
 * being in scope here.
 */
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
@Root(name = "soap:Envelope")
public class TotalClientesEnvelope {
    @Element(name = "soap:Body",required = false)
    private TotalClientesBody body;

    public TotalClientesBody getBody() {
        return body;
    }

    public void setBody(TotalClientesBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "RetrofitEnvelope{" +
                "body=" + body +
                '}';
    }

}
