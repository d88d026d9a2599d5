/*
 * Pairs an id with an amount. Both are 0 until set, and there are no getters.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (RecoleccionUsado).
 */
public class RecoleccionUsado implements Serializable {
    private int idRecoleccionUsado;
    /**
     * A double, so an amount such as 0.10 may not be exact.
     */
    private double monto;

    public void setIdRecoleccionUsado(int idRecoleccionUsado) {
        this.idRecoleccionUsado = idRecoleccionUsado;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }
}
