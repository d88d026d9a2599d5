package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (SendMensajesMovilRequest).
 */
public class SendMensajesMovilRequest implements Serializable {
    private ItemMensajeMovilRequest itemMensajeMovilRequest;

    public ItemMensajeMovilRequest getItemMensajeMovilRequest() {
        return itemMensajeMovilRequest;
    }
}
