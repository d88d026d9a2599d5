/*
 * Registers a payment for a client, keyed by idCliente rather than by an order. It carries the
 * amount, date text, signature, mobile folio, reference, coordinates and nested bank-operation and
 * payment-method objects. Unlike RegistrarAbonoRequest, it has no bonus, payment-type or e-mail
 * receipt fields.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (RegistrarClienteAbonoRequest).
 */
public class RegistrarClienteAbonoRequest implements Serializable {
    private WsBancoOperacionRequest bancoOperacion;
    private String fechaCobranza;
    /**
     * Plain text. Any encoding of the signature is up to the caller.
     */
    private String firmaCobro;
    private String folioCobranzaMovil;
    /**
     * 0 if never set, which cannot be told apart from a client id of 0.
     */
    private int idCliente;
    private double latitud;
    private double longitud;
    /**
     * A double, so amounts with cents are held in binary floating point.
     */
    private double montoAbono;
    private String referencia;
    /**
     * Null unless set.
     */
    private WsDatosMetodoPagoRequest wsDatosMetodoPagoRequest;

    public void setBancoOperacion(WsBancoOperacionRequest bancoOperacion) {
        this.bancoOperacion = bancoOperacion;
    }

    public void setFechaCobranza(String fechaCobranza) {
        this.fechaCobranza = fechaCobranza;
    }

    public void setFirmaCobro(String firmaCobro) {
        this.firmaCobro = firmaCobro;
    }

    public void setFolioCobranzaMovil(String folioCobranzaMovil) {
        this.folioCobranzaMovil = folioCobranzaMovil;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setMontoAbono(double montoAbono) {
        this.montoAbono = montoAbono;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setWsDatosMetodoPagoRequest(WsDatosMetodoPagoRequest wsDatosMetodoPagoRequest) {
        this.wsDatosMetodoPagoRequest = wsDatosMetodoPagoRequest;
    }
}
