/*
 * Stores one historial record as a plain serializable bean, with a no-argument constructor and one
 * getter and setter per field. It has no checks, defaults or logic, so a new instance has null
 * strings and a null date, and zero ints, until a caller sets them.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class HistorialMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private String descripcion;
    /**
     * The getter returns this same Date object, so changing it from outside also changes the
     * record.
     */
    private Date fechaHora;
    private String localizacion;
    private String nombre;
    private int tipo;
    private int sincronizado;

    public HistorialMovil() {
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Date getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(Date fechaHora) {
        this.fechaHora = fechaHora;
    }

    public String getLocalizacion() {
        return localizacion;
    }

    public void setLocalizacion(String localizacion) {
        this.localizacion = localizacion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }
}
