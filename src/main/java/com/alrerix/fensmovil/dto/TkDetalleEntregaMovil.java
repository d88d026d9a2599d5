/*
 * Pairs idProducto and cantidad with idEntrega in a serializable bean whose getters and setters
 * pass values through unchanged.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class TkDetalleEntregaMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * cantidad is a double, so fractional quantities such as 1.5 are stored. Nothing rejects 0 or
     * negative values.
     */
    private double cantidad;
    private String descripcion;
    private int idEntrega;
    private int idProducto;

    public TkDetalleEntregaMovil() {
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getIdEntrega() {
        return idEntrega;
    }

    public void setIdEntrega(int idEntrega) {
        this.idEntrega = idEntrega;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }
}
