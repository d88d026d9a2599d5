/*
 * WSResponse extended with a list of purchase accumulation items, read through a getter that never
 * returns null.
 */
package com.alrerix.sgfens.ws.response;

import com.alrerix.sgfens.ws.WsItemAcumulacionCompra;

import java.util.ArrayList;
import java.util.List;

public class ConsultaAcumulacionProductoResponse extends WSResponse{

    /**
     * Package-private, so same-package code reading the field directly can see null, unlike
     * getAcumulacion.
     */
    List<WsItemAcumulacionCompra> acumulacion;

    public ConsultaAcumulacionProductoResponse() {

    }

    public List<WsItemAcumulacionCompra> getAcumulacion() {

        if (acumulacion==null)
            acumulacion= new ArrayList<>();

        return acumulacion;
    }

    public void setAcumulacion(List<WsItemAcumulacionCompra> acumulacion) {
        this.acumulacion = acumulacion;
    }

}
