/*
 * Holds the only parameter of getCatalogoPaquetesByEmpleado: the employee record as a JSON string,
 * written as the element's text.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetPaquetes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getCatalogoPaquetesByEmpleado", strict = false)
public class GetPaquetesData {

    /**
     * The blank line after the annotation changes nothing, since the annotation still applies to
     * the next field. A null value leaves the element out of the request.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)

    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    @Override
    public String toString() {
        return "GetPaquetesData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                '}';
    }
}
