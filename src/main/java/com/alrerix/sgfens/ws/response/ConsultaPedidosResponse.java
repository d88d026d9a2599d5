/*
 * Carries a list of pedidos on top of WSResponse, plus a separate totalRegistros count.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaPedidosResponse).
 */
public class ConsultaPedidosResponse extends WSResponse implements Serializable {
    /**
     * This count is its own field and is not derived from the list, so it can differ from
     * wsItemPedido.size().
     */
    private int totalRegistros;
    private ArrayList<WsItemPedido> wsItemPedido;

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public ArrayList<WsItemPedido> getWsItemPedido() {
        return wsItemPedido;
    }
}
