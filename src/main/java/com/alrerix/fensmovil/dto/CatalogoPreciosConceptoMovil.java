/*
 * Mutable bean that pairs a local id with two server ids, two prices and two short flags; it does
 * no validation or derivation, so callers decide which price applies.
 */
package com.alrerix.fensmovil.dto;

public class CatalogoPreciosConceptoMovil {
    /**
     * All three ids are ints that read 0 until a caller sets them.
     */
    private int idCatalogoPrecioConceptoMovil;
    private int idConceptoServer;
    private int idCatalogoPrecioServer;
    /**
     * precio and precioCaja are independent doubles, and nothing here keeps them consistent with
     * the isPrecioCaja and isPrecioGranel flags.
     */
    private double precio;
    private double precioCaja;
    /**
     * The flags are shorts, so an int argument needs a cast, and the cast wraps out-of-range
     * values, e.g. (short) 40000 becomes -25536.
     */
    private short isPrecioCaja;
    private short isPrecioGranel;

    public CatalogoPreciosConceptoMovil() {
    }

    public int getIdCatalogoPrecioConceptoMovil() {
        return idCatalogoPrecioConceptoMovil;
    }

    public void setIdCatalogoPrecioConceptoMovil(int idCatalogoPrecioConceptoMovil) {
        this.idCatalogoPrecioConceptoMovil = idCatalogoPrecioConceptoMovil;
    }

    public int getIdConceptoServer() {
        return idConceptoServer;
    }

    public void setIdConceptoServer(int idConceptoServer) {
        this.idConceptoServer = idConceptoServer;
    }

    public int getIdCatalogoPrecioServer() {
        return idCatalogoPrecioServer;
    }

    public void setIdCatalogoPrecioServer(int idCatalogoPrecioServer) {
        this.idCatalogoPrecioServer = idCatalogoPrecioServer;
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

    public short getIsPrecioCaja() {
        return isPrecioCaja;
    }

    public void setIsPrecioCaja(short isPrecioCaja) {
        this.isPrecioCaja = isPrecioCaja;
    }

    public short getIsPrecioGranel() {
        return isPrecioGranel;
    }

    public void setIsPrecioGranel(short isPrecioGranel) {
        this.isPrecioGranel = isPrecioGranel;
    }
}
