/*
 * Adds the folio of the created cotizacion to WSResponseInsert, as text. It is null until filled.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (CrearCotizacionResponse).
 */
public class CrearCotizacionResponse extends WSResponseInsert implements Serializable {
    private String folioCotizacionCreado;

    public String getFolioCotizacionCreado() {
        return folioCotizacionCreado;
    }
}
