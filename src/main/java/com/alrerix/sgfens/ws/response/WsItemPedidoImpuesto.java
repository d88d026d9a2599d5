/*
 * Holds one tax entry of an order, with its id, name and percentage, read-only through getters and
 * filled only by reflection or deserialization.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPedidoImpuesto).
 */
public class WsItemPedidoImpuesto implements Serializable {
    private int idImpuesto;
    private String nombre;
    private double porcentaje;

    public int getIdImpuesto() {
        return idImpuesto;
    }

    public String getNombre() {
        return nombre;
    }

    public double getPorcentaje() {
        return porcentaje;
    }
}
