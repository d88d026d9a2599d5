/*
 * Holds four independently set corner points and a fixed green style for one rectangle drawn on a
 * map, carried as a Serializable value. Each corner stays null until its setter is called.
 */
package com.alrerix.fensmovil.vista.mapas.util;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Rectángulo a dibujar en un mapa, dado por sus cuatro vértices, con colores de borde y relleno y
 * la transparencia del relleno (valor alfa de 0 a 255).
 */
public class FiguraRectangulo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The four corners are stored separately and never checked against each other, so nothing here
	 * ensures that they form a true rectangle.
	 */
	private DatosLocalizacion verticeSuperiorIzquierdo;
	private DatosLocalizacion verticeSuperiorDerecho;
	private DatosLocalizacion verticeInferiorDerecho;
	private DatosLocalizacion verticeInferiorIzquierdo;
	/**
	 * Style fields have getters only, so every rectangle uses these defaults.
	 */
	private int rellenoColor = Color.GREEN;
	private int bordeColor = Color.GREEN;
	private float bordeGrosor = 2f;
	private int transparenciaPorcentaje = 64;

	public DatosLocalizacion getVerticeSuperiorIzquierdo() {
		return verticeSuperiorIzquierdo;
	}

	public void setVerticeSuperiorIzquierdo(DatosLocalizacion verticeSuperiorIzquierdo) {
		this.verticeSuperiorIzquierdo = verticeSuperiorIzquierdo;
	}

	public DatosLocalizacion getVerticeSuperiorDerecho() {
		return verticeSuperiorDerecho;
	}

	public void setVerticeSuperiorDerecho(DatosLocalizacion verticeSuperiorDerecho) {
		this.verticeSuperiorDerecho = verticeSuperiorDerecho;
	}

	public DatosLocalizacion getVerticeInferiorDerecho() {
		return verticeInferiorDerecho;
	}

	public void setVerticeInferiorDerecho(DatosLocalizacion verticeInferiorDerecho) {
		this.verticeInferiorDerecho = verticeInferiorDerecho;
	}

	public DatosLocalizacion getVerticeInferiorIzquierdo() {
		return verticeInferiorIzquierdo;
	}

	public void setVerticeInferiorIzquierdo(DatosLocalizacion verticeInferiorIzquierdo) {
		this.verticeInferiorIzquierdo = verticeInferiorIzquierdo;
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
