/*
 * Adds a list of form validations to WSResponse. GetFormularioValidacion returns the stored list
 * itself, and it is null when nothing filled it.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaFormularioValidacion).
 */
public class ConsultaFormularioValidacion extends WSResponse implements Serializable {
    private ArrayList<WsItemFormularioValidacion> formularioValidacion;

    public ArrayList<WsItemFormularioValidacion> GetFormularioValidacion() {
        return formularioValidacion;
    }
}
