/*
 * Pairs a concept id with its stock in a warehouse; the stock is a double, so fractional
 * quantities fit.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (ItemConceptoAlmacen).
 */
public class ItemConceptoAlmacen implements Serializable {
    private int idConcepto;
    private double stock_almacen;

    public int getIdConcepto() {
        return idConcepto;
    }

    public double getStock_almacen() {
        return stock_almacen;
    }
}
