/*
 * Carries the single string parameter of the sales-goals operation element, written as element
 * text. This class does not build, parse or check the string.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MetasVentas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getMetasVenta",strict = false)
public class MetasVentasData {

    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * No-argument constructor that Simple XML can use to create the object when reading.
     */
    public MetasVentasData(){}

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    @Override
    public String toString() {
        return "MetasVentasData{" +
                "empleadoDtoRequestJson='" + empleadoDtoRequestJson + '\'' +
                '}';
    }
}
