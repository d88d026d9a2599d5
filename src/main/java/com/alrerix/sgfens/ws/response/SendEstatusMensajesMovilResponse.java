/*
 * Carries the error flag and message from WSResponse, plus two minute values and a list of message
 * items. No setter exists, so only deserialization fills these fields.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (SendEstatusMensajesMovilResponse).
 */
public class SendEstatusMensajesMovilResponse extends WSResponse implements Serializable {
    /**
     * An absent value leaves 0, which cannot be told from a sent zero.
     */
    private int parametroTiempoMinutosActualiza;
    private int parametroTiempoMinutosRecordatorio;
    private List<WsItemSendMensajeResponse> wsItemSendMensajeResponse;

    public int getParametroTiempoMinutosActualiza() {
        return parametroTiempoMinutosActualiza;
    }

    public int getParametroTiempoMinutosRecordatorio() {
        return parametroTiempoMinutosRecordatorio;
    }

    public List<WsItemSendMensajeResponse> getWsItemSendMensajeResponse() {
        return wsItemSendMensajeResponse;
    }
}
