/*
 * Holds the return text of the getCalculoPedido answer, set by Simple XML through the private
 * field; this class passes the JSON on unparsed.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.calculoPedidoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getCalculoPedidoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getCalculoPedidoResponse", strict = false)
public class CalculoPedidoResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns null if return was missing.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
