/*
 * Bean of twenty-eight values for one concept line: int ids and flags, double quantities, amounts
 * and percentages, and strings for unidad, descripcionAlternativa and fechaEntrega. Accessors only
 * read or assign, and no field is computed from another, so totals, discounts and delivered
 * quantities must each be set explicitly. Most fields have both accessors. descripcionAlternativa,
 * idInventarioEmpleado, lecturaInicial, lecturaFinal, prontoPago, porcentajeProntoPago and unidad
 * have setters only and can't be read back through this class.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemConceptoRequest).
 */
public class WsItemConceptoRequest implements Serializable {
    /**
     * afectaInventario, isDevolucion, isOferta and prontoPago are ints rather than booleans, so
     * any int is accepted; nothing here limits them to 0 and 1.
     */
    private int afectaInventario;
    /**
     * cantidad and its Peso, Entregada and Oferta variants are separate doubles, so fractional
     * quantities are allowed and setting one never changes another.
     */
    private double cantidad;
    private double cantidadEntregada;
    private double cantidadEntregadaPeso;
    private double cantidadOferta;
    private double cantidadPeso;
    private String descripcionAlternativa;
    private int estatus;
    /**
     * fechaEntrega is a plain string kept exactly as given; no date format is enforced.
     */
    private String fechaEntrega;
    private int idConcepto;
    private int idInventarioEmpleado;
    /**
     * idPedProdMovil and idPedidoProducto are two distinct ids held side by side; neither is
     * filled from the other, and both default to 0.
     */
    private int idPedProdMovil;
    private int idPedidoProducto;
    private int isDevolucion;
    private int isOferta;
    /**
     * monto is not computed from cantidad, precioUnitario or montoDescuento; for example, cantidad
     * 2 and precioUnitario 50.0 leave monto at 0.0 until setMonto is called.
     */
    private double monto;
    private double montoComisionEmpleado;
    private double montoDescuento;
    /**
     * pieza is a double like the quantities, so fractional values pass through unchanged.
     */
    private double pieza;
    /**
     * porcentajeDescuento and montoDescuento are independent: setting a percentage of 10 does not
     * fill montoDescuento, and no range such as 0 to 100 is checked.
     */
    private double porcentajeDescuento;
    private double precioRealAplicado;
    /**
     * The two lecturas are stored as given, with no ordering check between them.
     */
    private double lecturaInicial;
    private double lecturaFinal;
    private int prontoPago;
    private double porcentajeProntoPago;
    private double precioUnitario;
    /**
     * tipo and estatus are bare ints with no values defined or checked here.
     */
    private int tipo;
    private String unidad;

    public int getAfectaInventario() {
        return afectaInventario;
    }

    public void setAfectaInventario(int afectaInventario) {
        this.afectaInventario = afectaInventario;
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public double getCantidadEntregada() {
        return cantidadEntregada;
    }

    public void setCantidadEntregada(double cantidadEntregada) {
        this.cantidadEntregada = cantidadEntregada;
    }

    public double getCantidadEntregadaPeso() {
        return cantidadEntregadaPeso;
    }

    public void setCantidadEntregadaPeso(double cantidadEntregadaPeso) {
        this.cantidadEntregadaPeso = cantidadEntregadaPeso;
    }

    public double getCantidadOferta() {
        return cantidadOferta;
    }

    public void setCantidadOferta(double cantidadOferta) {
        this.cantidadOferta = cantidadOferta;
    }

    public double getCantidadPeso() {
        return cantidadPeso;
    }

    public void setCantidadPeso(double cantidadPeso) {
        this.cantidadPeso = cantidadPeso;
    }

    public void setDescripcionAlternativa(String descripcionAlternativa) {
        this.descripcionAlternativa = descripcionAlternativa;
    }

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public String getFechaEntrega() {
        return fechaEntrega;
    }

    public void setFechaEntrega(String fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public void setIdInventarioEmpleado(int idInventarioEmpleado) {
        this.idInventarioEmpleado = idInventarioEmpleado;
    }

    public int getIdPedProdMovil() {
        return idPedProdMovil;
    }

    public void setIdPedProdMovil(int idPedProdMovil) {
        this.idPedProdMovil = idPedProdMovil;
    }

    public int getIdPedidoProducto() {
        return idPedidoProducto;
    }

    public void setIdPedidoProducto(int idPedidoProducto) {
        this.idPedidoProducto = idPedidoProducto;
    }

    public int getIsDevolucion() {
        return isDevolucion;
    }

    public void setIsDevolucion(int isDevolucion) {
        this.isDevolucion = isDevolucion;
    }

    public int getIsOferta() {
        return isOferta;
    }

    public void setIsOferta(int isOferta) {
        this.isOferta = isOferta;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public double getMontoComisionEmpleado() {
        return montoComisionEmpleado;
    }

    public void setMontoComisionEmpleado(double montoComisionEmpleado) {
        this.montoComisionEmpleado = montoComisionEmpleado;
    }

    public double getMontoDescuento() {
        return montoDescuento;
    }

    public void setMontoDescuento(double montoDescuento) {
        this.montoDescuento = montoDescuento;
    }

    public double getPieza() {
        return pieza;
    }

    public void setPieza(double pieza) {
        this.pieza = pieza;
    }

    public double getPorcentajeDescuento() {
        return porcentajeDescuento;
    }

    public void setPorcentajeDescuento(double porcentajeDescuento) {
        this.porcentajeDescuento = porcentajeDescuento;
    }

    public double getPrecioRealAplicado() {
        return precioRealAplicado;
    }

    public void setPrecioRealAplicado(double precioRealAplicado) {
        this.precioRealAplicado = precioRealAplicado;
    }

    public void setLecturaInicial(double lecturaInicial) {
        this.lecturaInicial = lecturaInicial;
    }

    public void setLecturaFinal(double lecturaFinal) {
        this.lecturaFinal = lecturaFinal;
    }

    public void setProntoPago(int prontoPago) {
        this.prontoPago = prontoPago;
    }

    public void setPorcentajeProntoPago(double porcentajeProntoPago) {
        this.porcentajeProntoPago = porcentajeProntoPago;
    }

    public double getPrecioUnitario() {
        return precioUnitario;
    }

    public void setPrecioUnitario(double precioUnitario) {
        this.precioUnitario = precioUnitario;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }
}
