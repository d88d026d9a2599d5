/*
 * Holds one accumulation-purchase record as the service returns it, as a plain bean whose setters
 * fill the fields and whose getters hand them back unchanged. No method checks or derives
 * anything, so every value is exactly what was stored, and fields never set keep the defaults 0,
 * 0.0 or null.
 */
package com.alrerix.sgfens.ws;

import java.io.Serializable;
import java.util.Date;

/**
 * One item of a JSON answer of the sgfens web service (WsItemAcumulacionCompra).
 */
public class WsItemAcumulacionCompra implements Serializable {
    private double cantidadRecompensa;
    private double conceptoAcumulacion;
    /**
     * Stays null until set, so a record without a last reward date must be checked before the
     * value is used.
     */
    private Date fechaUltimaRecompensa;
    private int id;
    private int idCliente;
    private int idConceptoAcumulacion;
    private int idEmpresa;
    private int idPromocion;

    public double getCantidadRecompensa() {
        return cantidadRecompensa;
    }

    public void setCantidadRecompensa(double cantidadRecompensa) {
        this.cantidadRecompensa = cantidadRecompensa;
    }

    public double getConceptoAcumulacion() {
        return conceptoAcumulacion;
    }

    public void setConceptoAcumulacion(double conceptoAcumulacion) {
        this.conceptoAcumulacion = conceptoAcumulacion;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing it through the result also
     * changes this record.
     */
    public Date getFechaUltimaRecompensa() {
        return fechaUltimaRecompensa;
    }

    public void setFechaUltimaRecompensa(Date fechaUltimaRecompensa) {
        this.fechaUltimaRecompensa = fechaUltimaRecompensa;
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

    public int getIdConceptoAcumulacion() {
        return idConceptoAcumulacion;
    }

    public void setIdConceptoAcumulacion(int idConceptoAcumulacion) {
        this.idConceptoAcumulacion = idConceptoAcumulacion;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdPromocion() {
        return idPromocion;
    }

    public void setIdPromocion(int idPromocion) {
        this.idPromocion = idPromocion;
    }
}
