/*
 * Bundles one completed form group for an entity: the entity it belongs to, creation time as text,
 * a folio, a position, the list of answers and an optional event request.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (CrearCrFormularioEventoRequest).
 */
public class CrearCrFormularioEventoRequest implements Serializable {
    private WsItemFrmEventoSolicitudRequest eventoSolicitud;
    private String fechaHrCreacion;
    private String folioMovil;
    /**
     * idEntidad and tipoEntidad are stored separately; nothing checks that they agree.
     */
    private int idEntidad;
    private int idGrupoFormulario;
    /**
     * Coordinates are doubles that stay 0.0 when unset, so a missing position goes out as 0,0.
     */
    private double latitud;
    /**
     * The setter stores the caller's list itself; entries added to it afterwards are still part of
     * the request when it is serialized.
     */
    private List<WsItemCrFormularioRespuestaRequest> listaCrFormularioRespuestaRequest;
    private double longitud;
    private String tipoEntidad;

    public void setEventoSolicitud(WsItemFrmEventoSolicitudRequest eventoSolicitud) {
        this.eventoSolicitud = eventoSolicitud;
    }

    public void setFechaHrCreacion(String fechaHrCreacion) {
        this.fechaHrCreacion = fechaHrCreacion;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public void setIdEntidad(int idEntidad) {
        this.idEntidad = idEntidad;
    }

    public void setIdGrupoFormulario(int idGrupoFormulario) {
        this.idGrupoFormulario = idGrupoFormulario;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setListaCrFormularioRespuestaRequest(List<WsItemCrFormularioRespuestaRequest> listaCrFormularioRespuestaRequest) {
        this.listaCrFormularioRespuestaRequest = listaCrFormularioRespuestaRequest;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setTipoEntidad(String tipoEntidad) {
        this.tipoEntidad = tipoEntidad;
    }
}
