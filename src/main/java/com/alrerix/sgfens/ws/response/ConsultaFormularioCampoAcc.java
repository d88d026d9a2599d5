/*
 * Adds a list of field access entries to WSResponse. GetFormularioCampoAcc returns it as stored,
 * and it is null if never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaFormularioCampoAcc).
 */
public class ConsultaFormularioCampoAcc extends WSResponse implements Serializable {
    private ArrayList<WsItemFormularioCampoAcc> formularioCampoAcc;

    public ArrayList<WsItemFormularioCampoAcc> GetFormularioCampoAcc() {
        return formularioCampoAcc;
    }
}
