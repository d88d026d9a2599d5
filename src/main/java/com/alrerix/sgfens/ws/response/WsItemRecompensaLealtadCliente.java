/*
 * Holds one loyalty reward offered to a client as read-only data through getters. Nothing here
 * applies the reward or checks it against an order.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemRecompensaLealtadCliente).
 */
public class WsItemRecompensaLealtadCliente implements Serializable {
    private double cantidadCompra;
    private double cantidadRegalo;
    private String codigo;
    /**
     * fechaInicio and fechaVencimiento are raw text; nothing here compares them or checks that the
     * reward is in force.
     */
    private String fechaInicio;
    private String fechaVencimiento;
    private int idCliente;
    /**
     * idConceptoCompra and idConceptoRegalo are separate ids, and they may be equal because
     * nothing here forbids it.
     */
    private int idConceptoCompra;
    private int idConceptoRegalo;
    private int idPromocion;
    private int idTipo;
    private String nombre;
    /**
     * porcentajeCompra and precioCompra are doubles while puntosCompra is an int, so points can
     * only be whole numbers.
     */
    private double porcentajeCompra;
    private double precioCompra;
    private int puntosCompra;

    public double getCantidadCompra() {
        return cantidadCompra;
    }

    public double getCantidadRegalo() {
        return cantidadRegalo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdConceptoCompra() {
        return idConceptoCompra;
    }

    public int getIdConceptoRegalo() {
        return idConceptoRegalo;
    }

    public int getIdPromocion() {
        return idPromocion;
    }

    public int getIdTipo() {
        return idTipo;
    }

    public String getNombre() {
        return nombre;
    }

    public double getPorcentajeCompra() {
        return porcentajeCompra;
    }

    public double getPrecioCompra() {
        return precioCompra;
    }

    public int getPuntosCompra() {
        return puntosCompra;
    }
}
