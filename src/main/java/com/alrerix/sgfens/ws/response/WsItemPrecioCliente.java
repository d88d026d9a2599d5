/*
 * Holds one concept's client-specific prices, carried inside WsItemPrecioClienteLista, with
 * getters only, so its values come from reflection or deserialization. The prices are separate
 * doubles for several tiers, in regular and granel forms. Nothing picks a tier, orders the tiers
 * or checks that they decrease. A price never sent reads as 0 and cannot be told apart from a real
 * 0.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPrecioCliente).
 */
public class WsItemPrecioCliente implements Serializable {
    /**
     * estatus is a bare int, and this class gives none of its values a meaning.
     */
    private int estatus;
    private int idConcepto;
    private double precioClienteDocena;
    private double precioClienteEspecial;
    private double precioClienteMayoreo;
    private double precioClienteMedio;
    private double precioClienteUnitario;
    private double precioEspecialGranelCliente;
    private double precioMayoreoGranelCliente;
    private double precioMedioGranelCliente;
    private double precioUnitarioGranelCliente;

    public int getEstatus() {
        return estatus;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public double getPrecioClienteDocena() {
        return precioClienteDocena;
    }

    public double getPrecioClienteEspecial() {
        return precioClienteEspecial;
    }

    public double getPrecioClienteMayoreo() {
        return precioClienteMayoreo;
    }

    public double getPrecioClienteMedio() {
        return precioClienteMedio;
    }

    public double getPrecioClienteUnitario() {
        return precioClienteUnitario;
    }

    public double getPrecioEspecialGranelCliente() {
        return precioEspecialGranelCliente;
    }

    public double getPrecioMayoreoGranelCliente() {
        return precioMayoreoGranelCliente;
    }

    public double getPrecioMedioGranelCliente() {
        return precioMedioGranelCliente;
    }

    public double getPrecioUnitarioGranelCliente() {
        return precioUnitarioGranelCliente;
    }
}
