/*
 * Holds the only parameter of the collected-used-accumulator operation, an employee JSON string,
 * written as a child element of the operation element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresUsados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getAcumuladoresUsadosRecolectadosByEmpleado", strict = false)
public class GetAcumuladoresUsadosData {

    /**
     * Stays absent from the written XML while null, since the element is optional.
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
        return "GetAcumuladoresUsadosData: {" +
                "empleadoDtoRequestJson: " + empleadoDtoRequestJson +
                "}";
    }
}
