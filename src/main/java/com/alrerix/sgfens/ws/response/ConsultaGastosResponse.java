/*
 * Wraps the list of gastos without extending WSResponse. The getter returns null until the list is
 * filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaGastosResponse).
 */
public class ConsultaGastosResponse implements Serializable {
    private ArrayList<WsItemGastosEvc> listaGastos;

    public ArrayList<WsItemGastosEvc> getListaGastos() {
        return listaGastos;
    }
}
