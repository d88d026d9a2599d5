/*
 * Holds one detail line of a CambioFisico as plain fields: mobile and server ids, the parent's
 * mobile id, a product id and name, a quantity, a unit price and an importe, each with get and set
 * and nothing computed.
 */
package com.alrerix.fensmovil.dto;

public class CambioFisicoDetalleMovil {

	private int idCambioFisicoDetalleMovil;
	private int idCambioFisicoDetalleServer;
	/**
	 * Matches the id field of CambioFisicoMovil by name; nothing in this class checks that such a
	 * parent record exists.
	 */
	private int idCambioFisicoMovil;
	private int idProductoServer;
	private String nombreProducto;
	private double cantidadProducto;
	private double precioProducto;
	/**
	 * Stored independently of quantity and price: setting cantidadProducto to 3 and precioProducto
	 * to 10 leaves importe at 0.0 until setImporte is called, so nothing here keeps it equal to
	 * their product.
	 */
	private double importe;
	
	public int getIdCambioFisicoDetalleMovil() {
		return idCambioFisicoDetalleMovil;
	}
	public void setIdCambioFisicoDetalleMovil(int idCambioFisicoDetalleMovil) {
		this.idCambioFisicoDetalleMovil = idCambioFisicoDetalleMovil;
	}
	public int getIdCambioFisicoDetalleServer() {
		return idCambioFisicoDetalleServer;
	}
	public void setIdCambioFisicoDetalleServer(int idCambioFisicoDetalleServer) {
		this.idCambioFisicoDetalleServer = idCambioFisicoDetalleServer;
	}
	public int getIdCambioFisicoMovil() {
		return idCambioFisicoMovil;
	}
	public void setIdCambioFisicoMovil(int idCambioFisicoMovil) {
		this.idCambioFisicoMovil = idCambioFisicoMovil;
	}
	public int getIdProductoServer() {
		return idProductoServer;
	}
	public void setIdProductoServer(int idProductoServer) {
		this.idProductoServer = idProductoServer;
	}
	public String getNombreProducto() {
		return nombreProducto;
	}
	public void setNombreProducto(String nombreProducto) {
		this.nombreProducto = nombreProducto;
	}
	public double getCantidadProducto() {
		return cantidadProducto;
	}
	public void setCantidadProducto(double cantidadProducto) {
		this.cantidadProducto = cantidadProducto;
	}
	public double getPrecioProducto() {
		return precioProducto;
	}
	public void setPrecioProducto(double precioProducto) {
		this.precioProducto = precioProducto;
	}
	public double getImporte() {
		return importe;
	}
	public void setImporte(double importe) {
		this.importe = importe;
	}	
}
