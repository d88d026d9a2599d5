/*
 * Pairs a client id with a visit-record id. Both ints are read-only and read 0 when never filled
 * in.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemRegistroVisitaCliente).
 */
public class WsItemRegistroVisitaCliente implements Serializable {
    private int idCliente;
    private int idRegistroVisita;

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdRegistroVisita() {
        return idRegistroVisita;
    }
}
