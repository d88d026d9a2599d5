/*
 * WSResponse that carries two independent lists, one of form event requests and one of form
 * answers awaiting review, each read through a getter that never returns null.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaCrFrmEventoSolicitudResponse extends WSResponse {

    /**
     * Protected fields can be read directly by subclasses and same-package code, bypassing the
     * getters, and so may be null there.
     */
    protected List<WsItemCrFrmEventoSolicitud> listaSolicitudes;
    protected List<WsItemFormularioRespuesta> listaRespuestasPorRevisar;

    public ConsultaCrFrmEventoSolicitudResponse() {
    }

    /**
     * Each getter creates and keeps an empty list while its field is null, so null from a setter
     * becomes an empty list on the next read.
     */
    public List<WsItemCrFrmEventoSolicitud> getListaSolicitudes() {
        if (listaSolicitudes == null) {
            listaSolicitudes = new ArrayList<>();
        }
        return listaSolicitudes;
    }

    public void setListaSolicitudes(List<WsItemCrFrmEventoSolicitud> listaSolicitudes) {
        this.listaSolicitudes = listaSolicitudes;
    }

    public List<WsItemFormularioRespuesta> getListaRespuestasPorRevisar() {
        if (listaRespuestasPorRevisar == null) {
            listaRespuestasPorRevisar = new ArrayList<>();
        }
        return listaRespuestasPorRevisar;
    }

    public void setListaRespuestasPorRevisar(List<WsItemFormularioRespuesta> listaRespuestasPorRevisar) {
        this.listaRespuestasPorRevisar = listaRespuestasPorRevisar;
    }
}
