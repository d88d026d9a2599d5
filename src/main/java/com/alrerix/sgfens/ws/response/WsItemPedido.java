/*
 * Carries one order as read-only data. Every field is private and has only a getter, and there is
 * no setter or constructor argument, so values other than 0 and null reach it only through
 * reflection or Java deserialization. Amounts, taxes, location and dates sit flat on the order.
 * Its payments, line concepts and taxes come as three nested lists of the sibling item types.
 * Nothing here recomputes the totals or checks them against the lines, so subtotal,
 * descuentoMonto, iepsMonto and total are whatever was received.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPedido).
 */
public class WsItemPedido implements Serializable {
    /**
     * Money and rate fields are doubles, so a decimal amount such as 0.10 is held only
     * approximately; compare such values with a tolerance rather than with ==.
     */
    private double adelanto;
    private String comentarios;
    private int consecutivoPedido;
    private double costoEnvio;
    /**
     * Kept as an int rather than a boolean, so any number can arrive, and the class gives none of
     * its values a meaning.
     */
    private int descontarInventarioAlmacen;
    private double descuentoMonto;
    private String descuentoMotivo;
    private double descuentoTasa;
    private String etiqueta;
    /**
     * The three dates are raw text with no format parsed or enforced here, and a date never sent
     * stays null.
     */
    private String fechaEntrega;
    private String fechaPedido;
    private String fechaTentativaPago;
    private String folioMovilEmpleadoGenerado;
    private String folioPedido;
    private String folioPedidoMovil;
    private int idCliente;
    private int idEmpleadoCreo;
    private int idEmpresa;
    private int idEstatusPedido;
    private int idPedido;
    private int idPedidoAutorizado;
    private int idServidorFolioMovilEmpleado;
    private double iepsMonto;
    private double iepsPorcentaje;
    private double latitud;
    private double longitud;
    private double puntosUsados;
    private double saldoPagado;
    private double subtotal;
    private int tiempoEntregaDias;
    private String tipoMoneda;
    private double total;
    /**
     * The three lists stay null when the answer carried none, because nothing here creates them,
     * unlike WsItemPrecioClienteLista.getLista.
     */
    private ArrayList<WsItemPedidoCobranzaAbono> wsItemCobranzaAbono;
    private ArrayList<WsItemPedidoConcepto> wsItemPedidoConcepto;
    private ArrayList<WsItemPedidoImpuesto> wsItemPedidoImpuesto;

    public double getAdelanto() {
        return adelanto;
    }

    public String getComentarios() {
        return comentarios;
    }

    public int getConsecutivoPedido() {
        return consecutivoPedido;
    }

    public double getCostoEnvio() {
        return costoEnvio;
    }

    public int getDescontarInventarioAlmacen() {
        return descontarInventarioAlmacen;
    }

    public double getDescuentoMonto() {
        return descuentoMonto;
    }

    public String getDescuentoMotivo() {
        return descuentoMotivo;
    }

    public double getDescuentoTasa() {
        return descuentoTasa;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public String getFechaEntrega() {
        return fechaEntrega;
    }

    public String getFechaPedido() {
        return fechaPedido;
    }

    public String getFechaTentativaPago() {
        return fechaTentativaPago;
    }

    public String getFolioMovilEmpleadoGenerado() {
        return folioMovilEmpleadoGenerado;
    }

    public String getFolioPedido() {
        return folioPedido;
    }

    public String getFolioPedidoMovil() {
        return folioPedidoMovil;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdEmpleadoCreo() {
        return idEmpleadoCreo;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdEstatusPedido() {
        return idEstatusPedido;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public int getIdPedidoAutorizado() {
        return idPedidoAutorizado;
    }

    public int getIdServidorFolioMovilEmpleado() {
        return idServidorFolioMovilEmpleado;
    }

    public double getIepsMonto() {
        return iepsMonto;
    }

    public double getIepsPorcentaje() {
        return iepsPorcentaje;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public double getPuntosUsados() {
        return puntosUsados;
    }

    public double getSaldoPagado() {
        return saldoPagado;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public int getTiempoEntregaDias() {
        return tiempoEntregaDias;
    }

    public String getTipoMoneda() {
        return tipoMoneda;
    }

    public double getTotal() {
        return total;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this order; callers must check for null first.
     */
    public ArrayList<WsItemPedidoCobranzaAbono> getWsItemCobranzaAbono() {
        return wsItemCobranzaAbono;
    }

    public ArrayList<WsItemPedidoConcepto> getWsItemPedidoConcepto() {
        return wsItemPedidoConcepto;
    }

    public ArrayList<WsItemPedidoImpuesto> getWsItemPedidoImpuesto() {
        return wsItemPedidoImpuesto;
    }
}
