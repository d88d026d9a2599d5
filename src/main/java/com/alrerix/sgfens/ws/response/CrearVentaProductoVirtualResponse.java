/*
 * Reports a virtual product sale on top of WSResponse: a folioMovil, an idVenta and the detail
 * lines.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (CrearVentaProductoVirtualResponse).
 */
public class CrearVentaProductoVirtualResponse extends WSResponse implements Serializable {
    private String folioMovil;
    /**
     * If unset, idVenta reads 0 and listDetalle is null, so callers should check both before use.
     */
    private int idVenta;
    private List<WsItemVentaDetalleResponse> listDetalle;

    public String getFolioMovil() {
        return folioMovil;
    }

    public int getIdVenta() {
        return idVenta;
    }

    public List<WsItemVentaDetalleResponse> getListDetalle() {
        return listDetalle;
    }
}
