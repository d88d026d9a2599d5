/*
 * Wraps a list of ItemEstatusMensajeMovilRequest entries so they travel as one request body;
 * callers fill it by adding to the list the getter returns.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (SendEstatusMensajesMovilRequest).
 */
public class SendEstatusMensajesMovilRequest implements Serializable {
    private List<ItemEstatusMensajeMovilRequest> itemEstatusMensajeMovilRequest = new ArrayList<>();

    public List<ItemEstatusMensajeMovilRequest> getItemEstatusMensajeMovilRequest() {
        return itemEstatusMensajeMovilRequest;
    }
}
