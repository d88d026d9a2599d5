/*
 * Defines one additional client field: its id, a status id, the label text and an int label type,
 * each with a getter and a setter. Nothing here links it to content records;
 * WsItemClienteCampoContenido carries an idClienteCampo field with the same name and type.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemClienteCampoAdicional).
 */
public class WsItemClienteCampoAdicional implements Serializable {
    private int idClienteCampo;
    private int idEstatus;
    private String labelNombre;
    private int labelTipo;

    public int getIdClienteCampo() {
        return idClienteCampo;
    }

    public void setIdClienteCampo(int idClienteCampo) {
        this.idClienteCampo = idClienteCampo;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public String getLabelNombre() {
        return labelNombre;
    }

    public void setLabelNombre(String labelNombre) {
        this.labelNombre = labelNombre;
    }

    public int getLabelTipo() {
        return labelTipo;
    }

    public void setLabelTipo(int labelTipo) {
        this.labelTipo = labelTipo;
    }
}
