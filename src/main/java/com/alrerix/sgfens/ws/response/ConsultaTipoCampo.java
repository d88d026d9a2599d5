/*
 * Adds the field types to WSResponse. GetListTipoCampo returns the stored list, or null if never
 * filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaTipoCampo).
 */
public class ConsultaTipoCampo extends WSResponse implements Serializable {
    private ArrayList<WsItemTipoCampo> listTipoCampo;

    public ArrayList<WsItemTipoCampo> GetListTipoCampo() {
        return listTipoCampo;
    }
}
