/*
 * SOAP body for the crearFactura33DePedido call, wrapping one CrearFactura33Data written as the
 * ws:crearFactura33DePedido element; a null data field leaves the body empty.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CrearFactura33;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class CrearFactura33Body {
    @Element(name = "ws:crearFactura33DePedido",required = false)
    private CrearFactura33Data data;

    public CrearFactura33Data getData() {
        return data;
    }

    public void setData(CrearFactura33Data data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "CrearFactura33Body{" +
                "data:" + data +
                '}';
    }
}
