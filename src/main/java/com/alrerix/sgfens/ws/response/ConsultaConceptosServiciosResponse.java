/*
 * Wraps the list of concept services and does not extend WSResponse. The getter returns the stored
 * list, which is null until something fills it.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaConceptosServiciosResponse).
 */
public class ConsultaConceptosServiciosResponse implements Serializable {
    private ArrayList<WsItemConceptoServicio> listaConceptosServicios;

    public ArrayList<WsItemConceptoServicio> getListaConceptosServicios() {
        return listaConceptosServicios;
    }
}
