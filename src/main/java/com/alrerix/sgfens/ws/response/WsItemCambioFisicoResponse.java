/*
 * Carries the result of a physical-change operation: an error flag with its message, the resulting
 * id, and its detail id pairs. The getters return the fields as stored, so getDetalles yields null
 * when no detail list was populated.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCambioFisicoResponse).
 */
public class WsItemCambioFisicoResponse implements Serializable {
    private ArrayList<WsItemCambioFisicoDetalleResponse> detalles;
    private boolean error;
    private int idCambioFisico;
    private String msgError;

    public ArrayList<WsItemCambioFisicoDetalleResponse> getDetalles() {
        return detalles;
    }

    public boolean isError() {
        return error;
    }

    public int getIdCambioFisico() {
        return idCambioFisico;
    }

    public String getMsgError() {
        return msgError;
    }
}
