/*
 * Wraps the provider concept services without extending WSResponse. The getter returns the stored
 * list, or null until it is filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaProveedorConceptosServiciosResponse).
 */
public class ConsultaProveedorConceptosServiciosResponse implements Serializable {
    private ArrayList<WsItemProveedorConceptoServicio> listaConceptosServicios;

    public ArrayList<WsItemProveedorConceptoServicio> getListaConceptosServicios() {
        return listaConceptosServicios;
    }
}
