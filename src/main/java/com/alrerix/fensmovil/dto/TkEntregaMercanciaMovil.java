/*
 * Plain data holder for two integer ids (idTkEntrega, idPedido) and a timestamp (fechaHrEntrega),
 * with getters and setters that store each value as given, without validation or copying.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class TkEntregaMercanciaMovil {

	private int idTkEntrega;
	private int idPedido;
	private Date fechaHrEntrega;

	public int getIdTkEntrega() {
		return idTkEntrega;
	}

	public void setIdTkEntrega(int idTkEntrega) {
		this.idTkEntrega = idTkEntrega;
	}

	public int getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}

	public Date getFechaHrEntrega() {
		return fechaHrEntrega;
	}

	public void setFechaHrEntrega(Date fechaHrEntrega) {
		this.fechaHrEntrega = fechaHrEntrega;
	}
}
