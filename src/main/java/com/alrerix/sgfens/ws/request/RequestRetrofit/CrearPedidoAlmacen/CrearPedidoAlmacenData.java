/*
 * Carries the two JSON string parameters of the creaPedidoAlmacen request; each non-null field
 * becomes a child element, and a null one is omitted.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CrearPedidoAlmacen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:creaPedidoAlmacen", strict = false)
public class CrearPedidoAlmacenData {

    @Element(name = "creaPedidoAlmacenRequestJSON",required = false)
    private String creaPedidoAlmacenRequestJSON;
    /**
     * This element is spelled empleadoDtoRequestJSON with an upper-case suffix, unlike the
     * empleadoDtoRequestJson element in the CreaPedido and CrearFactura33 payloads, so copying
     * between them must keep each name as is.
     */
    @Element(name = "empleadoDtoRequestJSON",required = false)
    private String empleadoDtoRequestJSON;

    public String getEmpleadoDtoRequestJSON() {
        return empleadoDtoRequestJSON;
    }

    public void setEmpleadoDtoRequestJSON(String empleadoDtoRequestJSON) {
        this.empleadoDtoRequestJSON = empleadoDtoRequestJSON;
    }

    public String getCreaPedidoAlmacenRequestJSON() {
        return creaPedidoAlmacenRequestJSON;
    }

    public void setCreaPedidoAlmacenRequestJSON(String creaPedidoAlmacenRequestJSON) {
        this.creaPedidoAlmacenRequestJSON = creaPedidoAlmacenRequestJSON;
    }

    @Override
    public String toString() {
        return "CrearPedidoAlmacenData:{" +
                "empleadoDtoRequestJSON:" + empleadoDtoRequestJSON +
                ", creaPedidoAlmacenRequestJSON:" + creaPedidoAlmacenRequestJSON +
                "}";
    }
}
