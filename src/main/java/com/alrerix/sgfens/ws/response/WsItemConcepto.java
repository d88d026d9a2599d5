/*
 * Holds one catalog product or concept: its keys, names and five category texts, status, stock and
 * weights, and commission. It also holds a long set of price tiers with their quantity bounds,
 * promotion and discount data, tax and discount lists, and raw image and video bytes. Most fields
 * have a getter and a setter, so callers can adjust an item after it arrives; the promotion dates
 * and the two nested lists have only getters. No method computes one value from another: every
 * price, bound and stock figure is returned exactly as stored.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a JSON answer of the sgfens web service (WsItemConcepto).
 */
public class WsItemConcepto implements Serializable {
    /**
     * cantidadMinimaPromo and cantidadMaximaPromo are stored as given. Nothing here checks that
     * the minimum is at most the maximum or relates either to precioPromocion.
     */
    private double cantidadMaximaPromo;
    private double cantidadMinimaPromo;
    private String caracteristicas;
    private String categoria1;
    private String categoria2;
    private String categoria3;
    private String categoria4;
    private String categoria5;
    private String clave;
    private String claveProducto;
    private String claveUnidad;
    private String descripcion;
    private double descuentoMonto;
    private double descuentoPorcentaje;
    /**
     * This is the only field with an underscore in its name, and its accessors are
     * getDesglose_piezas and setDesglose_piezas. Renaming the field or the accessors changes the
     * public method names that callers use.
     */
    private double desglose_piezas;
    private int embolsado;
    private int estatus;
    /**
     * The promotion start and end dates are strings. Nothing parses them or checks that
     * fechaInicio comes before fechaFin.
     */
    private String fechaFin;
    private String fechaInicio;
    private int galon;
    private int idAlmacen;
    private int idCategoria;
    private int idConcepto;
    private int idInventarioEmpleado;
    private String identificacion;
    /**
     * imagen and video hold raw bytes. Their getters and setters pass the same array reference
     * through without copying, so a change made through one holder shows in the other.
     */
    private byte[] imagen;
    /**
     * listDescuentos is typed as List while listImpuesto is typed as ArrayList. Both have only
     * getters that return the field as stored, so either may be null when absent.
     */
    private List<WsItemConceptoDescuentoPrecio> listDescuentos;
    private ArrayList<WsItemImpuestoConcepto> listImpuesto;
    private String marca;
    /**
     * The quantity bounds maxMenudeo, minMedioMayoreo, maxMedioMayoreo and minMayoreo are
     * independent doubles; no ordering between them is enforced here.
     */
    private double maxMedioMayoreo;
    private double maxMenudeo;
    private double minMayoreo;
    private double minMedioMayoreo;
    private double montoComision;
    private String nombre;
    private double pesoProducto;
    private double pesoStock;
    private double porcentajeComision;
    /**
     * The price fields are independent doubles; none of them is chosen or computed in this class.
     */
    private double precio;
    private double precioCompra;
    private double precioDocena;
    private double precioEspecial;
    private double precioEspecialGranel;
    private double precioMayoreo;
    private double precioMayoreoGranel;
    private double precioMedioGranel;
    private double precioMedioMayoreo;
    private double precioMenudeo;
    private double precioMinimoVenta;
    private double precioPieza;
    private double precioPromocion;
    private double precioUnitarioGranel;
    /**
     * stock and stockAlmacen are separate values, and pesoStock is a third separate figure;
     * nothing here keeps them consistent.
     */
    private double stock;
    private double stockAlmacen;
    /**
     * tipoPedido1 to tipoPedido4 are plain ints defaulting to 0; this class defines no meaning for
     * their values.
     */
    private int tipoPedido1;
    private int tipoPedido2;
    private int tipoPedido3;
    private int tipoPedido4;
    private int ventaCajaPieza;
    private byte[] video;

    public double getCantidadMaximaPromo() {
        return cantidadMaximaPromo;
    }

    public void setCantidadMaximaPromo(double cantidadMaximaPromo) {
        this.cantidadMaximaPromo = cantidadMaximaPromo;
    }

    public double getCantidadMinimaPromo() {
        return cantidadMinimaPromo;
    }

    public void setCantidadMinimaPromo(double cantidadMinimaPromo) {
        this.cantidadMinimaPromo = cantidadMinimaPromo;
    }

    public String getCaracteristicas() {
        return caracteristicas;
    }

    public void setCaracteristicas(String caracteristicas) {
        this.caracteristicas = caracteristicas;
    }

    public String getCategoria1() {
        return categoria1;
    }

    public void setCategoria1(String categoria1) {
        this.categoria1 = categoria1;
    }

    public String getCategoria2() {
        return categoria2;
    }

    public void setCategoria2(String categoria2) {
        this.categoria2 = categoria2;
    }

    public String getCategoria3() {
        return categoria3;
    }

    public void setCategoria3(String categoria3) {
        this.categoria3 = categoria3;
    }

    public String getCategoria4() {
        return categoria4;
    }

    public void setCategoria4(String categoria4) {
        this.categoria4 = categoria4;
    }

    public String getCategoria5() {
        return categoria5;
    }

    public void setCategoria5(String categoria5) {
        this.categoria5 = categoria5;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    /**
     * clave, claveProducto and claveUnidad are three separate keys with no checks on their format.
     */
    public String getClaveProducto() {
        return claveProducto;
    }

    public void setClaveProducto(String claveProducto) {
        this.claveProducto = claveProducto;
    }

    public String getClaveUnidad() {
        return claveUnidad;
    }

    public void setClaveUnidad(String claveUnidad) {
        this.claveUnidad = claveUnidad;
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

    /**
     * descuentoPorcentaje and descuentoMonto are stored independently, so a discount may appear in
     * either or both without any check.
     */
    public double getDescuentoPorcentaje() {
        return descuentoPorcentaje;
    }

    public void setDescuentoPorcentaje(double descuentoPorcentaje) {
        this.descuentoPorcentaje = descuentoPorcentaje;
    }

    public double getDesglose_piezas() {
        return desglose_piezas;
    }

    public void setDesglose_piezas(double desglose_piezas) {
        this.desglose_piezas = desglose_piezas;
    }

    /**
     * embolsado and galon are ints with no values defined here.
     */
    public int getEmbolsado() {
        return embolsado;
    }

    public void setEmbolsado(int embolsado) {
        this.embolsado = embolsado;
    }

    /**
     * estatus is an int with no values defined here; unlike the other items, it is named estatus
     * rather than idEstatus.
     */
    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    /**
     * fechaFin and fechaInicio have no setter, so only reflective population such as
     * deserialization can fill them.
     */
    public String getFechaFin() {
        return fechaFin;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public int getGalon() {
        return galon;
    }

    public void setGalon(int galon) {
        this.galon = galon;
    }

    /**
     * Ids such as idAlmacen read 0 when not populated, which cannot be told apart from an explicit
     * 0.
     */
    public int getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(int idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }

    public int getIdInventarioEmpleado() {
        return idInventarioEmpleado;
    }

    public void setIdInventarioEmpleado(int idInventarioEmpleado) {
        this.idInventarioEmpleado = idInventarioEmpleado;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getImagen() {
        return imagen;
    }

    /**
     * Keeps the caller's array, so later writes to that array change this item's image.
     */
    public void setImagen(byte[] imagen) {
        this.imagen = imagen;
    }

    /**
     * May return null; unlike the list getters of WsItemCliente, this one does not create an empty
     * list.
     */
    public List<WsItemConceptoDescuentoPrecio> getListDescuentos() {
        return listDescuentos;
    }

    /**
     * Like getListDescuentos, returns null when no tax list was populated.
     */
    public ArrayList<WsItemImpuestoConcepto> getListImpuesto() {
        return listImpuesto;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public double getMaxMedioMayoreo() {
        return maxMedioMayoreo;
    }

    public void setMaxMedioMayoreo(double maxMedioMayoreo) {
        this.maxMedioMayoreo = maxMedioMayoreo;
    }

    public double getMaxMenudeo() {
        return maxMenudeo;
    }

    public void setMaxMenudeo(double maxMenudeo) {
        this.maxMenudeo = maxMenudeo;
    }

    public double getMinMayoreo() {
        return minMayoreo;
    }

    public void setMinMayoreo(double minMayoreo) {
        this.minMayoreo = minMayoreo;
    }

    public double getMinMedioMayoreo() {
        return minMedioMayoreo;
    }

    public void setMinMedioMayoreo(double minMedioMayoreo) {
        this.minMedioMayoreo = minMedioMayoreo;
    }

    public double getMontoComision() {
        return montoComision;
    }

    public void setMontoComision(double montoComision) {
        this.montoComision = montoComision;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Weights are plain doubles; this class fixes no unit for them.
     */
    public double getPesoProducto() {
        return pesoProducto;
    }

    public void setPesoProducto(double pesoProducto) {
        this.pesoProducto = pesoProducto;
    }

    public double getPesoStock() {
        return pesoStock;
    }

    public void setPesoStock(double pesoStock) {
        this.pesoStock = pesoStock;
    }

    /**
     * porcentajeComision and montoComision are stored separately; neither is derived from the
     * other or from a price.
     */
    public double getPorcentajeComision() {
        return porcentajeComision;
    }

    public void setPorcentajeComision(double porcentajeComision) {
        this.porcentajeComision = porcentajeComision;
    }

    /**
     * precio is one more stored value among the tiers, with no link to precioMenudeo or the
     * others.
     */
    public double getPrecio() {
        return precio;
    }

    /**
     * The setters accept any double, including negative values or NaN, and do no rounding.
     */
    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public double getPrecioCompra() {
        return precioCompra;
    }

    public void setPrecioCompra(double precioCompra) {
        this.precioCompra = precioCompra;
    }

    public double getPrecioDocena() {
        return precioDocena;
    }

    public void setPrecioDocena(double precioDocena) {
        this.precioDocena = precioDocena;
    }

    public double getPrecioEspecial() {
        return precioEspecial;
    }

    public void setPrecioEspecial(double precioEspecial) {
        this.precioEspecial = precioEspecial;
    }

    public double getPrecioEspecialGranel() {
        return precioEspecialGranel;
    }

    public void setPrecioEspecialGranel(double precioEspecialGranel) {
        this.precioEspecialGranel = precioEspecialGranel;
    }

    public double getPrecioMayoreo() {
        return precioMayoreo;
    }

    public void setPrecioMayoreo(double precioMayoreo) {
        this.precioMayoreo = precioMayoreo;
    }

    public double getPrecioMayoreoGranel() {
        return precioMayoreoGranel;
    }

    public void setPrecioMayoreoGranel(double precioMayoreoGranel) {
        this.precioMayoreoGranel = precioMayoreoGranel;
    }

    public double getPrecioMedioGranel() {
        return precioMedioGranel;
    }

    public void setPrecioMedioGranel(double precioMedioGranel) {
        this.precioMedioGranel = precioMedioGranel;
    }

    public double getPrecioMedioMayoreo() {
        return precioMedioMayoreo;
    }

    public void setPrecioMedioMayoreo(double precioMedioMayoreo) {
        this.precioMedioMayoreo = precioMedioMayoreo;
    }

    public double getPrecioMenudeo() {
        return precioMenudeo;
    }

    public void setPrecioMenudeo(double precioMenudeo) {
        this.precioMenudeo = precioMenudeo;
    }

    public double getPrecioMinimoVenta() {
        return precioMinimoVenta;
    }

    public void setPrecioMinimoVenta(double precioMinimoVenta) {
        this.precioMinimoVenta = precioMinimoVenta;
    }

    public double getPrecioPieza() {
        return precioPieza;
    }

    public void setPrecioPieza(double precioPieza) {
        this.precioPieza = precioPieza;
    }

    /**
     * precioPromocion is not tied to fechaInicio or fechaFin here; callers must apply any date
     * window themselves.
     */
    public double getPrecioPromocion() {
        return precioPromocion;
    }

    public void setPrecioPromocion(double precioPromocion) {
        this.precioPromocion = precioPromocion;
    }

    public double getPrecioUnitarioGranel() {
        return precioUnitarioGranel;
    }

    public void setPrecioUnitarioGranel(double precioUnitarioGranel) {
        this.precioUnitarioGranel = precioUnitarioGranel;
    }

    /**
     * Stock is a double, so fractional quantities are allowed.
     */
    public double getStock() {
        return stock;
    }

    public void setStock(double stock) {
        this.stock = stock;
    }

    public double getStockAlmacen() {
        return stockAlmacen;
    }

    public void setStockAlmacen(double stockAlmacen) {
        this.stockAlmacen = stockAlmacen;
    }

    public int getTipoPedido1() {
        return tipoPedido1;
    }

    public void setTipoPedido1(int tipoPedido1) {
        this.tipoPedido1 = tipoPedido1;
    }

    public int getTipoPedido2() {
        return tipoPedido2;
    }

    public void setTipoPedido2(int tipoPedido2) {
        this.tipoPedido2 = tipoPedido2;
    }

    public int getTipoPedido3() {
        return tipoPedido3;
    }

    public void setTipoPedido3(int tipoPedido3) {
        this.tipoPedido3 = tipoPedido3;
    }

    public int getTipoPedido4() {
        return tipoPedido4;
    }

    public void setTipoPedido4(int tipoPedido4) {
        this.tipoPedido4 = tipoPedido4;
    }

    /**
     * ventaCajaPieza is an int with no values defined here; it defaults to 0.
     */
    public int getVentaCajaPieza() {
        return ventaCajaPieza;
    }

    public void setVentaCajaPieza(int ventaCajaPieza) {
        this.ventaCajaPieza = ventaCajaPieza;
    }

    /**
     * Returns the same byte array that was stored, or null if none was.
     */
    public byte[] getVideo() {
        return video;
    }

    /**
     * Stores the caller's array reference as is, like setImagen.
     */
    public void setVideo(byte[] video) {
        this.video = video;
    }
}
