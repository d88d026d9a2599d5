/*
 * Read-only expense entry with a date string, a comment, ids, two coordinates, an amount and an
 * int validation value. No method here sets any field, so an unfilled entry reads 0, 0.0 or null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemGastosEvc).
 */
public class WsItemGastosEvc implements Serializable {
    private String comentario;
    private String fecha;
    private int idConcepto;
    private int idEstatus;
    private int idGastos;
    /**
     * Latitude and longitude are plain doubles with no range check, so an unfilled record reads
     * 0.0, 0.0 rather than as missing.
     */
    private double latitud;
    private double longitud;
    /**
     * Double arithmetic is binary, so adding amounts of 0.1 and 0.2 gives 0.30000000000000004;
     * round before display or comparison.
     */
    private double monto;
    private int validacion;

    public String getComentario() {
        return comentario;
    }

    public String getFecha() {
        return fecha;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdGastos() {
        return idGastos;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public double getMonto() {
        return monto;
    }

    public int getValidacion() {
        return validacion;
    }
}
