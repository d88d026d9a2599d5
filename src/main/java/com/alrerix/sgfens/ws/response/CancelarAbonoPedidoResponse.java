/*
 * Serializable WSResponse that adds one updated paid balance for an order, which reads 0.0 until
 * set.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

public class CancelarAbonoPedidoResponse extends WSResponse implements Serializable {

    /**
     * Saldo pagado actualizado del pedido
     */
    private double saldoPagadoPedido = 0.0;

    public CancelarAbonoPedidoResponse() {
    }

    public double getSaldoPagadoPedido() {
        return saldoPagadoPedido;
    }

    /**
     * Stores any double as given, negative values included; nothing is checked.
     */
    public void setSaldoPagadoPedido(double saldoPagadoPedido) {
        this.saldoPagadoPedido = saldoPagadoPedido;
    }
}
