package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemRegistroVisitaRequest).
 */
public class WsItemRegistroVisitaRequest implements Serializable {
    private String fechaHora;
    private int tipo;

    public String getFechaHora() {
        return fechaHora;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
