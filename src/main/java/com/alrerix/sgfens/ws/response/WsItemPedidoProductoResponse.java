/*
 * Pairs a mobile-side order-product id with the id the server assigned to it. Both are ints read
 * through getters and stay 0 when absent.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPedidoProductoResponse).
 */
public class WsItemPedidoProductoResponse implements Serializable {
    private int idPedidoProductoMovil;
    private int idPedidoProductoServer;

    public int getIdPedidoProductoMovil() {
        return idPedidoProductoMovil;
    }

    public int getIdPedidoProductoServer() {
        return idPedidoProductoServer;
    }
}
