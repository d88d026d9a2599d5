/*
 * Read-only record holding request and delivery dates, two location strings, evidence and
 * signature strings, a channel, ids, a payment method int, a radius and a cash-change amount.
 * Every field has a getter only, so values stay 0, 0.0 or null unless filled from outside the
 * class. The location and date strings are returned exactly as received.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemLocationManager).
 */
public class WsItemLocationManager implements Serializable {
    /**
     * A float keeps about seven significant decimal digits, so a value like 123456.78 is held as
     * 123456.78125; round before display.
     */
    private float cambioEfectivo;
    private String channel;
    private String evidencia;
    private String fechaEntrega;
    private String fechaSolicitud;
    private String firma;
    private int id;
    private int idEstatus;
    private int idPedido;
    private int idUsuarioPuriffic;
    private int metodoPago;
    private String personaRecibe;
    /**
     * This class fixes no unit for the radius; any int, including 0 or a negative value, is
     * returned as stored.
     */
    private int radio;
    private String ubicacionRepartidor;
    private String ubicacionSolicitante;

    public float getCambioEfectivo() {
        return cambioEfectivo;
    }

    public String getChannel() {
        return channel;
    }

    public String getEvidencia() {
        return evidencia;
    }

    public String getFechaEntrega() {
        return fechaEntrega;
    }

    public String getFechaSolicitud() {
        return fechaSolicitud;
    }

    public String getFirma() {
        return firma;
    }

    public int getId() {
        return id;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public int getIdUsuarioPuriffic() {
        return idUsuarioPuriffic;
    }

    public int getMetodoPago() {
        return metodoPago;
    }

    public String getPersonaRecibe() {
        return personaRecibe;
    }

    public int getRadio() {
        return radio;
    }

    public String getUbicacionRepartidor() {
        return ubicacionRepartidor;
    }

    public String getUbicacionSolicitante() {
        return ubicacionSolicitante;
    }
}
