/*
 * Bundles everything one map screen shows into a single Serializable object: location points plus
 * lists of circles, rectangles and polygons. Each getter returns the live list, so callers fill
 * the object by adding to those lists.
 */
package com.alrerix.fensmovil.vista.mapas.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lo que una pantalla de mapa debe mostrar: marcadores y figuras (círculos, rectángulos y
 * polígonos). Viaja como extra Serializable con la llave del nombre canónico de la clase.
 */
public class MapaDatos implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All four lists are created with the object, so a new MapaDatos has empty lists and none of
	 * them starts as null.
	 */
	private List<DatosLocalizacion> datosLocalizacion = new ArrayList<DatosLocalizacion>();
	private List<FiguraCirculo> listaCirculos = new ArrayList<FiguraCirculo>();
	private List<FiguraRectangulo> listaRectangulos = new ArrayList<FiguraRectangulo>();
	private List<FiguraPoligono> listaPoligonos = new ArrayList<FiguraPoligono>();

	public List<DatosLocalizacion> getDatosLocalizacion() {
		return datosLocalizacion;
	}

	public List<FiguraCirculo> getListaCirculos() {
		return listaCirculos;
	}

	public List<FiguraRectangulo> getListaRectangulos() {
		return listaRectangulos;
	}

	public List<FiguraPoligono> getListaPoligonos() {
		return listaPoligonos;
	}
}
