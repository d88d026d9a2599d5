/*
 * Wraps the list of provider categories. Unlike most answers here, it does not extend WSResponse.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaCategoriasProveedorResponse).
 */
public class ConsultaCategoriasProveedorResponse implements Serializable {
    private ArrayList<WsItemCategoriaProveedor> listaCategorias;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes stay in this object.
     */
    public ArrayList<WsItemCategoriaProveedor> getListaCategorias() {
        return listaCategorias;
    }
}
