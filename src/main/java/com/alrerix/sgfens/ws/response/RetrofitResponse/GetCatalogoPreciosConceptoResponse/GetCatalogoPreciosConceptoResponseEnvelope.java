/*
 * Top-level mapping for the getCatalogoPrecioResponse SOAP reply. The deserializer fills
 * bodyResponse from the Body element, and that object in turn holds the payload.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetCatalogoPreciosConceptoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class GetCatalogoPreciosConceptoResponseEnvelope {

    /**
     * Bound to the SOAP 1.1 envelope namespace under prefix S. Because required is false, an
     * envelope without a Body gives a null field rather than an exception.
     */
    @Element(name = "Body", required = false)
    @Namespace(prefix = "S", reference = "http://schemas.xmlsoap.org/soap/envelope/")
    private GetCatalogoPrecioConceptoResponseBody bodyResponse;

    public GetCatalogoPrecioConceptoResponseBody getBodyResponse() {
        return bodyResponse;
    }

    public void setBodyResponse(GetCatalogoPrecioConceptoResponseBody bodyResponse) {
        this.bodyResponse = bodyResponse;
    }

    @Override
    public String toString() {
        return "GetCatalogoPreciosConceptoResponseEnvelope:{bodyResponse:" + bodyResponse + "}";
    }
}
