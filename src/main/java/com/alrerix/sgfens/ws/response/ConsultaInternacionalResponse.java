/*
 * Adds the internacional list to WSResponse. The getter returns the stored list, or null if it was
 * never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaInternacionalResponse).
 */
public class ConsultaInternacionalResponse extends WSResponse implements Serializable {
    private List<WsItemInternacional> internacional;

    public List<WsItemInternacional> getInternacional() {
        return internacional;
    }
}
