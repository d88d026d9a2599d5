/*
 * Innermost getInventarioInicialByEmpleado element, whose only child, empleadoDtoRequestJson,
 * carries a string as text content. Because that child is optional, it is left out when the string
 * is null and stays null when absent on read; strict = false ignores extra children.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetInvInicial;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getInventarioInicialByEmpleado", strict = false)
public class GetInvInicialData {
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
        return "GetInvInicialData:{" +
                "empleadoDtoRequestJson:" +empleadoDtoRequestJson +
                '}';
    }
}
