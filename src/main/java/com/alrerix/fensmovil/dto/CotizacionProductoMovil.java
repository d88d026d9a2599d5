/*
 * Holds one product line of a quotation as a serializable bean: quantity, unit price, discount,
 * subtotal, text fields and integer identifiers, including idMovilCotizacion, the same field the
 * quotation header carries. Each getter returns and each setter overwrites one private field with
 * no checks. Lines are tied to a header only by callers comparing that value.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class CotizacionProductoMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private double cantidad;
    private String descripcion;
    private double descuentoMonto;
    private double descuentoPorcentaje;
    private int idMovilConcepto;
    private int idMovilCotizacion;
    /**
     * idMovilConcepto and idServerConcepto are separate int fields, both 0 until set. This class
     * alone cannot tell a stored 0 apart from an unset value.
     */
    private int idServerConcepto;
    private String identificacion;
    private short modificado;
    private short nuevo;
    private double precioUnitario;
    private double subtotal;
    private String unidad;

    public CotizacionProductoMovil() {
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getDescuentoMonto() {
        return descuentoMonto;
    }

    public void setDescuentoMonto(double descuentoMonto) {
        this.descuentoMonto = descuentoMonto;
    }

    public double getDescuentoPorcentaje() {
        return descuentoPorcentaje;
    }

    /**
     * descuentoPorcentaje and descuentoMonto are independent fields. Setting one does not change
     * the other, and any value, including a negative one, is accepted.
     */
    public void setDescuentoPorcentaje(double descuentoPorcentaje) {
        this.descuentoPorcentaje = descuentoPorcentaje;
    }

    public int getIdMovilConcepto() {
        return idMovilConcepto;
    }

    public void setIdMovilConcepto(int idMovilConcepto) {
        this.idMovilConcepto = idMovilConcepto;
    }

    public int getIdMovilCotizacion() {
        return idMovilCotizacion;
    }

    public void setIdMovilCotizacion(int idMovilCotizacion) {
        this.idMovilCotizacion = idMovilCotizacion;
    }

    public int getIdServerConcepto() {
        return idServerConcepto;
    }

    public void setIdServerConcepto(int idServerConcepto) {
        this.idServerConcepto = idServerConcepto;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    public short getModificado() {
        return modificado;
    }

    public void setModificado(short modificado) {
        this.modificado = modificado;
    }

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }

    public double getPrecioUnitario() {
        return precioUnitario;
    }

    public void setPrecioUnitario(double precioUnitario) {
        this.precioUnitario = precioUnitario;
    }

    public double getSubtotal() {
        return subtotal;
    }

    /**
     * Nothing computes subtotal from cantidad, precioUnitario or the discount fields. Setting
     * cantidad to 3 and precioUnitario to 2.5 leaves getSubtotal() at 0.0 until this setter runs.
     */
    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }
}
