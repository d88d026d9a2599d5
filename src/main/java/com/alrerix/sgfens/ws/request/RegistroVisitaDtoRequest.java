/*
 * Wraps an array of visit records that is set in one call.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (RegistroVisitaDtoRequest).
 */
public class RegistroVisitaDtoRequest implements Serializable {
    /**
     * An array rather than a list. It is null until set and stored exactly as given.
     */
    private WsItemRegistroVisitaRequest[] wsItemRegistroVisita;

    public void setWsItemRegistroVisita(WsItemRegistroVisitaRequest[] wsItemRegistroVisita) {
        this.wsItemRegistroVisita = wsItemRegistroVisita;
    }
}
