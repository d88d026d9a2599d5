/*
 * Reads only the return child from the getCatUsoCfdi answer element. Because strict is false,
 * extra siblings are ignored instead of aborting the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetUsoCfdi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getCatUsoCfdiResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getCatUsoCfdiResponse", strict = false)
public class GetUsoCfdiResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the raw text unchanged; no parsing is done here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
