/*
 * Read-only triple linking a client id and a group id to a double price; with no setters, an
 * unfilled instance reports ids of 0 and a price of 0.0.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemGrupoUsadoRecolecionPrecioCliente).
 */
public class WsItemGrupoUsadoRecolecionPrecioCliente implements Serializable {
    private int idCliente;
    private int idGrupoUsadoRecoleccion;
    private double precio;

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdGrupoUsadoRecoleccion() {
        return idGrupoUsadoRecoleccion;
    }

    public double getPrecio() {
        return precio;
    }
}
