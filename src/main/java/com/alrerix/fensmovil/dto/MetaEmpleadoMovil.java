/*
 * Plain mutable holder for one record of avance against objetivoVenta over a fechaInicio to
 * fechaFin span, with a cycle number, a status id and separate mobile and server ids. Unlike
 * MensajeMovil it does not implement Serializable. Accessors are direct field reads and writes
 * with no checks.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class MetaEmpleadoMovil
{
	private double avance;
	private int cicloVentaEmpleado;
	private Date fechaFin;
	private Date fechaInicio;
	private int idEstatus;
	private int idMetaEmpleadoMovil;
	/**
	 * Independent of idMetaEmpleadoMovil: setting one leaves the other unchanged, and both read 0
	 * on a new instance.
	 */
	private int idMetaEmpleadoServer;
	/**
	 * A bare int key, not an object reference; nothing here checks that it matches any other
	 * record.
	 */
	private int idMetaVenta;
	private double objetivoVenta;
	
	
	public int getIdMetaEmpleadoMovil() {
		return idMetaEmpleadoMovil;
	}
	public void setIdMetaEmpleadoMovil(int idMetaEmpleadoMovil) {
		this.idMetaEmpleadoMovil = idMetaEmpleadoMovil;
	}
	public int getIdMetaEmpleadoServer() {
		return idMetaEmpleadoServer;
	}
	public void setIdMetaEmpleadoServer(int idMetaEmpleadoServer) {
		this.idMetaEmpleadoServer = idMetaEmpleadoServer;
	}
	public int getIdMetaVenta() {
		return idMetaVenta;
	}
	public void setIdMetaVenta(int idMetaVenta) {
		this.idMetaVenta = idMetaVenta;
	}
	public int getIdEstatus() {
		return idEstatus;
	}
	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}
	public double getObjetivoVenta() {
		return objetivoVenta;
	}
	public void setObjetivoVenta(double objetivoVenta) {
		this.objetivoVenta = objetivoVenta;
	}
	public int getCicloVentaEmpleado() {
		return cicloVentaEmpleado;
	}
	public void setCicloVentaEmpleado(int cicloVentaEmpleado) {
		this.cicloVentaEmpleado = cicloVentaEmpleado;
	}
	public Date getFechaInicio() {
		return fechaInicio;
	}
	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	public Date getFechaFin() {
		return fechaFin;
	}
	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	public double getAvance() {
		return avance;
	}
	public void setAvance(double avance) {
		// No range is enforced, so avance may be negative or larger than objetivoVenta.
		this.avance = avance;
	}
	
	
	
}
