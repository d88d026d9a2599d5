/*
 * Read-only entry giving a double quantity for one concept and one employee, with its registration
 * date kept as an unparsed string; with no setters, unfilled values read 0.0, 0 or null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemInventarioInicial).
 */
public class WsItemInventarioInicial implements Serializable {
    private double cantidad;
    private String fechaRegistro;
    private int idConcepto;
    private int idEmpleado;

    public double getCantidad() {
        return cantidad;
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
}
