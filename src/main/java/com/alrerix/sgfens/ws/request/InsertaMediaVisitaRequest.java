/*
 * Ties one media item to a visit by two int ids and carries the media content as text.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (InsertaMediaVisitaRequest).
 */
public class InsertaMediaVisitaRequest implements Serializable {
    private int idVisita;
    private int idVisitaMedia;
    /**
     * The media bytes as Base64, so the whole file travels inside the JSON and grows by about a
     * third compared with the raw bytes.
     */
    private String mediaBase64;

    public void setIdVisita(int idVisita) {
        this.idVisita = idVisita;
    }

    public void setIdVisitaMedia(int idVisitaMedia) {
        this.idVisitaMedia = idVisitaMedia;
    }

    public void setMediaBase64(String mediaBase64) {
        this.mediaBase64 = mediaBase64;
    }
}
