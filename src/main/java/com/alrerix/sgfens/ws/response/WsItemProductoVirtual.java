/*
 * Holds one virtual product as read-only data with getters only; values other than 0 or null come
 * only from reflection or deserialization.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemProductoVirtual): a virtual product
 * (a foliated voucher) the employee can sell.
 */
public class WsItemProductoVirtual implements Serializable {
    private String descripcion;
    /**
     * fechaCreacion and fechaVendida are raw text. A null fechaVendida only means none was sent,
     * because nothing here sets it.
     */
    private String fechaCreacion;
    private String fechaVendida;
    /**
     * folio is an int and serie is text; the two are kept apart and never joined here.
     */
    private int folio;
    private int idEmpresa;
    private int idEstatus;
    private int idProductoVirtual;
    private int idProductoVirtualFoliado;
    /**
     * monto is a double, so decimal amounts are held only approximately.
     */
    private double monto;
    private String nombre;
    private String serie;
    private int tipo;

    public String getDescripcion() {
        return descripcion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public String getFechaVendida() {
        return fechaVendida;
    }

    public int getFolio() {
        return folio;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdProductoVirtual() {
        return idProductoVirtual;
    }

    public int getIdProductoVirtualFoliado() {
        return idProductoVirtualFoliado;
    }

    public double getMonto() {
        return monto;
    }

    public String getNombre() {
        return nombre;
    }

    public String getSerie() {
        return serie;
    }

    public int getTipo() {
        return tipo;
    }
}
