/*
 * Extracts only the return child of the getProductosVirtualesByEmpleado answer element. Because
 * strict is false, other children are skipped instead of making the parse fail.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetProductosVirtuales;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getProductosVirtualesByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getProductosVirtualesByEmpleadoResponse", strict = false)
public class GetProductosVirtualesDataResponse {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the raw text as read, with no parsing or decoding done here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
