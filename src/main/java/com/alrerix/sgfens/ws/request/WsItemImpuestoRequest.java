/*
 * Holds one tax line to send: the tax id, the concept it applies to, a name, a rate, an amount and
 * a flag. Callers fill it through setters and read most values back through getters.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemImpuestoRequest).
 */
public class WsItemImpuestoRequest implements Serializable {
    /**
     * There is no getter for descripcion, so nothing in this class reads it back once it is set.
     */
    private String descripcion;
    private int idConcepto;
    private int idImpuesto;
    /**
     * There is no setter for montoImpuesto, so an object built only through this class keeps 0.0
     * here, and getMontoImpuesto returns 0.0.
     */
    private double montoImpuesto;
    private String nombre;
    private double porcentaje;
    /**
     * If it is never set, trasladado stays false, so the true case must always be set explicitly.
     */
    private boolean trasladado;

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public int getIdImpuesto() {
        return idImpuesto;
    }

    public void setIdImpuesto(int idImpuesto) {
        this.idImpuesto = idImpuesto;
    }

    public double getMontoImpuesto() {
        return montoImpuesto;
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

    public boolean isTrasladado() {
        return trasladado;
    }

    public void setTrasladado(boolean trasladado) {
        this.trasladado = trasladado;
    }
}
