/*
 * Holds one location-manager record for an order: ids linking the local row, the server row, the
 * order and a user, location and proof strings, two dates and payment details. It is a plain
 * Serializable bean with no logic, so each value is whatever the last setter stored.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and copies serialized before the change then fail to read.
 */
public class PurifficLocationManagerMovil  implements Serializable {

	/**
	 * idMovil and idServerLocationManager are separate ints, both 0 until set, and the bean never
	 * copies one into the other.
	 */
	private int idMovil;
	private int idServerLocationManager;
	private int idEstatus;
	private int idPedido;
	private int idUsuarioPuriffic;
	private String channel;
	private String ubicacionSolicitante;
	private String ubicacionRepartidor;
	private Date fechaSolicitud;
	private Date fechaEntrega;
	/**
	 * The field name is capitalised, and setPersonaRecibe assigns it without this. because the
	 * parameter personaRecibe differs only in case. If the field were renamed to match the
	 * parameter, that bare assignment would write the parameter to itself.
	 */
	private String PersonaRecibe;
	private String evidencia;
	private String firma;
	
	private int radio;
	private int metodoPago;
	/**
	 * Kept as a float, so amounts are held to only about seven significant digits before rounding
	 * shows.
	 */
	private float cambioEfectivo;
	public int getIdMovil() {
		return idMovil;
	}
	public void setIdMovil(int idMovil) {
		this.idMovil = idMovil;
	}
	public int getIdServerLocationManager() {
		return idServerLocationManager;
	}
	public void setIdServerLocationManager(int idServerLocationManager) {
		this.idServerLocationManager = idServerLocationManager;
	}
	public int getIdEstatus() {
		return idEstatus;
	}
	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}
	public int getIdPedido() {
		return idPedido;
	}
	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}
	public int getIdUsuarioPuriffic() {
		return idUsuarioPuriffic;
	}
	public void setIdUsuarioPuriffic(int idUsuarioPuriffic) {
		this.idUsuarioPuriffic = idUsuarioPuriffic;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getUbicacionSolicitante() {
		return ubicacionSolicitante;
	}
	public void setUbicacionSolicitante(String ubicacionSolicitante) {
		this.ubicacionSolicitante = ubicacionSolicitante;
	}
	public String getUbicacionRepartidor() {
		return ubicacionRepartidor;
	}
	public void setUbicacionRepartidor(String ubicacionRepartidor) {
		this.ubicacionRepartidor = ubicacionRepartidor;
	}
	public Date getFechaSolicitud() {
		return fechaSolicitud;
	}
	/**
	 * Stores the caller's Date reference, so later changes to that Date also change this record;
	 * setFechaEntrega behaves the same way.
	 */
	public void setFechaSolicitud(Date fechaSolicitud) {
		this.fechaSolicitud = fechaSolicitud;
	}
	public Date getFechaEntrega() {
		return fechaEntrega;
	}
	public void setFechaEntrega(Date fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}
	public String getPersonaRecibe() {
		return PersonaRecibe;
	}
	public void setPersonaRecibe(String personaRecibe) {
		PersonaRecibe = personaRecibe;
	}
	public String getEvidencia() {
		return evidencia;
	}
	public void setEvidencia(String evidencia) {
		this.evidencia = evidencia;
	}
	public String getFirma() {
		return firma;
	}
	public void setFirma(String firma) {
		this.firma = firma;
	}
	public int getRadio() {
		return radio;
	}
	public void setRadio(int radio) {
		this.radio = radio;
	}
	public int getMetodoPago() {
		return metodoPago;
	}
	public void setMetodoPago(int metodoPago) {
		this.metodoPago = metodoPago;
	}
	public float getCambioEfectivo() {
		return cambioEfectivo;
	}
	public void setCambioEfectivo(float cambioEfectivo) {
		this.cambioEfectivo = cambioEfectivo;
	}
	
	
}
