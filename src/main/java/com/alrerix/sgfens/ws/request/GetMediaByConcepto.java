/*
 * Two concept ids, both readable and writable, each 0 until set.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (GetMediaByConcepto).
 */
public class GetMediaByConcepto implements Serializable {
    private int idConcepto;
    /**
     * Kept separate from idConcepto. Nothing here links the two values or requires either one to
     * be set.
     */
    private int idConceptoMovil;

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public int getIdConceptoMovil() {
        return idConceptoMovil;
    }

    public void setIdConceptoMovil(int idConceptoMovil) {
        this.idConceptoMovil = idConceptoMovil;
    }
}
