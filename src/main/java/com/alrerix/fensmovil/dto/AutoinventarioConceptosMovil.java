/*
 * Holds one line of an autoinventario as plain fields: its own id, the parent id, a concept id,
 * the text descriocion and a double cantidad.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class shape, and any field change alters it.
 */
public class AutoinventarioConceptosMovil implements Serializable{
	
	private int idAutoInventarioConceptoMovil;
	private int idAutoInventario;
	private int idConcepto;
	private String descriocion;
	/**
	 * A double, so fractional quantities are kept.
	 */
	private double cantidad;
	
	public int getIdAutoInventarioConceptoMovil() {
		return idAutoInventarioConceptoMovil;
	}
	public void setIdAutoInventarioConceptoMovil(int idAutoInventarioConceptoMovil) {
		this.idAutoInventarioConceptoMovil = idAutoInventarioConceptoMovil;
	}
	public int getIdAutoInventario() {
		return idAutoInventario;
	}
	public void setIdAutoInventario(int idAutoInventario) {
		this.idAutoInventario = idAutoInventario;
	}
	public int getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(int idConcepto) {
		this.idConcepto = idConcepto;
	}
	public String getDescriocion() {
		return descriocion;
	}
	public void setDescriocion(String descriocion) {
		this.descriocion = descriocion;
	}
	public double getCantidad() {
		return cantidad;
	}
	public void setCantidad(double cantidad) {
		this.cantidad = cantidad;
	}
}
