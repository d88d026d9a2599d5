/*
 * Reads only the return child from the getTotalCatalogoConceptosByEmpleado answer element. Because
 * strict is false, any other children are skipped rather than failing the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalConceptos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getTotalCatalogoConceptosByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getTotalCatalogoConceptosByEmpleadoResponse", strict = false)
public class GetTotalConceptosResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the raw text unchanged; no decoding happens in this class.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
