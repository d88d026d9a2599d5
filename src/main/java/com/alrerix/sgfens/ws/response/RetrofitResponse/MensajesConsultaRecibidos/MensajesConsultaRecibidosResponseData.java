/*
 * Extracts only the return child of the mensajesConsultaRecibidos answer element. Because strict
 * is false, other children are skipped rather than failing the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesConsultaRecibidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The mensajesConsultaRecibidosResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "mensajesConsultaRecibidosResponse", strict = false)
public class MensajesConsultaRecibidosResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the raw text as read; no decoding happens in this class.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
