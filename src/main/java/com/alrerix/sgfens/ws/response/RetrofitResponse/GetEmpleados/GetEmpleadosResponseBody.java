/*
 * Maps the SOAP Body of the reply carrying getEmpleadosByEmpleadoResponse and reads only that
 * child into dataResponse. The non-strict root lets other Body content pass without error.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetEmpleados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList(@Namespace(prefix = "S"))
public class GetEmpleadosResponseBody {

    /**
     * Null after parsing when the reply lacks this element, so readers must guard the result of
     * getDataResponse.
     */
    @Element(name = "getEmpleadosByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetEmpleadosResponseData dataResponse;

    public GetEmpleadosResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetEmpleadosResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "GetEmpleadosResponseBody:{dataResponse:" + dataResponse + "}";
    }
}
