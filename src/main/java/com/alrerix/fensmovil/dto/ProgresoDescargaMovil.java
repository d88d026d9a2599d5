/*
 * Holds the counters of one download progress record as plain ints: totals, parts, how many were
 * downloaded and a completion value. It has no logic beyond getters and setters, so each value is
 * whatever the last setter stored.
 */
package com.alrerix.fensmovil.dto;

public class ProgresoDescargaMovil {
	
	private int idProgreso;
	private int tipoDescarga;
	private int totalRegistrosServidor;
	/**
	 * This is an int rather than a boolean and any value is accepted, so the caller that reads it
	 * decides which numbers mean finished.
	 */
	private int terminado;
	private int descargados;
	private int cantidadDescarga;
	/**
	 * Nothing here ties parteActual to partesTotales, or descargados to totalRegistrosServidor. A
	 * new object has every counter at 0, so callers must set them before dividing by one.
	 */
	private int partesTotales;
	private int parteActual;
	
	public int getIdProgreso() {
		return idProgreso;
	}
	public void setIdProgreso(int idProgreso) {
		this.idProgreso = idProgreso;
	}
	public int getTipoDescarga() {
		return tipoDescarga;
	}
	public void setTipoDescarga(int tipoDescarga) {
		this.tipoDescarga = tipoDescarga;
	}
	public int getTotalRegistrosServidor() {
		return totalRegistrosServidor;
	}
	public void setTotalRegistrosServidor(int totalRegistrosServidor) {
		this.totalRegistrosServidor = totalRegistrosServidor;
	}
	public int getTerminado() {
		return terminado;
	}
	public void setTerminado(int terminado) {
		this.terminado = terminado;
	}
	public int getDescargados() {
		return descargados;
	}
	public void setDescargados(int descargados) {
		this.descargados = descargados;
	}
	public int getCantidadDescarga() {
		return cantidadDescarga;
	}
	public void setCantidadDescarga(int cantidadDescarga) {
		this.cantidadDescarga = cantidadDescarga;
	}
	public int getPartesTotales() {
		return partesTotales;
	}
	public void setPartesTotales(int partesTotales) {
		this.partesTotales = partesTotales;
	}
	public int getParteActual() {
		return parteActual;
	}
	public void setParteActual(int parteActual) {
		this.parteActual = parteActual;
	}

}
