package com.alrerix.sgfens.ws.response;

/**
 * Pairs an order with the amount of the accumulator applied to it.
 */
public class AcumuladoresUsadosPedidos {

    /**
     * Identificador del pedido donde se asigno el acumulado.
     */
    private int idPedido;

    /**
     * Monto aplicado por pedido.
     */
    private double montoAplicado;

    public AcumuladoresUsadosPedidos() {
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setMontoAplicado(double montoAplicado) {
        this.montoAplicado = montoAplicado;
    }

    public double getMontoAplicado() {
        return montoAplicado;
    }
}
