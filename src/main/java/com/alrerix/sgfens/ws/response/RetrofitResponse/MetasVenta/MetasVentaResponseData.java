/*
 * Pulls the return child out of the getMetasVenta answer element. Because strict is false,
 * unexpected siblings are ignored rather than failing the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.MetasVenta;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getMetasVentaResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getMetasVentaResponse", strict = false)
public class MetasVentaResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Hands back the text exactly as read; nothing is decoded here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
