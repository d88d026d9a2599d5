/*
 * SOAP body of the paged order request. It carries one getPedidosByEmpleadoWithLimits element
 * between the envelope and the parameter data.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetPedidosWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetPedidosWithLimitsBody {

    /**
     * A null value omits the element when writing. strict=false on the root lets extra body
     * children be ignored on read.
     */
    @Element(name = "ws:getPedidosByEmpleadoWithLimits", required = false)
    private GetPedidosWithLimitsData data;

    public GetPedidosWithLimitsData getData() {
        return data;
    }

    public void setData(GetPedidosWithLimitsData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetPedidosWithLimitsBody:{" +
                "data:" + data +
                '}';
    }
}
