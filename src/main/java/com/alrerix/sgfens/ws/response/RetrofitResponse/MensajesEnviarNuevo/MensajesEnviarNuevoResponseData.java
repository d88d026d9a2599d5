/*
 * Keeps only the return child of the mensajesEnviarNuevo answer element. Because strict is false,
 * any sibling elements are ignored and do not fail the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesEnviarNuevo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The mensajesEnviarNuevoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "mensajesEnviarNuevoResponse", strict = false)
public class MensajesEnviarNuevoResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Gives back the text as read, with no parsing done here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
