/*
 * Holds the ItemMensajeMovilRequest entries of one request; the getter hands out the live list, so
 * callers add entries to it directly.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (SendMensajesMovilRequest).
 */
public class SendMensajesMovilRequest implements Serializable {
    private List<ItemMensajeMovilRequest> itemMensajeMovilRequest = new ArrayList<>();

    public List<ItemMensajeMovilRequest> getItemMensajeMovilRequest() {
        return itemMensajeMovilRequest;
    }
}
