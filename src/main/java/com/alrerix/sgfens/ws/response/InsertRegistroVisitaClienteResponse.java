/*
 * Returns the results of recording client visits as a list of WsItemRegistroVisitaCliente, beside
 * the shared WSResponse fields inherited from its superclass.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (InsertRegistroVisitaClienteResponse).
 */
public class InsertRegistroVisitaClienteResponse extends WSResponse implements Serializable {
    private List<WsItemRegistroVisitaCliente> wsItemRegistroVisita;

    public List<WsItemRegistroVisitaCliente> getWsItemRegistroVisita() {
        return wsItemRegistroVisita;
    }
}
