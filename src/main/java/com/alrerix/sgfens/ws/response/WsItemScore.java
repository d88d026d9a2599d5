/*
 * Holds a score record from a web service answer: descriptive texts, creation and last-edit
 * timestamps kept as strings, and the ids of company, status, score and editing user. Its detail
 * rows come as a nested list of WsItemScoreDetalle, and every value is read through getters only.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemScore).
 */
public class WsItemScore implements Serializable {
    private String descripcion;
    private String fechaHrCreacion;
    private String fechaHrUltimaEdicion;
    private int idEmpresa;
    private int idEstatus;
    private int idScore;
    private int idUsuarioEdicion;
    private String nombre;
    /**
     * Detail rows of this score. The getter returns this list itself, so a caller's edits show in
     * this item. It reads null when it was never assigned, so check it before iterating.
     */
    private ArrayList<WsItemScoreDetalle> wsItemScore;

    public String getDescripcion() {
        return descripcion;
    }

    public String getFechaHrCreacion() {
        return fechaHrCreacion;
    }

    public String getFechaHrUltimaEdicion() {
        return fechaHrUltimaEdicion;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdScore() {
        return idScore;
    }

    public int getIdUsuarioEdicion() {
        return idUsuarioEdicion;
    }

    public String getNombre() {
        return nombre;
    }

    public ArrayList<WsItemScoreDetalle> getWsItemScore() {
        return wsItemScore;
    }
}
