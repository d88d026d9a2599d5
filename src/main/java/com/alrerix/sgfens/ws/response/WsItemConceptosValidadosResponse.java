/*
 * Reports, for one requested concept, the stock quantities and a proceed value, all read-only
 * through getters.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemConceptosValidadosResponse).
 */
public class WsItemConceptosValidadosResponse implements Serializable {
    /**
     * The accented letter is part of the identifier and so of the getter name getCantidadAlmacén
     * that callers must use; renaming the field means renaming that getter for every caller.
     */
    private double cantidadAlmacén;
    private double cantidadEnPedidos;
    private double cantidadSolicitada;
    private int idConcepto;
    private int procedePedido;

    public double getCantidadAlmacén() {
        return cantidadAlmacén;
    }

    public double getCantidadEnPedidos() {
        return cantidadEnPedidos;
    }

    public double getCantidadSolicitada() {
        return cantidadSolicitada;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public int getProcedePedido() {
        return procedePedido;
    }
}
