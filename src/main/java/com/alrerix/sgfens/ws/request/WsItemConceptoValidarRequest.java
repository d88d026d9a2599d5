/*
 * One entry of a stock check: an idConcepto and a double cantidad, set through setters only;
 * neither has a getter, and values never set stay 0 and 0.0.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemConceptoValidarRequest).
 */
public class WsItemConceptoValidarRequest implements Serializable {
    private double cantidad;
    private int idConcepto;

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }
}
