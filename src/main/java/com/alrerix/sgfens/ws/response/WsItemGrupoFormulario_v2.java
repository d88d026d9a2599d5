/*
 * Read-only form group record without the nested form and event lists: eight scalar fields with
 * getters and no setters. Values stay 0 or null unless filled from outside the class. The creation
 * timestamp is kept as text and never parsed here.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemGrupoFormulario_v2).
 */
public class WsItemGrupoFormulario_v2 implements Serializable {
    private String descripcion;
    private int ejecutarFormulario;
    private String fechaHrCreacion;
    private int idEmpresa;
    private int idEstatus;
    private int idGrupoFormulario;
    private String nombre;
    private int tipoFormulario;

    public String getDescripcion() {
        return descripcion;
    }

    public int getEjecutarFormulario() {
        return ejecutarFormulario;
    }

    public String getFechaHrCreacion() {
        return fechaHrCreacion;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdGrupoFormulario() {
        return idGrupoFormulario;
    }

    public String getNombre() {
        return nombre;
    }

    public int getTipoFormulario() {
        return tipoFormulario;
    }
}
