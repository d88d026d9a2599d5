/*
 * Stores one incidente on a pedido as a serializable bean: fechaHora, latitud and longitud, the
 * motivo text, a folio, and both a mobile id and a server id. It stores values only and does not
 * validate coordinates or dates.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class PedidoIncidenteMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date fechaHora;
    private String folioMovil;
    /**
     * idMovilIncidente and idServerIncidete are separate ints that nothing here keeps in step, and
     * both read 0 until set.
     */
    private int idMovilIncidente;
    private int idPedido;
    private int idServerIncidete;
    /**
     * Coordinates default to 0.0, so a record whose location was never set cannot be told apart
     * from one at 0, 0.
     */
    private double latitud;
    private double longitud;
    /**
     * This modificado is an int, while PedidoMovil and PedidoProductoMovil keep modificado as a
     * short, so copying from this one into them needs a (short) cast.
     */
    private int modificado;
    private String motivoIncidente;

    public PedidoIncidenteMovil() {
    }

    public Date getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(Date fechaHora) {
        this.fechaHora = fechaHora;
    }

    public String getFolioMovil() {
        return folioMovil;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public int getIdMovilIncidente() {
        return idMovilIncidente;
    }

    public void setIdMovilIncidente(int idMovilIncidente) {
        this.idMovilIncidente = idMovilIncidente;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public int getIdServerIncidete() {
        return idServerIncidete;
    }

    public void setIdServerIncidete(int idServerIncidete) {
        this.idServerIncidete = idServerIncidete;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public int getModificado() {
        return modificado;
    }

    public void setModificado(int modificado) {
        this.modificado = modificado;
    }

    public String getMotivoIncidente() {
        return motivoIncidente;
    }

    public void setMotivoIncidente(String motivoIncidente) {
        this.motivoIncidente = motivoIncidente;
    }
}
