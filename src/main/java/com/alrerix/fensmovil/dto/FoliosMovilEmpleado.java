/*
 * Describes a folio range as a serializable bean: folioDesde to folioHasta, an ultimoFolio value,
 * a serie string, a generation date, a type, a status, identifiers and the short flags modificado
 * and nuevo. Getters and setters pass values straight through, so the range and ultimoFolio are
 * whatever callers set.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class FoliosMovilEmpleado implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date fechaGeneracion;
    private int folioDesde;
    private int folioHasta;
    private int idEmpresa;
    private int idEstatus;
    /**
     * idFolioMovilEmpleado and idMovilFolioMovilEmpleado are separate int fields, both 0 on a new
     * object, and no setter copies one into the other.
     */
    private int idFolioMovilEmpleado;
    private int idMovilFolioMovilEmpleado;
    /**
     * modificado and nuevo are short, so an int must be cast before it reaches the setter, and the
     * cast keeps only the low 16 bits.
     */
    private short modificado;
    private short nuevo;
    private String serie;
    private int tipoFolioMovil;
    /**
     * No range rule is enforced: folioDesde 1, folioHasta 100 and ultimoFolio 150 are all stored
     * and returned unchanged. folioHasta may even be below folioDesde.
     */
    private int ultimoFolio;

    public FoliosMovilEmpleado() {
    }

    public Date getFechaGeneracion() {
        return fechaGeneracion;
    }

    /**
     * Stores the Date reference itself, which stays shared with the caller.
     */
    public void setFechaGeneracion(Date fechaGeneracion) {
        this.fechaGeneracion = fechaGeneracion;
    }

    public int getFolioDesde() {
        return folioDesde;
    }

    public void setFolioDesde(int folioDesde) {
        this.folioDesde = folioDesde;
    }

    public int getFolioHasta() {
        return folioHasta;
    }

    public void setFolioHasta(int folioHasta) {
        this.folioHasta = folioHasta;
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

    public int getIdFolioMovilEmpleado() {
        return idFolioMovilEmpleado;
    }

    public void setIdFolioMovilEmpleado(int idFolioMovilEmpleado) {
        this.idFolioMovilEmpleado = idFolioMovilEmpleado;
    }

    public int getIdMovilFolioMovilEmpleado() {
        return idMovilFolioMovilEmpleado;
    }

    public void setIdMovilFolioMovilEmpleado(int idMovilFolioMovilEmpleado) {
        this.idMovilFolioMovilEmpleado = idMovilFolioMovilEmpleado;
    }

    public short getModificado() {
        return modificado;
    }

    public void setModificado(short modificado) {
        this.modificado = modificado;
    }

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public int getTipoFolioMovil() {
        return tipoFolioMovil;
    }

    public void setTipoFolioMovil(int tipoFolioMovil) {
        this.tipoFolioMovil = tipoFolioMovil;
    }

    public int getUltimoFolio() {
        return ultimoFolio;
    }

    public void setUltimoFolio(int ultimoFolio) {
        this.ultimoFolio = ultimoFolio;
    }
}
