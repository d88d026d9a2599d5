/*
 * Holds a score record from a web service answer with the same header fields as WsItemScore:
 * texts, timestamps as strings, and the company, status, score and editing-user ids. It has no
 * list of detail rows. Only getters are offered, so the values stay as received.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemScore_v2).
 */
public class WsItemScore_v2 implements Serializable {
    private String descripcion;
    private String fechaHrCreacion;
    private String fechaHrUltimaEdicion;
    private int idEmpresa;
    private int idEstatus;
    private int idScore;
    private int idUsuarioEdicion;
    private String nombre;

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
}
