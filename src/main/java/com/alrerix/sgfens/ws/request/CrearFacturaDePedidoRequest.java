/*
 * Asks the service to invoice an existing order by its server id, with optional addenda text and
 * optional e-mail delivery; all fields are set-only and read solely by serialization.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (CrearFacturaDePedidoRequest).
 */
public class CrearFacturaDePedidoRequest implements Serializable {
    /**
     * addenda and datosAddenda are separate strings; either may be null.
     */
    private String addenda;
    private String datosAddenda;
    /**
     * The flag and the recipient array are independent; a true flag with no array sends null
     * recipients.
     */
    private boolean enviarCorreoRepresentacionImpresa;
    private int idServerPedido;
    private String[] listaCorreosDestinatarios;

    public void setAddenda(String addenda) {
        this.addenda = addenda;
    }

    public void setDatosAddenda(String datosAddenda) {
        this.datosAddenda = datosAddenda;
    }

    public void setEnviarCorreoRepresentacionImpresa(boolean enviarCorreoRepresentacionImpresa) {
        this.enviarCorreoRepresentacionImpresa = enviarCorreoRepresentacionImpresa;
    }

    public void setIdServerPedido(int idServerPedido) {
        this.idServerPedido = idServerPedido;
    }

    public void setListaCorreosDestinatarios(String[] listaCorreosDestinatarios) {
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
    }
}
