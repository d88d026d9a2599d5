/*
 * Holds the return text of the getFormularios answer. Simple XML sets it, and the JSON stays
 * unparsed here.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.getFormularios;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getFormulariosResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getFormulariosResponse", strict = false)
public class GetFormularioResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    public String responseJson;

    /**
     * The field is also public, so it can be read without this getter; either way it may be null.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
