/*
 * Pulls the return child out of the getTotalPedidosByEmpleado answer element. Because strict is
 * false, unexpected siblings are ignored rather than raising a parse error.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalPedidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The getTotalPedidosByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "getTotalPedidosByEmpleadoResponse", strict = false)
public class GetTotalPedidosDataResponse {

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
