/*
 * Holds one lot entry to send: a lot id, the concept and pedido it belongs to, and the quantity
 * held in that lot, all handled through plain accessors.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemInventarioLoteRequest).
 */
public class WsItemInventarioLoteRequest implements Serializable {
    /**
     * The quantity is a double, so a fractional amount such as 2.5 is kept as it is. If it is
     * never set, it is 0.0.
     */
    private double existenciaLote;
    /**
     * Any id left unset stays 0.
     */
    private int idConcepto;
    private int idLote;
    private int idPedido;

    public double getExistenciaLote() {
        return existenciaLote;
    }

    public void setExistenciaLote(double existenciaLote) {
        this.existenciaLote = existenciaLote;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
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
