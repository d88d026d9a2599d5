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
    private String puntosScore;
    private String rangoMax;
    private String rangoMin;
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

    public String getPuntosScore() {
        return puntosScore;
    }

    public void setPuntosScore(String puntosScore) {
        this.puntosScore = puntosScore;
    }

    public String getRangoMax() {
        return rangoMax;
    }

    public void setRangoMax(String rangoMax) {
        this.rangoMax = rangoMax;
    }

    public String getRangoMin() {
        return rangoMin;
    }

    public void setRangoMin(String rangoMin) {
        this.rangoMin = rangoMin;
    }

    public String getValorExacto() {
        return valorExacto;
    }

    public void setValorExacto(String valorExacto) {
        this.valorExacto = valorExacto;
    }
}
