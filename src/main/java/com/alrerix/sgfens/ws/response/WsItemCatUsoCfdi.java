/*
 * Holds one catalog entry for a CFDI use: its key, its description, a status id and the two int
 * values fisica and moral. All are read-only; an absent int reads as 0 and an absent string as
 * null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCatUsoCfdi).
 */
public class WsItemCatUsoCfdi implements Serializable {
    private String claveUsoCfdi;
    private String descripcion;
    private int fisica;
    private int idEstatus;
    private int moral;

    public String getClaveUsoCfdi() {
        return claveUsoCfdi;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getFisica() {
        return fisica;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getMoral() {
        return moral;
    }
}
