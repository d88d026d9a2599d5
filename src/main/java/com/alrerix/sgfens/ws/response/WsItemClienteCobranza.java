/*
 * Holds one payment record of a client: its id, mobile folio, payment date and amount, payment
 * method id, operation identifier, employee id, coordinates and an optional bank operation. All
 * fields are read-only. The coordinates are doubles, so an absent position reads as 0.0.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.Date;

/**
 * One collection record (cobro) of a client in a JSON answer of the sgfens web service
 * (getClienteCobranza).
 */
public class WsItemClienteCobranza implements Serializable {
    private int idClienteCobranza;
    private String folioCobranzaMovil;
    /**
     * This is a java.util.Date, unlike the string dates of the other items. The getter returns the
     * stored instance itself, so changing that instance changes this record.
     */
    private Date fechaAbono;
    private double montoAbono;
    private int idCobranzaMetodoPago;
    private String identificadorOperacion;
    private int idEmpleado;
    private double latitud;
    private double longitud;
    /**
     * Null when no bank operation was populated; the getter does not create one.
     */
    private WsItemBancoOperacion wsItemBancoOperacion;

    public int getIdClienteCobranza() {
        return idClienteCobranza;
    }

    public String getFolioCobranzaMovil() {
        return folioCobranzaMovil;
    }

    public Date getFechaAbono() {
        return fechaAbono;
    }

    public double getMontoAbono() {
        return montoAbono;
    }

    public int getIdCobranzaMetodoPago() {
        return idCobranzaMetodoPago;
    }

    public String getIdentificadorOperacion() {
        return identificadorOperacion;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public WsItemBancoOperacion getWsItemBancoOperacion() {
        return wsItemBancoOperacion;
    }
}
