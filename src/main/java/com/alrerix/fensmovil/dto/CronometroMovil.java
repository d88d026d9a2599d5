/*
 * Records a timed interval as a serializable bean: start and end dates, a folio string, a status,
 * integer identifiers and a latitude/longitude pair. Getters return and setters replace the fields
 * as given. Nothing checks that fechaFin follows fechaInicio, and nothing computes a duration.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class CronometroMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date fechaFin;
    private Date fechaInicio;
    private String folioMovil;
    private int idCliente;
    private int idEstatus;
    private int idMovilCronometro;
    private int idServerCronometro;
    /**
     * Latitude and longitude default to 0.0 and accept any double, so an unset position reads the
     * same as one set to 0.0, 0.0.
     */
    private double latitud;
    private double longitud;

    public CronometroMovil() {
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    /**
     * Keeps the passed Date object itself. Mutating it afterwards, or mutating the one returned by
     * getFechaFin, changes this bean's value too.
     */
    public void setFechaFin(Date fechaFin) {
        this.fechaFin = fechaFin;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Date fechaInicio) {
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

    public int getIdMovilCronometro() {
        return idMovilCronometro;
    }

    public void setIdMovilCronometro(int idMovilCronometro) {
        this.idMovilCronometro = idMovilCronometro;
    }

    public int getIdServerCronometro() {
        return idServerCronometro;
    }

    public void setIdServerCronometro(int idServerCronometro) {
        this.idServerCronometro = idServerCronometro;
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
