/*
 * Holds the return text of the getAcumuladoresUsadosClienteByEmpleado answer. Simple XML fills the
 * private field by reflection, and this class never parses the JSON it carries.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.getAcumuladoresCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getAcumuladoresUsadosClienteByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getAcumuladoresUsadosClienteByEmpleadoResponse", strict = false)
public class GetAcumuladoresClienteDataResponse {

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
