/*
 * Pulls the return child out of the loginByEmpleado answer element. Because strict is false,
 * unexpected siblings are ignored rather than raising a parse error.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.LoginWSResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The loginByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "loginByEmpleadoResponse", strict = false)
public class LoginWSResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Hands back the text exactly as read; nothing is decoded here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
