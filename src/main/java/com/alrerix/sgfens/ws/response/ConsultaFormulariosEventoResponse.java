/*
 * Adds a list of form events to WSResponse. GetFormulariosEvento returns the stored list itself,
 * and it is null when nothing filled it.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaFormulariosEventoResponse).
 */
public class ConsultaFormulariosEventoResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemFormulariosEvento> formulariosEvento;

    public ArrayList<WsItemFormulariosEvento> GetFormulariosEvento() {
        return formulariosEvento;
    }
}
