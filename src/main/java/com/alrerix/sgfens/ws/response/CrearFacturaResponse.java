package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (CrearFacturaResponse).
 */
public class CrearFacturaResponse extends WSResponseInsert implements Serializable {
    private String comprobanteFiscalDigital;
    private String folio;
    private String serie;
    private String timbreFiscalDigitalResponse;

    public String getComprobanteFiscalDigital() {
        return comprobanteFiscalDigital;
    }

    public String getFolio() {
        return folio;
    }

    public String getSerie() {
        return serie;
    }

    public String getTimbreFiscalDigitalResponse() {
        return timbreFiscalDigitalResponse;
    }
}
