/*
 * Carries an invoice result on top of WSResponseInsert: the comprobante and timbre objects, plus
 * serie and folio as text. It has the same fields as CrearFacturaResponse but is a separate type,
 * so the two cannot stand in for each other.
 */
package com.alrerix.sgfens.ws.response;

import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (CrearFactura33Response).
 */
public class CrearFactura33Response extends WSResponseInsert implements Serializable {
    /**
     * None of the four fields has a setter, and each is null until filled from outside this class.
     */
    private WSComprobanteFiscalDigital comprobanteFiscalDigital;
    private String folio;
    private String serie;
    private WSTimbreFiscalDigital timbreFiscalDigitalResponse;

    public WSComprobanteFiscalDigital getComprobanteFiscalDigital() {
        return comprobanteFiscalDigital;
    }

    public String getFolio() {
        return folio;
    }

    public String getSerie() {
        return serie;
    }

    public WSTimbreFiscalDigital getTimbreFiscalDigitalResponse() {
        return timbreFiscalDigitalResponse;
    }
}
