/*
 * Carries the single string sent as the text of ws:getImpuestosByEmpleado. Simple XML escapes
 * characters such as < and & in that text, so a caller passes the raw string, and toString prints
 * null when no value is set.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetImpuestos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getImpuestosByEmpleado", strict = false)
public class GetImpuestosData {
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
        return "GetImpuestosData:{" +
                "empleadoDtoRequestJson:" +empleadoDtoRequestJson +
                '}';
    }
}
