/*
 * Adds the form groups to WSResponse. GetGrupoFormulario returns the stored list, or null if it
 * was never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaGrupoFormulario).
 */
public class ConsultaGrupoFormulario extends WSResponse implements Serializable {
    private ArrayList<WsItemGrupoFormulario> grupoFormulario;

    public ArrayList<WsItemGrupoFormulario> GetGrupoFormulario() {
        return grupoFormulario;
    }
}
