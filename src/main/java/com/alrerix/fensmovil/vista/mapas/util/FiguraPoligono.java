/*
 * Holds the ordered vertex list and fixed style of one polygon for a map view, carried as a
 * Serializable value. Callers fill the shape through the list that getVertices returns.
 */
package com.alrerix.fensmovil.vista.mapas.util;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Polígono a dibujar en un mapa: sus vértices en orden, colores de borde y relleno y la
 * transparencia del relleno (valor alfa de 0 a 255).
 */
public class FiguraPoligono implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and is handed out directly by getVertices, so callers add points to this same
	 * list and their order is the drawing order.
	 */
	private List<DatosLocalizacion> vertices = new ArrayList<DatosLocalizacion>();
	private int rellenoColor = Color.RED;
	private int bordeColor = Color.RED;
	private float bordeGrosor = 2f;
	private int transparenciaPorcentaje = 64;

	public List<DatosLocalizacion> getVertices() {
		return vertices;
	}

	public int getRellenoColor() {
		return rellenoColor;
	}

	public int getBordeColor() {
		return bordeColor;
	}

	public float getBordeGrosor() {
		return bordeGrosor;
	}

	public int getTransparenciaPorcentaje() {
		return transparenciaPorcentaje;
	}
}
