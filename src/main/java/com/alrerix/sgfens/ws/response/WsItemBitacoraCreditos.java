/*
 * Holds one entry of a credit log as read-only values: a quantity, comments, a timestamp as text,
 * a mobile folio, the related ids, the operation amount and a type. Every field is private and has
 * only a getter. The values can therefore be set only inside the class or by reflective population
 * such as deserialization. A field that is never filled keeps its Java default: 0, 0.0 or null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemBitacoraCreditos).
 */
public class WsItemBitacoraCreditos implements Serializable {
    private int cantidad;
    private String comentarios;
    /**
     * Kept as raw text; nothing here parses it or checks its format.
     */
    private String fechaHora;
    private String folioMovil;
    private int idBitacoraCreditosOperacion;
    private int idCliente;
    private int idEmpresa;
    private int idEstatus;
    private int idProspecto;
    private int idUserRegistra;
    private double montoOperacion;
    private int tipo;

    public int getCantidad() {
        return cantidad;
    }

    public String getComentarios() {
        return comentarios;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public String getFolioMovil() {
        return folioMovil;
    }

    public int getIdBitacoraCreditosOperacion() {
        return idBitacoraCreditosOperacion;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdProspecto() {
        return idProspecto;
    }

    public int getIdUserRegistra() {
        return idUserRegistra;
    }

    public double getMontoOperacion() {
        return montoOperacion;
    }

    public int getTipo() {
        return tipo;
    }
}
