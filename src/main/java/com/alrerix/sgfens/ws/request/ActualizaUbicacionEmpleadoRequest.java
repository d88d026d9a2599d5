/*
 * Starts with an empty list rather than null and offers no setter, so callers add positions
 * through the live list that getUbicaciones returns.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (ActualizaUbicacionEmpleadoRequest): the
 * batch of stored GPS positions, one WsItemUbicaciones each.
 */
public class ActualizaUbicacionEmpleadoRequest implements Serializable {
    private List<WsItemUbicaciones> ubicaciones = new ArrayList<WsItemUbicaciones>();

    public List<WsItemUbicaciones> getUbicaciones() {
        return ubicaciones;
    }
}
