/*
 * Adds the client loyalty rewards to WSResponse. The getter returns the stored list itself, not a
 * copy, or null when never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaRecompensaLealtadClienteResponse).
 */
public class ConsultaRecompensaLealtadClienteResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemRecompensaLealtadCliente> recompensaLealtad;

    public ArrayList<WsItemRecompensaLealtadCliente> getRecompensaLealtad() {
        return recompensaLealtad;
    }
}
