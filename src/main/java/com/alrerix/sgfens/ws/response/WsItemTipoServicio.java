/*
 * Carries one value for a service type, montoMaximoCobroTDC, as a double. It reads 0.0 if never
 * assigned.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemTipoServicio).
 */
public class WsItemTipoServicio implements Serializable {
    private double montoMaximoCobroTDC;

    public double getMontoMaximoCobroTDC() {
        return montoMaximoCobroTDC;
    }
}
