/*
 * Holds one form event record as a serializable bean: creation and edit timestamps, a folio
 * string, a coordinate pair, tipoEntidadRespondio with idEntidadRespondio, and integer identifier,
 * status, company and idUsuarioCapturo fields. Each property has a getter and setter that pass the
 * value through unchanged. There are no checks and no links between fields.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class FormularioEventoMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private int descargadoConsola;
    private Date fechaHrCreacion;
    private Date fechaHrEdicion;
    private String folioMovil;
    /**
     * idEntidadRespondio and the String tipoEntidadRespondio are set separately, and neither
     * setter reads or checks the other. They can be set in any order or left unmatched.
     */
    private int idEntidadRespondio;
    private int idEstatus;
    private int idFormularioEvento;
    private int idGrupoFormulario;
    private int idMovilFormularioEvento;
    private int idUsuarioCapturo;
    private double latitud;
    private double longitud;
    /**
     * Unlike in the quotation and folio beans, modificado is an int here. Copying from their short
     * getters widens without loss, while copying this value into them needs a cast that keeps only
     * the low 16 bits.
     */
    private int modificado;
    private String tipoEntidadRespondio;
    private int idEmpresa;

    public FormularioEventoMovil() {
    }

    public int getDescargadoConsola() {
        return descargadoConsola;
    }

    public void setDescargadoConsola(int descargadoConsola) {
        this.descargadoConsola = descargadoConsola;
    }

    public Date getFechaHrCreacion() {
        return fechaHrCreacion;
    }

    /**
     * The Date is stored by reference, so the caller can still change it after this call.
     */
    public void setFechaHrCreacion(Date fechaHrCreacion) {
        this.fechaHrCreacion = fechaHrCreacion;
    }

    /**
     * fechaHrEdicion is independent of fechaHrCreacion. Nothing sets it when other fields change,
     * and nothing checks that it is not earlier than the creation time.
     */
    public Date getFechaHrEdicion() {
        return fechaHrEdicion;
    }

    public void setFechaHrEdicion(Date fechaHrEdicion) {
        this.fechaHrEdicion = fechaHrEdicion;
    }

    public String getFolioMovil() {
        return folioMovil;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public int getIdEntidadRespondio() {
        return idEntidadRespondio;
    }

    public void setIdEntidadRespondio(int idEntidadRespondio) {
        this.idEntidadRespondio = idEntidadRespondio;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdFormularioEvento() {
        return idFormularioEvento;
    }

    public void setIdFormularioEvento(int idFormularioEvento) {
        this.idFormularioEvento = idFormularioEvento;
    }

    public int getIdGrupoFormulario() {
        return idGrupoFormulario;
    }

    public void setIdGrupoFormulario(int idGrupoFormulario) {
        this.idGrupoFormulario = idGrupoFormulario;
    }

    public int getIdMovilFormularioEvento() {
        return idMovilFormularioEvento;
    }

    public void setIdMovilFormularioEvento(int idMovilFormularioEvento) {
        this.idMovilFormularioEvento = idMovilFormularioEvento;
    }

    public int getIdUsuarioCapturo() {
        return idUsuarioCapturo;
    }

    public void setIdUsuarioCapturo(int idUsuarioCapturo) {
        this.idUsuarioCapturo = idUsuarioCapturo;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public int getModificado() {
        return modificado;
    }

    public void setModificado(int modificado) {
        this.modificado = modificado;
    }

    public String getTipoEntidadRespondio() {
        return tipoEntidadRespondio;
    }

    public void setTipoEntidadRespondio(String tipoEntidadRespondio) {
        this.tipoEntidadRespondio = tipoEntidadRespondio;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }
}
