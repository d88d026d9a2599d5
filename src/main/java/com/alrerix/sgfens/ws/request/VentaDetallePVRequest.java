/*
 * Plain bean of five values, each with a getter and setter that only read or overwrite one field,
 * with no checks.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (VentaDetallePVRequest).
 */
public class VentaDetallePVRequest implements Serializable {
    /**
     * Being primitives, these fields can never be null, so a field that is never set reads as 0,
     * or as 0.0 for monto, and the getters report those defaults.
     */
    private int estatus;
    private int idMovilSolicitud;
    private int idProductoVirtual;
    private double monto;
    private int tipo;

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public int getIdMovilSolicitud() {
        return idMovilSolicitud;
    }

    public void setIdMovilSolicitud(int idMovilSolicitud) {
        this.idMovilSolicitud = idMovilSolicitud;
    }

    public int getIdProductoVirtual() {
        return idProductoVirtual;
    }

    public void setIdProductoVirtual(int idProductoVirtual) {
        this.idProductoVirtual = idProductoVirtual;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
