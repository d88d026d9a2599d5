/*
 * Holds the style and geometry of one circle for a map view, carried as a Serializable value.
 * Centre and radius start as null and 0 until their setters run. Colours, border width and
 * transparency have getters but no setters, so every instance keeps the defaults declared below.
 */
package com.alrerix.fensmovil.vista.mapas.util;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Círculo a dibujar en un mapa: centro, radio en metros, colores de borde y relleno, y la
 * transparencia del relleno (valor alfa de 0 a 255).
 */
public class FiguraCirculo implements Serializable {

	private static final long serialVersionUID = 1L;

	private DatosLocalizacion centro;
	/**
	 * Metres per the class comment, stored as given and never checked, so zero or a negative value
	 * reaches the map unchanged.
	 */
	private double radio;
	private int rellenoColor = Color.BLUE;
	private int bordeColor = Color.BLUE;
	private float bordeGrosor = 2f;
	private int transparenciaPorcentaje = 64;
	/**
	 * False by default, so no centre marker is requested unless the setter is called.
	 */
	private boolean mostrarMarcadorCentro;

	public DatosLocalizacion getCentro() {
		return centro;
	}

	public void setCentro(DatosLocalizacion centro) {
		this.centro = centro;
	}

	public double getRadio() {
		return radio;
	}

	public void setRadio(double radio) {
		this.radio = radio;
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

	public boolean isMostrarMarcadorCentro() {
		return mostrarMarcadorCentro;
	}

	public void setMostrarMarcadorCentro(boolean mostrarMarcadorCentro) {
		this.mostrarMarcadorCentro = mostrarMarcadorCentro;
	}
}
