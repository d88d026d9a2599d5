package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (ConsultaPedidosResponse).
 */
public class ConsultaPedidosResponse extends WSResponse implements Serializable {
    private int totalRegistros;
    private WsItemPedido wsItemPedido;

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public WsItemPedido getWsItemPedido() {
        return wsItemPedido;
    }
}
