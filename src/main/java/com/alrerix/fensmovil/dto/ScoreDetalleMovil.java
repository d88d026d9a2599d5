/*
 * Extends the web-service score detail item with one local id, idMovilScoreDetalle, and marks it
 * Serializable with a fixed serialVersionUID.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemScoreDetalle;

import java.io.Serializable;

public class ScoreDetalleMovil extends WsItemScoreDetalle implements Serializable {
	
	private static final long serialVersionUID = 7336964598317347782L;
	
	private int idMovilScoreDetalle;

	public int getIdMovilScoreDetalle() {
		return idMovilScoreDetalle;
	}

	public void setIdMovilScoreDetalle(int idMovilScoreDetalle) {
		this.idMovilScoreDetalle = idMovilScoreDetalle;
	}
	
	

}
