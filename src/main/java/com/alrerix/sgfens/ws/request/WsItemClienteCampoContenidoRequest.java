/*
 * Bean of four int ids (idCliente, idClienteCampo, idContenido, idMovilContenido) and the string
 * labelValor, each with a getter and setter that only read or assign.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemClienteCampoContenidoRequest).
 */
public class WsItemClienteCampoContenidoRequest implements Serializable {
    private int idCliente;
    private int idClienteCampo;
    private int idContenido;
    /**
     * Kept separate from idContenido: both ids travel side by side, neither is filled from the
     * other, and any id left unset stays 0.
     */
    private int idMovilContenido;
    /**
     * Null until set; the setter accepts null or empty text without checks.
     */
    private String labelValor;

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdClienteCampo() {
        return idClienteCampo;
    }

    public void setIdClienteCampo(int idClienteCampo) {
        this.idClienteCampo = idClienteCampo;
    }

    public int getIdContenido() {
        return idContenido;
    }

    public void setIdContenido(int idContenido) {
        this.idContenido = idContenido;
    }

    public int getIdMovilContenido() {
        return idMovilContenido;
    }

    public void setIdMovilContenido(int idMovilContenido) {
        this.idMovilContenido = idMovilContenido;
    }

    public String getLabelValor() {
        return labelValor;
    }

    public void setLabelValor(String labelValor) {
        this.labelValor = labelValor;
    }
}
