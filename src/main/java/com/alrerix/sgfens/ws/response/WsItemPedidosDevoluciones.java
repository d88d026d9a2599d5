/*
 * Pairs a mobile folio with the id of the created object. That id is a long, unlike the int ids
 * elsewhere, so it must be stored in a long.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPedidosDevoluciones).
 */
public class WsItemPedidosDevoluciones implements Serializable {
    private String folioMovil;
    private long idObjetoCreado;

    public String getFolioMovil() {
        return folioMovil;
    }

    public long getIdObjetoCreado() {
        return idObjetoCreado;
    }
}
