/*
 * Holds the SOAP body for the order-creation call, wrapping a single CreaPedidoData that Simple
 * XML writes as the ws:creaPedidoByEmpleado element inside the envelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CreaPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class CreaPedidoBody {


    @Element(name = "ws:creaPedidoByEmpleado",required = false)
    private CreaPedidoData data;

    public CreaPedidoData getData() {
        return data;
    }

    public void setData(CreaPedidoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CreaPedidoBody:{" +
                "data:" + data +
                "}";
    }
}
