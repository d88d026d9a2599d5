/*
 * Holds one returned product line on the device, keyed by paired device and server ids for the
 * return, order, per-product discount order and concepto, plus a device client id. It carries the
 * name, price and unit, the quantity being returned, remaining quantity and totals, import
 * amounts, apt and not-apt splits, a date and a folio. No method derives one value from another:
 * importe, totalDevolucion, cantRestante and totalRestante are stored exactly as set, so callers
 * must keep them consistent with cantidad and precio. Most unset ids default to -1, but
 * idMovilConcepto starts at 0.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class DevolucionProductoMovil implements Serializable {

	/**
	 * The fixed serialVersionUID keeps the stream id stable. On deserialization the initializers
	 * below do not run, so fields absent from the stream read as 0 or null, not -1 or "PIEZA".
	 */
	private static final long serialVersionUID = -1750555651150226348L;
	/**
	 * This is an int here but a long in DevolucionMovil, so a server id above Integer.MAX_VALUE
	 * cannot be copied into this field without overflow.
	 */
	private int idServerDevolucion = -1;  // ID Solo la mantiene si viene del Server;
	private int idMovilPedido = -1; //  Es un id el cual mantiene el movil nuemente creado el movil
	private int idServerPedido = -1; // ID server para el Update / Insert a la Devolucion
	/**
	 * The two AplicaDesc ids both start at -1 and are separate from idServerPedido and
	 * idMovilPedido; setting one pair does not touch the other.
	 */
	private int idServerPedidoAplicaDesc = -1; // ID POR PRODUCTO
	private int idMovilPedidoAplicaDesc = -1; // ID POR PRODUCTO
	private int idServerConcepto = -1;    // ID del concepto para el Update / Insert al detalle
	/**
	 * Starts at 0 rather than -1, so a check for an unset device concepto must compare against 0
	 * here, while idServerConcepto uses -1.
	 */
	private int idMovilConcepto = 0;    // ID del concepto para el Update / Insert al detalle
	private int idConceptoEntregado = -1;
	private String nombre;
	private String descripcion;
	private int idClasificacion = 0;
	private int idEstatus; // Es el id del Estatus de Almacen
	private int idTipoDevolucion;
	/**
	 * Starts at -1, whereas cantidad starts at 0, so an unset cantidadDevuelta can be told apart
	 * from a real zero. For example, a fresh object returns -1.0 from getCantidadDevuelta() and
	 * 0.0 from getCantidad().
	 */
	private double cantidadDevuelta = -1;   // Es la cantidad en base a la existencia
	private double precio;
	/**
	 * nuevo starts at 1, so a freshly built line is flagged as new until setNuevo((short) 0) is
	 * called; modificado starts at 0.
	 */
	private short nuevo = 1;
	private short modificado = 0;
	private double cantidad = 0; // CAntidad de lo que se esta devolviendo
	private String unidad = "PIEZA";
	/**
	 * The money fields are doubles with no rounding, so sums built from them can drift. For
	 * example, 0.1 + 0.2 gives 0.30000000000000004 and needs rounding before display or
	 * comparison.
	 */
	private double importe = 0;
	private double importeDevolucion = 0;
	private double totalDevolucion = 0;
	private double cantRestante = 0;
	private double totalRestante = 0;
	private double apto = 0;
	private double noApto = 0;
	/**
	 * setFecha assigns this capitalised field without this, and getFecha returns the same Date
	 * reference, so changing that Date elsewhere changes this line.
	 */
	private Date Fecha;
	private String folioMovil;
	private double devolucionEfectivo = 0;
	private double precioDevolucion = 0;
	/**
	 * Defaults to "PIEZA" like unidad, whereas DevolucionMovil.unidadCambio defaults to "".
	 */
	private String unidadCambio = "PIEZA";
	/**
	 * Stays -1 until setIdMovilCliente is called; this class keeps no server-side client id.
	 */
	private int idMovilCliente = -1; // Es un id el cual mantiene el movil nuemente creado el movil
	
	public int getIdMovilPedido() {
		return idMovilPedido;
	}
	public void setIdMovilPedido(int idMovilPedido) {
		this.idMovilPedido = idMovilPedido;
	}
	public int getIdServerPedido() {
		return idServerPedido;
	}
	public void setIdServerPedido(int idServerPedido) {
		this.idServerPedido = idServerPedido;
	}
	public int getIdServerDevolucion() {
		return idServerDevolucion;
	}
	public void setIdServerDevolucion(int idServerDevolucion) {
		this.idServerDevolucion = idServerDevolucion;
	}
	public int getIdServerConcepto() {
		return idServerConcepto;
	}
	public void setIdServerConcepto(int idServerConcepto) {
		this.idServerConcepto = idServerConcepto;
	}
	public int getIdConceptoEntregado() {
		return idConceptoEntregado;
	}
	public void setIdConceptoEntregado(int idConceptoEntregado) {
		this.idConceptoEntregado = idConceptoEntregado;
	}
	public double getCantidadDevuelta() {
		return cantidadDevuelta;
	}
	public void setCantidadDevuelta(double cantidadDevuelta) {
		this.cantidadDevuelta = cantidadDevuelta;
	}
	public int getIdMovilConcepto() {
		return idMovilConcepto;
	}
	public void setIdMovilConcepto(int idMovilConcepto) {
		this.idMovilConcepto = idMovilConcepto;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getIdClasificacion() {
		return idClasificacion;
	}
	public void setIdClasificacion(int idClasificacion) {
		this.idClasificacion = idClasificacion;
	}
	public int getIdEstatus() {
		return idEstatus;
	}
	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}
	public int getIdTipoDevolucion() {
		return idTipoDevolucion;
	}
	public void setIdTipoDevolucion(int idTipoDevolucion) {
		this.idTipoDevolucion = idTipoDevolucion;
	}
	public double getPrecio() {
		return precio;
	}
	public void setPrecio(double precio) {
		this.precio = precio;
	}
	public short getNuevo() {
		return nuevo;
	}
	public void setNuevo(short nuevo) {
		this.nuevo = nuevo;
	}
	public short getModificado() {
		return modificado;
	}
	public void setModificado(short modificado) {
		this.modificado = modificado;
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
	public double getImporteDevolucion() {
		return importeDevolucion;
	}
	public void setImporteDevolucion(double importeDevolucion) {
		this.importeDevolucion = importeDevolucion;
	}
	public double getTotalDevolucion() {
		return totalDevolucion;
	}
	public void setTotalDevolucion(double totalDevolucion) {
		this.totalDevolucion = totalDevolucion;
	}
	public double getCantRestante() {
		return cantRestante;
	}
	public void setCantRestante(double cantRestante) {
		this.cantRestante = cantRestante;
	}
	public double getTotalRestante() {
		return totalRestante;
	}
	public void setTotalRestante(double totalRestante) {
		this.totalRestante = totalRestante;
	}
	public double getApto() {
		return apto;
	}
	public void setApto(double apto) {
		this.apto = apto;
	}
	public double getNoApto() {
		return noApto;
	}
	public void setNoApto(double noApto) {
		this.noApto = noApto;
	}
	public Date getFecha() {
		return Fecha;
	}
	public void setFecha(Date fecha) {
		Fecha = fecha;
	}
	public String getFolioMovil() {
		return folioMovil;
	}
	public void setFolioMovil(String folioMovil) {
		this.folioMovil = folioMovil;
	}
	public double getDevolucionEfectivo() {
		return devolucionEfectivo;
	}
	public void setDevolucionEfectivo(double devolucionEfectivo) {
		this.devolucionEfectivo = devolucionEfectivo;
	}
	public double getPrecioDevolucion() {
		return precioDevolucion;
	}
	public void setPrecioDevolucion(double precioDevolucion) {
		this.precioDevolucion = precioDevolucion;
	}
	public String getUnidadCambio() {
		return unidadCambio;
	}
	public void setUnidadCambio(String unidadCambio) {
		this.unidadCambio = unidadCambio;
	}
	public int getIdMovilCliente() {
		return idMovilCliente;
	}
	
	public void setIdMovilCliente(int idMovilCliente) {
		this.idMovilCliente = idMovilCliente;
	}
	public int getIdServerPedidoAplicaDesc() {
		return idServerPedidoAplicaDesc;
	}
	public void setIdServerPedidoAplicaDesc(int idServerPedidoAplicaDesc) {
		this.idServerPedidoAplicaDesc = idServerPedidoAplicaDesc;
	}
	public int getIdMovilPedidoAplicaDesc() {
		return idMovilPedidoAplicaDesc;
	}
	public void setIdMovilPedidoAplicaDesc(int idMovilPedidoAplicaDesc) {
		this.idMovilPedidoAplicaDesc = idMovilPedidoAplicaDesc;
	}
	
	
}
