/*
 * Names a client and one of its cobranza records by their ids, with an optional bank operation;
 * nothing reads the fields back, so serialization is their only consumer.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (ClienteCobranzaCancelaRequest).
 */
public class ClienteCobranzaCancelaRequest implements Serializable {
    /**
     * Left null when setBancoOperacion is never called.
     */
    private WsBancoOperacionRequest bancoOperacion;
    private int idCliente;
    private int idClienteCobranza;

    public void setBancoOperacion(WsBancoOperacionRequest bancoOperacion) {
        this.bancoOperacion = bancoOperacion;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdClienteCobranza(int idClienteCobranza) {
        this.idClienteCobranza = idClienteCobranza;
    }
}
