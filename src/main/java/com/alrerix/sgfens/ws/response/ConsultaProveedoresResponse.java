/*
 * Wraps the provider list without extending WSResponse. The getter returns null if the list was
 * never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaProveedoresResponse).
 */
public class ConsultaProveedoresResponse implements Serializable {
    private ArrayList<WsItemProveedor> listaProveedor;

    public ArrayList<WsItemProveedor> getListaProveedor() {
        return listaProveedor;
    }
}
