/*
 * Roots the mensajesEnviarNuevo request in a SOAP envelope that holds one MensajesEnviarNuevoBody.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEnviarNuevo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The soap and ws prefixes declared here cover the prefixed names used in the body and payload
 * classes. Without these declarations, those prefixes would be undeclared in the output.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
public class MensajesEnviarNuevoEnvelope {

    @Element(name = "soap:Body", required = false)
    private MensajesEnviarNuevoBody body;

    public MensajesEnviarNuevoBody getBody() {
        return body;
    }

    public void setBody(MensajesEnviarNuevoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "RetrofitEnvelope{" +
                "body=" + body +
                '}';
    }
}
