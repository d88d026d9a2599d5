/*
 * Adds the mobile messages to WSResponse, together with a count of available operation credits and
 * a reporteRobo flag.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaMensajesMovilResponse).
 */
public class ConsultaMensajesMovilResponse extends WSResponse implements Serializable {
    /**
     * If unset, the count reads 0 and the flag reads false, the same as explicit values, so a
     * missing value cannot be told apart here.
     */
    private int creditosOperacionDisponibles;
    private boolean reporteRobo;
    private List<WsItemMovilMensaje> wsItemMovilMensajes;

    public int getCreditosOperacionDisponibles() {
        return creditosOperacionDisponibles;
    }

    public boolean isReporteRobo() {
        return reporteRobo;
    }

    public List<WsItemMovilMensaje> getWsItemMovilMensajes() {
        return wsItemMovilMensajes;
    }
}
