/*
 * Maps the SOAP Body of the reply carrying getPedidosByEmpleadoWithLimitsResponse and exposes that
 * payload through getData. Because parsing is non-strict, unexpected elements under Body are
 * skipped rather than rejected.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetPedidosWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetPedidosWithLimitsBodyResponse {

    // Left null when the reply omits this element, so callers must check it.
    @Element(name = "getPedidosByEmpleadoWithLimitsResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetPedidosWithLimitsDataResponse data;

    // Gives the XML deserializer a no-argument constructor to instantiate the object before it
    // sets fields.
    public GetPedidosWithLimitsBodyResponse() {

    }

    public GetPedidosWithLimitsDataResponse getData() {
        return data;
    }

    public void setData(GetPedidosWithLimitsDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetPedidosWithLimitsBodyResponse:{data:" + data + "}";
    }
}
