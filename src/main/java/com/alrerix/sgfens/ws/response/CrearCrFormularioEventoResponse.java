/*
 * Adds one id, idEventoSolicitud, to WSResponseInsert. It reads 0 whenever the answer did not set
 * it.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (CrearCrFormularioEventoResponse).
 */
public class CrearCrFormularioEventoResponse extends WSResponseInsert implements Serializable {
    private int idEventoSolicitud;

    public int getIdEventoSolicitud() {
        return idEventoSolicitud;
    }
}
