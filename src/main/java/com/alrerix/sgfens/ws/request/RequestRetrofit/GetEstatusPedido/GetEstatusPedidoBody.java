/*
 * Body layer of the getEstatusPedido SOAP request, holding one ws:getEstatusPedido child. With
 * strict = false, Simple XML ignores unrecognized elements while reading, and a null child is left
 * out when writing.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetEstatusPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetEstatusPedidoBody {
    @Element(name = "ws:getEstatusPedido", required = false)
    private GetEstatusPedidoData data;

    public GetEstatusPedidoData getData() {
        return data;
    }

    public void setData(GetEstatusPedidoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetEstatusPedidoBody: { " +
                "data: " + data +
                '}';
    }
}
