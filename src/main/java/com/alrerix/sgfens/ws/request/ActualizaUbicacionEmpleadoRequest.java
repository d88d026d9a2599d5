package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (ActualizaUbicacionEmpleadoRequest).
 */
public class ActualizaUbicacionEmpleadoRequest implements Serializable {
    private String ubicaciones;

    public String getUbicaciones() {
        return ubicaciones;
    }
}
