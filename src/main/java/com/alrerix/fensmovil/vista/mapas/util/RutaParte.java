/*
 * Holds one route segment as a start point and an end point. Ruta.desdePuntos creates these, and
 * the fields are public, so code can also read or replace them without the getters.
 */
package com.alrerix.fensmovil.vista.mapas.util;

import java.io.Serializable;

/**
 * Un tramo de una ruta, de un punto al siguiente.
 */
public class RutaParte implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public and not final, so code can reassign them after construction and the getters then
	 * return the new values.
	 */
	public DatosLocalizacion localizacionInicial;
	public DatosLocalizacion localizacionFinal;

	public RutaParte(DatosLocalizacion localizacionInicial, DatosLocalizacion localizacionFinal) {
		this.localizacionInicial = localizacionInicial;
		this.localizacionFinal = localizacionFinal;
	}

	public DatosLocalizacion getLocalizacionInicial() {
		return localizacionInicial;
	}

	public DatosLocalizacion getLocalizacionFinal() {
		return localizacionFinal;
	}
}
