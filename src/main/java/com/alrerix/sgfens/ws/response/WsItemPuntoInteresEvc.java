/*
 * Holds one point of interest as read-only data through getters; values come from reflection or
 * deserialization, and otherwise stay 0 or null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPuntoInteresEvc).
 */
public class WsItemPuntoInteresEvc implements Serializable {
    private String descripcion;
    private String direccion;
    private int idPunto;
    private int idTipoPunto;
    /**
     * latitud and longitud are text, so numeric use requires parsing, which fails on empty or
     * non-numeric values.
     */
    private String latitud;
    private String longitud;
    private String nombre;

    public String getDescripcion() {
        return descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public int getIdPunto() {
        return idPunto;
    }

    public int getIdTipoPunto() {
        return idTipoPunto;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getNombre() {
        return nombre;
    }
}
