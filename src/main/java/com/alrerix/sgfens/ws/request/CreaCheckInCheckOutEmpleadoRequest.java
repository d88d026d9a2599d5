/*
 * Carries one check timestamp as a Date, not preformatted text, plus a position.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.Date;

/**
 * Data the app sends as JSON to the sgfens web service (CreaCheckInCheckOutEmpleadoRequest).
 */
public class CreaCheckInCheckOutEmpleadoRequest implements Serializable {
    private Date fechaCheck;
    /**
     * Unset coordinates stay 0.0, which cannot be told apart from a real reading at zero.
     */
    private double latitud;
    private double longitud;

    public void setFechaCheck(Date fechaCheck) {
        this.fechaCheck = fechaCheck;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
