/*
 * Adds the tax list to WSResponse. The getter returns the stored list itself, or null when nothing
 * filled it.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaImpuestosResponse).
 */
public class ConsultaImpuestosResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemImpuesto> listaImpuestos;

    public ArrayList<WsItemImpuesto> getListaImpuestos() {
        return listaImpuestos;
    }
}
