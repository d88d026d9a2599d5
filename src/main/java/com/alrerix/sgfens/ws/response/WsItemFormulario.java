/*
 * Holds one form definition plus its fields and answers. Scalar properties have getters and
 * setters that read or replace the field directly. The two lists have no setters, so outside code
 * can change them only by mutating the list a getter returns.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormulario).
 */
public class WsItemFormulario implements Serializable {
    private String descripcion;
    /**
     * The creation and last-edit times are Strings stored exactly as set, with no parsing and no
     * check on their order.
     */
    private String fechaHrCreacion;
    private String fechaHrUltimaEdicion;
    private int idEmpresa;
    private int idEstatus;
    private int idFormulario;
    private int idGrupoFormulario;
    private String nombre;
    /**
     * ordenGrupo is a plain int; the class does not use it to order anything itself.
     */
    private int ordenGrupo;
    /**
     * The field list is typed as ArrayList while the answer list is typed as the List interface,
     * so the two getters hand callers different static types.
     */
    private ArrayList<WsItemFormularioCampo> wsItemFormularioCampo;
    private List<WsItemFormularioRespuesta> wsItemFormularioRespuesta;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFechaHrCreacion() {
        return fechaHrCreacion;
    }

    public void setFechaHrCreacion(String fechaHrCreacion) {
        this.fechaHrCreacion = fechaHrCreacion;
    }

    public String getFechaHrUltimaEdicion() {
        return fechaHrUltimaEdicion;
    }

    public void setFechaHrUltimaEdicion(String fechaHrUltimaEdicion) {
        this.fechaHrUltimaEdicion = fechaHrUltimaEdicion;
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

    public int getIdFormulario() {
        return idFormulario;
    }

    public void setIdFormulario(int idFormulario) {
        this.idFormulario = idFormulario;
    }

    public int getIdGrupoFormulario() {
        return idGrupoFormulario;
    }

    public void setIdGrupoFormulario(int idGrupoFormulario) {
        this.idGrupoFormulario = idGrupoFormulario;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getOrdenGrupo() {
        return ordenGrupo;
    }

    public void setOrdenGrupo(int ordenGrupo) {
        this.ordenGrupo = ordenGrupo;
    }

    /**
     * Returns the stored list itself, not a copy, and null if it was never assigned.
     */
    public ArrayList<WsItemFormularioCampo> getWsItemFormularioCampo() {
        return wsItemFormularioCampo;
    }

    public List<WsItemFormularioRespuesta> getWsItemFormularioRespuesta() {
        return wsItemFormularioRespuesta;
    }
}
