/*
 * Pulls the return child out of the getPrecioEspecialWithLimits answer element. Because strict is
 * false, unexpected siblings are ignored rather than raising a parse error, so only return is
 * kept.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetPrecioEspecialWithLimitsResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getPrecioEspecialWithLimitsResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getPrecioEspecialWithLimitsResponse", strict = false)
public class GetPrecioEspecialWithLimitsDataResponse {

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
