/*
 * Describes one supplier category by id, name, description and status id, each with a plain getter
 * and setter. The setters accept any value, including null strings.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCategoriaProveedor).
 */
public class WsItemCategoriaProveedor implements Serializable {
    private String descripcion;
    /**
     * An id that was never set reads 0, which cannot be told apart from an explicit 0.
     */
    private int idCategoria;
    private int idEstatus;
    private String nombre;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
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
