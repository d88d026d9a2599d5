/*
 * Describes one quotation header together with its line items, readable only through getters.
 * Subtotal, total, descuentoMonto and descuentoTasa are stored side by side and the class never
 * derives one from another, so they agree only if the values put in agree. Each entry of the item
 * list is a WsItemCotizacionConcepto.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCotizacion).
 */
public class WsItemCotizacion implements Serializable {
    private String comentarios;
    private int consecutivoCotizacion;
    private double descuentoMonto;
    private String descuentoMotivo;
    private double descuentoTasa;
    /**
     * The date is a String that is never parsed here, so it keeps whatever format it was given in.
     */
    private String fechaCotizacion;
    private String folioCotizacion;
    private String folioCotizacionMovil;
    private int idCliente;
    private int idCotizacion;
    private int idEmpresa;
    private int idEstatusCotizacion;
    private double subtotal;
    private String tipoMoneda;
    private double total;
    /**
     * Stays null if nothing filled it, so callers must check before iterating.
     */
    private ArrayList<WsItemCotizacionConcepto> wsItemCotizacionConcepto;

    public String getComentarios() {
        return comentarios;
    }

    public int getConsecutivoCotizacion() {
        return consecutivoCotizacion;
    }

    public double getDescuentoMonto() {
        return descuentoMonto;
    }

    public String getDescuentoMotivo() {
        return descuentoMotivo;
    }

    public double getDescuentoTasa() {
        return descuentoTasa;
    }

    public String getFechaCotizacion() {
        return fechaCotizacion;
    }

    public String getFolioCotizacion() {
        return folioCotizacion;
    }

    public String getFolioCotizacionMovil() {
        return folioCotizacionMovil;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdCotizacion() {
        return idCotizacion;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdEstatusCotizacion() {
        return idEstatusCotizacion;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public String getTipoMoneda() {
        return tipoMoneda;
    }

    public double getTotal() {
        return total;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this quotation's items.
     */
    public ArrayList<WsItemCotizacionConcepto> getWsItemCotizacionConcepto() {
        return wsItemCotizacionConcepto;
    }
}
