/*
 * Holds one starting inventory line for a seller: employee and concept ids, a fractional quantity,
 * and registration and expiry dates as Date objects, serializable under a fixed version id.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class InventarioInicialVendedorMovil implements Serializable{

	private static final long serialVersionUID = -3379872861997141137L;
	
	private int idEmpleado;
	private int idConcepto;
	private double cantidad;
	private Date fechaRegistro;
	private Date fechaCaducidad;
	
	public Date getFechaCaducidad() {
		return fechaCaducidad;
	}
	public void setFechaCaducidad(Date fechaCaducidad) {
		this.fechaCaducidad = fechaCaducidad;
	}
	public int getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public int getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(int idConcepto) {
		this.idConcepto = idConcepto;
	}
	public double getCantidad() {
		return cantidad;
	}
	public void setCantidad(double cantidad) {
		this.cantidad = cantidad;
	}
	public Date getFechaRegistro() {
		return fechaRegistro;
	}
	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}
	
	/**
	 * Only returns the serial version constant; Java serialization reads the private field itself
	 * and does not call this method.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
