/*
 * Extends the web-service visit request with client-visit ids, company, employee and client ids,
 * coordinates, an option id, comments, a Date timestamp and an int flag, and marks it
 * Serializable. It has no logic: values are what the setters stored, numeric fields start at 0 and
 * references start at null.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.request.WsItemRegistroVisitaRequest;

import java.io.Serializable;
import java.util.Date;

public class RegistroVisitaClienteMovil extends WsItemRegistroVisitaRequest implements Serializable {
	
	/**
	 * An explicit serialVersionUID keeps previously serialized objects readable while field
	 * changes stay compatible. Changing this number makes those objects unreadable.
	 */
	private static final long serialVersionUID = -8018173151806222877L;
	
	/**
	 * The local and server ids are kept side by side and never derived from each other. The
	 * spelling Resgistro is part of the getter and setter names, so any bean-property access must
	 * use that spelling.
	 */
	private int idMovilResgistroVisitaCliente;
	private int idServerRegistroVisitaCliente;
	private int idEmpresa;
	private int idEmpleado;
	private int idCliente;
	/**
	 * Latitude and longitude start at 0.0, which is also a valid coordinate, so an unset position
	 * cannot be told from one at 0,0.
	 */
	private double latitud;
	private double longitud;
	private int idOpcion;
	private String comentarios;
	private Date fechaHoraDate;
	private int nuevo;
	
	
	public int getIdMovilResgistroVisitaCliente() {
		return idMovilResgistroVisitaCliente;
	}
	public void setIdMovilResgistroVisitaCliente(int idMovilResgistroVisitaCliente) {
		this.idMovilResgistroVisitaCliente = idMovilResgistroVisitaCliente;
	}
	public int getIdServerRegistroVisitaCliente() {
		return idServerRegistroVisitaCliente;
	}
	public void setIdServerRegistroVisitaCliente(int idServerRegistroVisitaCliente) {
		this.idServerRegistroVisitaCliente = idServerRegistroVisitaCliente;
	}
	
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public int getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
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
	public int getIdOpcion() {
		return idOpcion;
	}
	public void setIdOpcion(int idOpcion) {
		this.idOpcion = idOpcion;
	}
	public String getComentarios() {
		return comentarios;
	}
	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}
	public int getNuevo() {
		return nuevo;
	}
	public void setNuevo(int nuevo) {
		this.nuevo = nuevo;
	}
	public int getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public Date getFechaHoraDate() {
		return fechaHoraDate;
	}
	/**
	 * Keeps the caller's Date reference rather than a copy.
	 */
	public void setFechaHoraDate(Date fechaHoraDate) {
		this.fechaHoraDate = fechaHoraDate;
	}
	
	
	

}
