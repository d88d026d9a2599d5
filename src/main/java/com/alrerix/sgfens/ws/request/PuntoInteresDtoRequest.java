/*
 * A point of interest: name, description, address, point and type ids, and coordinates as text.
 * There are only setters.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (PuntoInteresDtoRequest).
 */
public class PuntoInteresDtoRequest implements Serializable {
    private String descripcion;
    private String direccion;
    /**
     * Unset ids go out as 0.
     */
    private int idPunto;
    private int idTipoPunto;
    /**
     * The coordinates are strings, so the caller decides the number format. A value such as 19.43
     * goes out as the text "19.43", not as a number.
     */
    private String latitud;
    private String longitud;
    private String nombre;

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setIdPunto(int idPunto) {
        this.idPunto = idPunto;
    }

    public void setIdTipoPunto(int idTipoPunto) {
        this.idTipoPunto = idTipoPunto;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
