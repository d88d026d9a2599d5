/*
 * Holds one check-in/check-out record for an employee: local and server ids, a day string, a
 * timestamp with latitude and longitude for each of check-in and check-out, and two short flags.
 * It has no logic, so a record given only a check-in keeps fechaHoraCheckOut null and both
 * check-out coordinates at 0.0. Because 0.0 is also a real coordinate, an unset position cannot be
 * told from one on the equator or prime meridian.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class RegistroCheckMovil {
	
	/**
	 * idRegistro and idServerRegistro are separate ints that start at 0, and the bean does not
	 * relate them.
	 */
	private int idRegistro;
	private int idServerRegistro;
	private int idEmpleado;
	private String dia;
	private Date fechaHoraCheckIn;
	private double latitudCheckIn;
	private double longitudChecIn;
	private Date fechaHoraCheckOut;
	private double latitudCheckOut;
	private double longitudChecOut;
	/**
	 * nuevo and modificado are shorts, so their setters need a short argument. An int literal must
	 * be cast, as in setNuevo((short) 1), or the call does not compile.
	 */
	private short nuevo;
	private short modificado;
	
	public int getIdRegistro() {
		return idRegistro;
	}
	public void setIdRegistro(int idRegistro) {
		this.idRegistro = idRegistro;
	}
	public int getIdServerRegistro() {
		return idServerRegistro;
	}
	public void setIdServerRegistro(int idServerRegistro) {
		this.idServerRegistro = idServerRegistro;
	}
	public int getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public String getDia() {
		return dia;
	}
	public void setDia(String dia) {
		this.dia = dia;
	}
	public Date getFechaHoraCheckIn() {
		return fechaHoraCheckIn;
	}
	/**
	 * Keeps the caller's Date reference rather than a copy, so changing that Date afterwards
	 * changes this record; the check-out setter behaves the same way.
	 */
	public void setFechaHoraCheckIn(Date fechaHoraCheckIn) {
		this.fechaHoraCheckIn = fechaHoraCheckIn;
	}
	public double getLatitudCheckIn() {
		return latitudCheckIn;
	}
	public void setLatitudCheckIn(double latitudCheckIn) {
		this.latitudCheckIn = latitudCheckIn;
	}
	public double getLongitudChecIn() {
		return longitudChecIn;
	}
	public void setLongitudChecIn(double longitudChecIn) {
		this.longitudChecIn = longitudChecIn;
	}
	public Date getFechaHoraCheckOut() {
		return fechaHoraCheckOut;
	}
	public void setFechaHoraCheckOut(Date fechaHoraCheckOut) {
		this.fechaHoraCheckOut = fechaHoraCheckOut;
	}
	public double getLatitudCheckOut() {
		return latitudCheckOut;
	}
	public void setLatitudCheckOut(double latitudCheckOut) {
		this.latitudCheckOut = latitudCheckOut;
	}
	public double getLongitudChecOut() {
		return longitudChecOut;
	}
	public void setLongitudChecOut(double longitudChecOut) {
		this.longitudChecOut = longitudChecOut;
	}
	public short getNuevo() {
		return nuevo;
	}
	public void setNuevo(short nuevo) {
		this.nuevo = nuevo;
	}
	public short getModificado() {
		return modificado;
	}
	public void setModificado(short modificado) {
		this.modificado = modificado;
	}
	
}
