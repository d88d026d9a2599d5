/*
 * Extends the web-service field type item with one local id, idMovilTipoCampo, and marks it
 * Serializable with a fixed serialVersionUID.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemTipoCampo;

import java.io.Serializable;

public class TipoCampoMovil extends WsItemTipoCampo implements Serializable {
	
	private static final long serialVersionUID = -953795488579603090L;
	
	private int idMovilTipoCampo;

	public int getIdMovilTipoCampo() {
		return idMovilTipoCampo;
	}

	public void setIdMovilTipoCampo(int idMovilTipoCampo) {
		this.idMovilTipoCampo = idMovilTipoCampo;
	}
	
	

}
