/*
 * Adds three values to WSResponseInsert: the abonoExcedido flag, the id of the bank operation
 * created and the pedido's paid balance.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (CrearAbonoPedidoResponse).
 */
public class CrearAbonoPedidoResponse extends WSResponseInsert implements Serializable {
    /**
     * If the answer never sets them, these read false, 0 and 0.0.
     */
    private boolean abonoExcedido;
    private int idBancoOperacionCreado;
    private double saldoPagadoPedido;

    public boolean isAbonoExcedido() {
        return abonoExcedido;
    }

    public int getIdBancoOperacionCreado() {
        return idBancoOperacionCreado;
    }

    public double getSaldoPagadoPedido() {
        return saldoPagadoPedido;
    }
}
