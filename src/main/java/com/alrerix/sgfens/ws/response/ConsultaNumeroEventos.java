/*
 * Adds the per-event counts to WSResponse. GetWsItemNumeroEvento returns the stored list, or null
 * when never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaNumeroEventos).
 */
public class ConsultaNumeroEventos extends WSResponse implements Serializable {
    private List<WsItemNumeroEvento> wsItemNumeroEvento;

    public List<WsItemNumeroEvento> GetWsItemNumeroEvento() {
        return wsItemNumeroEvento;
    }
}
