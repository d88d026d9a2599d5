package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (HistorialResponse).
 */
public class HistorialResponse extends WSResponse implements Serializable {
    private String wsInsertResponse;

    public String getWsInsertResponse() {
        return wsInsertResponse;
    }
}
