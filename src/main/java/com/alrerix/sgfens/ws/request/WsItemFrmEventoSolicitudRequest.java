/*
 * Write-only bean of four int ids and a creation timestamp string, each assigned by its own
 * setter, with no getters and no checks.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemFrmEventoSolicitudRequest).
 */
public class WsItemFrmEventoSolicitudRequest implements Serializable {
    /**
     * fechaHrCreacion is a plain string kept exactly as given; no date format is enforced, and it
     * stays null until set.
     */
    private String fechaHrCreacion;
    private int idEstadoSolicitud;
    private int idEventoSolicitud;
    private int idFormularioEvento;
    private int idProductoCredito;

    public void setFechaHrCreacion(String fechaHrCreacion) {
        this.fechaHrCreacion = fechaHrCreacion;
    }

    public void setIdEstadoSolicitud(int idEstadoSolicitud) {
        this.idEstadoSolicitud = idEstadoSolicitud;
    }

    public void setIdEventoSolicitud(int idEventoSolicitud) {
        this.idEventoSolicitud = idEventoSolicitud;
    }

    public void setIdFormularioEvento(int idFormularioEvento) {
        this.idFormularioEvento = idFormularioEvento;
    }

    public void setIdProductoCredito(int idProductoCredito) {
        this.idProductoCredito = idProductoCredito;
    }
}
