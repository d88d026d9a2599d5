/*
 * Reports a percentage and a points text for one route on a day; fecha is a Date while dia is
 * separate text, and nothing derives one from the other, so they can disagree.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.Date;

/**
 * Data the app sends as JSON to the sgfens web service (CrearPorcentajeRutaRequest).
 */
public class CrearPorcentajeRutaRequest implements Serializable {
    private String dia;
    private Date fecha;
    private int idRuta;
    private double porcentaje;
    private String puntos;

    public void setDia(String dia) {
        this.dia = dia;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setIdRuta(int idRuta) {
        this.idRuta = idRuta;
    }

    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    public void setPuntos(String puntos) {
        this.puntos = puntos;
    }
}
