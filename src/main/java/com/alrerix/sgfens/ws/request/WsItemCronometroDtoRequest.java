package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemCronometroDtoRequest).
 */
public class WsItemCronometroDtoRequest implements Serializable {
    private String fechaFin;
    private String fechaInicio;
    private String folioMovil;
    private int idCliente;
    private int idEstatus;
    private int idMovil;
    private int idMovilCronometro;
    private int idServerCronometro;
    private double latitud;
    private double longitud;

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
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

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
