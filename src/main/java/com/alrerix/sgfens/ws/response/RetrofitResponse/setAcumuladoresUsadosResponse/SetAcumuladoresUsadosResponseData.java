/*
 * Holds the return text of the insertaActualizaAcumuladoresUsadosByEmpleado answer. Simple XML
 * writes it into the private field by reflection, and this class never parses that JSON.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.setAcumuladoresUsadosResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The insertaActualizaAcumuladoresUsadosByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "insertaActualizaAcumuladoresUsadosByEmpleadoResponse", strict = false)
public class SetAcumuladoresUsadosResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Null when return is absent; check before parsing.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
