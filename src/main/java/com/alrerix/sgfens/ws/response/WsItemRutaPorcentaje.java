/*
 * Holds one route-percentage entry from a web service answer: a day, a date and points as text, an
 * int id and a double percentage. Only getters are offered, so the values stay as received.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemRutaPorcentaje).
 */
public class WsItemRutaPorcentaje implements Serializable {
    private String dia;
    private String fecha;
    private int idRutaPorcentaje;
    private double porcentaje;
    private String puntos;

    public String getDia() {
        return dia;
    }

    public String getFecha() {
        return fecha;
    }

    public int getIdRutaPorcentaje() {
        return idRutaPorcentaje;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    public String getPuntos() {
        return puntos;
    }
}
