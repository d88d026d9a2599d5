/*
 * Innermost part of the login request: one child element whose text is a JSON string, copied as is
 * into the XML; strict=false makes Simple XML skip unknown elements on read.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.loginWS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:loginByEmpleado", strict = false)
public class LoginWSData {

    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    @Override
    public String toString() {
        // The JSON text is printed raw, so an unset field gives loginByEmpleado:{data:null}.
        return "loginByEmpleado:{" +
                "data:" + empleadoDtoRequestJson +
                '}';
    }

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }
}
