/*
 * Adds the sales goals to WSResponse. The getter returns the stored list itself, or null if never
 * filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaMetasVentaResponse).
 */
public class ConsultaMetasVentaResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemMetasVenta> wsItemMetasVenta;

    public ArrayList<WsItemMetasVenta> getWsItemMetasVenta() {
        return wsItemMetasVenta;
    }
}
