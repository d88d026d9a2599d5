/*
 * Holds one tax line of a quotation as a serializable bean whose getters and setters read and
 * write the fields with no checks and no derived values. Its idMovilCotizacion is the same field
 * the quotation and product-line beans carry, but nothing here links the objects, so callers match
 * them by that value.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class CotizacionImpuestoMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private int idImpuesto;
    private int idMovilCotizacion;
    private double monto;
    private String nombre;
    private short nuevo;
    private double porcentaje;

    public CotizacionImpuestoMovil() {
    }

    public int getIdImpuesto() {
        return idImpuesto;
    }

    public void setIdImpuesto(int idImpuesto) {
        this.idImpuesto = idImpuesto;
    }

    public int getIdMovilCotizacion() {
        return idMovilCotizacion;
    }

    public void setIdMovilCotizacion(int idMovilCotizacion) {
        this.idMovilCotizacion = idMovilCotizacion;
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

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    /**
     * Does not recompute monto: after setPorcentaje(16) a new object still returns 0.0 from
     * getMonto().
     */
    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }
}
