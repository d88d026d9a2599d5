/*
 * Carries the delivery proof for one pedido: who received it, comments and two image fields. It
 * has only setters, so nothing here reads the values back.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemPedidoEvidencia).
 */
public class WsItemPedidoEvidencia implements Serializable {
    private String comentarios;
    /**
     * Both image fields are plain strings, and this class neither encodes nor checks their
     * content.
     */
    private String firmaImagen;
    private int idPedido;
    private String imagen;
    private String recibio;

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public void setFirmaImagen(String firmaImagen) {
        this.firmaImagen = firmaImagen;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setRecibio(String recibio) {
        this.recibio = recibio;
    }
}
