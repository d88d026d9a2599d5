/*
 * Holds one lot stock entry as a serializable bean: the cantidad and existenciaLote amounts, the
 * lote string, registration and expiry dates, and integer identifiers. Each getter and setter
 * reads or overwrites a single private field. No amount is derived from another, and no order
 * between the dates is enforced.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class ExistenciaLoteEmpleado implements Serializable {

    private static final long serialVersionUID = 1L;

    private double cantidad;
    private int concepto;
    /**
     * existenciaLote is kept apart from cantidad: setting cantidad to 5 on a new object leaves
     * getExistenciaLote() at 0.0. Negative values are stored as given.
     */
    private double existenciaLote;
    private Date fechaCaducidad;
    private Date fechaRegistro;
    private int id;
    private int idEmpleado;
    private int idLote;
    private int idPedido;
    private String lote;

    public ExistenciaLoteEmpleado() {
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public int getConcepto() {
        return concepto;
    }

    public void setConcepto(int concepto) {
        this.concepto = concepto;
    }

    public double getExistenciaLote() {
        return existenciaLote;
    }

    public void setExistenciaLote(double existenciaLote) {
        this.existenciaLote = existenciaLote;
    }

    public Date getFechaCaducidad() {
        return fechaCaducidad;
    }

    /**
     * Both date setters store the caller's object without copying it, so changes made to that
     * object later appear through the matching getter.
     */
    public void setFechaCaducidad(Date fechaCaducidad) {
        this.fechaCaducidad = fechaCaducidad;
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public int getIdLote() {
        return idLote;
    }

    public void setIdLote(int idLote) {
        this.idLote = idLote;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }
}
