/*
 * Wraps the Body of the getTotalPedidosByEmpleado SOAP reply and gives callers its parsed payload
 * through getData; the framework builds the object through the empty constructor.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalPedidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetTotalPedidosBodyResponse {

    @Element(name = "getTotalPedidosByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetTotalPedidosDataResponse data;

    public GetTotalPedidosBodyResponse() {

    }

    public GetTotalPedidosDataResponse getData() {
        return data;
    }

    public void setData(GetTotalPedidosDataResponse data) {
        this.data = data;
    }

    // The concatenation calls toString on data, so a missing payload prints as data:null rather
    // than throwing.
    @Override
    public String toString() {
        return "GetTotalPedidosBodyResponse:{" +
                "data:" + data +
                '}';
    }
}
