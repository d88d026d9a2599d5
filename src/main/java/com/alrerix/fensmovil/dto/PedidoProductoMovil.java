/*
 * Stores one product line of a pedido as a serializable bean. It holds ids named for pedido and
 * concepto on both the mobile and server side, several quantity and weight amounts, prices,
 * discount, commission and pronto pago values, lectura readings, a delivery date, and int or short
 * flags. Every setter stores its argument unchanged and nothing is derived. As a result, subtotal,
 * cantidad times precio, and the discounts agree only when callers keep them aligned.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class PedidoProductoMovil implements Serializable {

    /**
     * Fixed at 1, so added fields keep older serialized lines readable, with the new fields at
     * their defaults, while a changed field type makes those forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * afectaInventario, esOferta, estatus, isDevolucion, prontoPago, condicionDevolucion and tipo
     * are ints, while modificado and nuevo are short, so moving a value from an int field into a
     * short one needs a (short) cast.
     */
    private int afectaInventario;
    /**
     * cantidad, cantidadAEntregar, cantidadEntregada, and the peso, oferta and recompensa amounts
     * are independent doubles. None is checked against another, so a cantidadEntregada above
     * cantidad is stored as given.
     */
    private double cantidad;
    private double cantidadAEntregar;
    private double cantidadEntregada;
    private double cantidadEntregadaPeso;
    private double cantidadOferta;
    private double cantidadPeso;
    private double cantidadRecompensa;
    private int condicionDevolucion;
    /**
     * costoReal, precioUnitario and precioAplicado are three separate prices, and none is derived
     * from another here.
     */
    private double costoReal;
    private String descripcion;
    /**
     * This class does not keep descuentoMonto and descuentoPorcentaje consistent with each other
     * or with subtotal.
     */
    private double descuentoMonto;
    private double descuentoPorcentaje;
    private int esOferta;
    private int estatus;
    /**
     * Returned as the same Date object that was set, so editing it in place changes this line.
     */
    private Date fechaEntrega;
    private int idInventario;
    /**
     * idMovilConcepto and idServerConcepto, like idMovilPedido, idPedidProductoMovil and
     * idPedidProductoServer, are ints that read 0 until set, so an unset link looks like id 0.
     */
    private int idMovilConcepto;
    private int idMovilPedido;
    private int idPedidProductoMovil;
    private int idPedidProductoServer;
    private int idServerConcepto;
    /**
     * identificacion and descripcion are free Strings that start as null.
     */
    private String identificacion;
    /**
     * Named like a boolean but stored as an int, so the accessor is getIsDevolucion, and any
     * nonzero value passes through unchanged.
     */
    private int isDevolucion;
    /**
     * lecturaInicial and lecturaFinal are stored separately, and nothing computes their difference
     * or requires lecturaFinal to be at least lecturaInicial.
     */
    private double lecturaFinal;
    private double lecturaInicial;
    private short modificado;
    /**
     * montoComisionEmpleado and montoDescontadoPreEsp are plain doubles that are never rounded
     * here, so a caller that needs cents must round them itself.
     */
    private double montoComisionEmpleado;
    private double montoDescontadoPreEsp;
    private short nuevo;
    /**
     * pieza is a double, so fractional values are accepted.
     */
    private double pieza;
    /**
     * porcentajeProntoPago is stored apart from the prontoPago int, and setting one does not
     * change the other.
     */
    private double porcentajeProntoPago;
    private double precioAplicado;
    private double precioUnitario;
    private int prontoPago;
    /**
     * subtotal is not computed from cantidad, precioAplicado or the discounts; it holds only what
     * a caller last set.
     */
    private double subtotal;
    private int tipo;
    /**
     * unidad is a free String with no fixed list of values here.
     */
    private String unidad;

    /**
     * Sets nothing, so the doubles start at 0.0 and the Strings and the Date start at null.
     */
    public PedidoProductoMovil() {
    }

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

    public double getCantidadAEntregar() {
        return cantidadAEntregar;
    }

    public void setCantidadAEntregar(double cantidadAEntregar) {
        this.cantidadAEntregar = cantidadAEntregar;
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

    public double getCantidadRecompensa() {
        return cantidadRecompensa;
    }

    public void setCantidadRecompensa(double cantidadRecompensa) {
        this.cantidadRecompensa = cantidadRecompensa;
    }

    public int getCondicionDevolucion() {
        return condicionDevolucion;
    }

    public void setCondicionDevolucion(int condicionDevolucion) {
        this.condicionDevolucion = condicionDevolucion;
    }

    public double getCostoReal() {
        return costoReal;
    }

    public void setCostoReal(double costoReal) {
        this.costoReal = costoReal;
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

    public void setDescuentoPorcentaje(double descuentoPorcentaje) {
        this.descuentoPorcentaje = descuentoPorcentaje;
    }

    public int getEsOferta() {
        return esOferta;
    }

    public void setEsOferta(int esOferta) {
        this.esOferta = esOferta;
    }

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public Date getFechaEntrega() {
        return fechaEntrega;
    }

    public void setFechaEntrega(Date fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public int getIdInventario() {
        return idInventario;
    }

    public void setIdInventario(int idInventario) {
        this.idInventario = idInventario;
    }

    public int getIdMovilConcepto() {
        return idMovilConcepto;
    }

    public void setIdMovilConcepto(int idMovilConcepto) {
        this.idMovilConcepto = idMovilConcepto;
    }

    public int getIdMovilPedido() {
        return idMovilPedido;
    }

    public void setIdMovilPedido(int idMovilPedido) {
        this.idMovilPedido = idMovilPedido;
    }

    public int getIdPedidProductoMovil() {
        return idPedidProductoMovil;
    }

    public void setIdPedidProductoMovil(int idPedidProductoMovil) {
        this.idPedidProductoMovil = idPedidProductoMovil;
    }

    public int getIdPedidProductoServer() {
        return idPedidProductoServer;
    }

    public void setIdPedidProductoServer(int idPedidProductoServer) {
        this.idPedidProductoServer = idPedidProductoServer;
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

    public int getIsDevolucion() {
        return isDevolucion;
    }

    public void setIsDevolucion(int isDevolucion) {
        this.isDevolucion = isDevolucion;
    }

    public double getLecturaFinal() {
        return lecturaFinal;
    }

    public void setLecturaFinal(double lecturaFinal) {
        this.lecturaFinal = lecturaFinal;
    }

    public double getLecturaInicial() {
        return lecturaInicial;
    }

    public void setLecturaInicial(double lecturaInicial) {
        this.lecturaInicial = lecturaInicial;
    }

    public short getModificado() {
        return modificado;
    }

    public void setModificado(short modificado) {
        this.modificado = modificado;
    }

    public double getMontoComisionEmpleado() {
        return montoComisionEmpleado;
    }

    public void setMontoComisionEmpleado(double montoComisionEmpleado) {
        this.montoComisionEmpleado = montoComisionEmpleado;
    }

    public double getMontoDescontadoPreEsp() {
        return montoDescontadoPreEsp;
    }

    public void setMontoDescontadoPreEsp(double montoDescontadoPreEsp) {
        this.montoDescontadoPreEsp = montoDescontadoPreEsp;
    }

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }

    public double getPieza() {
        return pieza;
    }

    public void setPieza(double pieza) {
        this.pieza = pieza;
    }

    public double getPorcentajeProntoPago() {
        return porcentajeProntoPago;
    }

    public void setPorcentajeProntoPago(double porcentajeProntoPago) {
        this.porcentajeProntoPago = porcentajeProntoPago;
    }

    public double getPrecioAplicado() {
        return precioAplicado;
    }

    public void setPrecioAplicado(double precioAplicado) {
        this.precioAplicado = precioAplicado;
    }

    public double getPrecioUnitario() {
        return precioUnitario;
    }

    public void setPrecioUnitario(double precioUnitario) {
        this.precioUnitario = precioUnitario;
    }

    public int getProntoPago() {
        return prontoPago;
    }

    public void setProntoPago(int prontoPago) {
        this.prontoPago = prontoPago;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }
}
