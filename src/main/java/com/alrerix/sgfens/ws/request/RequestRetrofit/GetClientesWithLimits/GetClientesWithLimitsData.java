/*
 * Parameters of the getCatalogoClientesByEmpleadoWithLimits call: the empleadoDtoRequestJson
 * string, the limMin and limMax bounds, and idCliente. Each is written as an unprefixed child of
 * the operation element, which GetClientesWithLimitsBody nests in the envelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getCatalogoClientesByEmpleadoWithLimits", strict = false)
public class GetClientesWithLimitsData {

    @Element(name= "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * limMin, limMax and idCliente are primitive ints, so they are always written, as 0 when never
     * set. A missing element on read also yields 0, so unset and zero cannot be told apart.
     */
    @Element(name= "limMin", required = false)
    private int limMin;

    @Element(name= "limMax", required = false)
    private int limMax;

    @Element(name= "idCliente", required = false)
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

    /**
     * Lists all four fields under their XML names, so the string matches what is written.
     */
    @Override
    public String toString() {
        return "GetClientesWithLimitsData{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ",limMin:" + limMin +
                ",limMax:" + limMax +
                ",idCliente:" + idCliente +
                '}';
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }
}
