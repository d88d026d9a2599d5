/*
 * Adds an operation id and a paid balance to WSResponseInsert. Neither has a setter, so each stays
 * 0 or 0.0 unless filled from outside this class.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (CrearClienteCobranzaCobroResponse).
 */
public class CrearClienteCobranzaCobroResponse extends WSResponseInsert implements Serializable {
    private int idOperacion;
    private double saldoPagado;

    public int getIdOperacion() {
        return idOperacion;
    }

    public double getSaldoPagado() {
        return saldoPagado;
    }
}
