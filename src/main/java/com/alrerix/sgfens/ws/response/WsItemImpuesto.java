/*
 * Mutable impuesto record with a getter and a setter for each of ten fields: ids, a name, a
 * description, a double percentage, int values and a synchronisation string. Setters store values
 * as given, with no range check on porcentaje and no limit on the int values. Because nothing
 * validates, a record built by hand can hold a negative or over-100 percentage and still be
 * serialized or passed on unchanged.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemImpuesto).
 */
public class WsItemImpuesto implements Serializable {
    private int aplicaCantidad;
    private String descripcion;
    private int idEmpresa;
    private int idEstatus;
    private int idImpuesto;
    private int impuestoLocal;
    private String nombre;
    /**
     * This class only stores the double, so it does not say whether a rate is written as 16 or
     * 0.16; callers must agree on the scale before multiplying.
     */
    private double porcentaje;
    /**
     * Kept as a string rather than an int, and its content is never inspected by this class.
     */
    private String sincronizacionMicrosip;
    private int trasladado;

    public int getAplicaCantidad() {
        return aplicaCantidad;
    }

    public void setAplicaCantidad(int aplicaCantidad) {
        this.aplicaCantidad = aplicaCantidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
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

    public int getIdImpuesto() {
        return idImpuesto;
    }

    public void setIdImpuesto(int idImpuesto) {
        this.idImpuesto = idImpuesto;
    }

    public int getImpuestoLocal() {
        return impuestoLocal;
    }

    public void setImpuestoLocal(int impuestoLocal) {
        this.impuestoLocal = impuestoLocal;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    public String getSincronizacionMicrosip() {
        return sincronizacionMicrosip;
    }

    public void setSincronizacionMicrosip(String sincronizacionMicrosip) {
        this.sincronizacionMicrosip = sincronizacionMicrosip;
    }

    public int getTrasladado() {
        return trasladado;
    }

    public void setTrasladado(int trasladado) {
        this.trasladado = trasladado;
    }
}
