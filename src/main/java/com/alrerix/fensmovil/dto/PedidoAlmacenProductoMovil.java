/*
 * Stores one product line of a pedido almacen as a serializable bean: the concepto id and name,
 * cantidad, peso and precio. The line is keyed by its own id and by idPedidoAlmacenMovil. It only
 * stores values and computes no line total.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class PedidoAlmacenProductoMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * cantidad, peso and precio are doubles that are never rounded here, so sums of them can carry
     * binary error; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double cantidad;
    private int idConcepto;
    /**
     * A plain int with no link enforced, so a line built with the no-argument constructor points
     * at id 0 until it is set.
     */
    private int idPedidoAlmacenMovil;
    private int idPedidoAlmacenProductoMovil;
    private String nombreConcepto;
    private double peso;
    private double precio;

    public PedidoAlmacenProductoMovil() {
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public int getIdPedidoAlmacenMovil() {
        return idPedidoAlmacenMovil;
    }

    public void setIdPedidoAlmacenMovil(int idPedidoAlmacenMovil) {
        this.idPedidoAlmacenMovil = idPedidoAlmacenMovil;
    }

    public int getIdPedidoAlmacenProductoMovil() {
        return idPedidoAlmacenProductoMovil;
    }

    public void setIdPedidoAlmacenProductoMovil(int idPedidoAlmacenProductoMovil) {
        this.idPedidoAlmacenProductoMovil = idPedidoAlmacenProductoMovil;
    }

    public String getNombreConcepto() {
        return nombreConcepto;
    }

    public void setNombreConcepto(String nombreConcepto) {
        this.nombreConcepto = nombreConcepto;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }
}
