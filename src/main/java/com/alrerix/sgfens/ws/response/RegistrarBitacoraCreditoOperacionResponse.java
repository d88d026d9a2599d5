/*
 * Extends the insert result WSResponseInsert with the count of operation credits still available.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (RegistrarBitacoraCreditoOperacionResponse).
 */
public class RegistrarBitacoraCreditoOperacionResponse extends WSResponseInsert implements Serializable {
    private int creditosOperacionDisponibles;

    public int getCreditosOperacionDisponibles() {
        return creditosOperacionDisponibles;
    }
}
