/*
 * Holds the arguments of ws:getCalculoPedido: the order JSON, the employee JSON and an integer
 * tipoGestion, each written as one child element. The two strings are optional and are dropped
 * when null, while the int is primitive and so always has a value.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.calculoPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getCalculoPedido",strict = false)
public class CalculoPedidoData {
    @Element(name = "crearPedidoRequestJson",required = false)
    private String crearPedidoRequestJson;
    /**
     * The element name ends in uppercase JSON while the field ends in Json. The XML name follows
     * the annotation, so the server receives empleadoDtoRequestJSON.
     */
    @Element(name = "empleadoDtoRequestJSON",required = false)
    private String empleadoDtoRequestJson;
    /**
     * A primitive int is never null, so this element is written even when it was never set, with
     * the value 0. On read, a missing element leaves the field at 0.
     */
    @Element(name = "tipoGestion",required = false)
    private int tipoGestion;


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

    public int getTipoGestion() {
        return tipoGestion;
    }

    public void setTipoGestion(int tipoGestion) {
        this.tipoGestion = tipoGestion;
    }

    @Override
    public String toString() {
        // tipoGestion is not part of this text, so two objects that differ only in that value
        // print the same.
        return "CalculoPedidoData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", crearPedidoRequestJson:" + crearPedidoRequestJson +
                '}';
    }
}
