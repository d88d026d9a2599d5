/*
 * Holds the state of one product line in a sale or order as plain mutable properties: a product
 * reference, ordered and delivered quantities in units and weight, amounts, discounts, return
 * flags, gift quantities and identifiers. Every getter returns its field and every setter
 * overwrites it with the value given, with no validation, rounding or recalculation, so no field
 * is kept in step with any other. Callers own that consistency, for example updating importe after
 * changing cantidad. No call order is required, though getProducto returns null until setProducto
 * is called.
 */
package com.alrerix.fensmovil.sesion;

import com.alrerix.sgfens.ws.response.WsItemConcepto;

import java.util.Date;

public class VentaProductoDto {

    /**
     * Null until set; no method here dereferences it, so a null product only fails where a caller
     * uses it.
     */
    private WsItemConcepto producto = null;
    private double cantidad = 0;
    /**
     * Has no initializer, so it starts at 0.0 like the explicitly zeroed quantities; the same
     * holds for cantidadEntregadaPeso, estatus and idInventarioEmpleado (0) and fechaEntrega
     * (null).
     */
    private double cantidadEntregada;
    private double cantidadPeso = 0;
    private double cantidadEntregadaPeso;
    /**
     * Default unit text kept until setUnidad replaces it; the setter accepts any string, including
     * null.
     */
    private String unidad = "PIEZA";
    private double importe = 0;
    private int estatus;
    private Date fechaEntrega;
    private boolean pedidoVenta = false;
    /**
     * The field carries an is prefix but its accessors are isPaquete and setPaquete, so bean-style
     * tools see a property named paquete.
     */
    private boolean isPaquete = false;
    private boolean editado = false;
    private boolean devuelto = false;
    private double montoComision = 0;

    /**
     * The percentage and the amount are stored separately; setting one never recomputes the other,
     * so both must be set if both are read.
     */
    private double descuentoPorcentaje = 0;
    private double descuentoMonto  =0;
    /**
     * An int rather than a boolean despite the name; its getter is getIsDevolucion, so bean-style
     * tools expose a numeric property named isDevolucion.
     */
    private int isDevolucion = 0;

    private int condicionDevolucion = 0;

    private double costoReal = 0;
    private double cantidadRecompensa =0;
    private double cantidadRegalo = 0;
    private double cantidadRegaloOferta = 0;

    private int idProductoPadre = 0;
    private double cantidadAEntregar = 0;
    /**
     * These two ids start at -1 while the other int fields start at 0, so a fresh instance reports
     * -1 for them until a setter stores another value.
     */
    private int idPedidoProductoMovilAsignado = -1;
    private int idPedidoProductoServer = -1;
    private double piezas = 0;
    private int tipo = 0;

    private int idInventarioEmpleado;
    /**
     * Starts at 1, unlike the other int fields here, which start at 0.
     */
    private int afectarInventario = 1;

    private double montoDescontadoPreEsp = 0;

    private double costoRealSinEspecial = 0;

    /**
     * The two readings are independent; nothing here checks that the final reading is at least the
     * starting one or derives their difference.
     */
    private double lecturaInicia = 0;
    private double lecturaFinal = 0;

    /**
     * An int kept apart from porcentajeProntoPago; setting one leaves the other unchanged.
     */
    private int prontoPago = 0;
    private double porcentajeProntoPago = 0;






    public WsItemConcepto getProducto() {
        return producto;
    }

    public void setProducto(WsItemConcepto producto) {
        this.producto = producto;
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public double getImporte() {
        return importe;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }

    public boolean isPaquete() {
        return isPaquete;
    }

    public void setPaquete(boolean paquete) {
        isPaquete = paquete;
    }

    public boolean isPedidoVenta() {
        return pedidoVenta;
    }

    public void setPedidoVenta(boolean pedidoVenta) {
        this.pedidoVenta = pedidoVenta;
    }

    public double getCantidadEntregada() {
        return cantidadEntregada;
    }

    public void setCantidadEntregada(double cantidadEntregada) {
        this.cantidadEntregada = cantidadEntregada;
    }

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    /**
     * Returns the stored Date itself rather than a copy, so mutating the returned object changes
     * this line's delivery date.
     */
    public Date getFechaEntrega() {
        return fechaEntrega;
    }

    /**
     * Keeps the reference passed in, so later changes the caller makes to that Date show up here.
     */
    public void setFechaEntrega(Date fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public double getCantidadPeso() {
        return cantidadPeso;
    }

    public void setCantidadPeso(double cantidadPeso) {
        this.cantidadPeso = cantidadPeso;
    }

    public double getCantidadEntregadaPeso() {
        return cantidadEntregadaPeso;
    }

    public void setCantidadEntregadaPeso(double cantidadEntregadaPeso) {
        this.cantidadEntregadaPeso = cantidadEntregadaPeso;
    }

    public int getIdInventarioEmpleado() {
        return idInventarioEmpleado;
    }

    public void setIdInventarioEmpleado(int idInventarioEmpleado) {
        this.idInventarioEmpleado = idInventarioEmpleado;
    }

    public boolean isEditado() {
        return editado;
    }

    public void setEditado(boolean editado) {
        this.editado = editado;
    }

    public boolean isDevuelto() {
        return devuelto;
    }

    public void setDevuelto(boolean devuelto) {
        this.devuelto = devuelto;
    }

    public double getMontoComision() {
        return montoComision;
    }

    public void setMontoComision(double montoComision) {
        this.montoComision = montoComision;
    }

    public double getDescuentoPorcentaje() {
        return descuentoPorcentaje;
    }

    public void setDescuentoPorcentaje(double descuentoPorcentaje) {
        this.descuentoPorcentaje = descuentoPorcentaje;
    }

    public double getDescuentoMonto() {
        return descuentoMonto;
    }

    public void setDescuentoMonto(double descuentoMonto) {
        this.descuentoMonto = descuentoMonto;
    }

    public int getIsDevolucion() {
        return isDevolucion;
    }

    public void setIsDevolucion(int isDevolucion) {
        this.isDevolucion = isDevolucion;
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

    public double getCantidadRecompensa() {
        return cantidadRecompensa;
    }

    public void setCantidadRecompensa(double cantidadRecompensa) {
        this.cantidadRecompensa = cantidadRecompensa;
    }

    public double getCantidadRegalo() {
        return cantidadRegalo;
    }

    public void setCantidadRegalo(double cantidadRegalo) {
        this.cantidadRegalo = cantidadRegalo;
    }

    public int getIdProductoPadre() {
        return idProductoPadre;
    }

    public void setIdProductoPadre(int idProductoPadre) {
        this.idProductoPadre = idProductoPadre;
    }

    public double getCantidadAEntregar() {
        return cantidadAEntregar;
    }

    public void setCantidadAEntregar(double cantidadAEntregar) {
        this.cantidadAEntregar = cantidadAEntregar;
    }

    public double getCantidadRegaloOferta() {
        return cantidadRegaloOferta;
    }

    public void setCantidadRegaloOferta(double cantidadRegaloOferta) {
        this.cantidadRegaloOferta = cantidadRegaloOferta;
    }

    public int getIdPedidoProductoMovilAsignado() {
        return idPedidoProductoMovilAsignado;
    }

    public void setIdPedidoProductoMovilAsignado(int idPedidoProductoMovilAsignado) {
        this.idPedidoProductoMovilAsignado = idPedidoProductoMovilAsignado;
    }

    public int getIdPedidoProductoServer() {
        return idPedidoProductoServer;
    }

    public void setIdPedidoProductoServer(int idPedidoProductoServer) {
        this.idPedidoProductoServer = idPedidoProductoServer;
    }

    @Override
    public String toString() {
        // Only five fields appear; with cantidad 2 and importe 50 and the rest at defaults it
        // yields VentaProductoDto{cantidad=2.0, importe=50.0, cantidadRecompensa=0.0,
        // cantidadRegalo=0.0, cantidadRegaloOferta=0.0}. Product, unit and ids are left out, so
        // lines for different products can print identically.
        return "VentaProductoDto{" +
                "cantidad=" + cantidad +
                ", importe=" + importe +
                ", cantidadRecompensa=" + cantidadRecompensa +
                ", cantidadRegalo=" + cantidadRegalo +
                ", cantidadRegaloOferta=" + cantidadRegaloOferta +
                '}';
    }

    public double getPiezas() {
        return piezas;
    }

    public void setPiezas(double piezas) {
        this.piezas = piezas;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getAfectarInventario() {
        return afectarInventario;
    }

    public void setAfectarInventario(int afectarInventario) {
        this.afectarInventario = afectarInventario;
    }

    public double getMontoDescontadoPreEsp() {
        return montoDescontadoPreEsp;
    }

    public void setMontoDescontadoPreEsp(double montoDescontadoPreEsp) {
        this.montoDescontadoPreEsp = montoDescontadoPreEsp;
    }

    public double getCostoRealSinEspecial() {
        return costoRealSinEspecial;
    }

    public void setCostoRealSinEspecial(double costoRealSinEspecial) {
        this.costoRealSinEspecial = costoRealSinEspecial;
    }

    public double getLecturaInicia() {
        return lecturaInicia;
    }

    public void setLecturaInicia(double lecturaInicia) {
        this.lecturaInicia = lecturaInicia;
    }

    public double getLecturaFinal() {
        return lecturaFinal;
    }

    public void setLecturaFinal(double lecturaFinal) {
        this.lecturaFinal = lecturaFinal;
    }

    public int getProntoPago() {
        return prontoPago;
    }

    public void setProntoPago(int prontoPago) {
        this.prontoPago = prontoPago;
    }

    public double getPorcentajeProntoPago() {
        return porcentajeProntoPago;
    }

    public void setPorcentajeProntoPago(double porcentajeProntoPago) {
        // Stores the percentage as given; nothing in this class applies it to importe or to any
        // other amount.
        this.porcentajeProntoPago = porcentajeProntoPago;
    }

}
