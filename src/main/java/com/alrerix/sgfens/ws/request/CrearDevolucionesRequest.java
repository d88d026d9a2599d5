/*
 * Wraps an array of returned-product items; the array is stored by reference and stays null if the
 * setter is never called.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (CrearDevolucionesRequest).
 */
public class CrearDevolucionesRequest implements Serializable {
    private WsItemDevolucionProductosRequest[] wsITemDevolucion;

    public void setWsITemDevolucion(WsItemDevolucionProductosRequest[] wsITemDevolucion) {
        this.wsITemDevolucion = wsITemDevolucion;
    }
}
