/*
 * Carries a special-price answer: an error flag, its message, and the list of client prices.
 * getListaPreciosEspeciales returns the field as stored, so it may be null, unlike the lazily
 * created containers in WsItemCliente.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemClienteListaPreciosEspeciales).
 */
public class WsItemClienteListaPreciosEspeciales implements Serializable {
    private boolean error;
    private ArrayList<WsItemPrecioCliente> listaPreciosEspeciales;
    private String msgError;

    public boolean isError() {
        return error;
    }

    public ArrayList<WsItemPrecioCliente> getListaPreciosEspeciales() {
        return listaPreciosEspeciales;
    }

    public String getMsgError() {
        return msgError;
    }
}
