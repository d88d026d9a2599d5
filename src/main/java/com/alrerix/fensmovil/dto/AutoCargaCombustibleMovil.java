/*
 * Serializable mutable bean holding amounts and an odometer reading as doubles, two Dates, ids, a
 * position and text fields. All are reached through plain getter and setter pairs, with no checks
 * and no computed values.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class AutoCargaCombustibleMovil implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private double cantidad;
    private double costo;
    /**
     * Dates are kept by reference: the getters return the stored object, so changing a returned
     * Date changes this record too.
     */
    private Date fechaHora;
    private Date fechaRegistro;
    private int idAuto;
    private int idAutoCargaCombustible;
    private int idMovilAutoCargaCombustible;
    /**
     * The position is two doubles defaulting to 0.0, so an unset position reads as 0.0, 0.0.
     */
    private double latitud;
    private double longitud;
    private double odometro;
    private String referencia;
    private String rutaFoto;
    private int idUsuarioAlta;

    /**
     * All numbers start at 0 and all references at null.
     */
    public AutoCargaCombustibleMovil() {
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public double getCosto() {
        return costo;
    }

    public void setCosto(double costo) {
        this.costo = costo;
    }

    /**
     * Returns the same Date instance the setter received, or null if none was set.
     */
    public Date getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(Date fechaHora) {
        this.fechaHora = fechaHora;
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public int getIdAuto() {
        return idAuto;
    }

    public void setIdAuto(int idAuto) {
        this.idAuto = idAuto;
    }

    public int getIdAutoCargaCombustible() {
        return idAutoCargaCombustible;
    }

    public void setIdAutoCargaCombustible(int idAutoCargaCombustible) {
        this.idAutoCargaCombustible = idAutoCargaCombustible;
    }

    public int getIdMovilAutoCargaCombustible() {
        return idMovilAutoCargaCombustible;
    }

    public void setIdMovilAutoCargaCombustible(int idMovilAutoCargaCombustible) {
        this.idMovilAutoCargaCombustible = idMovilAutoCargaCombustible;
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

    public double getOdometro() {
        return odometro;
    }

    /**
     * Any double is stored; nothing ties odometro, cantidad or costo to each other or to a range.
     */
    public void setOdometro(double odometro) {
        this.odometro = odometro;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getRutaFoto() {
        return rutaFoto;
    }

    public void setRutaFoto(String rutaFoto) {
        this.rutaFoto = rutaFoto;
    }

    public int getIdUsuarioAlta() {
        return idUsuarioAlta;
    }

    public void setIdUsuarioAlta(int idUsuarioAlta) {
        this.idUsuarioAlta = idUsuarioAlta;
    }
}
