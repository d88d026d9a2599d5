/*
 * Read-only progress record that links idMetaEmpleado to an idMetaVenta, with double progress and
 * target values and start and end dates as strings. With no setters, unfilled values read 0.0, 0
 * or null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemMetasEmpleado).
 */
public class WsItemMetasEmpleado implements Serializable {
    private double avance;
    private int cicloMetaEmpleado;
    private String fechaFin;
    private String fechaInicio;
    private int idMetaEmpleado;
    private int idMetaVenta;
    /**
     * No ratio is computed here; with avance 30 and objetivoMeta 120, a caller dividing gets 0.25.
     * An unfilled target of 0.0 yields Infinity or NaN rather than an exception.
     */
    private double objetivoMeta;

    public double getAvance() {
        return avance;
    }

    public int getCicloMetaEmpleado() {
        return cicloMetaEmpleado;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public int getIdMetaEmpleado() {
        return idMetaEmpleado;
    }

    public int getIdMetaVenta() {
        return idMetaVenta;
    }

    public double getObjetivoMeta() {
        return objetivoMeta;
    }
}
