/*
 * A credit-operation log entry: amount and quantity, comments, time text, mobile folio, company
 * id, an int type code and an optional nested bank operation. There are only setters.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (RegistrarBitacoraCreditoOperacionRequest).
 */
public class RegistrarBitacoraCreditoOperacionRequest implements Serializable {
    /**
     * The same WsBancoOperacionRequest type the payment requests use. Null if not set.
     */
    private WsBancoOperacionRequest bancoOperacion;
    /**
     * cantidad and montoOperacion are separate doubles, and nothing here relates one to the other.
     */
    private double cantidad;
    private String comentarios;
    private String fechaHora;
    private String folioMovil;
    private int idEmpresa;
    private double montoOperacion;
    /**
     * An int code whose values are not defined here. It is 0 if never set.
     */
    private int tipo;

    public void setBancoOperacion(WsBancoOperacionRequest bancoOperacion) {
        this.bancoOperacion = bancoOperacion;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setMontoOperacion(double montoOperacion) {
        this.montoOperacion = montoOperacion;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
