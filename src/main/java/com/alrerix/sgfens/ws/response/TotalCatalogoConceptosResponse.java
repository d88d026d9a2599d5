/*
 * Adds to WSResponse a list of lot items and a record count; both are filled only by
 * deserialization, since nothing here sets them.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (TotalCatalogoConceptosResponse).
 */
public class TotalCatalogoConceptosResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemInventarioInicialLoteResponse> wsItemInventarioInicialLoteResponses;
    private int totalRegistros;

    public int getTotalRegistros() {
        return totalRegistros;
    }

    /**
     * Null when the list is absent.
     */
    public ArrayList<WsItemInventarioInicialLoteResponse> getwsItemInventarioInicialLoteResponses() {
        return wsItemInventarioInicialLoteResponses;
    }
}
