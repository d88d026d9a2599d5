/*
 * Adds a mobile-side integer id to the inherited web-service form field item; every other value
 * comes from the parent class.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemFormularioCampo;

import java.io.Serializable;

public class FormularioCampoMovil extends WsItemFormularioCampo implements Serializable{

	/**
	 * A fixed serial id keeps serialized instances readable for as long as this value stays the
	 * same.
	 */
	private static final long serialVersionUID = -6780098571213306398L;
	private int idMovilFormularioCampo; //Campo Movil
	
	public int getIdMovilFormularioCampo() {
		return idMovilFormularioCampo;
	}

	public void setIdMovilFormularioCampo(int idMovilFormularioCampo) {
		this.idMovilFormularioCampo = idMovilFormularioCampo;
	}

	
}
