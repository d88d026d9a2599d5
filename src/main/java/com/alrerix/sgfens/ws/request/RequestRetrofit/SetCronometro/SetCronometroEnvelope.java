/*
 * Root SOAP envelope for the timer call, declaring the soap and ws prefixes used by the nested
 * body and operation names. It holds one SetCronometroBody.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetCronometro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace( prefix="soap", reference="http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace( prefix="ws", reference="http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class SetCronometroEnvelope {
    // Optional, so an envelope with no body set still serializes, as an empty envelope.
    @Element(name = "soap:Body", required = false)
    private SetCronometroBody body;

    @Override
    public String toString() {
        return "SetCronometroEnvelope:{body:"+ getBody() +"}";
    }
    public SetCronometroBody getBody() {
        return body;
    }
    public void setBody(SetCronometroBody body) {
        this.body = body;
    }
}
