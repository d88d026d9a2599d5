/*
 * Holds the request record linked to a form event, read-only through getters, and is nested in
 * WsItemFormularioEvento through its eventoSolicitud field. Besides numeric ids it carries a block
 * of sap-prefixed text values.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCrFrmEventoSolicitud).
 */
public class WsItemCrFrmEventoSolicitud implements Serializable {
    /**
     * fechaHrCreacion is a String, not a date type, so callers must parse it themselves to compare
     * times.
     */
    private String fechaHrCreacion;
    /**
     * The id fields are ints that default to 0 when unset, a value that cannot be told apart from
     * a real id of 0.
     */
    private int idEstadoSolicitud;
    private int idFormularioEvento;
    private int idFrmEventoSolicitud;
    private int idProductoCredito;
    private int idUsuarioEdicion;
    private int idUsuarioVerificador;
    /**
     * Every sap field is a String, including sapFechaAmortizacion and sapTablaAmortizacion, so no
     * format or numeric range is checked, and absent values read as null.
     */
    private String sapBp;
    private String sapFechaAmortizacion;
    private String sapFechaApertura;
    private String sapInfFechaCorte;
    private String sapInfFechaPago;
    private String sapInfPlazoContrato;
    private String sapNoContrato;
    private String sapTablaAmortizacion;

    public String getFechaHrCreacion() {
        return fechaHrCreacion;
    }

    public int getIdEstadoSolicitud() {
        return idEstadoSolicitud;
    }

    public int getIdFormularioEvento() {
        return idFormularioEvento;
    }

    public int getIdFrmEventoSolicitud() {
        return idFrmEventoSolicitud;
    }

    public int getIdProductoCredito() {
        return idProductoCredito;
    }

    public int getIdUsuarioEdicion() {
        return idUsuarioEdicion;
    }

    public int getIdUsuarioVerificador() {
        return idUsuarioVerificador;
    }

    public String getSapBp() {
        return sapBp;
    }

    public String getSapFechaAmortizacion() {
        return sapFechaAmortizacion;
    }

    public String getSapFechaApertura() {
        return sapFechaApertura;
    }

    public String getSapInfFechaCorte() {
        return sapInfFechaCorte;
    }

    public String getSapInfFechaPago() {
        return sapInfFechaPago;
    }

    public String getSapInfPlazoContrato() {
        return sapInfPlazoContrato;
    }

    public String getSapNoContrato() {
        return sapNoContrato;
    }

    public String getSapTablaAmortizacion() {
        return sapTablaAmortizacion;
    }
}
