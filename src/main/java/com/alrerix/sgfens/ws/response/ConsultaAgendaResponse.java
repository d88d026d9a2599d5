/*
 * WSResponse extended with a list of agenda items, read and written through getWsAgenda and
 * setWsAgenda.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaAgendaResponse extends WSResponse {
    private List<WsItemAgenda> wsItemAgenda = null;

    public ConsultaAgendaResponse() {
    }

    /**
     * Swaps a null field for an empty list and keeps it, so the result is never null.
     */
    public List<WsItemAgenda> getWsAgenda() {

        if (wsItemAgenda == null)
            wsItemAgenda = new ArrayList<>();

        return wsItemAgenda;
    }

    public void setWsAgenda(List<WsItemAgenda> wsAgenda) {
        this.wsItemAgenda = wsAgenda;
    }
}
