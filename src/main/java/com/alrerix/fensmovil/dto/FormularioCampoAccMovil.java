/*
 * Extends the web-service response item for form field actions with one mobile-side integer id, so
 * one object carries the inherited data and a local key.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemFormularioCampoAcc;

import java.io.Serializable;

public class FormularioCampoAccMovil extends WsItemFormularioCampoAcc implements Serializable {

	private int idMovilFormularioCampoAcc;
	
	public int getIdMovilFormularioCampoAcc() {
		return idMovilFormularioCampoAcc;
	}

	public void setIdMovilFormularioCampoAcc(int idMovilFormularioCampoAcc) {
		this.idMovilFormularioCampoAcc = idMovilFormularioCampoAcc;
	}
	
	
}
