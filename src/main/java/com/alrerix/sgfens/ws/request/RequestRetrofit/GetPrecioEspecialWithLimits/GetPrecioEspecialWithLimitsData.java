/*
 * Parameters for getPrecioEspecialWithLimits: the employee record as a JSON string, a lower and an
 * upper limit, and a client id, each written as a child element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetPrecioEspecialWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getPrecioEspecialWithLimits", strict = false)
public class GetPrecioEspecialWithLimitsData {

    /**
     * A null value leaves this element out of the request.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * Primitive ints are never null, so both limits and idCliente are always written, as 0 when
     * unset.
     */
    @Element(name = "limMin", required = false)
    private int limMin;

    @Element(name = "limMax", required = false)
    private int limMax;

    @Element(name = "idCliente", required = false)
    private int idCliente;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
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

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    /**
     * Reads values through the getters rather than the fields. For example, limMin 0, limMax 50
     * and idCliente 7 print as limMin:0, limMax:50, idCliente:7, followed by two spaces before the
     * closing brace.
     */
    @Override
    public String toString() {
        return "GetPrecioEspecialWithLimitsData:{" +
                "empleadoDtoRequestJson:" + getEmpleadoDtoRequestJson() + ", " +
                "limMin:" + getLimMin() + ", " +
                "limMax:" + getLimMax() + ", " +
                "idCliente:" + getIdCliente() + "  " +
                '}';
    }
}
