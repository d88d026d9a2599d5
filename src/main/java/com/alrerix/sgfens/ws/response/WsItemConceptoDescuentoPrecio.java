/*
 * Holds one quantity-range discount row as read-only data: the seven fields are private and only
 * getters exist, so once the object exists no caller can change a value through the class itself.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemConceptoDescuentoPrecio).
 */
public class WsItemConceptoDescuentoPrecio implements Serializable {
    /**
     * Both range bounds are plain doubles that the class never compares, so a row whose minimum
     * exceeds its maximum is kept unchanged.
     */
    private double cantidadMaxima;
    private double cantidadMinima;
    private double cantidadRegalo;
    private int idConcepto;
    private int idConceptoDescuentoPrecio;
    private int idConceptoRegalo;
    private double porcentajeDescuento;

    public double getCantidadMaxima() {
        return cantidadMaxima;
    }

    public double getCantidadMinima() {
        return cantidadMinima;
    }

    public double getCantidadRegalo() {
        return cantidadRegalo;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public int getIdConceptoDescuentoPrecio() {
        return idConceptoDescuentoPrecio;
    }

    public int getIdConceptoRegalo() {
        return idConceptoRegalo;
    }

    public double getPorcentajeDescuento() {
        return porcentajeDescuento;
    }
}
