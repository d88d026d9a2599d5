/*
 * Adds a local int key to the inherited web-service category item and makes the type serializable.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemClienteCategoria;

import java.io.Serializable;

public class ClienteCategoriaMovil extends WsItemClienteCategoria implements Serializable {

    /**
     * Explicit serialization version, so saved instances stay readable while the serialized form
     * stays compatible.
     */
    private static final long serialVersionUID = 6799824281349771746L;
    private int idMovilCategoria;

    public int getIdMovilCategoria() {
        return this.idMovilCategoria;
    }

    public void setIdMovilCategoria(int idMovilCategoria) {
        this.idMovilCategoria = idMovilCategoria;
    }
}
