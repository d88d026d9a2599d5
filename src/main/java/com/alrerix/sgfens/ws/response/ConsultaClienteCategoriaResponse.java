/*
 * Adds the list of client categories to WSResponse. The getter returns that list as stored, or
 * null when it was never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaClienteCategoriaResponse).
 */
public class ConsultaClienteCategoriaResponse extends WSResponse implements Serializable {
    private List<WsItemClienteCategoria> listaCategorias;

    public List<WsItemClienteCategoria> getListaCategorias() {
        return listaCategorias;
    }
}
