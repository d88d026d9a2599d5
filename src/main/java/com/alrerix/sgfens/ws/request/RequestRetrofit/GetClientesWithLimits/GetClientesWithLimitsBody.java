/*
 * SOAP body for the getCatalogoClientesByEmpleadoWithLimits request, wrapping one optional
 * GetClientesWithLimitsData under the ws-prefixed operation element. Unknown children are skipped
 * on read.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetClientesWithLimitsBody {

    /**
     * If data is null, no operation element is written.
     */
    @Element(name = "ws:getCatalogoClientesByEmpleadoWithLimits", required = false)
    private GetClientesWithLimitsData data;

    public GetClientesWithLimitsData getData() {
        return data;
    }

    public void setData(GetClientesWithLimitsData data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "GetClientesWithLimitsBody{" +
                "data:" + data +
                '}';
    }
}
