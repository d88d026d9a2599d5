/*
 * Maps the Body element of a SOAP reply whose payload is getCatalogoPrecioResponse.
 * GetCatalogoPreciosConceptoResponseEnvelope reaches this class through its bodyResponse field, so
 * a caller reads envelope.getBodyResponse().getDataResponse(). Because the root is non-strict,
 * other elements under Body are skipped.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetCatalogoPreciosConceptoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetCatalogoPrecioConceptoResponseBody {

    // Optional element: when the reply lacks it, parsing still succeeds and this stays null, so
    // callers must check getDataResponse before use.
    @Element(name = "getCatalogoPrecioResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetCatalogoPrecioConceptoResponseData dataResponse;

    public GetCatalogoPrecioConceptoResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetCatalogoPrecioConceptoResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        // String concatenation prints a missing payload as null, e.g.
        // GetCatalogoPrecioConceptoResponseBody:{data:null}.
        return "GetCatalogoPrecioConceptoResponseBody:{data:" + dataResponse + "}";
    }
}
