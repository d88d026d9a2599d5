/*
 * Holds the return text of the getTotalCatalogoClientesByEmpleado answer. Simple XML writes it
 * straight into the private field, and no parsing of that JSON happens here.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.TotalClientesResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getTotalCatalogoClientesByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getTotalCatalogoClientesByEmpleadoResponse", strict = false)
public class TotalClientesResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Null when the reply lacked return; check first.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
