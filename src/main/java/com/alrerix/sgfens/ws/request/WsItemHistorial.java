/*
 * Write-only bean for one history entry: descripcion, fecha, localizacion and metodo strings plus
 * an int tipo, each set through a setter, with no getters.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemHistorial).
 */
public class WsItemHistorial implements Serializable {
    private String descripcion;
    private String fecha;
    private String localizacion;
    private String metodo;
    /**
     * tipo is a bare int; no values are defined or checked here.
     */
    private int tipo;

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setLocalizacion(String localizacion) {
        this.localizacion = localizacion;
    }

    public void setMetodo(String metodo) {
        this.metodo = metodo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
