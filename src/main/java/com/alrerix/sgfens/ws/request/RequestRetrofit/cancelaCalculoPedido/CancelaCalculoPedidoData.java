/*
 * Carries the two text parameters of the cancel operation, the order key and a JSON string for the
 * employee, which Simple XML writes as child elements of the operation element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.cancelaCalculoPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:cancelaCalculoPedido", strict = false)
public class CancelaCalculoPedidoData {

    @Element(name = "clavePedido", required = false)
    private String clavePedido;

    /**
     * The element is written as empleadoDtoRequestJSON, with capital JSON, so its casing differs
     * from the field name and from the element name used in the per-client accumulator request.
     */
    @Element(name = "empleadoDtoRequestJSON", required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getClavePedido() {
        return clavePedido;
    }

    public void setClavePedido(String clavePedido) {
        this.clavePedido = clavePedido;
    }

    @Override
    public String toString() {
        return "cancelaCalculoPedido:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", clavePedido:" + clavePedido +
                "}";
    }

}
