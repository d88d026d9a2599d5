/*
 * Holds one record as a mutable bean with an int id, a string key, a description and two int
 * columns; every accessor reads or writes its field directly, with no checks or derived values.
 */
package com.alrerix.fensmovil.dto;

public class CatUsoCfdiMovil {
    private int idCatUsoCfdi;
    private String claveUsoCfdi;
    private String descirpcion;
    /**
     * fisica and moral are plain ints rather than booleans, so any value, not only 0 or 1, is
     * stored and returned exactly as given.
     */
    private int fisica;
    private int moral;

    public CatUsoCfdiMovil() {
    }

    public int getIdCatUsoCfdi() {
        return idCatUsoCfdi;
    }

    public void setIdCatUsoCfdi(int idCatUsoCfdi) {
        this.idCatUsoCfdi = idCatUsoCfdi;
    }

    public String getClaveUsoCfdi() {
        return claveUsoCfdi;
    }

    public void setClaveUsoCfdi(String claveUsoCfdi) {
        this.claveUsoCfdi = claveUsoCfdi;
    }

    public String getDescirpcion() {
        return descirpcion;
    }

    public void setDescirpcion(String descirpcion) {
        this.descirpcion = descirpcion;
    }

    public int getFisica() {
        return fisica;
    }

    public void setFisica(int fisica) {
        this.fisica = fisica;
    }

    public int getMoral() {
        return moral;
    }

    public void setMoral(int moral) {
        this.moral = moral;
    }
}
