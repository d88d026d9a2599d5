/*
 * Wraps a single boolean filter for a pedidos query; when setFiltroModificadoConsola is never
 * called the value sent is false.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (ConsultaPedidosRequest).
 */
public class ConsultaPedidosRequest implements Serializable {
    private boolean filtroModificadoConsola;

    public void setFiltroModificadoConsola(boolean filtroModificadoConsola) {
        this.filtroModificadoConsola = filtroModificadoConsola;
    }
}
