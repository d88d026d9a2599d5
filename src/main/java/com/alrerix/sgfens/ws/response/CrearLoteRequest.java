/*
 * Wraps an array of lot entries to be sent.
 */
package com.alrerix.sgfens.ws.response;

import com.alrerix.sgfens.ws.request.WsItemInventarioLoteRequest;
import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (CrearLoteRequest).
 */
public class CrearLoteRequest implements Serializable {
    private WsItemInventarioLoteRequest[] loteEmpleado;

    /**
     * Keeps the array reference as given, without copying, so later changes the caller makes to
     * its elements show up here too.
     */
    public void setLoteEmpleado(WsItemInventarioLoteRequest[] loteEmpleado) {
        this.loteEmpleado = loteEmpleado;
    }
}
