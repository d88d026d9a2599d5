/*
 * Write-side promotion history entry with sixteen fields, each written through a setter that
 * stores its argument as given. Quantities, the money value and the purchase price are doubles and
 * points are an int. The three dates and the movement type are plain strings, so no date format or
 * value range is enforced when values come in. Fields that are never set keep their defaults of 0,
 * 0.0 or null, and Java serialization carries them along with the fields that were set.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemHistorialPromocion).
 */
public class WsItemHistorialPromocion implements Serializable {
    private double cantidadCompra;
    private double cantidadRegalo;
    /**
     * Stored as a double, so an amount such as 0.1 is held only approximately in binary.
     */
    private double dineroElectronico;
    private String fechaEntrega;
    private String fechaInicio;
    private String fechaVencimiento;
    private int idCliente;
    private int idConceptoCompra;
    private int idConceptoRegalo;
    private int idEmpresa;
    private int idPromocion;
    private int idTipo;
    private int idUsuarioVendedor;
    private double precioCompra;
    /**
     * Points are an int while the quantities are doubles, so the caller must round or truncate a
     * fractional points value before calling setPuntosCompra.
     */
    private int puntosCompra;
    private String tipoMovs;

    public void setCantidadCompra(double cantidadCompra) {
        this.cantidadCompra = cantidadCompra;
    }

    public void setCantidadRegalo(double cantidadRegalo) {
        this.cantidadRegalo = cantidadRegalo;
    }

    public void setDineroElectronico(double dineroElectronico) {
        this.dineroElectronico = dineroElectronico;
    }

    /**
     * Dates are stored verbatim as strings; comparing them as text orders them correctly only when
     * every value uses the same zero-padded, year-first layout.
     */
    public void setFechaEntrega(String fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdConceptoCompra(int idConceptoCompra) {
        this.idConceptoCompra = idConceptoCompra;
    }

    public void setIdConceptoRegalo(int idConceptoRegalo) {
        this.idConceptoRegalo = idConceptoRegalo;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setIdPromocion(int idPromocion) {
        this.idPromocion = idPromocion;
    }

    public void setIdTipo(int idTipo) {
        this.idTipo = idTipo;
    }

    public void setIdUsuarioVendedor(int idUsuarioVendedor) {
        this.idUsuarioVendedor = idUsuarioVendedor;
    }

    public void setPrecioCompra(double precioCompra) {
        this.precioCompra = precioCompra;
    }

    public void setPuntosCompra(int puntosCompra) {
        this.puntosCompra = puntosCompra;
    }

    public void setTipoMovs(String tipoMovs) {
        this.tipoMovs = tipoMovs;
    }
}
