/*
 * Read-only schedule detail line that carries its own id and an idHorario. It holds a day label
 * and entry, exit and meal times as strings, plus int values for rest day, meal period and
 * tolerance. There are no setters, so unfilled fields read 0 or null, and the time strings are
 * never parsed or compared here.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemHorarioDetalle).
 */
public class WsItemHorarioDetalle implements Serializable {
    private String comidaEntrada;
    private String comidaSalida;
    private String dia;
    private int diaDescanso;
    private String horaEntrada;
    private String horaSalida;
    private int idDetalleHorario;
    private int idHorario;
    private int periodoComida;
    /**
     * Any int is held as is; this class does not fix a unit for it.
     */
    private int tolerancia;

    public String getComidaEntrada() {
        return comidaEntrada;
    }

    public String getComidaSalida() {
        return comidaSalida;
    }

    public String getDia() {
        return dia;
    }

    public int getDiaDescanso() {
        return diaDescanso;
    }

    public String getHoraEntrada() {
        return horaEntrada;
    }

    public String getHoraSalida() {
        return horaSalida;
    }

    public int getIdDetalleHorario() {
        return idDetalleHorario;
    }

    public int getIdHorario() {
        return idHorario;
    }

    public int getPeriodoComida() {
        return periodoComida;
    }

    public int getTolerancia() {
        return tolerancia;
    }
}
