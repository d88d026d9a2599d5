/*
 * Maps the SOAP Body of the reply carrying getCatalogoConceptosByEmpleadoWithLimitsResponse. That
 * child becomes dataResponse, and everything else under Body is ignored.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetConceptos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList(
        @Namespace(prefix = "S")
)
public class GetConceptosResponseBody {

    /**
     * With required set to false, a missing payload does not make parsing fail; the getter then
     * returns null.
     */
    @Element(name = "getCatalogoConceptosByEmpleadoWithLimitsResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetConceptosResponseData dataResponse;

    public GetConceptosResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetConceptosResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        // Delegates to the payload's own toString and prints null when nothing was parsed.
        return "GetConceptosResponseBody:{dataResponse:" + dataResponse + "}";
    }
}
