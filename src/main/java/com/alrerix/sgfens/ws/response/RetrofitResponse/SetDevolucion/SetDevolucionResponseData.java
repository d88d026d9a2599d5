/*
 * Reads only the return child from the insertPedidosDevolucionesVentas answer element. Because
 * strict is false, extra siblings are ignored instead of aborting the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetDevolucion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The insertPedidosDevolucionesVentasResponse element: the JSON answer travels as the text of its return element.
 */
@Root(name = "insertPedidosDevolucionesVentasResponse", strict = false)
public class SetDevolucionResponseData {

    // Null when the element is absent.
    @Element(name = "return", required = false)
    private String responseJson;

    /**
     * Returns the raw text unchanged; no parsing is done here.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
