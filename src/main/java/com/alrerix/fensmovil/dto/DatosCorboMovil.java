/*
 * Carries a billing record: an id, an int billing type, the date of the last login, a credit count
 * and a count of accesses without credits. It is a bare getter/setter bean with no checks, so
 * nothing stops either count from going negative.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class DatosCorboMovil {
	
	private int idDatoCobro;
	private int tipoCobro;
	/**
	 * Null until set; the getter returns the stored Date reference itself, not a copy.
	 */
	private Date fechaUltimoLogin;
	private int creditos;
	private int accesosSinCreditos;

	public int getIdDatoCobro() {
		return idDatoCobro;
	}
	public void setIdDatoCobro(int idDatoCobro) {
		this.idDatoCobro = idDatoCobro;
	}
	public int getTipoCobro() {
		return tipoCobro;
	}
	public void setTipoCobro(int tipoCobro) {
		this.tipoCobro = tipoCobro;
	}
	public Date getFechaUltimoLogin() {
		return fechaUltimoLogin;
	}
	public void setFechaUltimoLogin(Date fechaUltimoLogin) {
		this.fechaUltimoLogin = fechaUltimoLogin;
	}
	public int getCreditos() {
		return creditos;
	}
	public void setCreditos(int creditos) {
		this.creditos = creditos;
	}
	public int getAccesosSinCreditos() {
		return accesosSinCreditos;
	}
	public void setAccesosSinCreditos(int accesosSinCreditos) {
		this.accesosSinCreditos = accesosSinCreditos;
	}

	
}
