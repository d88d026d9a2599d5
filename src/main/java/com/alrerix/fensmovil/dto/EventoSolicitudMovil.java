package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Mobile-side copy of a credit application event. It carries both the server ids and its own local
 * id, idMovilEventoSolicitud, so one record can be matched on either side.
 */
public class EventoSolicitudMovil implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after fields are added. Change it only when
	 * old serialized instances must be rejected.
	 */
	private static final long serialVersionUID = 9076159250831352631L;
	/**
	 * ID en el servidor EventoSolicitud
	 */
	protected int idFrmEventoSolicitud;
	/**
	 * MOVIL
	 */
	private int idMovilEventoSolicitud;

	/**
	 * ID en el servidor EventoFormulario
	 */
	protected int idFormularioEvento;

	/**
	 * Producto de credito al que aplica la solicitud
	 */
	protected int idProductoCredito;

	/**
	 * Fecha y hora de creacion de la solicitud
	 */
	protected Date fechaHrCreacion;

	/**
	 * Usuario que efectuo la ultima edicion de la solicitud
	 */
	protected int idUsuarioEdicion;

	/**
	 * Estado de la solicitud
	 */
	protected int idEstadoSolicitud;

	/**
	 * ID del usuario verificador de la solicitud
	 */
	protected int idUsuarioVerificador;
	
	/**
	 * Campo1 = Busine solution = Bp 
	 */
	protected String sapBp;
	
	/**
	 * Campo2 = Número de contrato  
	 */
	protected String sapNoContrato;

	/**
	 * Campo3 = Fechas de apertura del crédito
	 */
	protected String sapFechaApertura;
	
	/**
	 * Campo4 = Fecha de amortización
	 */
	protected String sapFechaAmortizacion;
	
	/**
	 * Campo5 = Plazo del contrato  
	 */
	protected String sapInfPlazoContrato;
	
	/**
	 * Campo6 = Fecha de corte 
	 */
	protected String sapInfFechaCorte;
	
	/**
	 * Campo7 = Fecha de pago 
	 */
	protected String sapInfFechaPago;
	
	/**
	 * Campo8 = Tabla de amortización 
	 */
	protected String sapTablaAmortizacion;
	

	/**
	 * Local id, kept apart from idFrmEventoSolicitud. Unlike the server ids, its field is private,
	 * so subclasses must use these accessors.
	 */
	public int getIdMovilEventoSolicitud() {
		return idMovilEventoSolicitud;
	}

	public void setIdMovilEventoSolicitud(int idMovilEventoSolicitud) {
		this.idMovilEventoSolicitud = idMovilEventoSolicitud;
	}

	/**
	 * Server id. It stays 0 until a value is set, so 0 marks a request the server has not yet
	 * assigned.
	 */
	public int getIdFrmEventoSolicitud() {
		return idFrmEventoSolicitud;
	}

	public void setIdFrmEventoSolicitud(int idFrmEventoSolicitud) {
		this.idFrmEventoSolicitud = idFrmEventoSolicitud;
	}

	public int getIdFormularioEvento() {
		return idFormularioEvento;
	}

	public void setIdFormularioEvento(int idFormularioEvento) {
		this.idFormularioEvento = idFormularioEvento;
	}

	public int getIdProductoCredito() {
		return idProductoCredito;
	}

	public void setIdProductoCredito(int idProductoCredito) {
		this.idProductoCredito = idProductoCredito;
	}

	/**
	 * Returns the stored Date reference itself, so changing the returned object also changes this
	 * request's creation time.
	 */
	public Date getFechaHrCreacion() {
		return fechaHrCreacion;
	}

	public void setFechaHrCreacion(Date fechaHrCreacion) {
		this.fechaHrCreacion = fechaHrCreacion;
	}

	public int getIdUsuarioEdicion() {
		return idUsuarioEdicion;
	}

	public void setIdUsuarioEdicion(int idUsuarioEdicion) {
		this.idUsuarioEdicion = idUsuarioEdicion;
	}

	public int getIdEstadoSolicitud() {
		return idEstadoSolicitud;
	}

	public void setIdEstadoSolicitud(int idEstadoSolicitud) {
		this.idEstadoSolicitud = idEstadoSolicitud;
	}

	public int getIdUsuarioVerificador() {
		return idUsuarioVerificador;
	}

	public void setIdUsuarioVerificador(int idUsuarioVerificador) {
		this.idUsuarioVerificador = idUsuarioVerificador;
	}

	/**
	 * The sap* fields hold their values as plain text with no parsing, including the dates and the
	 * amortization table. Any format rule belongs to whoever fills them.
	 */
	public String getSapBp() {
		return sapBp;
	}

	public void setSapBp(String sapBp) {
		this.sapBp = sapBp;
	}

	public String getSapNoContrato() {
		return sapNoContrato;
	}

	public void setSapNoContrato(String sapNoContrato) {
		this.sapNoContrato = sapNoContrato;
	}

	public String getSapFechaApertura() {
		return sapFechaApertura;
	}

	public void setSapFechaApertura(String sapFechaApertura) {
		this.sapFechaApertura = sapFechaApertura;
	}

	public String getSapFechaAmortizacion() {
		return sapFechaAmortizacion;
	}

	public void setSapFechaAmortizacion(String sapFechaAmortizacion) {
		this.sapFechaAmortizacion = sapFechaAmortizacion;
	}

	public String getSapInfPlazoContrato() {
		return sapInfPlazoContrato;
	}

	public void setSapInfPlazoContrato(String sapInfPlazoContrato) {
		this.sapInfPlazoContrato = sapInfPlazoContrato;
	}

	public String getSapInfFechaCorte() {
		return sapInfFechaCorte;
	}

	public void setSapInfFechaCorte(String sapInfFechaCorte) {
		this.sapInfFechaCorte = sapInfFechaCorte;
	}

	public String getSapInfFechaPago() {
		return sapInfFechaPago;
	}

	public void setSapInfFechaPago(String sapInfFechaPago) {
		this.sapInfFechaPago = sapInfFechaPago;
	}

	public String getSapTablaAmortizacion() {
		return sapTablaAmortizacion;
	}

	public void setSapTablaAmortizacion(String sapTablaAmortizacion) {
		this.sapTablaAmortizacion = sapTablaAmortizacion;
	}

	
	 
	
	
}
