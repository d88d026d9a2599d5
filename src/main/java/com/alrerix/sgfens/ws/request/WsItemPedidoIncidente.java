/*
 * Records one incident against a pedido: a motivo, a date held as text, a mobile folio and the
 * coordinates. It is filled only through setters.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemPedidoIncidente).
 */
public class WsItemPedidoIncidente implements Serializable {
    /**
     * The date is kept as text and is never parsed here, so its format is whatever the caller
     * passes.
     */
    private String fecha;
    private String folioMovil;
    private int idPedido;
    /**
     * Coordinates that are never set stay 0.0.
     */
    private double latitud;
    private double longitud;
    private String motivo;

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }
}
