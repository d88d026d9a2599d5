/*
 * WSResponse extended with a list of client collection items, read through a getter that never
 * returns null.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaClienteCobranzaResponse extends WSResponse {
    private List<WsItemClienteCobranza> clienteCobranza = null;

    public ConsultaClienteCobranzaResponse() {
    }

    /**
     * If the field is null, a new empty list is stored and returned, so later calls and adds share
     * that list.
     */
    public List<WsItemClienteCobranza> getClienteCobranza() {
        if (clienteCobranza == null) {
            clienteCobranza = new ArrayList<>();
        }
        return clienteCobranza;
    }

    public void setClienteCobranza(List<WsItemClienteCobranza> clienteCobranza) {
        this.clienteCobranza = clienteCobranza;
    }
}
