/*
 * Innermost element of the getEmpleadosByEmpleado request, carrying one string that Simple XML
 * writes as the element's text. Because the element has required = false, a null string is left
 * out of the output and a missing element reads back as null.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetEmpleados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getEmpleadosByEmpleado", strict = false)
public class GetEmpleadosData {
    @Element(name = "empleadoDtoRequestJson",required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    @Override
    public String toString() {
        return "GetEmpleadosData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                '}';
    }
}
