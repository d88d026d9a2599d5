/*
 * A status update for one message: a time text, status text, optional image and position, tied to
 * the message by an int. There are only setters, and unset numbers go out as 0.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (ItemEstatusMensajeMovilRequest).
 */
public class ItemEstatusMensajeMovilRequest implements Serializable {
    private String fechaHoraEstatus;
    /**
     * Base64 text of an image. It stays null when no image is attached.
     */
    private String imagenEstatusBytesBase64;
    /**
     * The coordinates default to 0.0, so an update sent without a position reads as 0, 0.
     */
    private double latitud;
    private double longitud;
    private String mensajeEstatus;
    /**
     * Has the same name and type as the field in ItemMensajeMovilRequest.
     */
    private int rastreadorMensaje;

    public void setFechaHoraEstatus(String fechaHoraEstatus) {
        this.fechaHoraEstatus = fechaHoraEstatus;
    }

    public void setImagenEstatusBytesBase64(String imagenEstatusBytesBase64) {
        this.imagenEstatusBytesBase64 = imagenEstatusBytesBase64;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setMensajeEstatus(String mensajeEstatus) {
        this.mensajeEstatus = mensajeEstatus;
    }

    public void setRastreadorMensaje(int rastreadorMensaje) {
        this.rastreadorMensaje = rastreadorMensaje;
    }
}
