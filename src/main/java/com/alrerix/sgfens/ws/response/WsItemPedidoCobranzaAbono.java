/*
 * Holds one payment made against an order, the type listed in WsItemPedido's payment list. Its
 * fields have getters only, so they keep 0 or null unless reflection or deserialization fills
 * them.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPedidoCobranzaAbono).
 */
public class WsItemPedidoCobranzaAbono implements Serializable {
    private String comentarios;
    private String fechaAbono;
    private String folioCobranzaMovil;
    private int idCobranzaAbono;
    private int idCobranzaMetodoPago;
    private int idEmpleado;
    private int idEstatus;
    /**
     * identificadorOperacion is free text kept beside the numeric idCobranzaAbono, and nothing
     * here ties the two together.
     */
    private String identificadorOperacion;
    private double latitud;
    private double longitud;
    private double montoAbono;
    private int tipoPago;
    /**
     * The nested bank operation is null when absent. getWsItemBancoOperacion returns that same
     * reference rather than a copy and never creates one.
     */
    private WsItemBancoOperacion wsItemBancoOperacion;

    public String getComentarios() {
        return comentarios;
    }

    public String getFechaAbono() {
        return fechaAbono;
    }

    public String getFolioCobranzaMovil() {
        return folioCobranzaMovil;
    }

    public int getIdCobranzaAbono() {
        return idCobranzaAbono;
    }

    public int getIdCobranzaMetodoPago() {
        return idCobranzaMetodoPago;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public String getIdentificadorOperacion() {
        return identificadorOperacion;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public double getMontoAbono() {
        return montoAbono;
    }

    public int getTipoPago() {
        return tipoPago;
    }

    public WsItemBancoOperacion getWsItemBancoOperacion() {
        return wsItemBancoOperacion;
    }
}
