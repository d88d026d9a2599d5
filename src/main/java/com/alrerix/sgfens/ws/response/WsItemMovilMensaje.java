/*
 * Read-only message record with sender and receiver employee ids, an int type value for each side,
 * emission and reception times as strings, and the message text. There are no setters, so any
 * field that was never filled reads 0 or null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemMovilMensaje).
 */
public class WsItemMovilMensaje implements Serializable {
    private int emisorTipo;
    private String fechaEmision;
    private String fechaRecepcion;
    private int idEmpleadoEmisor;
    private int idEmpleadoReceptor;
    /**
     * Stored as given; no length limit or escaping is applied here.
     */
    private String mensaje;
    private int receptorTipo;

    public int getEmisorTipo() {
        return emisorTipo;
    }

    public String getFechaEmision() {
        return fechaEmision;
    }

    public String getFechaRecepcion() {
        return fechaRecepcion;
    }

    public int getIdEmpleadoEmisor() {
        return idEmpleadoEmisor;
    }

    public int getIdEmpleadoReceptor() {
        return idEmpleadoReceptor;
    }

    public String getMensaje() {
        return mensaje;
    }

    public int getReceptorTipo() {
        return receptorTipo;
    }
}
