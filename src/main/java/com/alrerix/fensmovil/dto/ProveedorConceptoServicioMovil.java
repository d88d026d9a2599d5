/*
 * Extends the web-service concept-service item with a local id, a status id, an image path and an
 * int flag comprobadoMedia. All of them are plain fields with no logic.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemConceptoServicio;

public class ProveedorConceptoServicioMovil extends WsItemConceptoServicio {

	/**
	 * The local id is kept apart from the inherited item's own values and starts at 0 until set.
	 */
	private int idMovilConceptoServicio;
	private int idEstatus;
	private String rutaImagen;
	/**
	 * This is an int, not a boolean, so any value is accepted and it starts at 0.
	 */
	private int comprobadoMedia;

	public int getIdMovilConceptoServicio() {
		return idMovilConceptoServicio;
	}

	public void setIdMovilConceptoServicio(int idMovilConceptoServicio) {
		this.idMovilConceptoServicio = idMovilConceptoServicio;
	}

	public int getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}

	public String getRutaImagen() {
		return rutaImagen;
	}

	public void setRutaImagen(String rutaImagen) {
		this.rutaImagen = rutaImagen;
	}

	public int getComprobadoMedia() {
		return comprobadoMedia;
	}

	public void setComprobadoMedia(int comprobadoMedia) {
		this.comprobadoMedia = comprobadoMedia;
	}

}
