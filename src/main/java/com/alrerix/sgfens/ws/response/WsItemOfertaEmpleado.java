/*
 * Read-only record tying an employee to an offer by id, with initial, used and current double
 * quantities. No method here derives one quantity from the others, so callers should not assume
 * that cantidadRegalo equals cantidadRegaloInicial minus cantidadRegaloUsado.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemOfertaEmpleado).
 */
public class WsItemOfertaEmpleado implements Serializable {
    private double cantidadRegalo;
    private double cantidadRegaloInicial;
    private double cantidadRegaloUsado;
    private int idEmpleado;
    private int idOfertaRegalo;
    private int idOfertaRegaloEmpleado;

    public double getCantidadRegalo() {
        return cantidadRegalo;
    }

    public double getCantidadRegaloInicial() {
        return cantidadRegaloInicial;
    }

    public double getCantidadRegaloUsado() {
        return cantidadRegaloUsado;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public int getIdOfertaRegalo() {
        return idOfertaRegalo;
    }

    public int getIdOfertaRegaloEmpleado() {
        return idOfertaRegaloEmpleado;
    }
}
