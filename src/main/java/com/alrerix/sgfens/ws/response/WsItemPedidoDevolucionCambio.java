/*
 * Holds one return or exchange on an order as read-only data with getters only. Its fields keep 0
 * or null unless reflection or deserialization sets them.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPedidoDevolucionCambio).
 */
public class WsItemPedidoDevolucionCambio implements Serializable {
    /**
     * aptoVenta and noaptoVenta are two independent doubles, and their sum is not checked against
     * cantidadDevuelta.
     */
    private double aptoVenta;
    private double cantidadDevuelta;
    private String descripcionClasificacion;
    /**
     * devolucionEfectivo, diferenciaFavor and montoResultante are stored as received and are not
     * derived from one another.
     */
    private double devolucionEfectivo;
    private double diferenciaFavor;
    /**
     * fecha is plain text with no format enforced.
     */
    private String fecha;
    private String folioMovil;
    private int idClasificacion;
    private int idConcepto;
    /**
     * idPedido and idConcepto link this record to an order and a concept by number only; no object
     * reference is held.
     */
    private int idPedido;
    private int idPedidoDevolucion;
    private int idTipo;
    private double montoResultante;
    private double noaptoVenta;

    public double getAptoVenta() {
        return aptoVenta;
    }

    public double getCantidadDevuelta() {
        return cantidadDevuelta;
    }

    public String getDescripcionClasificacion() {
        return descripcionClasificacion;
    }

    public double getDevolucionEfectivo() {
        return devolucionEfectivo;
    }

    public double getDiferenciaFavor() {
        return diferenciaFavor;
    }

    public String getFecha() {
        return fecha;
    }

    public String getFolioMovil() {
        return folioMovil;
    }

    public int getIdClasificacion() {
        return idClasificacion;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public int getIdPedidoDevolucion() {
        return idPedidoDevolucion;
    }

    public int getIdTipo() {
        return idTipo;
    }

    public double getMontoResultante() {
        return montoResultante;
    }

    public double getNoaptoVenta() {
        return noaptoVenta;
    }
}
