/*
 * Plain bean that links a concept id to an impuesto id under a local key and a status, all ints
 * that default to 0; it does not implement Serializable.
 */
package com.alrerix.fensmovil.dto;

public class ConceptoImpuestoMovil {

    private int idMovilConceptoImpuesto;
    private int idConcepto;
    private int idImpuesto;
    private int idEstatus;

    /**
     * The only constructor; it leaves all four ints at 0.
     */
    public ConceptoImpuestoMovil() {}

    public int getIdMovilConceptoImpuesto() {
        return idMovilConceptoImpuesto;
    }

    public void setIdMovilConceptoImpuesto(int idMovilConceptoImpuesto) {
        this.idMovilConceptoImpuesto = idMovilConceptoImpuesto;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public int getIdImpuesto() {
        return idImpuesto;
    }

    public void setIdImpuesto(int idImpuesto) {
        this.idImpuesto = idImpuesto;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

}
