/*
 * Records one vehicle check through setters only, with no getters, so the fields reach JSON only
 * by being read directly. Unset ints stay 0 and fechaCheck stays null.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.Date;

/**
 * Data the app sends as JSON to the sgfens web service (AutoRegistroCheckRequest).
 */
public class AutoRegistroCheckRequest implements Serializable {
    private Date fechaCheck;
    private int idAuto;
    private int idAutoRegistroCheck;
    private int idUsuarioCheck;
    private double latitud;
    private double longitud;
    private int tipo;

    public void setFechaCheck(Date fechaCheck) {
        this.fechaCheck = fechaCheck;
    }

    public void setIdAuto(int idAuto) {
        this.idAuto = idAuto;
    }

    public void setIdAutoRegistroCheck(int idAutoRegistroCheck) {
        this.idAutoRegistroCheck = idAutoRegistroCheck;
    }

    public void setIdUsuarioCheck(int idUsuarioCheck) {
        this.idUsuarioCheck = idUsuarioCheck;
    }

    /**
     * Left unset, latitude and longitude go out as 0.0.
     */
    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    /**
     * Stored without any range check; this class gives tipo no meaning of its own.
     */
    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
