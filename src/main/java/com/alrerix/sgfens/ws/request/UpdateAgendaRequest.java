package com.alrerix.sgfens.ws.request;

import com.alrerix.sgfens.ws.response.WsItemAgenda;
import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (UpdateAgendaRequest).
 */
public class UpdateAgendaRequest implements Serializable {
    private WsItemAgenda wsItemAgenda;

    public WsItemAgenda getWsItemAgenda() {
        return wsItemAgenda;
    }
}
