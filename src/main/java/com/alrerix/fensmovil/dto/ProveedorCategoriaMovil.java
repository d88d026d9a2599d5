/*
 * Extends the web-service category item with one extra int, idMovilCategoria, which stays 0 until
 * set.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemCategoriaProveedor;

public class ProveedorCategoriaMovil extends WsItemCategoriaProveedor {
	
	private int idMovilCategoria;

	public int getIdMovilCategoria() {
		return idMovilCategoria;
	}

	public void setIdMovilCategoria(int idMovilCategoria) {
		this.idMovilCategoria = idMovilCategoria;
	}	

}
