/*
 * Carries a card-reader cancellation reply as plain strings. QPayListenerSDK.qpRegresaCancelacion
 * fills every field from the SDK's result map and hands the object to the charges-of-the-day
 * screen. A key absent from the map leaves its field null.
 */
package com.alrerix.fensmovil.vista.include.lectorqpay;

public class QPayCancelacionResponse {
    /**
     * The listener classifies the cancellation by this value alone: null goes to the no-answer
     * handler, "10000" to approved, and any other value to declined.
     */
    private String codigoTransaccion;
    private String descripcionCodigo;
    private String numeroTransaccion;
    private String codigoAprobacion;
    /**
     * Date and time are stored exactly as the SDK sent them, without parsing or validation.
     */
    private String fechaTransaccion;
    private String horaTransaccion;

    public QPayCancelacionResponse() {
    }

    public String getCodigoTransaccion() {
        return codigoTransaccion;
    }

    public void setCodigoTransaccion(String codigoTransaccion) {
        this.codigoTransaccion = codigoTransaccion;
    }

    public String getDescripcionCodigo() {
        return descripcionCodigo;
    }

    public void setDescripcionCodigo(String descripcionCodigo) {
        this.descripcionCodigo = descripcionCodigo;
    }

    public String getNumeroTransaccion() {
        return numeroTransaccion;
    }

    public void setNumeroTransaccion(String numeroTransaccion) {
        this.numeroTransaccion = numeroTransaccion;
    }

    public String getCodigoAprobacion() {
        return codigoAprobacion;
    }

    public void setCodigoAprobacion(String codigoAprobacion) {
        this.codigoAprobacion = codigoAprobacion;
    }

    public String getFechaTransaccion() {
        return fechaTransaccion;
    }

    public void setFechaTransaccion(String fechaTransaccion) {
        this.fechaTransaccion = fechaTransaccion;
    }

    public String getHoraTransaccion() {
        return horaTransaccion;
    }

    public void setHoraTransaccion(String horaTransaccion) {
        this.horaTransaccion = horaTransaccion;
    }
}
