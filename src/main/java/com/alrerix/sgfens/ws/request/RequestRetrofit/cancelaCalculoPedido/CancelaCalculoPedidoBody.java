/*
 * Wraps the cancel request's operation element as the SOAP body; the envelope holds this object
 * and Simple XML writes the data object nested inside it.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.cancelaCalculoPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class CancelaCalculoPedidoBody {

    /**
     * When data is null the element is left out, which gives an empty body.
     */
    @Element(name = "ws:cancelaCalculoPedido", required = false)
    private CancelaCalculoPedidoData data;

    public CancelaCalculoPedidoData getData() {
        return data;
    }

    public void setData(CancelaCalculoPedidoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CancelaCalculoPedidoBody:{" +
                "data:" + data +
                "}";
    }
}
