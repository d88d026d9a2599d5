/*
 * Binds the getDatosOfertasRegalo SOAP reply. The Envelope root drops any Header or unknown
 * element because strict is false, keeping only the S-prefixed Body as a GetOfertasBodyResponse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetOfertas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the getDatosOfertasRegalo answer: Envelope, then Body, then the answer element.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        // Declares the S prefix; the Body field repeats it with the same reference, so both must
        // stay identical.
        @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
public class GetOfertasEnvelopeResponse {

    // Optional, so a reply without a Body parses with a null body.
    @Element(name = "Body", required = false)
    @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
    private GetOfertasBodyResponse body;

    // Null when no Body was sent, so check before reading further.
    public GetOfertasBodyResponse getBody() {
        return body;
    }
}
