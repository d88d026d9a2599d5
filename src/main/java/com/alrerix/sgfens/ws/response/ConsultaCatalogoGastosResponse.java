/*
 * Holder for a list of expense catalog items; unlike the WSResponse subclasses here, it has no
 * base class.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaCatalogoGastosResponse {
    private List<WsItemCatalogoGastos> wsItemCatalogoGastos;

    public ConsultaCatalogoGastosResponse() {
    }

    /**
     * Lazily creates and keeps an empty list while the field is null, so the result is never null.
     */
    public List<WsItemCatalogoGastos> getWsItemCatalogoGastos() {
        if (wsItemCatalogoGastos == null) {
            wsItemCatalogoGastos = new ArrayList<>();
        }
        return wsItemCatalogoGastos;
    }

    public void setWsItemCatalogoGastos(List<WsItemCatalogoGastos> wsItemCatalogoGastos) {
        this.wsItemCatalogoGastos = wsItemCatalogoGastos;
    }
}
