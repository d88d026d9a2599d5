package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (ConsultaPaquetesResponse).
 */
public class ConsultaPaquetesResponse extends WSResponse implements Serializable {
    private WsItemPaquete wsItemPaquete;

    public WsItemPaquete getWsItemPaquete() {
        return wsItemPaquete;
    }
}
