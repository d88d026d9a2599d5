/*
 * Simple XML reads the XML Body element into this holder and places the getCalculoPedidoResponse
 * child in its single field. Callers reach it through getDataResponse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.calculoPedidoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class CalculoPedidoResponseBody {

    // The element is not required: if it is absent, dataResponse is left null instead of the read
    // failing.
    @Element(name = "getCalculoPedidoResponse", required = false)
    @Namespace(prefix = "ns2")
    private CalculoPedidoResponseData dataResponse;

    @Override
    public String toString() {
        // Prints the payload through getDataResponse, showing null when none was parsed.
        return "CreaPedidoResponseBody:{" +
                "dataResponse:" + getDataResponse() +
                '}';
    }

    public CalculoPedidoResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(CalculoPedidoResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }
}
