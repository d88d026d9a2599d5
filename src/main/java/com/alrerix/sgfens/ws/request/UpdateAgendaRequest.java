/*
 * Batches WsItemAgendaRequest entries for one request; the list starts empty and callers add to
 * the instance the getter returns.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (UpdateAgendaRequest).
 */
public class UpdateAgendaRequest implements Serializable {
    private List<WsItemAgendaRequest> wsItemAgenda = new ArrayList<>();

    public List<WsItemAgendaRequest> getWsItemAgenda() {
        return wsItemAgenda;
    }
}
