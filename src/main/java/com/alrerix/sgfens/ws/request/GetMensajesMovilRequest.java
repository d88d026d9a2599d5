/*
 * Three filters for a message query: two flags and a receiver id. The flags default to false and
 * the id to 0 when their setters are not called.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (GetMensajesMovilRequest).
 */
public class GetMensajesMovilRequest implements Serializable {
    private boolean filtroComunicacionConsola;
    /**
     * 0 is both the default and a possible id, so an unset receiver cannot be told apart from
     * receiver 0.
     */
    private int filtroIdReceptor;
    private boolean filtroNoRecibidos;

    public void setFiltroComunicacionConsola(boolean filtroComunicacionConsola) {
        this.filtroComunicacionConsola = filtroComunicacionConsola;
    }

    public void setFiltroIdReceptor(int filtroIdReceptor) {
        this.filtroIdReceptor = filtroIdReceptor;
    }

    public void setFiltroNoRecibidos(boolean filtroNoRecibidos) {
        this.filtroNoRecibidos = filtroNoRecibidos;
    }
}
