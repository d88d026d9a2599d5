/*
 * Maps the mensajesConsultaRecibidos SOAP reply for Simple XML. Because strict is false, the
 * Envelope root drops any Header or unmapped child, so only the S-prefixed Body is kept, bound to
 * MensajesConsultaRecibidosResponseBody.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesConsultaRecibidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the mensajesConsultaRecibidos answer: Envelope, then Body, then the answer element.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        // Declares the S prefix on the root; the Body field repeats it with the same reference, so
        // both must change together.
        @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
public class MensajesConsultaRecibidosResponseEnvelope {

    // Optional, so a reply without a Body parses with a null body.
    @Element(name = "Body", required = false)
    @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
    private MensajesConsultaRecibidosResponseBody body;

    // Null when the reply had no Body; check it before reading the answer element.
    public MensajesConsultaRecibidosResponseBody getBody() {
        return body;
    }
}
