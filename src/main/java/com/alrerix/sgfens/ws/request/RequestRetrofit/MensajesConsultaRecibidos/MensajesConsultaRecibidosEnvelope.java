/*
 * Wraps MensajesConsultaRecibidosBody in the SOAP envelope that forms the root of the
 * mensajesConsultaRecibidos request.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesConsultaRecibidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The soap and ws prefixes are declared once on the root, so the prefixed element names below
 * resolve. strict is left at its default, so reading unexpected elements into this class would
 * fail.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
public class MensajesConsultaRecibidosEnvelope {

    @Element(name = "soap:Body", required = false)
    private MensajesConsultaRecibidosBody body;

    public MensajesConsultaRecibidosBody getBody() {
        return body;
    }

    public void setBody(MensajesConsultaRecibidosBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "RetrofitEnvelope{" +
                "body=" + body +
                '}';
    }
}
