/*
 * Describes one rule attached to a form field: numeric bounds, text comparisons, a score and a
 * target. All properties are mutable through setters that store values as given. No method applies
 * the rules; the class only carries them.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormularioCampoAcc).
 */
public class WsItemFormularioCampoAcc implements Serializable {
    private int idEstatus;
    private int idFormularioCampo;
    private int idFormularioCampoAcc;
    /**
     * idObjetoDestino is an int and tipoObjetoDest a String; the class keeps them side by side
     * without linking or checking them.
     */
    private int idObjetoDestino;
    /**
     * puntosScore is an int, so fractional scores cannot be stored, and negative ones are
     * accepted.
     */
    private int puntosScore;
    /**
     * The two numeric bounds are independent doubles that nothing compares, so a pair such as 10
     * and 5 is stored in whatever order it is set.
     */
    private double reglaNumMayorIgual;
    private double reglaNumMenorIgual;
    /**
     * The three text rules are Strings stored as given; null means unset, and no matching is done
     * here.
     */
    private String reglaTxtDiferente;
    private String reglaTxtIgual;
    private String reglaTxtParecido;
    /**
     * tipoAccion is free text, so any value the setter receives is kept; the class has no fixed
     * set of accepted actions.
     */
    private String tipoAccion;
    private String tipoObjetoDest;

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

    public int getPuntosScore() {
        return puntosScore;
    }

    public void setPuntosScore(int puntosScore) {
        this.puntosScore = puntosScore;
    }

    public double getReglaNumMayorIgual() {
        return reglaNumMayorIgual;
    }

    public void setReglaNumMayorIgual(double reglaNumMayorIgual) {
        this.reglaNumMayorIgual = reglaNumMayorIgual;
    }

    public double getReglaNumMenorIgual() {
        return reglaNumMenorIgual;
    }

    public void setReglaNumMenorIgual(double reglaNumMenorIgual) {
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

    public String getTipoAccion() {
        return tipoAccion;
    }

    public void setTipoAccion(String tipoAccion) {
        this.tipoAccion = tipoAccion;
    }

    public String getTipoObjetoDest() {
        return tipoObjetoDest;
    }

    public void setTipoObjetoDest(String tipoObjetoDest) {
        this.tipoObjetoDest = tipoObjetoDest;
    }
}
