/*
 * Write-only bean for one record: a concept with its price and totals, a date, client and record
 * ids, and a list of WsItemCambioFisicoDetalle lines. Every field has a setter and none has a
 * getter.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemCambioFisico).
 */
public class WsItemCambioFisico implements Serializable {
    /**
     * setDetalles keeps the caller's list reference, not a copy, and the field stays null until
     * set; later edits to that list show up here.
     */
    private List<WsItemCambioFisicoDetalle> detalles;
    /**
     * Stored as the given Date reference, so mutating that Date afterwards changes this record
     * too.
     */
    private Date fecha;
    private int idCambioFisico;
    private int idCliente;
    private int idConcepto;
    private double montoAplicadoUltPedido;
    private String nombreConcepto;
    private double precioConcepto;
    private double totalAplicado;

    public void setDetalles(List<WsItemCambioFisicoDetalle> detalles) {
        this.detalles = detalles;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setIdCambioFisico(int idCambioFisico) {
        this.idCambioFisico = idCambioFisico;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public void setMontoAplicadoUltPedido(double montoAplicadoUltPedido) {
        this.montoAplicadoUltPedido = montoAplicadoUltPedido;
    }

    public void setNombreConcepto(String nombreConcepto) {
        this.nombreConcepto = nombreConcepto;
    }

    public void setPrecioConcepto(double precioConcepto) {
        this.precioConcepto = precioConcepto;
    }

    public void setTotalAplicado(double totalAplicado) {
        this.totalAplicado = totalAplicado;
    }
}
