/*
 * Wraps the list of client prices and hands it out created on demand, so the list is never
 * returned as null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The special prices that come inside a client of the sgfens web service's JSON answer
 * (WsItemCliente.listaPreciosEspeciales): the prices sit in its "lista".
 */
public class WsItemPrecioClienteLista implements Serializable {
    private ArrayList<WsItemPrecioCliente> lista;

    public ArrayList<WsItemPrecioCliente> getLista() {
        // When the answer had no lista, an empty list is created and kept, so items later added to
        // the returned list persist in this object.
        if (lista == null) {
            lista = new ArrayList<>();
        }
        return lista;
    }
}
