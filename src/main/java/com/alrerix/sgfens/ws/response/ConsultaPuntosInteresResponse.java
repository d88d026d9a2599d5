/*
 * Wraps the points of interest without extending WSResponse. The getter returns null until the
 * list is filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaPuntosInteresResponse).
 */
public class ConsultaPuntosInteresResponse implements Serializable {
    private ArrayList<WsItemPuntoInteresEvc> listaPuntos;

    public ArrayList<WsItemPuntoInteresEvc> getListaPuntos() {
        return listaPuntos;
    }
}
