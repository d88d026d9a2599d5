/*
 * Holds the two string arguments of the ws:insertaPorcentajeRuta operation, each written as the
 * text of its own child element. Because the fields are plain strings, any JSON content travels as
 * escaped element text and not as nested XML.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetPorcentaje;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:insertaPorcentajeRuta",strict = false)
public class SetPorcentajeData {
    /**
     * required=false lets a null string be dropped from the output and lets a missing element be
     * read without error, while strict=false on the root ignores any extra elements.
     */
    @Element(name = "crearPorcentajeRutaRequestJSON",required = false)
    private String crearPorcentajeRutaRequestJSON;
    @Element(name = "empleadoDtoRequestJson",required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getCrearPorcentajeRutaRequestJSON() {
        return crearPorcentajeRutaRequestJSON;
    }

    public void setCrearPorcentajeRutaRequestJSON(String crearPorcentajeRutaRequestJSON) {
        this.crearPorcentajeRutaRequestJSON = crearPorcentajeRutaRequestJSON;
    }

    @Override
    public String toString() {
        // Lists the employee string before the percentage string, which is the reverse of the
        // field order.
        return "SetPorcentajeData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", crearPorcentajeRutaRequestJSON:" + crearPorcentajeRutaRequestJSON +
                '}';
    }
}
