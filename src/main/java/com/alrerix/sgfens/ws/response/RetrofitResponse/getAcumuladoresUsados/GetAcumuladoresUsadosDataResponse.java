/*
 * Holds the return text of the getAcumuladoresUsadosRecolectadosByEmpleado answer. Simple XML
 * fills the private field by reflection, and the JSON inside is never parsed here.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.getAcumuladoresUsados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getAcumuladoresUsadosRecolectadosByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getAcumuladoresUsadosRecolectadosByEmpleadoResponse", strict = false)
public class GetAcumuladoresUsadosDataResponse {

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
