package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPedidoConcepto).
 */
public class WsItemPedidoConcepto implements Serializable {
    private String afectaInventario;
    private double cantidad;
    private double cantidadEntregada;
    private double cantidadOferta;
    private double cantidadRecompensa;
    private String descripcion;
    private double descuentoMonto;
    private double descuentoPorcentaje;
    private String esOferta;
    private int idConcepto;
    private int idPedidoProductoServer;
    private int identificacion;
    private String lecturaFinal;
    private String lecturaInicial;
    private double montoComisionEmpleado;
    private String pieza;
    private double porcentajeProntoPago;
    private double precioUnitario;
    private double prontoPago;
    private double subtotal;
    private int tipo;
    private String unidad;

    public String getAfectaInventario() {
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

    public String getEsOferta() {
        return esOferta;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public int getIdPedidoProductoServer() {
        return idPedidoProductoServer;
    }

    public int getIdentificacion() {
        return identificacion;
    }

    public String getLecturaFinal() {
        return lecturaFinal;
    }

    public String getLecturaInicial() {
        return lecturaInicial;
    }

    public double getMontoComisionEmpleado() {
        return montoComisionEmpleado;
    }

    public String getPieza() {
        return pieza;
    }

    public double getPorcentajeProntoPago() {
        return porcentajeProntoPago;
    }

    public double getPrecioUnitario() {
        return precioUnitario;
    }

    public double getProntoPago() {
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
