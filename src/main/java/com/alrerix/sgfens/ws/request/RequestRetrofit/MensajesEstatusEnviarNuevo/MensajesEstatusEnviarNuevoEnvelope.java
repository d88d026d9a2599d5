/*
 * Roots the mensajesEstatusEnviarNuevo request in a SOAP envelope that holds one
 * MensajesEstatusEnviarNuevoBody.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEstatusEnviarNuevo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The soap and ws prefixes are declared on the root so every prefixed name below resolves. Unlike
 * the body, this class keeps the default for strict, so unexpected elements fail when XML is read
 * into it.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
public class MensajesEstatusEnviarNuevoEnvelope {

    @Element(name = "soap:Body", required = false)
    private MensajesEstatusEnviarNuevoBody body;

    public MensajesEstatusEnviarNuevoBody getBody() {
        return body;
    }

    public void setBody(MensajesEstatusEnviarNuevoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "RetrofitEnvelope{" +
                "body=" + body +
                '}';
    }
}
