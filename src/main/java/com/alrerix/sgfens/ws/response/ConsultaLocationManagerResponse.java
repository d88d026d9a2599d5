/*
 * Adds the location manager entries to WSResponse. The getter returns that list itself, or null if
 * nothing filled it.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (ConsultaLocationManagerResponse).
 */
public class ConsultaLocationManagerResponse extends WSResponse implements Serializable {
    private ArrayList<WsItemLocationManager> wsItemLocationManager;

    public ArrayList<WsItemLocationManager> getWsItemLocationManager() {
        return wsItemLocationManager;
    }
}
