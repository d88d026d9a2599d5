/*
 * Maps the outer SOAP Envelope for this answer. Because strict = false, children with no field
 * here, such as a Header, are skipped instead of failing the parse.
 */
package com.alrerix.sgfens.ws.response.ClienteCobranza;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the answer to getClienteCobranza (the JSON travels in Body/Response/return).
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
public class GetClienteCobranzaResponseEnvelope {

    // Body is matched in the SOAP envelope namespace under prefix S. It is optional, so an
    // envelope without a Body still parses with bodyResponse left null, and callers must check it
    // before walking down.
    @Element(name = "Body", required = false)
    @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
    private GetClienteCobranzaResponseBody bodyResponse;

    public GetClienteCobranzaResponseBody getBodyResponse() {
        return bodyResponse;
    }
}
