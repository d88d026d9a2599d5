/*
 * Wraps the web-service form item with one extra mobile-side integer id and declares a fixed
 * serial version id for Java serialization.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemFormulario;

import java.io.Serializable;

public class FormularioMovil extends WsItemFormulario implements Serializable  {
	
	private static final long serialVersionUID = -5723463338130630218L;
	private int idMovilFormulario; //Formulario movil
	
	public int getIdMovilFormulario() {
		return idMovilFormulario;
	}

	public void setIdMovilFormulario(int idMovilFormulario) {
		this.idMovilFormulario = idMovilFormulario;
	}
}
