package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (CrearVentaProductoVirtualResponse).
 */
public class CrearVentaProductoVirtualResponse extends WSResponse implements Serializable {
    private String folioMovil;
    private int idVenta;
    private String listDetalle;

    public String getFolioMovil() {
        return folioMovil;
    }

    public int getIdVenta() {
        return idVenta;
    }

    public String getListDetalle() {
        return listDetalle;
    }
}
