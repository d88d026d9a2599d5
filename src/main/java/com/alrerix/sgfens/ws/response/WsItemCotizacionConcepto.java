/*
 * Holds one quoted line, with its quantity, unit price, discount and subtotal, read-only through
 * getters.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCotizacionConcepto).
 */
public class WsItemCotizacionConcepto implements Serializable {
    /**
     * subtotal is stored next to cantidad and precioUnitario rather than computed from them, so
     * cantidad 3 with precioUnitario 10 does not force subtotal to 30 here.
     */
    private double cantidad;
    private String descripcion;
    private double descuentoMonto;
    private double descuentoPorcentaje;
    private int idConcepto;
    private String identificacion;
    private double precioUnitario;
    private double subtotal;
    /**
     * identificacion, descripcion and unidad read as null when never filled.
     */
    private String unidad;

    public double getCantidad() {
        return cantidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public double getDescuentoMonto() {
        return descuentoMonto;
    }

    public double getDescuentoPorcentaje() {
        return descuentoPorcentaje;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public double getPrecioUnitario() {
        return precioUnitario;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public String getUnidad() {
        return unidad;
    }
}
