package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemRutaMarcador).
 */
public class WsItemRutaMarcador implements Serializable {
    private String esLocal;
    private int idCliente;
    private int idProspecto;
    private int idRuta;
    private int idRutaMarcador;
    private String informacionMarcador;
    private String isVisitado;
    private double latitudMarcador;
    private double longitudMarcador;

    public String getEsLocal() {
        return esLocal;
    }

    public void setEsLocal(String esLocal) {
        this.esLocal = esLocal;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdProspecto() {
        return idProspecto;
    }

    public void setIdProspecto(int idProspecto) {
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

    public String getIsVisitado() {
        return isVisitado;
    }

    public void setIsVisitado(String isVisitado) {
        this.isVisitado = isVisitado;
    }

    public double getLatitudMarcador() {
        return latitudMarcador;
    }

    public void setLatitudMarcador(double latitudMarcador) {
        this.latitudMarcador = latitudMarcador;
    }

    public double getLongitudMarcador() {
        return longitudMarcador;
    }

    public void setLongitudMarcador(double longitudMarcador) {
        this.longitudMarcador = longitudMarcador;
    }
}
