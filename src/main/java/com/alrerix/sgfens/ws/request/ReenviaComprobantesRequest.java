/*
 * Asks for documents to be sent again to a list of e-mail addresses. Four flags choose which kinds
 * are included, and each flag is paired by name with a long server id. Nothing here checks that a
 * flag set to true has a non-zero id.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (ReenviaComprobantesRequest).
 */
public class ReenviaComprobantesRequest implements Serializable {
    /**
     * All flags default to false, so a request with none set asks for nothing.
     */
    private boolean enviarBancoOperacion;
    private boolean enviarCobranzaAbono;
    private boolean enviarComprobanteFiscal;
    private boolean enviarPedido;
    /**
     * Held as a long, unlike the int idServerPedido in RegistrarAbonoRequest, so ids above
     * 2147483647 still fit.
     */
    private long idServerBancoOperacion;
    private long idServerCobranzaAbono;
    private long idServerComprobanteFiscal;
    private long idServerPedido;
    /**
     * The setter keeps the caller's array itself. It is null if never set.
     */
    private String[] listaCorreosDestinatarios;

    public void setEnviarBancoOperacion(boolean enviarBancoOperacion) {
        this.enviarBancoOperacion = enviarBancoOperacion;
    }

    public void setEnviarCobranzaAbono(boolean enviarCobranzaAbono) {
        this.enviarCobranzaAbono = enviarCobranzaAbono;
    }

    public void setEnviarComprobanteFiscal(boolean enviarComprobanteFiscal) {
        this.enviarComprobanteFiscal = enviarComprobanteFiscal;
    }

    public void setEnviarPedido(boolean enviarPedido) {
        this.enviarPedido = enviarPedido;
    }

    public void setIdServerBancoOperacion(long idServerBancoOperacion) {
        this.idServerBancoOperacion = idServerBancoOperacion;
    }

    public void setIdServerCobranzaAbono(long idServerCobranzaAbono) {
        this.idServerCobranzaAbono = idServerCobranzaAbono;
    }

    public void setIdServerComprobanteFiscal(long idServerComprobanteFiscal) {
        this.idServerComprobanteFiscal = idServerComprobanteFiscal;
    }

    public void setIdServerPedido(long idServerPedido) {
        this.idServerPedido = idServerPedido;
    }

    public void setListaCorreosDestinatarios(String[] listaCorreosDestinatarios) {
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
    }
}
