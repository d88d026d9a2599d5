/*
 * Records one expense as a serializable bean: an amount, a comment, a date, a coordinate pair, and
 * integer concept, status, identifier and validacion fields. Getters and setters read and write
 * the fields directly, so any double is accepted for monto and nothing is computed.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class GastoMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private String comentario;
    private Date fecha;
    private int idConcepto;
    private int idEstatus;
    private int idGastos;
    /**
     * idGastos and idMovilGasto are distinct int fields, both 0 on a new instance, and setting one
     * leaves the other unchanged.
     */
    private int idMovilGasto;
    private double latitud;
    private double longitud;
    private double monto;
    /**
     * validacion is a plain int with no range defined in this class, and it is 0 until set.
     */
    private int validacion;

    public GastoMovil() {
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public Date getFecha() {
        return fecha;
    }

    /**
     * Keeps the caller's Date object rather than a copy, so later changes to that object show
     * through getFecha.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdGastos() {
        return idGastos;
    }

    public void setIdGastos(int idGastos) {
        this.idGastos = idGastos;
    }

    public int getIdMovilGasto() {
        return idMovilGasto;
    }

    public void setIdMovilGasto(int idMovilGasto) {
        this.idMovilGasto = idMovilGasto;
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

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public int getValidacion() {
        return validacion;
    }

    public void setValidacion(int validacion) {
        this.validacion = validacion;
    }
}
