/*
 * Pairs a pedido with a lote and a cantidad under its own id, as a serializable bean. It holds
 * values only and checks none of them.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class PedidoExistenciaLote implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A double, so fractional amounts are allowed, and nothing here rejects zero or negative
     * values.
     */
    private double cantidad;
    private int id;
    private int idLote;
    private int idPedido;

    public PedidoExistenciaLote() {
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdLote() {
        return idLote;
    }

    public void setIdLote(int idLote) {
        this.idLote = idLote;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }
}
