package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The additional-field contents that come inside a client of the sgfens web service's JSON answer
 * (WsItemCliente.listaCampoContenido): the contents sit in its "lista".
 */
public class WsItemClienteCampoContenidoLista implements Serializable {
    private ArrayList<WsItemClienteCampoContenido> lista;

    /**
     * Creates and stores an empty ArrayList on the first call when none was populated. Callers can
     * then iterate or add without a null check, and their additions persist in this wrapper.
     */
    public ArrayList<WsItemClienteCampoContenido> getLista() {
        if (lista == null) {
            lista = new ArrayList<>();
        }
        return lista;
    }
}
