/*
 * Holds the return text of the registraAbonoPedido answer, written by Simple XML into the private
 * field. The JSON is not parsed here.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.registraAbonoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The registraAbonoPedidoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "registraAbonoPedidoResponse", strict = false)
public class RegistraAbonoResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Null when return is absent; check first.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
