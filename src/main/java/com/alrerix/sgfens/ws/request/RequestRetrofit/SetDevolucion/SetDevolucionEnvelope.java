/*
 * Root SOAP envelope for the returns call. The namespace list declares the soap and ws prefixes
 * once on the root element, and the envelope holds one SetDevolucionBody that wraps the operation
 * data.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetDevolucion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace( prefix="soap", reference="http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace( prefix="ws", reference="http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class SetDevolucionEnvelope {
    @Element(name = "soap:Body", required = false)
    private SetDevolucionBody body;
    // Empty constructor so the XML framework can create the envelope when reading.
    public SetDevolucionEnvelope() {
    }

    public SetDevolucionBody getBody() {
        return body;
    }
    public void setBody(SetDevolucionBody body) {
        this.body = body;
    }

    @Override
    public String toString(){
        return "SetDevolucionEnvelope:{body:"+this.body+"}";
    }
}
