/*
 * Reads only the return child from the mensajesEstatusEnviarNuevo answer element. Because strict
 * is false, any other children are skipped instead of making the parse fail.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesEstatusEnviarNuevoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The mensajesEstatusEnviarNuevoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "mensajesEstatusEnviarNuevoResponse", strict = false)
public class MensajesEstatusEnviarNuevoResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the raw text unchanged; no decoding is done in this class.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
