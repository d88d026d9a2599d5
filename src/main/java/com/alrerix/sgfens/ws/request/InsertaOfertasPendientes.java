/*
 * Wraps a single pending offer, reusing the item type from the response package.
 */
package com.alrerix.sgfens.ws.request;

import com.alrerix.sgfens.ws.response.WsItemOfertaPendiente;
import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (InsertaOfertasPendientes).
 */
public class InsertaOfertasPendientes implements Serializable {
    /**
     * Null until setPendiente is called.
     */
    private WsItemOfertaPendiente pendiente;

    public void setPendiente(WsItemOfertaPendiente pendiente) {
        this.pendiente = pendiente;
    }
}
