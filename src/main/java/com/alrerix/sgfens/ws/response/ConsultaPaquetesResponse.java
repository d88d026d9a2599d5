/*
 * Adds the paquete list to WSResponse. The getter returns the stored list, or null if nothing set
 * it.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaPaquetesResponse).
 */
public class ConsultaPaquetesResponse extends WSResponse implements Serializable {
    private List<WsItemPaquete> wsItemPaquete;

    public List<WsItemPaquete> getWsItemPaquete() {
        return wsItemPaquete;
    }
}
