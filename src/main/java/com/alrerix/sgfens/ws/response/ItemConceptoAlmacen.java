package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (ItemConceptoAlmacen).
 */
public class ItemConceptoAlmacen implements Serializable {
    private int idConcepto;
    private String stock_almacen;

    public int getIdConcepto() {
        return idConcepto;
    }

    public String getStock_almacen() {
        return stock_almacen;
    }
}
