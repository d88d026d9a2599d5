/*
 * Adds the route list to WSResponse. The getter returns null if the list was never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaRutasResponse).
 */
public class ConsultaRutasResponse extends WSResponse implements Serializable {
    private List<WsItemRuta> wsItemRuta;

    public List<WsItemRuta> getWsItemRuta() {
        return wsItemRuta;
    }
}
