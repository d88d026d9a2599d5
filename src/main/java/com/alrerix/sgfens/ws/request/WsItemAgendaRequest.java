/*
 * Bean of ten task values in which every field has a setter and none has a getter, so the class is
 * only written to. Once filled, its content can be read only by code that reads the fields
 * directly.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemAgendaRequest).
 */
public class WsItemAgendaRequest implements Serializable {
    private String descripcionTarea;
    /**
     * The three dates are plain strings stored as given; no format is enforced here, so the caller
     * decides the text layout.
     */
    private String fechaCreacion;
    private String fechaEjecucion;
    private String fechaProgramada;
    /**
     * Ids never set stay 0, since they are primitive ints.
     */
    private int idAgenda;
    private int idCliente;
    private int idEmpleado;
    private int idEstatus;
    private int idMovilAgenda;
    private String nombreTarea;

    public void setDescripcionTarea(String descripcionTarea) {
        this.descripcionTarea = descripcionTarea;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public void setFechaProgramada(String fechaProgramada) {
        this.fechaProgramada = fechaProgramada;
    }

    public void setFechaEjecucion(String fechaEjecucion) {
        this.fechaEjecucion = fechaEjecucion;
    }

    public void setIdAgenda(int idAgenda) {
        this.idAgenda = idAgenda;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public void setIdMovilAgenda(int idMovilAgenda) {
        this.idMovilAgenda = idMovilAgenda;
    }

    public void setNombreTarea(String nombreTarea) {
        this.nombreTarea = nombreTarea;
    }
}
