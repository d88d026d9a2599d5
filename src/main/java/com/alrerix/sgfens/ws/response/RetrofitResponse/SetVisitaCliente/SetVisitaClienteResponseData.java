/*
 * Holds the return text of the insertRegistroVisitaCliente answer. Simple XML writes it into the
 * private field because no setter exists, and nothing here parses the JSON.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetVisitaCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The insertRegistroVisitaClienteResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "insertRegistroVisitaClienteResponse", strict = false)
public class SetVisitaClienteResponseData {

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
