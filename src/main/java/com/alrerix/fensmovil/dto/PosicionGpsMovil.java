/*
 * Serializable holder for one GPS fix: time, latitude, longitude, heading, speed, distance
 * covered, a text note, a local int id and two short markers. Setters store values unchanged and
 * getters return them. Units, ranges and the meaning of the markers are left to callers.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class PosicionGpsMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private double direccionDesplazamiento;
    private double distanciaRecorrida;
    /**
     * Declared short, as is nuevo, so a caller passing an int expression must cast, e.g.
     * setEnviadoServer((short) 1), because Java won't narrow an int argument implicitly.
     */
    private short enviadoServer;
    private Date fechaHora;
    private int idMovilPosicionGps;
    /**
     * No range check on latitud or longitud. A record never given a position reads 0.0, 0.0, which
     * can't be told apart from a real fix at that point.
     */
    private double latitud;
    private double longitud;
    private short nuevo;
    private String observaciones;
    private double velocidadDesplazamiento;

    public PosicionGpsMovil() {
    }

    public double getDireccionDesplazamiento() {
        return direccionDesplazamiento;
    }

    public void setDireccionDesplazamiento(double direccionDesplazamiento) {
        this.direccionDesplazamiento = direccionDesplazamiento;
    }

    public double getDistanciaRecorrida() {
        return distanciaRecorrida;
    }

    public void setDistanciaRecorrida(double distanciaRecorrida) {
        this.distanciaRecorrida = distanciaRecorrida;
    }

    public short getEnviadoServer() {
        return enviadoServer;
    }

    public void setEnviadoServer(short enviadoServer) {
        this.enviadoServer = enviadoServer;
    }

    public Date getFechaHora() {
        return fechaHora;
    }

    /**
     * Keeps the caller's Date instance, not a copy, so changing that Date afterwards also changes
     * this fix's time. getFechaHora returns the same instance.
     */
    public void setFechaHora(Date fechaHora) {
        this.fechaHora = fechaHora;
    }

    public int getIdMovilPosicionGps() {
        return idMovilPosicionGps;
    }

    public void setIdMovilPosicionGps(int idMovilPosicionGps) {
        this.idMovilPosicionGps = idMovilPosicionGps;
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

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public double getVelocidadDesplazamiento() {
        return velocidadDesplazamiento;
    }

    public void setVelocidadDesplazamiento(double velocidadDesplazamiento) {
        this.velocidadDesplazamiento = velocidadDesplazamiento;
    }
}
