/*
 * Carries the three string parameters of the creaPedidoByEmpleado request; the body holds one
 * instance, and each non-null field is written as a child element named by its annotation.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CreaPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * When nested in CreaPedidoBody, the element name comes from the body's field annotation, so this
 * root name applies only if the object is serialized on its own.
 */
@Root(name = "ws:loginByEmpleado", strict = false)
public class CreaPedidoData {

    public CreaPedidoData(){ }

    /**
     * Each field is optional: a null value is left out of the XML rather than written as an empty
     * element.
     */
    @Element(name = "crearPedidoRequestJson",required = false)
    private String crearPedidoRequestJson;
    @Element(name = "empleadoDtoRequestJson",required = false)
    private String empleadoDtoRequestJson;
    @Element(name = "loteByEmpleado",required = false)
    private String loteByEmpleado;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getCrearPedidoRequestJson() {
        return crearPedidoRequestJson;
    }

    public void setCrearPedidoRequestJson(String crearPedidoRequestJson) {
        this.crearPedidoRequestJson = crearPedidoRequestJson;
    }

    @Override
    public String toString() {
        return "CreaPedidoData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", crearPedidoRequestJson:" + crearPedidoRequestJson +
                ", loteByEmpleado:" + getLoteByEmpleado() +
                "}";
    }

    public String getLoteByEmpleado() {
        return loteByEmpleado;
    }

    public void setLoteByEmpleado(String loteByEmpleado) {
        this.loteByEmpleado = loteByEmpleado;
    }
}
