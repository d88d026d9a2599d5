/*
 * Returns three lists of offers from one answer, gift, employee and pending, each with its own
 * item type, beside the shared WSResponse fields.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (OfertasRegaloResponse).
 */
public class OfertasRegaloResponse extends WSResponse implements Serializable {
    /**
     * The three lists are independent, and nothing here links an entry in one list to another.
     */
    private ArrayList<WsItemOfertaRegalo> ofertas;
    private ArrayList<WsItemOfertaEmpleado> ofertasEmpleado;
    private ArrayList<WsItemOfertaPendiente> ofertasPendiente;

    public ArrayList<WsItemOfertaRegalo> getOfertas() {
        return ofertas;
    }

    public ArrayList<WsItemOfertaEmpleado> getOfertasEmpleado() {
        return ofertasEmpleado;
    }

    public ArrayList<WsItemOfertaPendiente> getOfertasPendiente() {
        return ofertasPendiente;
    }
}
