/*
 * Maps the crearFactura33DePedidoResponse element inside the SOAP Body, keeping only its return
 * text; with strict = false, Simple XML skips any other child.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.CrearFactura33;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The crearFactura33DePedidoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "crearFactura33DePedidoResponse", strict = false)
public class CrearFactura33DataResponse {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    public String getResponseJson() {
        return responseJson;
    }
}
