/*
 * Records one check entry as plain fields, namely several ids, a Date, an int tipo and a
 * latitude/longitude pair, each with a getter and setter and no validation.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class AutoRegistroCheckMovil implements Serializable{

	private static final long serialVersionUID = 6238162812485216228L;
	
	/**
	 * These fields have no access modifier, so other classes in this package can read and write
	 * them directly and bypass the accessors.
	 */
	int idMovilAutoRegistroCheck;
	int idAutoRegistroCheck;
	int idAuto;
	int idUsuarioCheck;
	Date fechaCheck;
	int tipo;
	/**
	 * The coordinates default to 0.0, so an unset position cannot be told from a stored 0.0.
	 */
	double latitud;
	double longitud;
	
	public int getIdMovilAutoRegistroCheck() {
		return idMovilAutoRegistroCheck;
	}
	public void setIdMovilAutoRegistroCheck(int idMovilAutoRegistroCheck) {
		this.idMovilAutoRegistroCheck = idMovilAutoRegistroCheck;
	}
	public int getIdAutoRegistroCheck() {
		return idAutoRegistroCheck;
	}
	public void setIdAutoRegistroCheck(int idAutoRegistroCheck) {
		this.idAutoRegistroCheck = idAutoRegistroCheck;
	}
	public int getIdAuto() {
		return idAuto;
	}
	public void setIdAuto(int idAuto) {
		this.idAuto = idAuto;
	}
	public int getIdUsuarioCheck() {
		return idUsuarioCheck;
	}
	public void setIdUsuarioCheck(int idUsuarioCheck) {
		this.idUsuarioCheck = idUsuarioCheck;
	}
	public Date getFechaCheck() {
		return fechaCheck;
	}
	/**
	 * Stores the Date reference itself, so later changes to that Date object show up through
	 * getFechaCheck.
	 */
	public void setFechaCheck(Date fechaCheck) {
		this.fechaCheck = fechaCheck;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public double getLatitud() {
		return latitud;
	}
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	public double getLongitud() {
		return longitud;
	}
	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
}
