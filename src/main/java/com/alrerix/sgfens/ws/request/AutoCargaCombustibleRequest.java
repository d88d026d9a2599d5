/*
 * Collects one fuel load for a vehicle through setters only; there are no getters, so the values
 * leave the object only when a serializer reads the fields directly. Fields never set keep 0, 0.0
 * or null and are sent that way.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.Date;

/**
 * Data the app sends as JSON to the sgfens web service (AutoCargaCombustibleRequest).
 */
public class AutoCargaCombustibleRequest implements Serializable {
    private double cantidad;
    private double costo;
    /**
     * Both Date fields are written in whatever date format the serializer uses, since this class
     * converts nothing.
     */
    private Date fechaHora;
    private Date fechaRegistro;
    private int idAuto;
    private int idUsuarioAlta;
    private String imagen;
    private double latitud;
    private double longitud;
    private double odometro;
    private String referencia;

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public void setCosto(double costo) {
        this.costo = costo;
    }

    public void setFechaHora(Date fechaHora) {
        this.fechaHora = fechaHora;
    }

    public void setFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public void setIdAuto(int idAuto) {
        this.idAuto = idAuto;
    }

    public void setIdUsuarioAlta(int idUsuarioAlta) {
        this.idUsuarioAlta = idUsuarioAlta;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    /**
     * An unset position stays 0.0, which is still a valid coordinate, so call both this and
     * setLongitud.
     */
    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setOdometro(double odometro) {
        this.odometro = odometro;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
}
