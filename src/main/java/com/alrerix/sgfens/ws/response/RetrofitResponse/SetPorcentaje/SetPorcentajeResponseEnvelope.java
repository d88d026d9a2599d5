/*
 * Root of the Simple XML mapping for the insertaPorcentajeRuta reply: reading goes from Envelope
 * into Body, and the caller walks getBody to the answer element and its JSON text.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetPorcentaje;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the insertaPorcentajeRuta answer: Envelope, then Body, then the answer element.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        // S is bound to the SOAP 1.1 envelope namespace so the S:Envelope and S:Body tags line up
        // with these mappings, and strict = false lets a Header pass.
        @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
public class SetPorcentajeResponseEnvelope {

    // Optional, so a reply without a Body parses with a null body.
    @Element(name = "Body", required = false)
    @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
    private SetPorcentajeResponseBody body;

    public SetPorcentajeResponseBody getBody() {
        return body;
    }
}
