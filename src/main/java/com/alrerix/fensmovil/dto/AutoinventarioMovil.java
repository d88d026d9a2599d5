/*
 * Holds an autoinventario header as an id, a timestamp and an int tipoMovimiento, with plain get
 * and set for each.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class AutoinventarioMovil implements Serializable{

	private int idAutoinventario;
	private Date fechaHora;
	private int tipoMovimiento;
	
	public int getIdAutoinventario() {
		return idAutoinventario;
	}
	public void setIdAutoinventario(int idAutoinventario) {
		this.idAutoinventario = idAutoinventario;
	}
	public Date getFechaHora() {
		return fechaHora;
	}
	/**
	 * Keeps the given Date reference rather than a copy, so mutating that Date afterward changes
	 * this record.
	 */
	public void setFechaHora(Date fechaHora) {
		this.fechaHora = fechaHora;
	}
	public int getTipoMovimiento() {
		return tipoMovimiento;
	}
	public void setTipoMovimiento(int tipoMovimiento) {
		this.tipoMovimiento = tipoMovimiento;
	}
}
