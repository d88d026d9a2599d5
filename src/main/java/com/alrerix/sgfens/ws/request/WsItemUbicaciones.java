/*
 * Describes one location sample: a time held as text, coordinates, heading, distance covered and
 * speed, plus a description and two ids. It has only setters and no getters.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemUbicaciones).
 */
public class WsItemUbicaciones implements Serializable {
    private String descripcion;
    /**
     * Heading, distance and speed are stored exactly as passed; nothing here converts units or
     * checks ranges.
     */
    private double direccionAvance;
    private double distanciaRecorrida;
    private String fecha;
    /**
     * Ids left unset stay 0, and coordinates left unset stay 0.0.
     */
    private int idAuto;
    private int idUbicacionMovil;
    private double latitud;
    private double longitud;
    private double velocidadMXSeg;

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDireccionAvance(double direccionAvance) {
        this.direccionAvance = direccionAvance;
    }

    public void setDistanciaRecorrida(double distanciaRecorrida) {
        this.distanciaRecorrida = distanciaRecorrida;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setIdAuto(int idAuto) {
        this.idAuto = idAuto;
    }

    public void setIdUbicacionMovil(int idUbicacionMovil) {
        this.idUbicacionMovil = idUbicacionMovil;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setVelocidadMXSeg(double velocidadMXSeg) {
        this.velocidadMXSeg = velocidadMXSeg;
    }
}
