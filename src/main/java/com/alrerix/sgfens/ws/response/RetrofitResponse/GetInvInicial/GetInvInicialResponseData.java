/*
 * Reads one child, return, out of the getInventarioInicialByEmpleado answer element; because
 * strict is false, any other children are ignored instead of failing the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetInvInicial;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getInventarioInicialByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getInventarioInicialByEmpleadoResponse", strict = false)
public class GetInvInicialResponseData {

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
