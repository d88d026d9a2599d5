/*
 * Holds one freight entry from a service answer, a number and two names, and exposes them only
 * through getters with no setters.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (Flete).
 */
public class Flete implements Serializable {
    private int id_flete;
    private String nombre;
    private String nombre_catalogo;

    public int getId_flete() {
        return id_flete;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombre_catalogo() {
        return nombre_catalogo;
    }
}
