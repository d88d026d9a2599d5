/*
 * Adds the list of devoluciones to WSResponse. The getter returns the stored list itself, or null
 * when nothing filled it.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (CrearDevolucionResponse).
 */
public class CrearDevolucionResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemPedidosDevoluciones> wsItemPedidoDevoluciones;

    public ArrayList<WsItemPedidosDevoluciones> getWsItemPedidoDevoluciones() {
        return wsItemPedidoDevoluciones;
    }
}
