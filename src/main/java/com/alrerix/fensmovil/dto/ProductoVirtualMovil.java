/*
 * Serializable holder for one virtual product item. It holds a name, description, QR code string,
 * series and int folio, an amount, type and status codes, creation and sale dates, and three int
 * ids named for the device, the server and a folio record. Accessors only store and return fields,
 * so nothing here checks that a sale date follows creation or that the ids agree.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class ProductoVirtualMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codQR;
    private String descripcion;
    private Date fechaCreacion;
    private Date fechaVendida;
    /**
     * folio is an int while serie is a String, and the class keeps them apart without building a
     * combined label.
     */
    private int folio;
    private int idEmpresa;
    private int idEstatus;
    private int idProductoVirtualMovil;
    private int idProductoVirtualServer;
    private int idProdutoVirtualFoliado;
    /**
     * A double stored exactly as passed; the class does no rounding.
     */
    private double monto;
    private String nombre;
    private String serie;
    private int tipo;

    public ProductoVirtualMovil() {
    }

    public String getCodQR() {
        return codQR;
    }

    public void setCodQR(String codQR) {
        this.codQR = codQR;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    /**
     * Keeps the caller's Date object rather than a copy. The same holds for setFechaVendida, whose
     * field stays null until a caller sets it.
     */
    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public Date getFechaVendida() {
        return fechaVendida;
    }

    public void setFechaVendida(Date fechaVendida) {
        this.fechaVendida = fechaVendida;
    }

    public int getFolio() {
        return folio;
    }

    public void setFolio(int folio) {
        this.folio = folio;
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

    public int getIdProductoVirtualMovil() {
        return idProductoVirtualMovil;
    }

    public void setIdProductoVirtualMovil(int idProductoVirtualMovil) {
        this.idProductoVirtualMovil = idProductoVirtualMovil;
    }

    /**
     * Each of the three id getters returns 0 until its setter runs, so an unset id can't be told
     * apart from one that is really 0.
     */
    public int getIdProductoVirtualServer() {
        return idProductoVirtualServer;
    }

    public void setIdProductoVirtualServer(int idProductoVirtualServer) {
        this.idProductoVirtualServer = idProductoVirtualServer;
    }

    public int getIdProdutoVirtualFoliado() {
        return idProdutoVirtualFoliado;
    }

    public void setIdProdutoVirtualFoliado(int idProdutoVirtualFoliado) {
        this.idProdutoVirtualFoliado = idProdutoVirtualFoliado;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
