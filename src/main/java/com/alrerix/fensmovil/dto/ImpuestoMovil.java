/*
 * Extends the web-service tax item with a mobile-side integer id; it declares Serializable but,
 * unlike its sibling classes, no explicit serial version id.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemImpuesto;

import java.io.Serializable;

public class ImpuestoMovil extends WsItemImpuesto implements Serializable{
	
	private int idMovilImpuesto;

	public int getIdMovilImpuesto() {
		return idMovilImpuesto;
	}

	public void setIdMovilImpuesto(int idMovilImpuesto) {
		this.idMovilImpuesto = idMovilImpuesto;
	}
}
