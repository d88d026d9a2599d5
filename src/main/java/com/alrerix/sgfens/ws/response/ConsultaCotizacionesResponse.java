/*
 * Adds a list of cotizaciones to WSResponse. The getter hands back that list as stored, or null if
 * it was never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaCotizacionesResponse).
 */
public class ConsultaCotizacionesResponse extends WSResponse implements Serializable {
    private List<WsItemCotizacion> wsItemCotizacion;

    public List<WsItemCotizacion> getWsItemCotizacion() {
        return wsItemCotizacion;
    }
}
