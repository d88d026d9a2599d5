/*
 * Extracts the return child of the getDatosOfertasRegalo answer element. Because strict is false,
 * other children are skipped rather than failing the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetOfertas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getDatosOfertasRegaloResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getDatosOfertasRegaloResponse", strict = false)
public class GetOfertasDataResponse {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Hands back the raw text; no decoding happens in this class.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
