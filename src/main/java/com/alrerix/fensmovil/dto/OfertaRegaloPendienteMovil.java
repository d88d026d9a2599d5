/*
 * Mutable holder for a pending record that ties idCliente and idEmpleado to idOfertaRegalo, with
 * an int cantidadPendiente, a mobile id and a server-side id, and a modificado int. A no-argument
 * constructor sets modificado, the accessors copy values directly, and toString prints the fields.
 */
package com.alrerix.fensmovil.dto;

public class OfertaRegaloPendienteMovil
{
	
	/**
	 * An int, unlike the Double quantities of the other offer records, so it can never be null and
	 * starts at 0.
	 */
	private int cantidadPendiente;
	private int idCliente;
	private int idEmpleado;
	private int idOfertaPendiente;
	private int idOfertaPendienteMovil;
	private int idOfertaRegalo;
	/**
	 * Starts at 0 and changes only through setModificado; no other method here writes it.
	 */
	private int modificado;

	public OfertaRegaloPendienteMovil()
	{
		// Sets modificado to 0 explicitly; every other field keeps the Java default of 0.
		this.modificado = 0;
	}
	
	public int getCantidadPendiente() {
		return cantidadPendiente;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public int getIdEmpleado() {
		return idEmpleado;
	}

	public int getIdOfertaPendiente() {
		return idOfertaPendiente;
	}

	public int getIdOfertaPendienteMovil() {
		return idOfertaPendienteMovil;
	}

	public int getIdOfertaRegalo() {
		return idOfertaRegalo;
	}

	public int getModificado() {
		return modificado;
	}

	public void setCantidadPendiente(int cantidadPendiente) {
		this.cantidadPendiente = cantidadPendiente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
	}

	public void setIdOfertaPendiente(int idOfertaPendiente) {
		this.idOfertaPendiente = idOfertaPendiente;
	}

	public void setIdOfertaPendienteMovil(int idOfertaPendienteMovil) {
		this.idOfertaPendienteMovil = idOfertaPendienteMovil;
	}

	public void setIdOfertaRegalo(int idOfertaRegalo) {
		this.idOfertaRegalo = idOfertaRegalo;
	}

	public void setModificado(int modificado) {
		this.modificado = modificado;
	}
	
	@Override
	public String toString()
	{
		// Prints all seven fields. Example: an instance made by the constructor with only
		// idCliente set to 7 prints idCliente=7 and 0 for each of the other six fields.
		return "OfertaRegaloPendienteMovil{" +
				"idOfertaPendienteMovil=" + idOfertaPendienteMovil +
				", idOfertaPendiente=" + idOfertaPendiente +
				", idOfertaRegalo=" + idOfertaRegalo +
				", idEmpleado=" + idEmpleado +
				", idCliente=" + idCliente +
				", cantidadPendiente=" + cantidadPendiente +
				", modificado=" + modificado +
				'}';
	}
}
