/*
 * Root SOAP envelope for the client-insert call. It declares the soap and ws namespace prefixes on
 * the root element and holds one SetClienteBody, which in turn holds the operation data.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace( prefix="soap", reference="http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace( prefix="ws", reference="http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class SetClienteEnvelope {
    @Element(name = "soap:Body", required = false)
    private SetClienteBody body;
    // Empty constructor so the XML framework can instantiate the envelope when reading.
    public SetClienteEnvelope() {
    }

    public SetClienteBody getBody() {
        return body;
    }
    public void setBody(SetClienteBody body) {
        this.body = body;
    }

    @Override
    public String toString(){
        return "SetClienteEnvelope:{body:"+this.body+"}";
    }
}
