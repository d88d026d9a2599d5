/*
 * Bean of eight values: an int metodoPagoId, description and document-number strings, two image
 * strings, and a credit date kept in three separate fields. The three date fields
 * (metodoPagoCreditoFecha and metodoPagoCreditoFechaDate as strings, metodoPagoCreditoFechaDateDt
 * as a java.util.Date) are independent. Setting one never updates the others, so a caller that
 * needs them to agree must set each.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.Date;

/**
 * Data the app sends as JSON to the sgfens web service (WsDatosMetodoPagoRequest).
 */
public class WsDatosMetodoPagoRequest implements Serializable {
    private String imagenEvidenciaBytesBase64;
    private String imagenFirmaBytesBase64;
    private String metodoPagoCreditoFecha;
    private String metodoPagoCreditoFechaDate;
    /**
     * The Date setter stores the caller's reference and the getter returns that same reference, so
     * changing that Date object afterwards also changes what this request holds.
     */
    private Date metodoPagoCreditoFechaDateDt;
    private String metodoPagoDescripcion;
    private String metodoPagoDocumentoNumero;
    private int metodoPagoId;

    /**
     * Set-only fields (both images, metodoPagoCreditoFecha and metodoPagoDescripcion) can't be
     * read back through this class.
     */
    public void setImagenEvidenciaBytesBase64(String imagenEvidenciaBytesBase64) {
        this.imagenEvidenciaBytesBase64 = imagenEvidenciaBytesBase64;
    }

    public void setImagenFirmaBytesBase64(String imagenFirmaBytesBase64) {
        this.imagenFirmaBytesBase64 = imagenFirmaBytesBase64;
    }

    public void setMetodoPagoCreditoFecha(String metodoPagoCreditoFecha) {
        this.metodoPagoCreditoFecha = metodoPagoCreditoFecha;
    }

    public String getMetodoPagoCreditoFechaDate() {
        return metodoPagoCreditoFechaDate;
    }

    public void setMetodoPagoCreditoFechaDate(String metodoPagoCreditoFechaDate) {
        this.metodoPagoCreditoFechaDate = metodoPagoCreditoFechaDate;
    }

    public Date getMetodoPagoCreditoFechaDateDt() {
        return metodoPagoCreditoFechaDateDt;
    }

    public void setMetodoPagoCreditoFechaDateDt(Date metodoPagoCreditoFechaDateDt) {
        this.metodoPagoCreditoFechaDateDt = metodoPagoCreditoFechaDateDt;
    }

    public void setMetodoPagoDescripcion(String metodoPagoDescripcion) {
        this.metodoPagoDescripcion = metodoPagoDescripcion;
    }

    public String getMetodoPagoDocumentoNumero() {
        return metodoPagoDocumentoNumero;
    }

    public void setMetodoPagoDocumentoNumero(String metodoPagoDocumentoNumero) {
        this.metodoPagoDocumentoNumero = metodoPagoDocumentoNumero;
    }

    public int getMetodoPagoId() {
        return metodoPagoId;
    }

    public void setMetodoPagoId(int metodoPagoId) {
        this.metodoPagoId = metodoPagoId;
    }
}
