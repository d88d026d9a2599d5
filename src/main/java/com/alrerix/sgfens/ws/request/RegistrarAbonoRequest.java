/*
 * Registers a payment against an order: the amount, bonus amount and percentage, payment type,
 * collection date, signature, mobile folio, reference and position. It also holds nested
 * bank-operation and payment-method objects, plus an optional e-mailed receipt.
 * RegistrarClienteAbonoRequest shares most of these fields but targets a client instead of an
 * order. It also lacks the bonus, payment-type and e-mail fields.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (RegistrarAbonoRequest).
 */
public class RegistrarAbonoRequest implements Serializable {
    /**
     * Null unless set. A nested object is serialized inside this request.
     */
    private WsBancoOperacionRequest bancoOperacion;
    private boolean enviarCorreoReciboPago;
    private String fechaCobranza;
    private String firmaCobro;
    private String folioCobranzaMovil;
    /**
     * Held as an int, while ReenviaComprobantesRequest holds order ids as long.
     */
    private int idServerPedido;
    private double latitud;
    /**
     * The class sends this list whatever enviarCorreoReciboPago holds. Null if never set.
     */
    private String[] listaCorreosDestinatarios;
    private double longitud;
    private double montoAbono;
    /**
     * The bonus amount and percentage are set separately, and nothing here derives one from the
     * other. For 10 percent on 500 to agree, the caller must also set the amount to 50.
     */
    private double montoBonificacion;
    private double porcentajeBonificacion;
    private String referencia;
    /**
     * An int code whose values are not defined in this class. It is 0 if never set.
     */
    private int tipoPago;
    /**
     * Null unless set, like bancoOperacion.
     */
    private WsDatosMetodoPagoRequest wsDatosMetodoPagoRequest;

    public void setBancoOperacion(WsBancoOperacionRequest bancoOperacion) {
        this.bancoOperacion = bancoOperacion;
    }

    public void setEnviarCorreoReciboPago(boolean enviarCorreoReciboPago) {
        this.enviarCorreoReciboPago = enviarCorreoReciboPago;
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

    public void setIdServerPedido(int idServerPedido) {
        this.idServerPedido = idServerPedido;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setListaCorreosDestinatarios(String[] listaCorreosDestinatarios) {
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setMontoAbono(double montoAbono) {
        this.montoAbono = montoAbono;
    }

    public void setMontoBonificacion(double montoBonificacion) {
        this.montoBonificacion = montoBonificacion;
    }

    public void setPorcentajeBonificacion(double porcentajeBonificacion) {
        this.porcentajeBonificacion = porcentajeBonificacion;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }

    public void setWsDatosMetodoPagoRequest(WsDatosMetodoPagoRequest wsDatosMetodoPagoRequest) {
        this.wsDatosMetodoPagoRequest = wsDatosMetodoPagoRequest;
    }
}
