/*
 * Describes one line of an order as received, with quantities, prices, discounts and meter
 * readings held as given. It has getters only and no setters, so values other than the defaults
 * come only from reflection or deserialization. Nothing relates the fields to one another:
 * subtotal is not recomputed from cantidad, precioUnitario or the discounts, so an inconsistent
 * answer stays inconsistent.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPedidoConcepto).
 */
public class WsItemPedidoConcepto implements Serializable {
    /**
     * afectaInventario, esOferta and prontoPago are ints used like flags. Any integer can arrive,
     * and a flag never sent reads as 0.
     */
    private int afectaInventario;
    private double cantidad;
    private double cantidadEntregada;
    private double cantidadOferta;
    private double cantidadRecompensa;
    private String descripcion;
    private double descuentoMonto;
    private double descuentoPorcentaje;
    private int esOferta;
    private int idConcepto;
    /**
     * idPedidoProductoServer matches the field of the same name in WsItemPedidoProductoResponse,
     * which pairs it with a mobile-side id.
     */
    private int idPedidoProductoServer;
    private String identificacion;
    /**
     * lecturaInicial and lecturaFinal are separate doubles with no order checked between them, so
     * a final reading lower than the initial one is kept as is.
     */
    private double lecturaFinal;
    private double lecturaInicial;
    private double montoComisionEmpleado;
    private double pieza;
    private double porcentajeProntoPago;
    private double precioUnitario;
    private int prontoPago;
    private double subtotal;
    private int tipo;
    private String unidad;

    public int getAfectaInventario() {
        return afectaInventario;
    }

    public double getCantidad() {
        return cantidad;
    }

    public double getCantidadEntregada() {
        return cantidadEntregada;
    }

    public double getCantidadOferta() {
        return cantidadOferta;
    }

    public double getCantidadRecompensa() {
        return cantidadRecompensa;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public double getDescuentoMonto() {
        return descuentoMonto;
    }

    public double getDescuentoPorcentaje() {
        return descuentoPorcentaje;
    }

    public int getEsOferta() {
        return esOferta;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public int getIdPedidoProductoServer() {
        return idPedidoProductoServer;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public double getLecturaFinal() {
        return lecturaFinal;
    }

    public double getLecturaInicial() {
        return lecturaInicial;
    }

    public double getMontoComisionEmpleado() {
        return montoComisionEmpleado;
    }

    public double getPieza() {
        return pieza;
    }

    public double getPorcentajeProntoPago() {
        return porcentajeProntoPago;
    }

    public double getPrecioUnitario() {
        return precioUnitario;
    }

    public int getProntoPago() {
        return prontoPago;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public int getTipo() {
        return tipo;
    }

    public String getUnidad() {
        return unidad;
    }
}
