/*
 * A serializable row for one physical exchange: a product item and the quantity exchanged. The
 * quantity is a double so fractional amounts fit. Neither setter checks its input, so a null
 * product or a zero quantity is stored as given.
 */
package com.alrerix.fensmovil.sesion;

import com.alrerix.sgfens.ws.response.WsItemConcepto;

import java.io.Serializable;

/**
 * Renglon de un cambio fisico en captura: el producto y la cantidad que se cambia.
 */
public class CambioFisicoSesion implements Serializable {

    /**
     * A fixed UID keeps copies serialized earlier readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private WsItemConcepto producto;
    private double cantidad;

    public WsItemConcepto getProducto() {
        return producto;
    }

    public void setProducto(WsItemConcepto producto) {
        this.producto = producto;
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }
}
