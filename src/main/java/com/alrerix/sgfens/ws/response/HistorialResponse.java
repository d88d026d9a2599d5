/*
 * Wraps a history answer as a list of insert results, each a WSResponseInsert, beside the shared
 * WSResponse fields.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (HistorialResponse).
 */
public class HistorialResponse extends WSResponse implements Serializable {
    private List<WSResponseInsert> wsInsertResponse;

    public List<WSResponseInsert> getWsInsertResponse() {
        return wsInsertResponse;
    }
}
