/*
 * Groups three lists of event-related form records. Each getter returns the stored list reference
 * directly, so a caller's edits show through. A list that was never filled stays null instead of
 * empty, and callers must check for that.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormulariosEvento).
 */
public class WsItemFormulariosEvento implements Serializable {
    private ArrayList<WsItemFormularioEvento_v2> formularioEvento;
    private ArrayList<WsItemFormularioRespuesta> formularioRespuesta;
    private ArrayList<WsItemCrFrmEventoSolicitud> formularioSolicitud;

    public ArrayList<WsItemFormularioEvento_v2> GetFormularioEvento() {
        return formularioEvento;
    }

    public ArrayList<WsItemFormularioRespuesta> GetFormularioRespuesta() {
        return formularioRespuesta;
    }

    public ArrayList<WsItemCrFrmEventoSolicitud> GetFormularioSolicitud() {
        return formularioSolicitud;
    }
}
