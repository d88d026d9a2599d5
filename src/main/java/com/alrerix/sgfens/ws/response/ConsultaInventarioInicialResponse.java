/*
 * Carries the initial inventory entries and their lot entries as two separate lists, and does not
 * extend WSResponse.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaInventarioInicialResponse).
 */
public class ConsultaInventarioInicialResponse implements Serializable {
    private ArrayList<WsItemInventarioInicial> wsItemInventarioInicial;
    private ArrayList<WsItemInventarioInicialLoteResponse> wsItemInventarioInicialLoteResponses;

    public ArrayList<WsItemInventarioInicial> getWsItemInventarioInicial() {
        return wsItemInventarioInicial;
    }

    /**
     * Both getters hand back the stored lists themselves, not copies, and each is null if it was
     * never filled.
     */
    public ArrayList<WsItemInventarioInicialLoteResponse> getwsItemInventarioInicialLoteResponses() {
        return wsItemInventarioInicialLoteResponses;
    }
}
