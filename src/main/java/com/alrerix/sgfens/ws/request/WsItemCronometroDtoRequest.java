/*
 * Bean of ten values for a timed record: start and end strings, a folio and several ids, and a
 * latitud/longitud pair. Most fields have a getter and a setter. idMovilCronometro and
 * idServerCronometro have getters only, so an instance filled through this class's methods always
 * reports 0 for them.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemCronometroDtoRequest).
 */
public class WsItemCronometroDtoRequest implements Serializable {
    /**
     * fechaInicio and fechaFin are strings kept as given; neither their format nor their order is
     * checked.
     */
    private String fechaFin;
    private String fechaInicio;
    private String folioMovil;
    private int idCliente;
    private int idEstatus;
    private int idMovil;
    private int idMovilCronometro;
    private int idServerCronometro;
    /**
     * latitud and longitud are doubles defaulting to 0.0, so a position that is never set reads as
     * 0.0, 0.0 rather than as absent.
     */
    private double latitud;
    private double longitud;

    public String getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFolioMovil() {
        return folioMovil;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(int idMovil) {
        this.idMovil = idMovil;
    }

    public int getIdMovilCronometro() {
        return idMovilCronometro;
    }

    public int getIdServerCronometro() {
        return idServerCronometro;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
