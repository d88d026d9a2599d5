/*
 * A single list of history items, created empty and filled through the getter.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (InsertHistorialRequest).
 */
public class InsertHistorialRequest implements Serializable {
    private List<WsItemHistorial> wsItemHistorial = new ArrayList<>();

    /**
     * Returns the held list itself. Add the items to it before the request is sent.
     */
    public List<WsItemHistorial> getWsItemHistorial() {
        return wsItemHistorial;
    }
}
