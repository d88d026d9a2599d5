/*
 * Exposes only a name and a description as read-only text; both stay null unless reflection or
 * deserialization fills them.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON item of the sgfens web service: the employee's sales region in the login answer.
 */
public class WsItemRegion implements Serializable {
    private String nombre;
    private String descripcion;

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
