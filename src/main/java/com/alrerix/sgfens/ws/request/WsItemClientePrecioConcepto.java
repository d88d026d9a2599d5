/*
 * Bean pairing idCliente and idConcepto with an idEstatus and nine double prices. Every field has
 * a plain getter and setter with no checks and no cross-field logic. No price is ever derived from
 * another, and a price never set reads as 0.0.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemClientePrecioConcepto).
 */
public class WsItemClientePrecioConcepto implements Serializable {
    /**
     * Both ids default to 0 and are not checked, so an instance with no ids set still reports 0
     * for each.
     */
    private int idCliente;
    private int idConcepto;
    /**
     * idEstatus is a bare int; no values are defined or checked in this class.
     */
    private int idEstatus;
    /**
     * The five precioCliente fields cover Docena, Especial, Mayoreo, Medio and Unitario; Docena
     * has no Granel counterpart among the four Granel fields below.
     */
    private double precioClienteDocena;
    private double precioClienteEspecial;
    private double precioClienteMayoreo;
    private double precioClienteMedio;
    private double precioClienteUnitario;
    /**
     * The four Granel fields pair with Especial, Mayoreo, Medio and Unitario but are stored
     * independently; for example, setting precioClienteMayoreo to 10.0 leaves
     * precioMayoreoGranelCliente at 0.0.
     */
    private double precioEspecialGranelCliente;
    private double precioMayoreoGranelCliente;
    private double precioMedioGranelCliente;
    private double precioUnitarioGranelCliente;

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public double getPrecioClienteDocena() {
        return precioClienteDocena;
    }

    public void setPrecioClienteDocena(double precioClienteDocena) {
        this.precioClienteDocena = precioClienteDocena;
    }

    public double getPrecioClienteEspecial() {
        return precioClienteEspecial;
    }

    public void setPrecioClienteEspecial(double precioClienteEspecial) {
        this.precioClienteEspecial = precioClienteEspecial;
    }

    public double getPrecioClienteMayoreo() {
        return precioClienteMayoreo;
    }

    public void setPrecioClienteMayoreo(double precioClienteMayoreo) {
        this.precioClienteMayoreo = precioClienteMayoreo;
    }

    public double getPrecioClienteMedio() {
        return precioClienteMedio;
    }

    public void setPrecioClienteMedio(double precioClienteMedio) {
        this.precioClienteMedio = precioClienteMedio;
    }

    public double getPrecioClienteUnitario() {
        return precioClienteUnitario;
    }

    public void setPrecioClienteUnitario(double precioClienteUnitario) {
        this.precioClienteUnitario = precioClienteUnitario;
    }

    public double getPrecioEspecialGranelCliente() {
        return precioEspecialGranelCliente;
    }

    public void setPrecioEspecialGranelCliente(double precioEspecialGranelCliente) {
        this.precioEspecialGranelCliente = precioEspecialGranelCliente;
    }

    public double getPrecioMayoreoGranelCliente() {
        return precioMayoreoGranelCliente;
    }

    public void setPrecioMayoreoGranelCliente(double precioMayoreoGranelCliente) {
        this.precioMayoreoGranelCliente = precioMayoreoGranelCliente;
    }

    public double getPrecioMedioGranelCliente() {
        return precioMedioGranelCliente;
    }

    public void setPrecioMedioGranelCliente(double precioMedioGranelCliente) {
        this.precioMedioGranelCliente = precioMedioGranelCliente;
    }

    public double getPrecioUnitarioGranelCliente() {
        return precioUnitarioGranelCliente;
    }

    public void setPrecioUnitarioGranelCliente(double precioUnitarioGranelCliente) {
        this.precioUnitarioGranelCliente = precioUnitarioGranelCliente;
    }
}
