/*
 * Carries the single id idMovilUbicacion of a locations answer. It reads 0 when it was never set.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemUbicacionesResponse).
 */
public class WsItemUbicacionesResponse implements Serializable {
    private int idMovilUbicacion;

    public int getIdMovilUbicacion() {
        return idMovilUbicacion;
    }
}
