/*
 * Mutable holder for one concept's pricing: an id, a price, a box price and two int indicators,
 * each set and read through plain accessors with no validation, so unset fields keep Java's
 * defaults of 0 and 0.0.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse;

public class CatalogoPreciosConceptoResponse {

    private int idConcepto;
    private double precio;
    private double precioCaja;
    /**
     * Stored as int, not boolean; nothing here limits it to 0 or 1, so any integer is kept as
     * given.
     */
    private int isPrecioCaja;
    private int isPrecioGranel;

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public double getPrecioCaja() {
        return precioCaja;
    }

    public void setPrecioCaja(double precioCaja) {
        this.precioCaja = precioCaja;
    }

    public int getIsPrecioCaja() {
        return isPrecioCaja;
    }

    public void setIsPrecioCaja(int isPrecioCaja) {
        this.isPrecioCaja = isPrecioCaja;
    }

    public int getIsPrecioGranel() {
        return isPrecioGranel;
    }

    public void setIsPrecioGranel(int isPrecioGranel) {
        this.isPrecioGranel = isPrecioGranel;
    }
}
