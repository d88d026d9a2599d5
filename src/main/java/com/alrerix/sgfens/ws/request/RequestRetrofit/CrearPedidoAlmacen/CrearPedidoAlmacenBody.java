/*
 * SOAP body for the creaPedidoAlmacen call, holding one CrearPedidoAlmacenData written as the
 * ws:creaPedidoAlmacen element; strict=false lets reading ignore unexpected child elements.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CrearPedidoAlmacen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class CrearPedidoAlmacenBody {


    @Element(name = "ws:creaPedidoAlmacen",required = false)
    private CrearPedidoAlmacenData data;

    public CrearPedidoAlmacenData getData() {
        return data;
    }

    public void setData(CrearPedidoAlmacenData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CrearPedidoAlmacenBody:{" +
                "data:" + data +
                "}";
    }
}
