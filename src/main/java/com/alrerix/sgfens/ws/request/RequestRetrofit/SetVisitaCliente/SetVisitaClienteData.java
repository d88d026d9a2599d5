/*
 * Carries the two string arguments of ws:insertRegistroVisitaCliente, the employee JSON and the
 * visit-record JSON, each as the text of one child element. Both fields are optional: a null one
 * is left out when written, and a missing one stays null when read.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetVisitaCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:insertRegistroVisitaCliente",strict = false)
public class SetVisitaClienteData {
    @Element(name = "empleadoDtoRequestJson",required = false)
    private String empleadoDtoRequestJson;
    @Element(name = "registroVisitaDtoRequestJson",required = false)
    private String registroVisitaDtoRequestJson;

    @Override
    public String toString() {
        // Reads the values through the getters instead of the fields. Here that gives the same
        // values, since the getters return the fields unchanged.
        return "SetVisitaClienteData:{" +
                "empleadoDtoRequestJson:" + getEmpleadoDtoRequestJson() +
                ", registroVisitaDtoRequestJson:" + getRegistroVisitaDtoRequestJson() +
                '}';
    }

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getRegistroVisitaDtoRequestJson() {
        return registroVisitaDtoRequestJson;
    }

    public void setRegistroVisitaDtoRequestJson(String registroVisitaDtoRequestJson) {
        this.registroVisitaDtoRequestJson = registroVisitaDtoRequestJson;
    }
}
