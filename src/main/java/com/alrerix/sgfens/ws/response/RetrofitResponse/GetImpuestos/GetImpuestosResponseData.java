/*
 * Maps the getImpuestosByEmpleadoResponse element inside the SOAP Body, keeping only its return
 * text; with strict = false, Simple XML skips any other child.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetImpuestos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getImpuestosByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getImpuestosByEmpleadoResponse", strict = false)
public class GetImpuestosResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    public String getResponseJson() {
        return responseJson;
    }
}
