/*
 * Adds an int idPaqueteMovil, which reads 0 until it is set, to whatever state WsItemPaquete
 * already holds.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemPaquete;

import java.io.Serializable;

public class PaqueteMovil extends WsItemPaquete implements Serializable
{
	/**
	 * A fixed value, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 8585966536294068064L;
	private int idPaqueteMovil;

	public int getIdPaqueteMovil() {
		return idPaqueteMovil;
	}

	public void setIdPaqueteMovil(int idPaqueteMovil) {
		this.idPaqueteMovil = idPaqueteMovil;
	}
	
	
}
