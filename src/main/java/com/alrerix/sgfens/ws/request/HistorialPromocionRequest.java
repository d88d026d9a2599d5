/*
 * Wraps a list of promotion-history items of the same type the response package uses, so one item
 * type serves both directions.
 */
package com.alrerix.sgfens.ws.request;

import com.alrerix.sgfens.ws.response.WsItemHistorialPromocion;
import java.io.Serializable;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (HistorialPromocionRequest).
 */
public class HistorialPromocionRequest implements Serializable {
    /**
     * Null until set. The setter stores the caller's own list, so later changes to that list show
     * up in what is sent.
     */
    private List<WsItemHistorialPromocion> wsItemHistorialPromocion;

    public void setWsItemHistorialPromocion(List<WsItemHistorialPromocion> wsItemHistorialPromocion) {
        this.wsItemHistorialPromocion = wsItemHistorialPromocion;
    }
}
