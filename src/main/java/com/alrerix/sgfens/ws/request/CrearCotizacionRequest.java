/*
 * Describes a cotizacion to create: client id, date text, status, concept lines, taxes, totals and
 * an optional e-mail dispatch; everything arrives through setters and leaves only through
 * serialization, since no getters exist.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (CrearCotizacionRequest).
 */
public class CrearCotizacionRequest implements Serializable {
    /**
     * The e-mail flag and listaCorreosDestinatarios are independent; setting the flag without a
     * list leaves the list null.
     */
    private boolean enviarCorreoCotizacion;
    private int estatus;
    /**
     * The date is already text here, so its format is whatever the caller produced.
     */
    private String fechaCotizacion;
    private String folioCotizacionMovil;
    private int idClienteReceptor;
    private String[] listaCorreosDestinatarios;
    private WsItemImpuestoRequest[] listaImpuestos;
    /**
     * subtotal and total are stored as given; nothing derives total from the concept lines or
     * listaImpuestos, so the caller computes them, e.g. 100.0 plus 16.0 of tax gives 116.0.
     */
    private double subtotal;
    private double total;
    private WsItemConceptoRequest[] wsItemConceptoRequest;

    public void setEnviarCorreoCotizacion(boolean enviarCorreoCotizacion) {
        this.enviarCorreoCotizacion = enviarCorreoCotizacion;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public void setFechaCotizacion(String fechaCotizacion) {
        this.fechaCotizacion = fechaCotizacion;
    }

    public void setFolioCotizacionMovil(String folioCotizacionMovil) {
        this.folioCotizacionMovil = folioCotizacionMovil;
    }

    public void setIdClienteReceptor(int idClienteReceptor) {
        this.idClienteReceptor = idClienteReceptor;
    }

    public void setListaCorreosDestinatarios(String[] listaCorreosDestinatarios) {
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
    }

    public void setListaImpuestos(WsItemImpuestoRequest[] listaImpuestos) {
        this.listaImpuestos = listaImpuestos;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setWsItemConceptoRequest(WsItemConceptoRequest[] wsItemConceptoRequest) {
        this.wsItemConceptoRequest = wsItemConceptoRequest;
    }
}
