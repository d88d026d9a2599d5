/*
 * Serializable holder of one map point: latitude, longitude, marker title and subtitle, and an
 * icon resource id, with plain getters and setters.
 */
package com.alrerix.fensmovil.vista.mapas.util;

import java.io.Serializable;

/**
 * Un punto a mostrar en un mapa: coordenadas, textos del marcador y, opcionalmente, el id del
 * drawable que se usa como icono (0 o menos deja el icono por defecto).
 */
public class DatosLocalizacion implements Serializable {

	/**
	 * Kept fixed so that serialized points still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private double latitud;
	private double longitud;
	private String titulo;
	private String subtitulo;
	private int idRecursoDrawableIcono;

	/**
	 * Leaves both coordinates at 0.0, the texts null and the icon id 0; the coordinates need to be
	 * set before the point is used.
	 */
	public DatosLocalizacion() {
	}

	public DatosLocalizacion(double latitud, double longitud) {
		this.latitud = latitud;
		this.longitud = longitud;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getSubtitulo() {
		return subtitulo;
	}

	public void setSubtitulo(String subtitulo) {
		this.subtitulo = subtitulo;
	}

	public int getIdRecursoDrawableIcono() {
		return idRecursoDrawableIcono;
	}

	public void setIdRecursoDrawableIcono(int idRecursoDrawableIcono) {
		this.idRecursoDrawableIcono = idRecursoDrawableIcono;
	}
}
