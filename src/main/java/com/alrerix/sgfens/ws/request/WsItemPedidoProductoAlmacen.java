/*
 * Pairs a concept id and name with a quantity, all set and read through plain accessors.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemPedidoProductoAlmacen).
 */
public class WsItemPedidoProductoAlmacen implements Serializable {
    /**
     * The quantity is a double, so partial amounts are kept. If it is never set, it is 0.0.
     */
    private double cantidad;
    /**
     * If idConcpeto is never set, it stays 0.
     */
    private int idConcpeto;
    private String nombreConcepto;

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public int getIdConcpeto() {
        return idConcpeto;
    }

    public void setIdConcpeto(int idConcpeto) {
        this.idConcpeto = idConcpeto;
    }

    public String getNombreConcepto() {
        return nombreConcepto;
    }

    public void setNombreConcepto(String nombreConcepto) {
        this.nombreConcepto = nombreConcepto;
    }
}
