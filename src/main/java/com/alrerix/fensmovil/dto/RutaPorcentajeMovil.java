/*
 * Holds one route percentage record with no logic: local and server ids, the local route id, a day
 * string, a percentage, a Date, a text of points and an int flag.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class RutaPorcentajeMovil {
	
	private int idRutaPorcentajeMovil;
	private int idRutaPorcentajeServer;
	private int idRutaMovil;
	private String dia;
	/**
	 * A double with no range check, so this class does not decide whether it runs from 0 to 1 or
	 * from 0 to 100.
	 */
	private double porcentaje;
	private Date fecha;
	/**
	 * Held as a single String; this bean does no parsing of it.
	 */
	private String puntos;
	private int modificado;
	
	public int getIdRutaPorcentajeMovil() {
		return idRutaPorcentajeMovil;
	}
	public void setIdRutaPorcentajeMovil(int idRutaPorcentajeMovil) {
		this.idRutaPorcentajeMovil = idRutaPorcentajeMovil;
	}
	public int getIdRutaPorcentajeServer() {
		return idRutaPorcentajeServer;
	}
	public void setIdRutaPorcentajeServer(int idRutaPorcentajeServer) {
		this.idRutaPorcentajeServer = idRutaPorcentajeServer;
	}
	public int getIdRutaMovil() {
		return idRutaMovil;
	}
	public void setIdRutaMovil(int idRutaMovil) {
		this.idRutaMovil = idRutaMovil;
	}
	public String getDia() {
		return dia;
	}
	public void setDia(String dia) {
		this.dia = dia;
	}
	public double getPorcentaje() {
		return porcentaje;
	}
	public void setPorcentaje(double porcentaje) {
		this.porcentaje = porcentaje;
	}
	public Date getFecha() {
		return fecha;
	}
	/**
	 * Keeps the caller's Date reference rather than a copy.
	 */
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public String getPuntos() {
		return puntos;
	}
	public void setPuntos(String puntos) {
		this.puntos = puntos;
	}
	public int getModificado() {
		return modificado;
	}
	public void setModificado(int modificado) {
		this.modificado = modificado;
	}

}
