/*
 * WSResponse extended with a list of location result items whose getter never returns null.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ActualizaUbicacionEmpleadoResponse extends WSResponse {

    private List<WsItemUbicacionesResponse> ubicacionesResponse;

    public ActualizaUbicacionEmpleadoResponse() {
    }

    /**
     * If the field is null, even after setUbicacionesResponse(null), an empty list is created and
     * kept, so later calls return that same list.
     */
    public List<WsItemUbicacionesResponse> getUbicacionesResponse() {
        if (ubicacionesResponse == null) {
            ubicacionesResponse = new ArrayList<>();
        }

        return ubicacionesResponse;
    }

    public void setUbicacionesResponse(List<WsItemUbicacionesResponse> ubicacionesResponse) {
        this.ubicacionesResponse = ubicacionesResponse;
    }
}
