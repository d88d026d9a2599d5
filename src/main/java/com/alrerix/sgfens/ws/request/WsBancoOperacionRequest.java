/*
 * Bean of twenty-one request values, mostly strings, each moved in and out through plain setters
 * and getters that do no checks and no conversion. Several fields (anioExpiracion, mesExpiracion,
 * cvv, idEmpresa and both image strings) have a setter but no getter, so once set they can't be
 * read back through this class. monto and noTarjeta are protected rather than private, which lets
 * subclasses and classes in this package use them directly as well as through their accessors.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsBancoOperacionRequest).
 */
public class WsBancoOperacionRequest implements Serializable {
    /**
     * Kept as a String like mesExpiracion, so any leading zero or format the caller passes is kept
     * exactly; nothing here parses or checks it.
     */
    private String anioExpiracion;
    private String bancoAuth;
    private String bancoOperFecha;
    private String bancoOperIssuingBank;
    private String bancoOperType;
    private String bancoOrderId;
    private String cvv;
    private String dataAid;
    private String dataArqc;
    private String dataExtra1;
    private String dataExtra2;
    private String dataRef;
    private String dataTsi;
    /**
     * Primitive ints default to 0, so an idEmpresa or idEstatus that is never set still reads as
     * 0.
     */
    private int idEmpresa;
    private int idEstatus;
    /**
     * Stores whatever string it is given; this class does no encoding, decoding or size check on
     * either image value.
     */
    private String imagenIFEBytesBase64;
    private String imagenTDCBytesBase64;
    private String mesExpiracion;
    /**
     * Because these two are protected, a subclass or a class in this package may assign them
     * without the setters; today the setters only assign, so both routes give the same result, but
     * logic added to a setter would not cover direct writes.
     */
    protected double monto;
    protected String noTarjeta;
    private String nombreTitular;

    public void setAnioExpiracion(String anioExpiracion) {
        this.anioExpiracion = anioExpiracion;
    }

    public String getBancoAuth() {
        return bancoAuth;
    }

    public void setBancoAuth(String bancoAuth) {
        this.bancoAuth = bancoAuth;
    }

    public String getBancoOperFecha() {
        return bancoOperFecha;
    }

    public void setBancoOperFecha(String bancoOperFecha) {
        this.bancoOperFecha = bancoOperFecha;
    }

    public String getBancoOperIssuingBank() {
        return bancoOperIssuingBank;
    }

    public void setBancoOperIssuingBank(String bancoOperIssuingBank) {
        this.bancoOperIssuingBank = bancoOperIssuingBank;
    }

    public String getBancoOperType() {
        return bancoOperType;
    }

    public void setBancoOperType(String bancoOperType) {
        this.bancoOperType = bancoOperType;
    }

    public String getBancoOrderId() {
        return bancoOrderId;
    }

    public void setBancoOrderId(String bancoOrderId) {
        this.bancoOrderId = bancoOrderId;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getDataAid() {
        return dataAid;
    }

    public void setDataAid(String dataAid) {
        this.dataAid = dataAid;
    }

    public String getDataArqc() {
        return dataArqc;
    }

    public void setDataArqc(String dataArqc) {
        this.dataArqc = dataArqc;
    }

    public String getDataExtra1() {
        return dataExtra1;
    }

    public void setDataExtra1(String dataExtra1) {
        this.dataExtra1 = dataExtra1;
    }

    public String getDataExtra2() {
        return dataExtra2;
    }

    public void setDataExtra2(String dataExtra2) {
        this.dataExtra2 = dataExtra2;
    }

    public String getDataRef() {
        return dataRef;
    }

    public void setDataRef(String dataRef) {
        this.dataRef = dataRef;
    }

    public String getDataTsi() {
        return dataTsi;
    }

    public void setDataTsi(String dataTsi) {
        this.dataTsi = dataTsi;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public void setImagenIFEBytesBase64(String imagenIFEBytesBase64) {
        this.imagenIFEBytesBase64 = imagenIFEBytesBase64;
    }

    public void setImagenTDCBytesBase64(String imagenTDCBytesBase64) {
        this.imagenTDCBytesBase64 = imagenTDCBytesBase64;
    }

    public void setMesExpiracion(String mesExpiracion) {
        this.mesExpiracion = mesExpiracion;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getNoTarjeta() {
        return noTarjeta;
    }

    public void setNoTarjeta(String noTarjeta) {
        this.noTarjeta = noTarjeta;
    }

    public String getNombreTitular() {
        return nombreTitular;
    }

    public void setNombreTitular(String nombreTitular) {
        this.nombreTitular = nombreTitular;
    }
}
