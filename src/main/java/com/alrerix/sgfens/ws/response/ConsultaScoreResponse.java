/*
 * Adds the score entries to WSResponse. The getter returns the stored list itself, or null when
 * never filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaScoreResponse).
 */
public class ConsultaScoreResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemScore> wsItemScore;

    public ArrayList<WsItemScore> getWsItemScore() {
        return wsItemScore;
    }
}
