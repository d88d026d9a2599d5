/*
 * Extends the web-service form answer item with a mobile-side id and an integer porEnviar value,
 * both stored next to the inherited answer data.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemFormularioRespuesta;

import java.io.Serializable;

public class FormularioRespuestaMovil extends WsItemFormularioRespuesta implements Serializable{

	private static final long serialVersionUID = 9149876633646196912L;
	private int idMovilFormularioRespuesta;
	/**
	 * This is an int, not a boolean, so any integer is accepted, and no value is checked here.
	 */
	private int porEnviar;
	
	public int getIdMovilFormularioRespuesta() {
		return idMovilFormularioRespuesta;
	}

	public void setIdMovilFormularioRespuesta(int idMovilFormularioRespuesta) {
		this.idMovilFormularioRespuesta = idMovilFormularioRespuesta;
	}

	public int getPorEnviar() {
		return porEnviar;
	}

	public void setPorEnviar(int porEnviar) {
		this.porEnviar = porEnviar;
	}


}
