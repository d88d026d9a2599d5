/*
 * Wraps a list of purchase-accumulation items whose type lives in the ws package rather than in
 * response.
 */
package com.alrerix.sgfens.ws.request;

import com.alrerix.sgfens.ws.WsItemAcumulacionCompra;
import java.io.Serializable;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (InsertaAcumulacionProductoRequest).
 */
public class InsertaAcumulacionProductoRequest implements Serializable {
    /**
     * Null until setAcumulacionCompra is called. There is no empty default here, unlike
     * InsertHistorialRequest.
     */
    private List<WsItemAcumulacionCompra> acumulacionCompra;

    public void setAcumulacionCompra(List<WsItemAcumulacionCompra> acumulacionCompra) {
        this.acumulacionCompra = acumulacionCompra;
    }
}
