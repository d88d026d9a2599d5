/*
 * Extends the web-service form group item with a mobile-side integer id and keeps a fixed serial
 * version id for Java serialization of the combined object.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemGrupoFormulario;

import java.io.Serializable;

public class GrupoFormularioMovil extends WsItemGrupoFormulario implements Serializable{

	private static final long serialVersionUID = 1110755176367146183L;
	private int idMovilGrupoFormulario;
	
	public int getIdMovilGrupoFormulario() {
		return idMovilGrupoFormulario;
	}

	public void setIdMovilGrupoFormulario(int idMovilGrupoFormulario) {
		this.idMovilGrupoFormulario = idMovilGrupoFormulario;
	}
	
	
}
