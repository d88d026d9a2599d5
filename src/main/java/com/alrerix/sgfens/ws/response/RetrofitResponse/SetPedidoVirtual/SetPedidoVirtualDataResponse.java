/*
 * Pulls the return child out of the crearVentaProductoVirtualByEmpleado answer element. Because
 * strict is false, unexpected siblings are ignored rather than raising a parse error.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetPedidoVirtual;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The crearVentaProductoVirtualByEmpleadoResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "crearVentaProductoVirtualByEmpleadoResponse", strict = false)
public class SetPedidoVirtualDataResponse {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Hands back the text exactly as read; nothing is decoded in this class.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
