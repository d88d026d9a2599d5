/*
 * Extends the web-service auto item with a local id and a modificado marker, each with plain get
 * and set.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemAuto;

import java.io.Serializable;

public class AutoMovil extends WsItemAuto implements Serializable{

	private static final long serialVersionUID = 6238162019485216228L;
	
	private int idMovilAuto;
	/**
	 * A short here, whereas AgendaMovil keeps its modificado as an int.
	 */
	private short modificado;

	public int getIdMovilAuto() {
		return idMovilAuto;
	}
	public void setIdMovilAuto(int idMovilAuto) {
		this.idMovilAuto = idMovilAuto;
	}
	public short getModificado() {
		return modificado;
	}
	public void setModificado(short modificado) {
		this.modificado = modificado;
	}
}
