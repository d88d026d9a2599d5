/*
 * Serves as the SOAP Body of getCalculoPedido. It holds the CalculoPedidoData element and is
 * itself held by CalculoPedidoEnvelope; a null data field leaves the Body empty on write.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.calculoPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body" ,strict = false)
public class CalculoPedidoBody {
    @Element(name = "ws:getCalculoPedido",required = false)
    private CalculoPedidoData data;

    public CalculoPedidoData getData() {
        return data;
    }

    public void setData(CalculoPedidoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CalculoPedidoBody:{" +
                "data:" + data +
                '}';
    }
}
