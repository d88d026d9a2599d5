/*
 * Adds three local ints to the inherited web-service item: its own local key, a modified marker
 * and a second local id named idMovilCliente.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemClienteCampoContenido;

import java.io.Serializable;

public class ClienteCampoContenidoMovil extends WsItemClienteCampoContenido implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading of instances serialized earlier.
     */
    private static final long serialVersionUID = 1282632621955301902L;

    /**
     * PK local del cliente campo contenido
     */
    private int idMovilContenido;

    /**
     * Identifica si es un campo modificado
     */
    private int modificado;

    /**
     * Defaults to 0 until set and is not checked against any other record here.
     */
    private int idMovilCliente;

    /**
     * The modified marker is an int, so any value is kept as given, and it starts at 0.
     */
    public int getIdMovilContenido() {
        return this.idMovilContenido;
    }

    public void setIdMovilContenido(int idMovilContenido) {
        this.idMovilContenido = idMovilContenido;
    }

    public int getModificado() {
        return this.modificado;
    }

    public void setModificado(int modificado) {
        this.modificado = modificado;
    }

    public int getIdMovilCliente() {
        return idMovilCliente;
    }

    public void setIdMovilCliente(int idMovilCliente) {
        this.idMovilCliente = idMovilCliente;
    }

}
