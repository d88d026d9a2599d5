/*
 * Describes one route with its schedule, progress and map data, all read-only through getters. Its
 * markers and per-item percentages are nested as lists of WsItemRutaMarcador and
 * WsItemRutaPorcentaje. No method links the fields, so paradasRuta is not counted from the marker
 * list and porcentaje is not derived from the nested percentages.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemRuta).
 */
public class WsItemRuta implements Serializable {
    /**
     * The date and schedule fields, diasSemanaRuta included, are raw strings with no format
     * checked here.
     */
    private String actualizacionRuta;
    private String comentarioRuta;
    private String diasSemanaRuta;
    private String fechaFin;
    private String fechaInicio;
    private String fhRegRuta;
    private int idEmpleado;
    private int idEstatus;
    private int idRuta;
    private int idTipoRuta;
    /**
     * isAutomatico is an int, not a boolean, so any integer may arrive.
     */
    private int isAutomatico;
    private String nombreRuta;
    private int paradasRuta;
    private double porcentaje;
    private String recorridoRuta;
    private ArrayList<WsItemRutaMarcador> wsItemRutaMarcador;
    private ArrayList<WsItemRutaPorcentaje> wsItemRutaPorcentaje;

    public String getActualizacionRuta() {
        return actualizacionRuta;
    }

    public String getComentarioRuta() {
        return comentarioRuta;
    }

    public String getDiasSemanaRuta() {
        return diasSemanaRuta;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public String getFhRegRuta() {
        return fhRegRuta;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdRuta() {
        return idRuta;
    }

    public int getIdTipoRuta() {
        return idTipoRuta;
    }

    public int getIsAutomatico() {
        return isAutomatico;
    }

    public String getNombreRuta() {
        return nombreRuta;
    }

    public int getParadasRuta() {
        return paradasRuta;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    public String getRecorridoRuta() {
        return recorridoRuta;
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it alter this route.
     */
    public ArrayList<WsItemRutaMarcador> getWsItemRutaMarcador() {
        return wsItemRutaMarcador;
    }

    public ArrayList<WsItemRutaPorcentaje> getWsItemRutaPorcentaje() {
        return wsItemRutaPorcentaje;
    }
}
