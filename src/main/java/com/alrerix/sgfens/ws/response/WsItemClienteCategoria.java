/*
 * Describes one client category by id, classification name, description and status id, with
 * setters for those, plus its bonus tiers. The tier list has only a getter, which returns the
 * field as stored. It is null when no tiers were populated and cannot be replaced from outside.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemClienteCategoria).
 */
public class WsItemClienteCategoria implements Serializable {
    /**
     * Each element is a WsItemCategoriaBonificacion day range with its bonus; nothing here checks
     * the order of the ranges or whether they overlap.
     */
    private ArrayList<WsItemCategoriaBonificacion> categoriaBonificacion;
    private String descripcion;
    private int idCategoria;
    private int idEstatus;
    private String nombreClasificacion;

    public ArrayList<WsItemCategoriaBonificacion> getCategoriaBonificacion() {
        return categoriaBonificacion;
    }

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

    public String getNombreClasificacion() {
        return nombreClasificacion;
    }

    public void setNombreClasificacion(String nombreClasificacion) {
        this.nombreClasificacion = nombreClasificacion;
    }
}
