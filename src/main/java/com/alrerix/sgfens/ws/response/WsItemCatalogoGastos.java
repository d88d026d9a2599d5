/*
 * Describes one expense catalog entry by id, name, description and status id, with a getter and a
 * setter for each, so callers can build or change entries as well as read them. The setters store
 * values without checks. Ids stay 0 and strings stay null until set.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCatalogoGastos).
 */
public class WsItemCatalogoGastos implements Serializable {
    private String descripcion;
    private int idCatalogoGastos;
    private int idEstatus;
    private String nombre;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getIdCatalogoGastos() {
        return idCatalogoGastos;
    }

    public void setIdCatalogoGastos(int idCatalogoGastos) {
        this.idCatalogoGastos = idCatalogoGastos;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
