package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (SendEstatusMensajesMovilRequest).
 */
public class SendEstatusMensajesMovilRequest implements Serializable {
    private ItemEstatusMensajeMovilRequest itemEstatusMensajeMovilRequest;

    public ItemEstatusMensajeMovilRequest getItemEstatusMensajeMovilRequest() {
        return itemEstatusMensajeMovilRequest;
    }
}
