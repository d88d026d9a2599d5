/*
 * Holds the digital tax stamp of a receipt entirely as strings: stamping date, SAT certificate
 * number, the two seals, the stamp's original chain and the UUID. The date stays text too, and
 * only getters are offered, so values stay as received.
 */
package com.alrerix.sgfens.ws.response.comprobante;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (WSTimbreFiscalDigital).
 */
public class WSTimbreFiscalDigital implements Serializable {
    private String fechaTimbrado;
    private String noCertificadoSAT;
    private String selloCFD;
    private String selloSAT;
    private String timbreFiscalDigitalCadenaOriginal;
    private String uUID;

    public String getFechaTimbrado() {
        return fechaTimbrado;
    }

    public String getNoCertificadoSAT() {
        return noCertificadoSAT;
    }

    public String getSelloCFD() {
        return selloCFD;
    }

    public String getSelloSAT() {
        return selloSAT;
    }

    public String getTimbreFiscalDigitalCadenaOriginal() {
        return timbreFiscalDigitalCadenaOriginal;
    }

    public String getUUID() {
        return uUID;
    }
}
