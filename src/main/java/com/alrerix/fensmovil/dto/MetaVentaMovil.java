/*
 * Plain mutable holder for a meta record: nombreMeta, fechaCreacion, idComponenteMeta, the periodo
 * and duracion ints, a status id, and a mobile id kept next to a server id. It is not
 * Serializable, and every accessor copies a value straight in or out.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class MetaVentaMovil 
{
	private int duracion;
	private Date fechaCreacion;
	private int idComponenteMeta;
	private int idEstatus;
	/**
	 * idMetaVentaMovil and idMetaVentaServer are separate fields; setting one leaves the other
	 * unchanged, and both read 0 on a new instance.
	 */
	private int idMetaVentaMovil;
	private int idMetaVentaServer;
	private String nombreMeta;
	private int periodo;
	
	
	public int getIdMetaVentaMovil() {
		return idMetaVentaMovil;
	}
	public void setIdMetaVentaMovil(int idMetaVentaMovil) {
		this.idMetaVentaMovil = idMetaVentaMovil;
	}
	public int getIdMetaVentaServer() {
		return idMetaVentaServer;
	}
	public void setIdMetaVentaServer(int idMetaVentaServer) {
		this.idMetaVentaServer = idMetaVentaServer;
	}
	public Date getFechaCreacion() {
		return fechaCreacion;
	}
	/**
	 * Keeps the Date reference that was passed in, without copying it.
	 */
	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}
	public String getNombreMeta() {
		return nombreMeta;
	}
	public void setNombreMeta(String nombreMeta) {
		this.nombreMeta = nombreMeta;
	}
	public int getIdComponenteMeta() {
		return idComponenteMeta;
	}
	public void setIdComponenteMeta(int idComponenteMeta) {
		this.idComponenteMeta = idComponenteMeta;
	}
	public int getPeriodo() {
		return periodo;
	}
	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}
	public int getDuracion() {
		return duracion;
	}
	public void setDuracion(int duracion) {
		this.duracion = duracion;
	}
	public int getIdEstatus() {
		return idEstatus;
	}
	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}
	
	
	

}
