/*
 * Extracts only the return child of the getTotalPrecioEspecial answer element. Because strict is
 * false, other children are ignored instead of failing the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalPrecioEspecial;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getTotalPrecioEspecialResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getTotalPrecioEspecialResponse", strict = false)
public class GetTotalPrecioEspecialDataResponse {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the raw text as read, with no parsing done here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
