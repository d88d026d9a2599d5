/*
 * Carries the only parameter of the getAlmacenesByEmpleado call: the empleadoDtoRequestJson
 * string, written as an unprefixed child of the ws-prefixed operation element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetAlmacenes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getAlmacenesByEmpleado", strict = false)
public class GetAlmacenesData {
    /**
     * Being optional, a null string is left out of the written XML, and a missing element reads
     * back as null.
     */
    @Element(name= "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    @Override
    public String toString() {
        return "GetAlmacenesData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                '}';
    }

}
