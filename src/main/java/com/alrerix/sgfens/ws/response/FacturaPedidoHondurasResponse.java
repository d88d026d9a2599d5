/*
 * Carries fiscal data for an invoiced pedido on top of WSResponse: the cai, the start and end of
 * the authorized folio range with their dates, the generation and due dates, the invoice number
 * and a list of taxes.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (FacturaPedidoHondurasResponse).
 */
public class FacturaPedidoHondurasResponse extends WSResponse implements Serializable {
    private String cai;
    /**
     * Every date and folio here is plain text, and this class parses none of them. Any comparison
     * or range check needs the caller to parse the values first.
     */
    private String fechaAutFin;
    private String fechaAutInicio;
    private String fechaGeneracion;
    private String fechaVence;
    private String folioFin;
    private String folioInicio;
    /**
     * Null unless filled, because no empty default list is created here.
     */
    private List<ImpuestoHondurasResponse> impuestos;
    private String num_factura;

    public String getCai() {
        return cai;
    }

    public String getFechaAutFin() {
        return fechaAutFin;
    }

    public String getFechaAutInicio() {
        return fechaAutInicio;
    }

    public String getFechaGeneracion() {
        return fechaGeneracion;
    }

    public String getFechaVence() {
        return fechaVence;
    }

    public String getFolioFin() {
        return folioFin;
    }

    public String getFolioInicio() {
        return folioInicio;
    }

    public List<ImpuestoHondurasResponse> getImpuestos() {
        return impuestos;
    }

    public String getNum_factura() {
        return num_factura;
    }
}
