/*
 * Sets up one inventory movement for a warehouse with setters only; the concept items travel as an
 * array, and unset fields go out as false, 0 or null.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (AutoServicioInventarioRequest).
 */
public class AutoServicioInventarioRequest implements Serializable {
    private boolean activarInventarioInicial;
    private int idAlmacen;
    private int tipoMovimiento;
    private WsItemConceptoRequest[] wsItemConceptoRequest;

    public void setActivarInventarioInicial(boolean activarInventarioInicial) {
        this.activarInventarioInicial = activarInventarioInicial;
    }

    public void setIdAlmacen(int idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public void setTipoMovimiento(int tipoMovimiento) {
        this.tipoMovimiento = tipoMovimiento;
    }

    /**
     * Keeps the caller's array itself, not a copy, so editing its elements afterwards changes what
     * is sent.
     */
    public void setWsItemConceptoRequest(WsItemConceptoRequest[] wsItemConceptoRequest) {
        this.wsItemConceptoRequest = wsItemConceptoRequest;
    }
}
