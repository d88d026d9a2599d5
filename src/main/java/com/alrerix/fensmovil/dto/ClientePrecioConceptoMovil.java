/*
 * Extends the web-service request item with one extra int key that defaults to 0; this class does
 * not itself declare Serializable.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.request.WsItemClientePrecioConcepto;

public class ClientePrecioConceptoMovil extends WsItemClientePrecioConcepto {
    private int idClientePrecioConcepto;

    public int getIdClientePrecioConcepto() {
        return idClientePrecioConcepto;
    }

    public void setIdClientePrecioConcepto(int idClientePrecioConcepto) {
        this.idClientePrecioConcepto = idClientePrecioConcepto;
    }
}
