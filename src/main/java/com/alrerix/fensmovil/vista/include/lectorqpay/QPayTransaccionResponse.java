/*
 * Carries a card sale reply from the reader SDK. QPayListenerSDK.qpRegresaTransaccion copies each
 * string field from the result map under a key of the same name with a capital first letter,
 * parses the amount, and passes the object to the sale or payment screen. No field is validated
 * here. Any absent key leaves its field null, and the amount defaults to 0.0.
 */
package com.alrerix.fensmovil.vista.include.lectorqpay;

public class QPayTransaccionResponse {
    /**
     * Decides the outcome in the listener: null routes to the no-answer handler, "10000" to
     * approved, and any other value to declined.
     */
    private String codigoTransaccion;
    private String descripcionCodigo;
    private String numeroTransaccion;
    private String codigoAprobacion;
    private String digitosTarjeta;
    private String fechaTransaccion;
    private String horaTransaccion;
    private String referencia;
    /**
     * Being a primitive, it cannot show that the amount is missing. If the "Monto" key is absent
     * or not numeric, the listener swallows the parse exception and this stays 0.0. "150.50"
     * becomes 150.5.
     */
    private double monto;
    private String marcaTarjeta;
    private String bancoEmisor;
    /**
     * ARQC, AID, TSI and ICLP are copied verbatim from map keys with the same names. Nothing in
     * this class reads or formats them.
     */
    private String ARQC;
    private String AID;
    private String TSI;
    private String titular;
    private String ICLP;

    public QPayTransaccionResponse() {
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

    public String getDigitosTarjeta() {
        return digitosTarjeta;
    }

    public void setDigitosTarjeta(String digitosTarjeta) {
        this.digitosTarjeta = digitosTarjeta;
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

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getMarcaTarjeta() {
        return marcaTarjeta;
    }

    public void setMarcaTarjeta(String marcaTarjeta) {
        this.marcaTarjeta = marcaTarjeta;
    }

    public String getBancoEmisor() {
        return bancoEmisor;
    }

    public void setBancoEmisor(String bancoEmisor) {
        this.bancoEmisor = bancoEmisor;
    }

    public String getARQC() {
        return ARQC;
    }

    public void setARQC(String ARQC) {
        this.ARQC = ARQC;
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public String getTSI() {
        return TSI;
    }

    public void setTSI(String TSI) {
        this.TSI = TSI;
    }

    public String getTitular() {
        return titular;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    public String getICLP() {
        return ICLP;
    }

    public void setICLP(String ICLP) {
        this.ICLP = ICLP;
    }
}
