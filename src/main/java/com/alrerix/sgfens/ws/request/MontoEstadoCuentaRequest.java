package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (MontoEstadoCuentaRequest).
 */
public class MontoEstadoCuentaRequest implements Serializable {
    private double montoEstadoCuentaCliente;

    public double getMontoEstadoCuentaCliente() {
        return montoEstadoCuentaCliente;
    }
}
