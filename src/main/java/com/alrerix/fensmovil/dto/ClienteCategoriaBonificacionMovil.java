/*
 * Extends the inherited web-service item with two ints, a local key and a separate server category
 * id, and both default to 0.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemCategoriaBonificacion;

import java.io.Serializable;

public class ClienteCategoriaBonificacionMovil extends WsItemCategoriaBonificacion implements Serializable{

    private int idMovilCategoriaBonificacion;
    private int idServerCategoria;

    public int getIdMovilCategoriaBonificacion() {
        return idMovilCategoriaBonificacion;
    }

    /**
     * The parameter name differs from the field, but the value goes into the local key, not into
     * idServerCategoria.
     */
    public void setIdMovilCategoriaBonificacion(int idCategoriaBonificacion) {
        this.idMovilCategoriaBonificacion = idCategoriaBonificacion;
    }

    public int getIdServerCategoria() {
        return idServerCategoria;
    }

    public void setIdServerCategoria(int idServerCategoria) {
        this.idServerCategoria = idServerCategoria;
    }
}
