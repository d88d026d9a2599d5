/*
 * Bean of eighteen values for one line: order, concept and classification ids, quantities split
 * between aptoParaVenta and noAptoParaVenta, and resulting amounts. Nearly all fields are
 * set-only; only folioMovil, montoResultante and diferenciaFavor can be read back through this
 * class. No amount is derived from another, so the caller must set each total.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemDevolucionProductosRequest).
 */
public class WsItemDevolucionProductosRequest implements Serializable {
    private String folioMovil;
    private int idPedido;
    private int idPedidoDevolucionCambio;
    /**
     * idConcepto and idConceptoEntregado are separate ids; neither is filled from the other, and
     * both default to 0.
     */
    private int idConcepto;
    private int idEstatus;
    private int idTipo;
    private int idClasificacion;
    private String descripcionClasificacion;
    private String fecha;
    /**
     * aptoParaVenta and noAptoParaVenta are independent doubles, and nothing checks that they add
     * up to cantidadDevuelta; for example, cantidadDevuelta 5 with aptoParaVenta 3 leaves
     * noAptoParaVenta at 0.0 until it is set.
     */
    private double aptoParaVenta;
    private double noAptoParaVenta;
    private int idConceptoEntregado;
    private double cantidadDevuelta;
    /**
     * montoResultante, diferenciaFavor and devolucionEfectivo are stored as given; none is
     * computed from the others.
     */
    private double montoResultante;
    private double diferenciaFavor;
    private double devolucionEfectivo;
    /**
     * unidadDevolucion and unidadCambio are free strings stored as given, so the two units may
     * differ.
     */
    private String unidadDevolucion;
    private String unidadCambio;

    public String getFolioMovil() {
        return folioMovil;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public void setIdPedidoDevolucionCambio(int idPedidoDevolucionCambio) {
        this.idPedidoDevolucionCambio = idPedidoDevolucionCambio;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public void setIdTipo(int idTipo) {
        this.idTipo = idTipo;
    }

    public void setIdClasificacion(int idClasificacion) {
        this.idClasificacion = idClasificacion;
    }

    public void setDescripcionClasificacion(String descripcionClasificacion) {
        this.descripcionClasificacion = descripcionClasificacion;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setAptoParaVenta(double aptoParaVenta) {
        this.aptoParaVenta = aptoParaVenta;
    }

    public void setNoAptoParaVenta(double noAptoParaVenta) {
        this.noAptoParaVenta = noAptoParaVenta;
    }

    public void setIdConceptoEntregado(int idConceptoEntregado) {
        this.idConceptoEntregado = idConceptoEntregado;
    }

    public void setCantidadDevuelta(double cantidadDevuelta) {
        this.cantidadDevuelta = cantidadDevuelta;
    }

    public void setMontoResultante(double montoResultante) {
        this.montoResultante = montoResultante;
    }

    public void setDiferenciaFavor(double diferenciaFavor) {
        this.diferenciaFavor = diferenciaFavor;
    }

    public void setDevolucionEfectivo(double devolucionEfectivo) {
        this.devolucionEfectivo = devolucionEfectivo;
    }

    public void setUnidadDevolucion(String unidadDevolucion) {
        this.unidadDevolucion = unidadDevolucion;
    }

    public void setUnidadCambio(String unidadCambio) {
        this.unidadCambio = unidadCambio;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public double getMontoResultante() {
        return montoResultante;
    }

    public double getDiferenciaFavor() {
        return diferenciaFavor;
    }
}
