/*
 * Keeps only the return child of the getTotalCatalogoPrecio answer element. Because strict is
 * false, any sibling elements are ignored and do not cause a parse failure.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalCatalogoPrecioResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getTotalCatalogoPrecioResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getTotalCatalogoPrecioResponse", strict = false)
public class GetTotalCatalogoPrecioResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Gives back the text as read, with no parsing or decoding done here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
