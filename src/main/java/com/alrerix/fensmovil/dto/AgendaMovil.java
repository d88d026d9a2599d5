/*
 * Extends the web-service agenda item with two local ints, idMovilAgenda and modificado, and adds
 * only plain get and set for them.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemAgenda;

import java.io.Serializable;

public class AgendaMovil extends WsItemAgenda implements Serializable{

	/**
	 * Fixed serialization id; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 4735733922217711074L;

	private int idMovilAgenda;
	private int modificado;
	
	public int getIdMovilAgenda() {
		return idMovilAgenda;
	}
	public void setIdMovilAgenda(int idMovilAgenda) {
		this.idMovilAgenda = idMovilAgenda;
	}
	public int getModificado() {
		return modificado;
	}
	public void setModificado(int modificado) {
		this.modificado = modificado;
	}
}
