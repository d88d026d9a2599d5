/*
 * Holds the parameters of the facturaPedidoHonduras request, an empleadoDto JSON string and the
 * idPedido number, each written as a child element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.FacturaPedidoHonduras;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:facturaPedidoHonduras", strict = false)
public class FacturaPedidoHondurasData {

    @Element(name = "empleadoDtoRequestJSON",required = false)
    private String empleadoDtoRequestJson;
    /**
     * Because idPedido is a primitive int, it is never null, so it is always written and is 0 when
     * setIdPedido was not called; required=false cannot make it be left out.
     */
    @Element(name = "idPedido",required = false)
    private int idPedido;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    @Override
    public String toString() {
        return "FacturaPedidoHondurasData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", idPedido:" + idPedido  +
                "}";
    }
}
