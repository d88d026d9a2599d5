/*
 * Adds a list of forms to WSResponse. GetListFormularios returns it as stored, or null when it was
 * never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaGruposFormularioResponse).
 */
public class ConsultaGruposFormularioResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemFormularios> listFormularios;

    public ArrayList<WsItemFormularios> GetListFormularios() {
        return listFormularios;
    }
}
