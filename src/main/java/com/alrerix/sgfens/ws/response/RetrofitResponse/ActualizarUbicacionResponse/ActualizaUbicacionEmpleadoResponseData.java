/*
 * Maps the actualizaUbicacionEmpleadoResponse element inside the SOAP Body, keeping only its
 * return text; with strict = false, Simple XML skips any other child instead of failing.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.ActualizarUbicacionResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The actualizaUbicacionEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "actualizaUbicacionEmpleadoResponse", strict = false)
public class ActualizaUbicacionEmpleadoResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    public String getResponseJson() {
        return responseJson;
    }
}
