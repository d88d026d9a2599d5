/*
 * Extracts only the return child of the insertaClienteSCTByEmpleado answer element. Because strict
 * is false, other children are ignored instead of failing the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The insertaClienteSCTByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "insertaClienteSCTByEmpleadoResponse", strict = false)
public class SetClienteResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the raw text as read; no parsing happens here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
