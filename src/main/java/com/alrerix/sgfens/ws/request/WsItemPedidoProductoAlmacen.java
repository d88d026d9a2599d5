package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemPedidoProductoAlmacen).
 */
public class WsItemPedidoProductoAlmacen implements Serializable {
    private double cantidad;
    private int idConcpeto;
    private String nombreConcepto;

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public void setIdConcpeto(int idConcpeto) {
        this.idConcpeto = idConcpeto;
    }

    public void setNombreConcepto(String nombreConcepto) {
        this.nombreConcepto = nombreConcepto;
    }
}
