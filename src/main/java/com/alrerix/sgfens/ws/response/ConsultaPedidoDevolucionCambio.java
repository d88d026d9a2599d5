/*
 * Adds the return-and-exchange entries to WSResponse. The getter hands back the stored list
 * itself, or null when never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaPedidoDevolucionCambio).
 */
public class ConsultaPedidoDevolucionCambio extends WSResponse implements Serializable {
    private ArrayList<WsItemPedidoDevolucionCambio> pedidoDevolucion;

    public ArrayList<WsItemPedidoDevolucionCambio> getPedidoDevolucion() {
        return pedidoDevolucion;
    }
}
