/*
 * Holds the current balance of an account statement, as a double, from a service answer.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (MontoEstadoCuentaResponse).
 */
public class MontoEstadoCuentaResponse implements Serializable {
    private double saldoActual;

    public double getSaldoActual() {
        return saldoActual;
    }
}
