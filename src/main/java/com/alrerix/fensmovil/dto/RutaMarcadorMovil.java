/*
 * Extends the web-service route marker item with a local id and a short modificado flag, and marks
 * it Serializable with a fixed serialVersionUID.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemRutaMarcador;

import java.io.Serializable;

public class RutaMarcadorMovil extends WsItemRutaMarcador implements Serializable {
	
	private static final long serialVersionUID = 5713322293759913267L;
	
	private int idMovilRutaMarcador;
	/**
	 * This is a short, so setModificado needs a short argument and an int literal must be cast.
	 */
	private short modificado;
	
	public short getModificado() {
		return modificado;
	}
	public void setModificado(short modificado) {
		this.modificado = modificado;
	}
	public int getIdMovilRutaMarcador() {
		return idMovilRutaMarcador;
	}
	public void setIdMovilRutaMarcador(int idMovilRutaMarcador) {
		this.idMovilRutaMarcador = idMovilRutaMarcador;
	}

	
	

}
