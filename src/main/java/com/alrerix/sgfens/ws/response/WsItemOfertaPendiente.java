/*
 * Mutable record of a pending quantity for one client, employee and offer, with a getter and a
 * setter per field and no validation in any setter. The pending quantity is an int, unlike the
 * double quantities of the other offer records, so a fractional amount cannot be stored here and
 * the caller must round it first.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemOfertaPendiente).
 */
public class WsItemOfertaPendiente implements Serializable {
    private int cantidadPendiente;
    private int idCliente;
    private int idEmpleado;
    private int idOfertaPendiente;
    private int idOfertaRegalo;

    public int getCantidadPendiente() {
        return cantidadPendiente;
    }

    /**
     * Accepts zero and negative values as given; nothing here stops the count going below zero.
     */
    public void setCantidadPendiente(int cantidadPendiente) {
        this.cantidadPendiente = cantidadPendiente;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public int getIdOfertaPendiente() {
        return idOfertaPendiente;
    }

    public void setIdOfertaPendiente(int idOfertaPendiente) {
        this.idOfertaPendiente = idOfertaPendiente;
    }

    public int getIdOfertaRegalo() {
        return idOfertaRegalo;
    }

    public void setIdOfertaRegalo(int idOfertaRegalo) {
        this.idOfertaRegalo = idOfertaRegalo;
    }
}
