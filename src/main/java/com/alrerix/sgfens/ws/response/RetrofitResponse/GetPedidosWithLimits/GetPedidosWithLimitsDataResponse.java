/*
 * Reads only the return child from the getPedidosByEmpleadoWithLimits answer element. Because
 * strict is false, extra siblings are ignored instead of aborting the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetPedidosWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getPedidosByEmpleadoWithLimitsResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getPedidosByEmpleadoWithLimitsResponse", strict = false)
public class GetPedidosWithLimitsDataResponse {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the raw text unchanged; decoding is not done in this class.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
