/*
 * Adds a mobile-side id to the inherited web-service form validation item. The fixed serial
 * version keeps serialized objects readable as long as the value is not changed.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemFormularioValidacion;

import java.io.Serializable;

public class FormularioValidacionMovil extends WsItemFormularioValidacion implements Serializable {

	private static final long serialVersionUID = -1194211341327227903L;
	private int idMovilFormularioValidacion;
	
	public int getIdMovilFormularioValidacion() {
		return idMovilFormularioValidacion;
	}

	public void setIdMovilFormularioValidacion(int idMovilFormularioValidacion) {
		this.idMovilFormularioValidacion = idMovilFormularioValidacion;
	}


}
