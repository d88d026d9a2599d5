/*
 * Maps the cancelaAbonoPedidoResponse element inside the SOAP Body, keeping only its return text;
 * with strict = false, Simple XML skips any other child.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.CancelaAbonoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The cancelaAbonoPedidoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "cancelaAbonoPedidoResponse", strict = false)
public class CancelaAbonoResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    public String getResponseJson() {
        return responseJson;
    }
}
