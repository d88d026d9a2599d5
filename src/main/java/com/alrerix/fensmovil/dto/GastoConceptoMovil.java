/*
 * Extends the web-service expense catalog item with a mobile-side id and declares no Serializable
 * or serial id of its own.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemCatalogoGastos;

public class GastoConceptoMovil extends WsItemCatalogoGastos{
	
	private int idMovilGastoConcepto;

	public int getIdMovilGastoConcepto() {
		return idMovilGastoConcepto;
	}

	public void setIdMovilGastoConcepto(int idMovilGastoConcepto) {
		this.idMovilGastoConcepto = idMovilGastoConcepto;
	}
	
	
}
