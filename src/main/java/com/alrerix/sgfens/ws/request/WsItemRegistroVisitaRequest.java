/*
 * Holds the fields of one visit record: a time stamp kept as a text, a type, the visit, company,
 * employee and client ids, the coordinates, an option id and comments. Callers fill it through its
 * setters. Being Serializable, it can be written whole as a Java object.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemRegistroVisitaRequest).
 */
public class WsItemRegistroVisitaRequest implements Serializable {
    /**
     * Kept as given; no date format is checked or applied here.
     */
    private String fechaHora;
    private int tipo;
    private int idRegistroVisita;
    private int idEmpresa;
    private int idEmpleado;
    private int idCliente;
    /**
     * Left at 0.0 when never set, as is longitud; the int ids likewise default to 0.
     */
    private double latitud;
    private double longitud;
    private int idOpcion;
    private String comentarios;

    public String getFechaHora() {
        return fechaHora;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setIdRegistroVisita(int idRegistroVisita) {
        this.idRegistroVisita = idRegistroVisita;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setIdOpcion(int idOpcion) {
        this.idOpcion = idOpcion;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
    }
}
