/*
 * Mutable package record with a name, a description, a ticket legend, ids and a list of
 * WsItemPaqueteConcepto entries, each field with a getter and a setter. The list setter keeps the
 * reference it is given instead of copying it, so the caller and this object share one list and
 * later edits on either side show through. The list stays null until it is set.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a JSON answer of the sgfens web service (WsItemPaquete).
 */
public class WsItemPaquete implements Serializable {
    private String descripcion;
    private int idEmpresa;
    private int idEstatus;
    private int idPaquete;
    /**
     * Stored verbatim; no length or line-break handling happens here.
     */
    private String leyendaTicket;
    private String nombre;
    private List<WsItemPaqueteConcepto> wsItemPaqueteConcepto;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdPaquete() {
        return idPaquete;
    }

    public void setIdPaquete(int idPaquete) {
        this.idPaquete = idPaquete;
    }

    public String getLeyendaTicket() {
        return leyendaTicket;
    }

    public void setLeyendaTicket(String leyendaTicket) {
        this.leyendaTicket = leyendaTicket;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public List<WsItemPaqueteConcepto> getWsItemPaqueteConcepto() {
        return wsItemPaqueteConcepto;
    }

    /**
     * Passing null clears the list, after which getWsItemPaqueteConcepto returns null rather than
     * an empty list.
     */
    public void setWsItemPaqueteConcepto(List<WsItemPaqueteConcepto> wsItemPaqueteConcepto) {
        this.wsItemPaqueteConcepto = wsItemPaqueteConcepto;
    }
}
