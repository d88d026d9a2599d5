/*
 * Serializable WSResponse that adds one updated paid balance, 0.0 until set.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

public class ClienteCobranzaCancelaResponse extends WSResponse implements Serializable {

    /**
     * Saldo pagado actualizado
     */
    private double saldoPagado = 0.0;

    public ClienteCobranzaCancelaResponse() {
    }

    public double getSaldoPagado() {
        return saldoPagado;
    }

    /**
     * Any double is stored unchanged, with no range check.
     */
    public void setSaldoPagado(double saldoPagado) {
        this.saldoPagado = saldoPagado;
    }
}
