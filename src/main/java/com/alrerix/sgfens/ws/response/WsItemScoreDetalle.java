/*
 * Holds one detail row of a score: the ids of the score and form field it belongs to, the points
 * it carries, and a numeric range and an exact text value to compare against. Every field has both
 * a getter and a setter, so code can build or edit rows as well as read them.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemScoreDetalle).
 */
public class WsItemScoreDetalle implements Serializable {
    private int idEmpresa;
    private int idEstatus;
    private int idFormularioCampo;
    private int idScore;
    private int idScoreDetalle;
    /**
     * Points for this row, held as an int, so fractional points cannot be stored.
     */
    private int puntosScore;
    /**
     * rangoMax and rangoMin are doubles set independently of each other. No ordering between them
     * is enforced here, and both read 0.0 until assigned.
     */
    private double rangoMax;
    private double rangoMin;
    /**
     * Exact value kept as text, apart from the numeric range. It reads null until set.
     */
    private String valorExacto;

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdFormularioCampo() {
        return idFormularioCampo;
    }

    public void setIdFormularioCampo(int idFormularioCampo) {
        this.idFormularioCampo = idFormularioCampo;
    }

    public int getIdScore() {
        return idScore;
    }

    public void setIdScore(int idScore) {
        this.idScore = idScore;
    }

    public int getIdScoreDetalle() {
        return idScoreDetalle;
    }

    public void setIdScoreDetalle(int idScoreDetalle) {
        this.idScoreDetalle = idScoreDetalle;
    }

    public int getPuntosScore() {
        return puntosScore;
    }

    public void setPuntosScore(int puntosScore) {
        this.puntosScore = puntosScore;
    }

    public double getRangoMax() {
        return rangoMax;
    }

    public void setRangoMax(double rangoMax) {
        this.rangoMax = rangoMax;
    }

    public double getRangoMin() {
        return rangoMin;
    }

    public void setRangoMin(double rangoMin) {
        this.rangoMin = rangoMin;
    }

    public String getValorExacto() {
        return valorExacto;
    }

    public void setValorExacto(String valorExacto) {
        this.valorExacto = valorExacto;
    }
}
