/*
 * Holds the return text of the getGruposUsadoRecoleccion answer. Simple XML writes the private
 * field by reflection, and this class leaves the JSON unparsed.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.getGruposUsadoRecoleccion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getGruposUsadoRecoleccionResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getGruposUsadoRecoleccionResponse", strict = false)
public class GetGruposUsadoRecoleccionDataResponse {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Null when return was missing; check before parsing.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
