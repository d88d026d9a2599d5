/*
 * Carries the header of a quotation as a serializable bean: several integer identifiers, folio
 * strings, estatus, a date, tipoMoneda, discount fields, comments and the subtotal and total
 * amounts. Every property is a private field reached through a getter and setter pair that stores
 * or returns the value as given. No amount is computed and no field constrains another. Unset
 * numbers read 0 or 0.0, and unset strings and the date read null.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class CotizacionMovil implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
     * Adding or removing a field therefore does not by itself make older serialized forms fail to
     * load, though changing a field's type still can.
     */
    private static final long serialVersionUID = 1L;

    private String comentarios;
    private int consecutivoCotizacion;
    private double descuentoMonto;
    private String descuentoMotivo;
    private double descuentoTasa;
    private int estatus;
    private Date fechaCotizacion;
    private String folioCotizacion;
    private String folioMovilCotizacion;
    private int idCliente;
    private int idCotizacion;
    private int idEmpresa;
    private int idMovilCotizacion;
    private int idProspecto;
    /**
     * modificado and nuevo are short, so the caller must cast an int value before passing it in;
     * casting 40000 to short wraps it to -25536.
     */
    private short modificado;
    private short nuevo;
    private double subtotal;
    private String tipoMoneda;
    private double total;

    /**
     * The public no-argument constructor leaves every field at its default. This lets
     * reflection-based tools create an empty instance and fill it through the setters.
     */
    public CotizacionMovil() {
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public int getConsecutivoCotizacion() {
        return consecutivoCotizacion;
    }

    public void setConsecutivoCotizacion(int consecutivoCotizacion) {
        this.consecutivoCotizacion = consecutivoCotizacion;
    }

    public double getDescuentoMonto() {
        return descuentoMonto;
    }

    public void setDescuentoMonto(double descuentoMonto) {
        this.descuentoMonto = descuentoMonto;
    }

    public String getDescuentoMotivo() {
        return descuentoMotivo;
    }

    public void setDescuentoMotivo(String descuentoMotivo) {
        this.descuentoMotivo = descuentoMotivo;
    }

    public double getDescuentoTasa() {
        return descuentoTasa;
    }

    public void setDescuentoTasa(double descuentoTasa) {
        this.descuentoTasa = descuentoTasa;
    }

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public Date getFechaCotizacion() {
        return fechaCotizacion;
    }

    /**
     * Stores the caller's Date reference as is, and getFechaCotizacion returns that same object.
     * Later changes made to it from either side show up in this bean.
     */
    public void setFechaCotizacion(Date fechaCotizacion) {
        this.fechaCotizacion = fechaCotizacion;
    }

    public String getFolioCotizacion() {
        return folioCotizacion;
    }

    public void setFolioCotizacion(String folioCotizacion) {
        this.folioCotizacion = folioCotizacion;
    }

    public String getFolioMovilCotizacion() {
        return folioMovilCotizacion;
    }

    public void setFolioMovilCotizacion(String folioMovilCotizacion) {
        this.folioMovilCotizacion = folioMovilCotizacion;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdCotizacion() {
        return idCotizacion;
    }

    public void setIdCotizacion(int idCotizacion) {
        this.idCotizacion = idCotizacion;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdMovilCotizacion() {
        return idMovilCotizacion;
    }

    public void setIdMovilCotizacion(int idMovilCotizacion) {
        this.idMovilCotizacion = idMovilCotizacion;
    }

    public int getIdProspecto() {
        return idProspecto;
    }

    public void setIdProspecto(int idProspecto) {
        this.idProspecto = idProspecto;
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

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public String getTipoMoneda() {
        return tipoMoneda;
    }

    public void setTipoMoneda(String tipoMoneda) {
        this.tipoMoneda = tipoMoneda;
    }

    public double getTotal() {
        return total;
    }

    /**
     * total is not derived: with setSubtotal(100) and setDescuentoTasa(10) but no setTotal call,
     * getTotal() still returns 0.0.
     */
    public void setTotal(double total) {
        this.total = total;
    }
}
