/*
 * Wraps a single int event number read through a getter named with a capital G; it is 0 unless
 * filled from outside.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemNumeroEvento).
 */
public class WsItemNumeroEvento implements Serializable {
    private int numeroEvento;

    public int GetNumeroEvento() {
        return numeroEvento;
    }
}
