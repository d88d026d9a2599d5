/*
 * Read-only form record with nine fields and getters only. No method here changes a field, so each
 * keeps 0 or null unless it is filled from outside the class, for example by Java deserialization.
 * Both timestamps stay as strings and are never parsed here.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormulario_v2).
 */
public class WsItemFormulario_v2 implements Serializable {
    private String descripcion;
    private String fechaHrCreacion;
    private String fechaHrUltimaEdicion;
    private int idEmpresa;
    private int idEstatus;
    private int idFormulario;
    private int idGrupoFormulario;
    private String nombre;
    /**
     * Returned unchanged by getOrdenGrupo; nothing here sorts by it or checks it against other
     * items.
     */
    private int ordenGrupo;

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

    public int getIdFormulario() {
        return idFormulario;
    }

    public int getIdGrupoFormulario() {
        return idGrupoFormulario;
    }

    public String getNombre() {
        return nombre;
    }

    public int getOrdenGrupo() {
        return ordenGrupo;
    }
}
