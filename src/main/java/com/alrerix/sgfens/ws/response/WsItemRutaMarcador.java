/*
 * Holds one marker on a route, tied to the route by idRuta and to a client or prospect by id.
 * Every field is both readable and writable, so markers can be built or adjusted locally. Setters
 * store values unchecked.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemRutaMarcador).
 */
public class WsItemRutaMarcador implements Serializable {
    /**
     * esLocal and isVisitado are shorts used like flags, and any short value is accepted.
     */
    private short esLocal;
    /**
     * idCliente and idProspecto are longs, wider than the int idCliente in the other items. An int
     * id copied in here widens safely, but copying one back to an int needs a range check to avoid
     * overflow.
     */
    private long idCliente;
    private long idProspecto;
    private int idRuta;
    private int idRutaMarcador;
    private String informacionMarcador;
    private short isVisitado;
    /**
     * The marker coordinates are kept as text and never parsed here.
     */
    private String latitudMarcador;
    private String longitudMarcador;

    public short getEsLocal() {
        return esLocal;
    }

    public void setEsLocal(short esLocal) {
        this.esLocal = esLocal;
    }

    public long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(long idCliente) {
        this.idCliente = idCliente;
    }

    public long getIdProspecto() {
        return idProspecto;
    }

    public void setIdProspecto(long idProspecto) {
        this.idProspecto = idProspecto;
    }

    public int getIdRuta() {
        return idRuta;
    }

    public void setIdRuta(int idRuta) {
        this.idRuta = idRuta;
    }

    public int getIdRutaMarcador() {
        return idRutaMarcador;
    }

    public void setIdRutaMarcador(int idRutaMarcador) {
        this.idRutaMarcador = idRutaMarcador;
    }

    public String getInformacionMarcador() {
        return informacionMarcador;
    }

    public void setInformacionMarcador(String informacionMarcador) {
        this.informacionMarcador = informacionMarcador;
    }

    public short getIsVisitado() {
        return isVisitado;
    }

    public void setIsVisitado(short isVisitado) {
        this.isVisitado = isVisitado;
    }

    public String getLatitudMarcador() {
        return latitudMarcador;
    }

    public void setLatitudMarcador(String latitudMarcador) {
        this.latitudMarcador = latitudMarcador;
    }

    public String getLongitudMarcador() {
        return longitudMarcador;
    }

    public void setLongitudMarcador(String longitudMarcador) {
        this.longitudMarcador = longitudMarcador;
    }
}
