/*
 * Simple XML writes the single private field by reflection, since there is no setter, and the JSON
 * text is handed back unparsed for the caller to read.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetPorcentaje;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The insertaPorcentajeRutaResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "insertaPorcentajeRutaResponse", strict = false)
public class SetPorcentajeResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * May return null, so check it before parsing.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
