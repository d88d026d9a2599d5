/*
 * SOAP body for the facturaPedidoHonduras call, wrapping one FacturaPedidoHondurasData as the
 * ws:facturaPedidoHonduras element; with no data set, the body is written empty.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.FacturaPedidoHonduras;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class FacturaPedidoHondurasBody {


    @Element(name = "ws:facturaPedidoHonduras",required = false)
    private FacturaPedidoHondurasData data;

    public FacturaPedidoHondurasData getData() {
        return data;
    }

    public void setData(FacturaPedidoHondurasData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FacturaPedidoHondurasBody:{" +
                "data:" + data +
                "}";
    }
}
