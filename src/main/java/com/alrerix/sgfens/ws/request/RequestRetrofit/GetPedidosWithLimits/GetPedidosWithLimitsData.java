/*
 * Parameters for getPedidosByEmpleadoWithLimits: two JSON strings, one for the employee and one
 * for the order query, plus a pair of limits and an order id, each written as a child element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetPedidosWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getPedidosByEmpleadoWithLimits", strict = false)
public class GetPedidosWithLimitsData {

    /**
     * A string field left null is omitted from the request.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    @Element(name = "consultaPedidosRequestJson", required = false)
    private String consultaPedidosRequestJson;

    /**
     * Int fields can never be null, so they are always written even when unset. An unset limit
     * goes out as 0.
     */
    @Element(name = "limMin", required = false)
    private int limMin;

    /**
     * Nothing ties limMax to limMin, so whatever pair is set is sent as is.
     */
    @Element(name = "limMax", required = false)
    private int limMax;

    @Element(name = "idPedido", required = false)
    private int idPedido;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getConsultaPedidosRequestJson() {
        return consultaPedidosRequestJson;
    }

    public void setConsultaPedidosRequestJson(String consultaPedidosRequestJson) {
        this.consultaPedidosRequestJson = consultaPedidosRequestJson;
    }

    public int getLimMin() {
        return limMin;
    }

    public void setLimMin(int limMin) {
        this.limMin = limMin;
    }

    public int getLimMax() {
        return limMax;
    }

    public void setLimMax(int limMax) {
        this.limMax = limMax;
    }

    /**
     * Prints the two JSON strings and the two limits. idPedido is not part of this text.
     */
    @Override
    public String toString() {
        return "GetPedidosWithLimitsData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", consultaPedidosRequestJson:" + consultaPedidosRequestJson +
                ", limMin:" + limMin +
                ", limMax:" + limMax +
                '}';
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }
}
