/*
 * Carries a server order id and a boolean flag, set through setters and read only by
 * serialization; an unset flag goes out as false.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (CancelarPedidoRequest).
 */
public class CancelarPedidoRequest implements Serializable {
    private boolean cancelarAbonosPedido;
    private int idServerPedido;

    public void setCancelarAbonosPedido(boolean cancelarAbonosPedido) {
        this.cancelarAbonosPedido = cancelarAbonosPedido;
    }

    public void setIdServerPedido(int idServerPedido) {
        this.idServerPedido = idServerPedido;
    }
}
