/*
 * Holds one score definition as a serializable bean whose getters and setters store and return
 * values as given, with no validation. It records creation and last-edit timestamps and the
 * editing user's id. Nothing here updates them when another field changes, so callers must set
 * them.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class ScoreMovil implements Serializable {

    /**
     * Keeping this constant fixed lets serialized scores survive compatible changes to the field
     * list.
     */
    private static final long serialVersionUID = 1L;

    private String descripcion;
    /**
     * Date references are stored as passed, so mutating the caller's Date later changes this
     * object too.
     */
    private Date fechaHrCreacion;
    private Date fechaHrUltimaEdicion;
    private int idEmpresa;
    private int idEstatus;
    /**
     * idMovilScore and idScore are independent ints, both 0 until set.
     */
    private int idMovilScore;
    private int idScore;
    private int idUsuarioEdicion;
    private String nombre;

    public ScoreMovil() {
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Date getFechaHrCreacion() {
        return fechaHrCreacion;
    }

    public void setFechaHrCreacion(Date fechaHrCreacion) {
        this.fechaHrCreacion = fechaHrCreacion;
    }

    public Date getFechaHrUltimaEdicion() {
        return fechaHrUltimaEdicion;
    }

    public void setFechaHrUltimaEdicion(Date fechaHrUltimaEdicion) {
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

    public int getIdMovilScore() {
        return idMovilScore;
    }

    public void setIdMovilScore(int idMovilScore) {
        this.idMovilScore = idMovilScore;
    }

    public int getIdScore() {
        return idScore;
    }

    public void setIdScore(int idScore) {
        this.idScore = idScore;
    }

    public int getIdUsuarioEdicion() {
        return idUsuarioEdicion;
    }

    public void setIdUsuarioEdicion(int idUsuarioEdicion) {
        this.idUsuarioEdicion = idUsuarioEdicion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
