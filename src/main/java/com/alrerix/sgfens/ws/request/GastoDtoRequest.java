/*
 * An expense record made of an amount, concept, status and expense ids, a date text, comments and
 * a position. There are only setters, and any number left unset goes out as 0.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (GastoDtoRequest).
 */
public class GastoDtoRequest implements Serializable {
    private String comentarios;
    private String fecha;
    private int idConcepto;
    private int idEstatus;
    private int idGasto;
    /**
     * The coordinates are doubles, while EmpleadoDtoRequest keeps them as text.
     */
    private double latitud;
    private double longitud;
    /**
     * A double, so amounts such as 0.10 are held in binary floating point and may not be exact.
     */
    private double monto;

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public void setIdGasto(int idGasto) {
        this.idGasto = idGasto;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }
}
