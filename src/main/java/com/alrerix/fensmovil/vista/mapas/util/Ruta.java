/*
 * Describes a route as an ordered list of segments. desdePuntos builds those segments from
 * consecutive points, and callers can also add segments directly to the list that getRutaPartes
 * returns.
 */
package com.alrerix.fensmovil.vista.mapas.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Una ruta a trazar en un mapa, como la lista ordenada de sus tramos.
 */
public class Ruta implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RutaParte> rutaPartes = new ArrayList<RutaParte>();

	/**
	 * Une los puntos en el orden dado: n puntos dan n - 1 tramos.
	 */
	public static Ruta desdePuntos(List<DatosLocalizacion> puntos) {
		Ruta ruta = new Ruta();
		// With points A, B and C this adds A to B, then B to C. An empty list or a single point
		// adds nothing, and a null list throws NullPointerException.
		for (int i = 0; i + 1 < puntos.size(); i++) {
			ruta.getRutaPartes().add(new RutaParte(puntos.get(i), puntos.get(i + 1)));
		}
		return ruta;
	}

	public List<RutaParte> getRutaPartes() {
		return rutaPartes;
	}
}
