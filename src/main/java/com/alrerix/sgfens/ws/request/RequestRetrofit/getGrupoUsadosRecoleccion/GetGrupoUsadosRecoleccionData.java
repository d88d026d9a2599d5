/*
 * Holds the single parameter of the used-group collection operation, an employee JSON string,
 * written as a child element of the operation element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getGrupoUsadosRecoleccion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getGruposUsadoRecoleccion", strict = false)
public class GetGrupoUsadosRecoleccionData {

    /**
     * Written as empleadoDtoRequestJSON with capital JSON, while the accessors still use the Json
     * spelling.
     */
    @Element(name = "empleadoDtoRequestJSON", required = false)
    private String empleadoDtoRequestJSON;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJSON;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJSON) {
        this.empleadoDtoRequestJSON = empleadoDtoRequestJSON;
    }

    @Override
    public String toString() {
        return "GetGrupoUsadosRecoleccionData: {" +
                "empleadoDtoRequestJSON: " + empleadoDtoRequestJSON +
                "}";
    }
}
