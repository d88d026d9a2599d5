/*
 * Holds one package-concept record as plain fields, each with a getter and a setter, so the object
 * can be read and also filled in by hand. No method checks or derives anything, so any value is
 * stored exactly as given, including a negative one. The class is Serializable but declares no
 * serialVersionUID, so its stream identity is computed from the class shape and changes when
 * fields change.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPaqueteConcepto).
 */
public class WsItemPaqueteConcepto implements Serializable {
    /**
     * cantidad and precio are doubles, so fractional quantities fit but decimal amounts are held
     * only approximately.
     */
    private double cantidad;
    private int idConcepto;
    private int idEstatus;
    private int idPaquete;
    private int idPaqueteConcepto;
    private double precio;

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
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

    public int getIdPaquete() {
        return idPaquete;
    }

    public void setIdPaquete(int idPaquete) {
        this.idPaquete = idPaquete;
    }

    public int getIdPaqueteConcepto() {
        return idPaqueteConcepto;
    }

    public void setIdPaqueteConcepto(int idPaqueteConcepto) {
        this.idPaqueteConcepto = idPaqueteConcepto;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }
}
