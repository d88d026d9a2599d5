package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (ConsultaCotizacionesResponse).
 */
public class ConsultaCotizacionesResponse extends WSResponse implements Serializable {
    private WsItemCotizacion wsItemCotizacion;

    public WsItemCotizacion getWsItemCotizacion() {
        return wsItemCotizacion;
    }
}
