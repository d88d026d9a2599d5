/*
 * Serializable holder for an accumulation record tied to a client, company, promotion and
 * accumulation concept. It holds a running purchase amount, a reward quantity and the date of the
 * last reward. It carries a local id and an idServer side by side; the class never copies one into
 * the other, so idServer reads 0 until a caller sets it.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class ProductoAcumulacionMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both amounts are double with no check, so negatives or NaN are stored as given.
     */
    private double acumulacionCompra;
    private double cantidadRecompensa;
    private Date fechaUltimaRecompensa;
    private int id;
    private int idCliente;
    private int idConceptoAcumulacion;
    private int idEmpresa;
    private int idPromocion;
    private int idServer;
    /**
     * An int, not a boolean: any value is accepted, and 0 is the default before a setter runs.
     */
    private int modificado;

    public ProductoAcumulacionMovil() {
    }

    public double getAcumulacionCompra() {
        return acumulacionCompra;
    }

    public void setAcumulacionCompra(double acumulacionCompra) {
        this.acumulacionCompra = acumulacionCompra;
    }

    public double getCantidadRecompensa() {
        return cantidadRecompensa;
    }

    public void setCantidadRecompensa(double cantidadRecompensa) {
        this.cantidadRecompensa = cantidadRecompensa;
    }

    public Date getFechaUltimaRecompensa() {
        return fechaUltimaRecompensa;
    }

    /**
     * Stores the given Date reference. null is accepted and is also the default.
     */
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

    public int getIdServer() {
        return idServer;
    }

    public void setIdServer(int idServer) {
        this.idServer = idServer;
    }

    public int getModificado() {
        return modificado;
    }

    public void setModificado(int modificado) {
        this.modificado = modificado;
    }
}
