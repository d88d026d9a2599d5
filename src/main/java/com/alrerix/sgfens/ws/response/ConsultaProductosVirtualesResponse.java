/*
 * Adds the virtual products to WSResponse. The getter returns the stored list itself, or null when
 * nothing filled it.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaProductosVirtualesResponse).
 */
public class ConsultaProductosVirtualesResponse extends WSResponse implements Serializable {
    private List<WsItemProductoVirtual> wsItemProductosVirtuales;

    public List<WsItemProductoVirtual> getwsItemProductosVirtuales() {
        return wsItemProductosVirtuales;
    }
}
