/*
 * Read-only entry like the plain initial inventory record but tied to a lot: it adds a lot id, a
 * lot code string, an expiry date string and a double for the lot's stock. Both dates stay
 * unparsed strings. With no setters, every field keeps 0, 0.0 or null unless filled from outside.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemInventarioInicialLoteResponse).
 */
public class WsItemInventarioInicialLoteResponse implements Serializable {
    private double cantidad;
    /**
     * Kept separately from cantidad; nothing here checks one value against the other.
     */
    private double existenciaLote;
    private String fechaCaducidad;
    private String fechaRegistro;
    private int idConcepto;
    private int idEmpleado;
    private int idLote;
    private String lote;

    public double getCantidad() {
        return cantidad;
    }

    public double getExistenciaLote() {
        return existenciaLote;
    }

    public String getFechaCaducidad() {
        return fechaCaducidad;
    }

    public String getFechaRegistro() {
        return fechaRegistro;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public int getIdLote() {
        return idLote;
    }

    public String getLote() {
        return lote;
    }
}
