/*
 * Read-only record that pairs a field name with a label text for one form id; all three values
 * lack setters and stay null or 0 unless filled from outside.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemInternacional).
 */
public class WsItemInternacional implements Serializable {
    private String campo;
    private String etiqueta;
    private int idFormulario;

    public String getCampo() {
        return campo;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public int getIdFormulario() {
        return idFormulario;
    }
}
