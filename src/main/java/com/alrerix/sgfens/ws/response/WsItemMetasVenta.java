/*
 * Read-only definition record with a name, duration, period and creation date, nesting its
 * WsItemMetasEmpleado records. Scalar fields have getters only. The list getter returns the stored
 * ArrayList itself, so a caller's edits change this object, and the list is null when none was
 * supplied.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemMetasVenta).
 */
public class WsItemMetasVenta implements Serializable {
    private int duracion;
    private String fechaCreacion;
    private int idComponenteMeta;
    private int idMetaVenta;
    private String nombreMeta;
    private int periodo;
    private ArrayList<WsItemMetasEmpleado> wsItemMetasEmpleados;

    public int getDuracion() {
        return duracion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public int getIdComponenteMeta() {
        return idComponenteMeta;
    }

    public int getIdMetaVenta() {
        return idMetaVenta;
    }

    public String getNombreMeta() {
        return nombreMeta;
    }

    public int getPeriodo() {
        return periodo;
    }

    public ArrayList<WsItemMetasEmpleado> getWsItemMetasEmpleados() {
        return wsItemMetasEmpleados;
    }
}
