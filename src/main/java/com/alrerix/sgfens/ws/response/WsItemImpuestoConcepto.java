/*
 * Read-only wrapper for a single impuesto id; with no setter, it reads 0 unless filled from
 * outside.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemImpuestoConcepto).
 */
public class WsItemImpuestoConcepto implements Serializable {
    private int idImpuesto;

    public int getIdImpuesto() {
        return idImpuesto;
    }
}
