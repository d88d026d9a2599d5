/*
 * Extends WSResponseInsert with a list of agenda update items that the getter never returns as
 * null.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ActualizaAgendaEstatusResponse extends WSResponseInsert {
    private List<WsItemUpdateAgenda> wsItemUpdateAgenda = null;

    public ActualizaAgendaEstatusResponse() {
    }

    /**
     * A null field is replaced by a new empty list stored in the field, so adds to the returned
     * list persist.
     */
    public List<WsItemUpdateAgenda> getWsItemUpdateAgenda() {
        if (wsItemUpdateAgenda == null)
            wsItemUpdateAgenda = new ArrayList<>();

        return wsItemUpdateAgenda;
    }

    public void setWsItemUpdateAgenda(List<WsItemUpdateAgenda> wsItemUpdateAgenda) {
        this.wsItemUpdateAgenda = wsItemUpdateAgenda;
    }
}
