/*
 * Top-level Simple XML mapping for the crearFactura33DePedido reply. Callers take the Body from
 * getBodyResponse, and strict = false lets a Header or other unmapped element pass without error.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.CrearFactura33;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the crearFactura33DePedido answer: Envelope, then Body, then the answer element.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        // Declares prefix S for the SOAP envelope namespace, which the Body field repeats.
        @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
public class CrearFactura33EnvelopeResponse {

    // Optional, so a reply without a Body parses with a null body.
    @Element(name = "Body", required = false)
    @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
    private CrearFactura33BodyResponse bodyResponse;

    public CrearFactura33BodyResponse getBodyResponse() {
        return bodyResponse;
    }
}
