/*
 * Holds one block of mobile folio numbers for a series, read-only through getters.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFoliosMovilEmpleado).
 */
public class WsItemFoliosMovilEmpleado implements Serializable {
    private String fechaGeneracion;
    /**
     * folioDesde, folioHasta and ultimoFolio are independent ints; nothing here checks that
     * ultimoFolio falls between the bounds, so a range of 1 to 100 with ultimoFolio 150 is kept as
     * given.
     */
    private int folioDesde;
    private int folioHasta;
    private int idEmpresa;
    private int idEstatus;
    private int idFolioMovilEmpleado;
    /**
     * serie is a String and reads null when never filled.
     */
    private String serie;
    private int tipoFolioMovil;
    private int ultimoFolio;

    public String getFechaGeneracion() {
        return fechaGeneracion;
    }

    public int getFolioDesde() {
        return folioDesde;
    }

    public int getFolioHasta() {
        return folioHasta;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdFolioMovilEmpleado() {
        return idFolioMovilEmpleado;
    }

    public String getSerie() {
        return serie;
    }

    public int getTipoFolioMovil() {
        return tipoFolioMovil;
    }

    public int getUltimoFolio() {
        return ultimoFolio;
    }
}
