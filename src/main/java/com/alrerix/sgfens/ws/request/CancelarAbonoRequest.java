/*
 * Holds what the service needs to cancel an abono: two server-side ids plus an optional
 * bank-operation record, filled through setters and read only when the object is serialized.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (CancelarAbonoRequest).
 */
public class CancelarAbonoRequest implements Serializable {
    /**
     * Left null when setBancoOperacion is never called.
     */
    private WsBancoOperacionRequest bancoOperacion;
    private int idServerBancoOperacion;
    private int idServerCobranzaAbono;

    public void setBancoOperacion(WsBancoOperacionRequest bancoOperacion) {
        this.bancoOperacion = bancoOperacion;
    }

    public void setIdServerBancoOperacion(int idServerBancoOperacion) {
        this.idServerBancoOperacion = idServerBancoOperacion;
    }

    public void setIdServerCobranzaAbono(int idServerCobranzaAbono) {
        this.idServerCobranzaAbono = idServerCobranzaAbono;
    }
}
