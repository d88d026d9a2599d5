/*
 * Keeps only the return child of the getCatalogoPaquetesByEmpleado answer element. Because strict
 * is false, any other children are ignored and do not fail the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetPaquetes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getCatalogoPaquetesByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getCatalogoPaquetesByEmpleadoResponse", strict = false)
public class GetPaquetesResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Gives the text as read, with no parsing done here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
