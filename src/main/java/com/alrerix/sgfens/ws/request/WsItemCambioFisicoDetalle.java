/*
 * Write-only line for one concept: cantidad, precio and importe plus a line id and the concept's
 * id and name, each assigned by a plain setter, with no getters.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemCambioFisicoDetalle).
 */
public class WsItemCambioFisicoDetalle implements Serializable {
    private double cantidad;
    private int idCambioFisicoDetalleMovil;
    private int idConcepto;
    /**
     * Nothing here computes importe from cantidad and precio; for example, setting cantidad 3 and
     * precio 12.5 leaves importe at 0.0 until setImporte is called.
     */
    private double importe;
    private String nombreConcepto;
    private double precio;

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public void setIdCambioFisicoDetalleMovil(int idCambioFisicoDetalleMovil) {
        this.idCambioFisicoDetalleMovil = idCambioFisicoDetalleMovil;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }

    public void setNombreConcepto(String nombreConcepto) {
        this.nombreConcepto = nombreConcepto;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }
}
