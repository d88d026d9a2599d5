/*
 * Carries two lists on top of WSResponse: the concepts, and the initial lot inventory of those
 * concepts.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaConceptosResponse).
 */
public class ConsultaConceptosResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemInventarioInicialLoteResponse> wsItemInventarioInicialLoteResponses;
    private ArrayList<WsItemConcepto> listaConceptos;

    public ArrayList<WsItemConcepto> getListaConceptos() {
        return listaConceptos;
    }

    /**
     * Returns the field itself, so changes a caller makes to the list are seen by every later
     * reader. It is null when never filled.
     */
    public ArrayList<WsItemInventarioInicialLoteResponse> getwsItemInventarioInicialLoteResponses() {
        return wsItemInventarioInicialLoteResponses;
    }
}
