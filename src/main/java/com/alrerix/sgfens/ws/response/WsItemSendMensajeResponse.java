/*
 * Carries the outcome of sending a message: an error flag, its message text and an int
 * rastreadorMensaje. When never assigned, error reads false, msgError null and the tracker 0.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemSendMensajeResponse).
 */
public class WsItemSendMensajeResponse implements Serializable {
    private boolean error;
    private String msgError;
    private int rastreadorMensaje;

    public boolean isError() {
        return error;
    }

    public String getMsgError() {
        return msgError;
    }

    public int getRastreadorMensaje() {
        return rastreadorMensaje;
    }
}
