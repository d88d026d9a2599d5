/*
 * Carries one point of interest as a plain serializable bean. Every field is private and reached
 * only through its own getter and setter, with no checks or derived values, so whatever a caller
 * sets comes back unchanged. Int fields read 0 and String fields read null until set.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class PuntoInteresMovil implements Serializable {

    /**
     * Java serialization compares this value with the one in the stream. While it stays constant,
     * adding or removing fields still deserializes, and fields absent from the stream take their
     * defaults.
     */
    private static final long serialVersionUID = 1L;

    private String descripcion;
    private String direccion;
    private int idMovilPunto;
    /**
     * idMovilPunto and idServerPunto are separate ints, and setting one never changes the other.
     */
    private int idServerPunto;
    private int idTipoPunto;
    /**
     * Coordinates are kept as text and nothing here parses or range-checks them, so a malformed
     * value only shows up where it is converted.
     */
    private String latitud;
    private String longitud;
    private int modificado;
    private String nombre;

    public PuntoInteresMovil() {
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public int getIdMovilPunto() {
        return idMovilPunto;
    }

    public void setIdMovilPunto(int idMovilPunto) {
        this.idMovilPunto = idMovilPunto;
    }

    public int getIdServerPunto() {
        return idServerPunto;
    }

    public void setIdServerPunto(int idServerPunto) {
        this.idServerPunto = idServerPunto;
    }

    public int getIdTipoPunto() {
        return idTipoPunto;
    }

    public void setIdTipoPunto(int idTipoPunto) {
        this.idTipoPunto = idTipoPunto;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public int getModificado() {
        return modificado;
    }

    public void setModificado(int modificado) {
        this.modificado = modificado;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
