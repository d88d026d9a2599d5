package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFoliosMovilEmpleado).
 */
public class WsItemFoliosMovilEmpleado implements Serializable {
    private String fechaGeneracion;
    private String folioDesde;
    private String folioHasta;
    private int idEmpresa;
    private int idEstatus;
    private int idFolioMovilEmpleado;
    private String serie;
    private int tipoFolioMovil;
    private String ultimoFolio;

    public String getFechaGeneracion() {
        return fechaGeneracion;
    }

    public String getFolioDesde() {
        return folioDesde;
    }

    public String getFolioHasta() {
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

    public String getUltimoFolio() {
        return ultimoFolio;
    }
}
