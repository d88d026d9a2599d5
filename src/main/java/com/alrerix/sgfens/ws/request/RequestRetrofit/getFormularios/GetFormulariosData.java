/*
 * Holds the form-list operation's parameters, an employee JSON string and a form-group id, which
 * Simple XML writes as child elements of the operation element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getFormularios;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getFormularios", strict = false)
public class GetFormulariosData {

    /**
     * Optional text, left out of the output while null.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * As a primitive int this is always written; if it was never set, it is sent as 0.
     */
    @Element(name = "idGrupoFormulario", required = false)
    private int idGrupoFormulario;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public int getIdGrupoFormulario() {
        return idGrupoFormulario;
    }

    public void setIdGrupoFormulario(int idGrupoFormulario) {
        this.idGrupoFormulario = idGrupoFormulario;
    }

    @Override
    public String toString() {
        return "GetFormulariosData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", idGrupoFormulario:" + idGrupoFormulario +
                "}";
    }
}
