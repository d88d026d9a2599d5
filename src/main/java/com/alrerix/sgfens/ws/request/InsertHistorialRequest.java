package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (InsertHistorialRequest).
 */
public class InsertHistorialRequest implements Serializable {
    private WsItemHistorial wsItemHistorial;

    public WsItemHistorial getWsItemHistorial() {
        return wsItemHistorial;
    }
}
