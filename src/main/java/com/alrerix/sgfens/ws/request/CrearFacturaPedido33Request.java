/*
 * Carries the same order-invoice fields as CrearFacturaDePedidoRequest plus formaPago, its
 * description and usoCFDI, all text; like that class it has setters only, so the values leave
 * solely through serialization.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (CrearFacturaPedido33Request).
 */
public class CrearFacturaPedido33Request implements Serializable {
    private String addenda;
    private String datosAddenda;
    private boolean enviarCorreoRepresentacionImpresa;
    /**
     * formaPago and formaPagoDescripcion are set separately; nothing here derives one from the
     * other or checks that they match.
     */
    private String formaPago;
    private String formaPagoDescripcion;
    private int idServerPedido;
    private String[] listaCorreosDestinatarios;
    /**
     * usoCFDI is free text with no check against any catalog; a null or empty value is sent as is.
     */
    private String usoCFDI;

    public void setAddenda(String addenda) {
        this.addenda = addenda;
    }

    public void setDatosAddenda(String datosAddenda) {
        this.datosAddenda = datosAddenda;
    }

    public void setEnviarCorreoRepresentacionImpresa(boolean enviarCorreoRepresentacionImpresa) {
        this.enviarCorreoRepresentacionImpresa = enviarCorreoRepresentacionImpresa;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public void setFormaPagoDescripcion(String formaPagoDescripcion) {
        this.formaPagoDescripcion = formaPagoDescripcion;
    }

    public void setIdServerPedido(int idServerPedido) {
        this.idServerPedido = idServerPedido;
    }

    public void setListaCorreosDestinatarios(String[] listaCorreosDestinatarios) {
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
    }

    public void setUsoCFDI(String usoCFDI) {
        this.usoCFDI = usoCFDI;
    }
}
