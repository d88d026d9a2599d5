/*
 * Holds a fiscal address from a web service answer as plain strings: street, postal code,
 * neighborhood, state, municipality, and outer and inner numbers. Because the postal code and
 * numbers are text, leading zeros and letters survive. Unassigned parts read as null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemUbicacionFiscal).
 */
public class WsItemUbicacionFiscal implements Serializable {
    private String calle;
    private String codigoPostal;
    private String colonia;
    private String estado;
    private String municipio;
    private String numExt;
    private String numInt;

    public String getCalle() {
        return calle;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getColonia() {
        return colonia;
    }

    public String getEstado() {
        return estado;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getNumExt() {
        return numExt;
    }

    public String getNumInt() {
        return numInt;
    }
}
