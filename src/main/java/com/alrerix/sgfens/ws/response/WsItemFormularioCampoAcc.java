package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormularioCampoAcc).
 */
public class WsItemFormularioCampoAcc implements Serializable {
    private int idEstatus;
    private int idFormularioCampo;
    private int idFormularioCampoAcc;
    private int idObjetoDestino;
    private String puntosScore;
    private String reglaNumMayorIgual;
    private String reglaNumMenorIgual;
    private String reglaTxtDiferente;
    private String reglaTxtIgual;
    private String reglaTxtParecido;
    private int tipoAccion;
    private int tipoObjetoDest;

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

    public int getIdFormularioCampoAcc() {
        return idFormularioCampoAcc;
    }

    public void setIdFormularioCampoAcc(int idFormularioCampoAcc) {
        this.idFormularioCampoAcc = idFormularioCampoAcc;
    }

    public int getIdObjetoDestino() {
        return idObjetoDestino;
    }

    public void setIdObjetoDestino(int idObjetoDestino) {
        this.idObjetoDestino = idObjetoDestino;
    }

    public String getPuntosScore() {
        return puntosScore;
    }

    public void setPuntosScore(String puntosScore) {
        this.puntosScore = puntosScore;
    }

    public String getReglaNumMayorIgual() {
        return reglaNumMayorIgual;
    }

    public void setReglaNumMayorIgual(String reglaNumMayorIgual) {
        this.reglaNumMayorIgual = reglaNumMayorIgual;
    }

    public String getReglaNumMenorIgual() {
        return reglaNumMenorIgual;
    }

    public void setReglaNumMenorIgual(String reglaNumMenorIgual) {
        this.reglaNumMenorIgual = reglaNumMenorIgual;
    }

    public String getReglaTxtDiferente() {
        return reglaTxtDiferente;
    }

    public void setReglaTxtDiferente(String reglaTxtDiferente) {
        this.reglaTxtDiferente = reglaTxtDiferente;
    }

    public String getReglaTxtIgual() {
        return reglaTxtIgual;
    }

    public void setReglaTxtIgual(String reglaTxtIgual) {
        this.reglaTxtIgual = reglaTxtIgual;
    }

    public String getReglaTxtParecido() {
        return reglaTxtParecido;
    }

    public void setReglaTxtParecido(String reglaTxtParecido) {
        this.reglaTxtParecido = reglaTxtParecido;
    }

    public int getTipoAccion() {
        return tipoAccion;
    }

    public void setTipoAccion(int tipoAccion) {
        this.tipoAccion = tipoAccion;
    }

    public int getTipoObjetoDest() {
        return tipoObjetoDest;
    }

    public void setTipoObjetoDest(int tipoObjetoDest) {
        this.tipoObjetoDest = tipoObjetoDest;
    }
}
