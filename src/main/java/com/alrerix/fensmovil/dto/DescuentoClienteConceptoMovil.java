/*
 * Describes a per-client discount on one concepto. It holds the concepto and client ids, a
 * validity date, a minimum and maximum quantity, a percentage and a prontoPago int, plus separate
 * device and server ids for the record. Each accessor only stores or returns its field, so no rule
 * ties the fields together.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class DescuentoClienteConceptoMovil {

	private int idDescuentoConceptoClienteMovil; 
	private int idDescuentoConceptoClienteServer;
	private int idConcepto; 	
	private int idCliente; 
	private Date fechaVigencia;
	/**
	 * Nothing here enforces cantidadMinima <= cantidadMaxima or keeps the percentage within any
	 * range, so callers comparing a quantity against these bounds must check it themselves. All
	 * three are doubles, so a bound such as 0.1 is not held exactly.
	 */
	private double cantidadMinima; 
	private double cantidadMaxima; 
	private double porcentajeDescuento;
	/**
	 * Stored as a raw int; this class defines no allowed values for it.
	 */
	private int prontoPago;
	
	public int getIdDescuentoConceptoClienteMovil() {
		return idDescuentoConceptoClienteMovil;
	}
	public void setIdDescuentoConceptoClienteMovil(
			int idDescuentoConceptoClienteMovil) {
		this.idDescuentoConceptoClienteMovil = idDescuentoConceptoClienteMovil;
	}
	
	public int getIdDescuentoConceptoClienteServer() {
		return idDescuentoConceptoClienteServer;
	}
	public void setIdDescuentoConceptoClienteServer(
			int idDescuentoConceptoClienteServer) {
		this.idDescuentoConceptoClienteServer = idDescuentoConceptoClienteServer;
	}
	public int getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(int idConcepto) {
		this.idConcepto = idConcepto;
	}
	public int getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public Date getFechaVigencia() {
		return fechaVigencia;
	}
	public void setFechaVigencia(Date fechaVigencia) {
		this.fechaVigencia = fechaVigencia;
	}
	public double getCantidadMinima() {
		return cantidadMinima;
	}
	public void setCantidadMinima(double cantidadMinima) {
		this.cantidadMinima = cantidadMinima;
	}
	public double getCantidadMaxima() {
		return cantidadMaxima;
	}
	public void setCantidadMaxima(double cantidadMaxima) {
		this.cantidadMaxima = cantidadMaxima;
	}
	public double getPorcentajeDescuento() {
		return porcentajeDescuento;
	}
	public void setPorcentajeDescuento(double porcentajeDescuento) {
		this.porcentajeDescuento = porcentajeDescuento;
	}
	public int getProntoPago() {
		return prontoPago;
	}
	public void setProntoPago(int prontoPago) {
		this.prontoPago = prontoPago;
	}
	
}
