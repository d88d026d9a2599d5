/*
 * Maps the creaPedidoByEmpleadoResponse element inside the SOAP Body, keeping only its return
 * text; with strict = false, Simple XML skips any other child.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.CreaPedidoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The creaPedidoByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "creaPedidoByEmpleadoResponse", strict = false)
public class CreaPedidoResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    public String getResponseJson() {
        return responseJson;
    }
}
