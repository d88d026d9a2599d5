/*
 * Holds one recorded form event, with who captured it, where and when, and embeds the linked
 * request as a WsItemCrFrmEventoSolicitud. Values are exposed through getters only.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormularioEvento).
 */
public class WsItemFormularioEvento implements Serializable {
    /**
     * eventoSolicitud is null when no request was attached, and its getter returns the nested
     * object itself rather than a copy.
     */
    private WsItemCrFrmEventoSolicitud eventoSolicitud;
    private String fechaHrCreacion;
    private String fechaHrEdicion;
    private String folioMovil;
    private int idEmpresa;
    private int idEntidadRespondio;
    private int idEstatus;
    private int idFormularioEvento;
    private int idGrupoFormulario;
    private int idUsuarioCapturo;
    /**
     * latitud and longitud default to 0.0 when unset, which is also a real coordinate, so 0.0
     * alone does not show that no position was recorded.
     */
    private double latitud;
    private double longitud;
    private String tipoEntidadRespondio;

    public WsItemCrFrmEventoSolicitud getEventoSolicitud() {
        return eventoSolicitud;
    }

    public String getFechaHrCreacion() {
        return fechaHrCreacion;
    }

    public String getFechaHrEdicion() {
        return fechaHrEdicion;
    }

    public String getFolioMovil() {
        return folioMovil;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdEntidadRespondio() {
        return idEntidadRespondio;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdFormularioEvento() {
        return idFormularioEvento;
    }

    public int getIdGrupoFormulario() {
        return idGrupoFormulario;
    }

    public int getIdUsuarioCapturo() {
        return idUsuarioCapturo;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getTipoEntidadRespondio() {
        return tipoEntidadRespondio;
    }
}
