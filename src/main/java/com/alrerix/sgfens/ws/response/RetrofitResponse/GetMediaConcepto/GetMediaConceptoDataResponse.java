/*
 * Pulls the return child out of the getMediaByConcepto answer element. Because strict is false,
 * unexpected siblings are ignored rather than raising a parse error.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetMediaConcepto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getMediaByConceptoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getMediaByConceptoResponse", strict = false)
public class GetMediaConceptoDataResponse {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the text exactly as read; nothing is decoded here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
