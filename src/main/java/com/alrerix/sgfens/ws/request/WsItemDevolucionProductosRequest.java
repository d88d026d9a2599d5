package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemDevolucionProductosRequest).
 */
public class WsItemDevolucionProductosRequest implements Serializable {
    private String folioMovil;

    public String getFolioMovil() {
        return folioMovil;
    }
}
