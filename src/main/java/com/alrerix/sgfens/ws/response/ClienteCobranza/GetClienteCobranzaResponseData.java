/*
 * Maps the response element of a getClienteCobranza SOAP answer. Because strict = false, Simple
 * XML skips any child it has no field for, so only the return text is kept.
 */
package com.alrerix.sgfens.ws.response.ClienteCobranza;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getClienteCobranzaResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getClienteCobranzaResponse", strict = false)
public class GetClienteCobranzaResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    public String getResponseJson() {
        return responseJson;
    }
}
