/*
 * Pairs the id of a physical-change detail with its mobile-side id, as read-only ints that read 0
 * when the answer leaves them out.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCambioFisicoDetalleResponse).
 */
public class WsItemCambioFisicoDetalleResponse implements Serializable {
    private int idCambioFisicoDetalle;
    private int idCambioFisicoDetalleMovil;

    public int getIdCambioFisicoDetalle() {
        return idCambioFisicoDetalle;
    }

    public int getIdCambioFisicoDetalleMovil() {
        return idCambioFisicoDetalleMovil;
    }
}
