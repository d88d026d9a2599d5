/*
 * Keeps only the return child of the insertaActualizaCronometroByEmpleado answer element. Because
 * strict is false, any sibling elements are skipped and do not fail the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetCronometro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The insertaActualizaCronometroByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "insertaActualizaCronometroByEmpleadoResponse", strict = false)
public class SetCronometroResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Gives the text as read, with no decoding done in this class.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
