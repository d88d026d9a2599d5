/*
 * Adds a local id, two int flags and an image path to the web-service supplier item, and marks the
 * whole object Serializable.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemProveedor;

import java.io.Serializable;

public class ProveedorMovil extends WsItemProveedor implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps older serialized copies readable across compatible changes.
	 * Inherited fields are written only if WsItemProveedor is itself Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private int idMovilProveedor;
	private int modificado;
	private int comprobadoMedia;
	
	private String rutaImagen;
	
	
	public int getIdMovilProveedor() {
		return idMovilProveedor;
	}
	public void setIdMovilProveedor(int idMovilProveedor) {
		this.idMovilProveedor = idMovilProveedor;
	}
	public int getModificado() {
		return modificado;
	}
	public void setModificado(int modificado) {
		this.modificado = modificado;
	}
	public int getComprobadoMedia() {
		return comprobadoMedia;
	}
	public void setComprobadoMedia(int comprobadoMedia) {
		this.comprobadoMedia = comprobadoMedia;
	}
	public String getRutaImagen() {
		return rutaImagen;
	}
	public void setRutaImagen(String rutaImagen) {
		this.rutaImagen = rutaImagen;
	}
	
	
	

}
