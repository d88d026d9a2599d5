/*
 * Serializable bean that links stored document data to a local order id, keeping two JSON strings,
 * addenda text, a delivery date string, serie and folio beside a creation Date. It only stores
 * values and neither parses nor validates the JSON, dates or folio it carries.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class ComprobanteFiscalMovil implements Serializable{

    /**
     * Fixed serialization version; changing it prevents reading instances serialized before the
     * change.
     */
    private static final long serialVersionUID = -595754395122521601L;

    private int idComprobanteFiscal;
    private int idMovilPedido;
    /**
     * isCBB is the only instance field with an explicit initializer, 0; as a short, it needs a
     * cast when the setter is called with an int.
     */
    private short isCBB = 0;
    /**
     * Held by reference and null until set, whereas fechaEntrega below is a String whose format is
     * not checked here.
     */
    private Date fechaCreacionLocal;
    /**
     * Both JSON fields are plain strings that start as null, so readers must handle null as well
     * as text that does not parse.
     */
    private String cfdiComprobanteFiscalJson;
    private String cfdiTimbreFiscalJson;
    /**
     * addenda and addenda724 are independent strings, and setting one does not change the other.
     */
    private String addenda;
    private String fechaEntrega;
    private String serie;
    private String folio;
    private String addenda724;

    public int getIdComprobanteFiscal() {
        return idComprobanteFiscal;
    }

    public void setIdComprobanteFiscal(int idComprobanteFiscal) {
        this.idComprobanteFiscal = idComprobanteFiscal;
    }

    public int getIdMovilPedido() {
        return idMovilPedido;
    }

    public void setIdMovilPedido(int idMovilPedido) {
        this.idMovilPedido = idMovilPedido;
    }

    public short getIsCBB() {
        return isCBB;
    }

    public void setIsCBB(short isCBB) {
        this.isCBB = isCBB;
    }

    public Date getFechaCreacionLocal() {
        return fechaCreacionLocal;
    }

    public void setFechaCreacionLocal(Date fechaCreacionLocal) {
        this.fechaCreacionLocal = fechaCreacionLocal;
    }

    public String getCfdiComprobanteFiscalJson() {
        return cfdiComprobanteFiscalJson;
    }

    public void setCfdiComprobanteFiscalJson(String cfdiComprobanteFiscalJson) {
        this.cfdiComprobanteFiscalJson = cfdiComprobanteFiscalJson;
    }

    public String getCfdiTimbreFiscalJson() {
        return cfdiTimbreFiscalJson;
    }

    public void setCfdiTimbreFiscalJson(String cfdiTimbreFiscalJson) {
        this.cfdiTimbreFiscalJson = cfdiTimbreFiscalJson;
    }

    public String getAddenda() {
        return addenda;
    }

    public void setAddenda(String addenda) {
        this.addenda = addenda;
    }

    public String getFechaEntrega() {
        return fechaEntrega;
    }

    public void setFechaEntrega(String fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getAddenda724() {
        return addenda724;
    }

    public void setAddenda724(String addenda724) {
        this.addenda724 = addenda724;
    }
}
