/*
 * Describes one discount rule for a concept, with a quantity range, a percentage and a validity
 * date, exposed through getters only.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemDescuentoConcepto).
 */
public class WsItemDescuentoConcepto implements Serializable {
    private double cantidadMaxima;
    private double cantidadMinima;
    /**
     * fechaVigencia stays a raw String; nothing here parses it or tests whether the rule is still
     * current.
     */
    private String fechaVigencia;
    private int idConcepto;
    private int idConceptoDescuentosPrecio;
    private double porcentajeDescuento;
    /**
     * prontoPago is an int rather than a boolean, so whatever integer it holds is kept as it is.
     */
    private int prontoPago;

    public double getCantidadMaxima() {
        return cantidadMaxima;
    }

    public double getCantidadMinima() {
        return cantidadMinima;
    }

    public String getFechaVigencia() {
        return fechaVigencia;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public int getIdConceptoDescuentosPrecio() {
        return idConceptoDescuentosPrecio;
    }

    public double getPorcentajeDescuento() {
        return porcentajeDescuento;
    }

    public int getProntoPago() {
        return prontoPago;
    }
}
