package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormulariosEvento).
 */
public class WsItemFormulariosEvento implements Serializable {
    private String formularioEvento;
    private String formularioRespuesta;
    private String formularioSolicitud;

    public String GetFormularioEvento() {
        return formularioEvento;
    }

    public String GetFormularioRespuesta() {
        return formularioRespuesta;
    }

    public String GetFormularioSolicitud() {
        return formularioSolicitud;
    }
}
