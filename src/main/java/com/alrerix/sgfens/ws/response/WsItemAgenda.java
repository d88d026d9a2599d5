/*
 * One agenda task from the service, with a getter and a setter per field, so it can be filled by
 * deserialization or built and edited in code. Setters store their argument as given, with no
 * check. The three dates stay as text and are never parsed here.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemAgenda).
 */
public class WsItemAgenda implements Serializable {
    private String descripcionTarea;
    /**
     * Dates are Strings, so their format is whatever the service or a setter supplied.
     */
    private String fechaCreacion;
    private String fechaEjecucion;
    private String fechaProgramada;
    /**
     * Ids and status are ints, and a missing key leaves 0.
     */
    private int idAgenda;
    private int idCliente;
    private int idEmpleado;
    private int idEstatus;
    private String nombreTarea;

    public String getDescripcionTarea() {
        return descripcionTarea;
    }

    public void setDescripcionTarea(String descripcionTarea) {
        this.descripcionTarea = descripcionTarea;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaEjecucion() {
        return fechaEjecucion;
    }

    public void setFechaEjecucion(String fechaEjecucion) {
        this.fechaEjecucion = fechaEjecucion;
    }

    public String getFechaProgramada() {
        return fechaProgramada;
    }

    public void setFechaProgramada(String fechaProgramada) {
        this.fechaProgramada = fechaProgramada;
    }

    public int getIdAgenda() {
        return idAgenda;
    }

    public void setIdAgenda(int idAgenda) {
        this.idAgenda = idAgenda;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    /**
     * Any int is accepted; nothing here checks it against known statuses.
     */
    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public String getNombreTarea() {
        return nombreTarea;
    }

    /**
     * A null name is stored as is.
     */
    public void setNombreTarea(String nombreTarea) {
        this.nombreTarea = nombreTarea;
    }
}
