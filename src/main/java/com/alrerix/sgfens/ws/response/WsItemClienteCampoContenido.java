/*
 * Holds one value of an additional client field: the client id, the field id, its own content id
 * and the value as text. Each field has a getter and a setter with no checks. Values sit in the
 * lists that WsItemClienteCampoContenidoLista wraps.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemClienteCampoContenido).
 */
public class WsItemClienteCampoContenido implements Serializable {
    private int idCliente;
    private int idClienteCampo;
    private int idContenido;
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

    public String getLabelValor() {
        return labelValor;
    }

    public void setLabelValor(String labelValor) {
        this.labelValor = labelValor;
    }
}
