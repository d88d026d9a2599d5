/*
 * Adds the geocerca list to WSResponse. The getter returns the stored list, or null if none was
 * set.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaGeocercasResponse).
 */
public class ConsultaGeocercasResponse extends WSResponse implements Serializable {
    private List<WsItemGeocerca> wsItemGeocerca;

    public List<WsItemGeocerca> getWsItemGeocerca() {
        return wsItemGeocerca;
    }
}
