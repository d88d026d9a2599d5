/*
 * Form group record that also carries two nested collections: a list of WsItemFormulario items and
 * a list of WsItemFormularioEvento items. Each scalar field has a getter and a setter. The two
 * collections have getters only, so no method here assigns them, and they stay null unless filled
 * from outside, for example by deserialization. Their getters return the stored reference, so a
 * caller that adds to a list changes this group directly.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a JSON answer of the sgfens web service (WsItemGrupoFormulario).
 */
public class WsItemGrupoFormulario implements Serializable {
    private String descripcion;
    /**
     * Held as an int with no range check; setEjecutarFormulario stores any value it is given.
     */
    private int ejecutarFormulario;
    private String fechaHrCreacion;
    private int idEmpresa;
    private int idEstatus;
    private int idGrupoFormulario;
    /**
     * Declared as ArrayList, while the event collection below is declared as List; callers receive
     * exactly these types from the getters.
     */
    private ArrayList<WsItemFormulario> listaWsItemFormulario;
    private String nombre;
    private int tipoFormulario;
    /**
     * Null until filled from outside; check it before calling size or iterating, or a
     * NullPointerException follows.
     */
    private List<WsItemFormularioEvento> wsItemFormularioEvento;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getEjecutarFormulario() {
        return ejecutarFormulario;
    }

    public void setEjecutarFormulario(int ejecutarFormulario) {
        this.ejecutarFormulario = ejecutarFormulario;
    }

    public String getFechaHrCreacion() {
        return fechaHrCreacion;
    }

    public void setFechaHrCreacion(String fechaHrCreacion) {
        this.fechaHrCreacion = fechaHrCreacion;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdGrupoFormulario() {
        return idGrupoFormulario;
    }

    public void setIdGrupoFormulario(int idGrupoFormulario) {
        this.idGrupoFormulario = idGrupoFormulario;
    }

    /**
     * Returns the live list, not a copy, so sorting or clearing it also changes what later callers
     * see.
     */
    public ArrayList<WsItemFormulario> getListaWsItemFormulario() {
        return listaWsItemFormulario;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getTipoFormulario() {
        return tipoFormulario;
    }

    public void setTipoFormulario(int tipoFormulario) {
        this.tipoFormulario = tipoFormulario;
    }

    public List<WsItemFormularioEvento> getWsItemFormularioEvento() {
        return wsItemFormularioEvento;
    }
}
