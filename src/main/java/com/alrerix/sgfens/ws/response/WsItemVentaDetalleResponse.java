/*
 * Pairs idMovilSolicitud with idVentaDetalle in one answer item. Both are read through getters
 * only and read 0 when never set.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemVentaDetalleResponse).
 */
public class WsItemVentaDetalleResponse implements Serializable {
    private int idMovilSolicitud;
    private int idVentaDetalle;

    public int getIdMovilSolicitud() {
        return idMovilSolicitud;
    }

    public int getIdVentaDetalle() {
        return idVentaDetalle;
    }
}
