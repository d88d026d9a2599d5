/*
 * Holds a CambioFisico record as plain fields: mobile and server ids, client and product ids, the
 * product name and price, a Date and two applied amounts. Each has a get and set, with no checks
 * and no derived values.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class CambioFisicoMovil {

	/**
	 * The mobile and server ids are separate fields that the class never links, so a record can
	 * carry either, both or neither (0).
	 */
	private int idCambioFisicoMovil;
	private int idCambioFisicoServer;
	private int idClienteServer;
	private int idProductoServer;
	private String nombreProducto;
	private double precioProducto;	
	private Date fecha;
	/**
	 * montoAplicadoUltPedido and totalAplicado are independent: setting montoAplicadoUltPedido to
	 * 50.0 leaves totalAplicado unchanged, because no setter adds one amount into the other.
	 */
	private double montoAplicadoUltPedido;
	private double totalAplicado;
	
	public int getIdCambioFisicoMovil() {
		return idCambioFisicoMovil;
	}
	public void setIdCambioFisicoMovil(int idCambioFisicoMovil) {
		this.idCambioFisicoMovil = idCambioFisicoMovil;
	}
	public int getIdCambioFisicoServer() {
		return idCambioFisicoServer;
	}
	public void setIdCambioFisicoServer(int idCambioFisicoServer) {
		this.idCambioFisicoServer = idCambioFisicoServer;
	}
	public int getIdClienteServer() {
		return idClienteServer;
	}
	public void setIdClienteServer(int idClienteServer) {
		this.idClienteServer = idClienteServer;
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
	public double getPrecioProducto() {
		return precioProducto;
	}
	public void setPrecioProducto(double precioProducto) {
		this.precioProducto = precioProducto;
	}
	public Date getFecha() {
		return fecha;
	}
	/**
	 * Keeps the caller's Date object, so a later mutation of it is visible through getFecha.
	 */
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public double getMontoAplicadoUltPedido() {
		return montoAplicadoUltPedido;
	}
	public void setMontoAplicadoUltPedido(double montoAplicadoUltPedido) {
		this.montoAplicadoUltPedido = montoAplicadoUltPedido;
	}
	public double getTotalAplicado() {
		return totalAplicado;
	}
	public void setTotalAplicado(double totalAplicado) {
		this.totalAplicado = totalAplicado;
	}
}
