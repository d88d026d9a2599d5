/*
 * Adds to the WSResponse error fields a list of message items, set only by deserialization and
 * null if absent.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (SendMensajesMovilResponse).
 */
public class SendMensajesMovilResponse extends WSResponse implements Serializable {
    private List<WsItemSendMensajeResponse> wsItemSendMensajeResponse;

    public List<WsItemSendMensajeResponse> getWsItemSendMensajeResponse() {
        return wsItemSendMensajeResponse;
    }
}
