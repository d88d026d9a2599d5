/*
 * Holds one bonus tier: a bonus value with a start day and an end day, all settable. Nothing here
 * checks that diaInicio is at most diaFin or relates the days to any date. Both days default to 0.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCategoriaBonificacion).
 */
public class WsItemCategoriaBonificacion implements Serializable {
    private double bonificacion;
    private int diaFin;
    private int diaInicio;

    public double getBonificacion() {
        return bonificacion;
    }

    public void setBonificacion(double bonificacion) {
        this.bonificacion = bonificacion;
    }

    public int getDiaFin() {
        return diaFin;
    }

    public void setDiaFin(int diaFin) {
        this.diaFin = diaFin;
    }

    public int getDiaInicio() {
        return diaInicio;
    }

    public void setDiaInicio(int diaInicio) {
        this.diaInicio = diaInicio;
    }
}
