/*
 * Holds one reward record as a serializable bean of private fields, each behind a getter and
 * setter that store and return the value as given. Nothing relates the fields to one another. The
 * purchase amounts, percentage, price and points are independent numbers, and nothing checks that
 * fechaInicio comes before fechaVencimiento. Numbers read 0 and codigo, nombre and the dates read
 * null until set.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class RecompensasMovil implements Serializable {

    /**
     * Serialization checks this constant against the stream, so keeping it unchanged lets streams
     * written before a compatible field change still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Amounts and prices are doubles, so decimal values are binary approximations. For example,
     * 0.1 + 0.2 gives 0.30000000000000004, which matters if callers compare or sum these values
     * exactly.
     */
    private double cantidadCompra;
    private double cantidadRegalo;
    private String codigo;
    /**
     * Date is mutable and the setters keep the caller's reference. Changing that Date object
     * afterwards therefore also changes this reward's dates.
     */
    private Date fechaInicio;
    private Date fechaVencimiento;
    /**
     * id and idServerRecompensa are distinct fields with no link enforced here. Setting one leaves
     * the other at its previous value, 0 by default.
     */
    private int id;
    private int idCliente;
    private int idConceptoCompra;
    private int idConceptoRegalo;
    private int idServerRecompensa;
    private int idTipo;
    private String nombre;
    private double porcentajeCompra;
    private double precioCompra;
    private int puntosCompra;

    public RecompensasMovil() {
    }

    public double getCantidadCompra() {
        return cantidadCompra;
    }

    public void setCantidadCompra(double cantidadCompra) {
        this.cantidadCompra = cantidadCompra;
    }

    public double getCantidadRegalo() {
        return cantidadRegalo;
    }

    public void setCantidadRegalo(double cantidadRegalo) {
        this.cantidadRegalo = cantidadRegalo;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Date fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public Date getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(Date fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdConceptoCompra() {
        return idConceptoCompra;
    }

    public void setIdConceptoCompra(int idConceptoCompra) {
        this.idConceptoCompra = idConceptoCompra;
    }

    public int getIdConceptoRegalo() {
        return idConceptoRegalo;
    }

    public void setIdConceptoRegalo(int idConceptoRegalo) {
        this.idConceptoRegalo = idConceptoRegalo;
    }

    public int getIdServerRecompensa() {
        return idServerRecompensa;
    }

    public void setIdServerRecompensa(int idServerRecompensa) {
        this.idServerRecompensa = idServerRecompensa;
    }

    public int getIdTipo() {
        return idTipo;
    }

    public void setIdTipo(int idTipo) {
        this.idTipo = idTipo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public double getPorcentajeCompra() {
        return porcentajeCompra;
    }

    public void setPorcentajeCompra(double porcentajeCompra) {
        this.porcentajeCompra = porcentajeCompra;
    }

    public double getPrecioCompra() {
        return precioCompra;
    }

    public void setPrecioCompra(double precioCompra) {
        this.precioCompra = precioCompra;
    }

    public int getPuntosCompra() {
        return puntosCompra;
    }

    public void setPuntosCompra(int puntosCompra) {
        this.puntosCompra = puntosCompra;
    }
}
