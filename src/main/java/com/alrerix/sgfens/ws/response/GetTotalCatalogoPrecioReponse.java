/*
 * Gives the record count of the price catalog from a service answer, beside the shared WSResponse
 * fields.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (GetTotalCatalogoPrecioReponse).
 */
public class GetTotalCatalogoPrecioReponse extends WSResponse implements Serializable {
    private int totalRegistros;

    public int getTotalRegistros() {
        return totalRegistros;
    }
}
