/*
 * Mutable geocerca record: one coordinates string plus id, company, status and type ints, each
 * with a plain getter and setter. The coordinate string is stored and returned untouched and is
 * never split or parsed here, so its format is whatever the producer sent. Unset ints read 0.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemGeocerca).
 */
public class WsItemGeocerca implements Serializable {
    private String coordenadas;
    private int idEmpresa;
    private int idEstatus;
    private int idGeocerca;
    /**
     * Any int is accepted; no check ties tipoGeocerca to a set of known values.
     */
    private int tipoGeocerca;

    public String getCoordenadas() {
        return coordenadas;
    }

    public void setCoordenadas(String coordenadas) {
        this.coordenadas = coordenadas;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdGeocerca() {
        return idGeocerca;
    }

    public void setIdGeocerca(int idGeocerca) {
        this.idGeocerca = idGeocerca;
    }

    public int getTipoGeocerca() {
        return tipoGeocerca;
    }

    public void setTipoGeocerca(int tipoGeocerca) {
        this.tipoGeocerca = tipoGeocerca;
    }
}
