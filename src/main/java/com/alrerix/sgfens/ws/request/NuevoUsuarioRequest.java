/*
 * A sign-up form: personal and company names, phone and extension, e-mail, phone make, model and
 * IMEI, a token, a reference and access credentials. Besides the setters, it has getters for the
 * credentials and the reference. It also has error and msgError, which have getters but no
 * setters. Because this class never assigns them, they keep their defaults unless filled some
 * other way.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (NuevoUsuarioRequest).
 */
public class NuevoUsuarioRequest implements Serializable {
    /**
     * Has no setter, so it stays false unless the object is filled some other way.
     */
    private boolean error;
    /**
     * An int that is 0 if never set.
     */
    private int extension;
    private String imei;
    private String marcaCel;
    private String modeloCel;
    /**
     * Has no setter, so the getter returns null unless the object is filled some other way.
     */
    private String msgError;
    private String nombre;
    private String nombreEmpresa;
    private String passAcceso;
    private String referencia;
    private String telefono;
    private String token;
    private String userAcceso;
    /**
     * Because of the lowercase-then-capital field names, the setters are spelled setaMaterno,
     * setaPaterno and seteMail. Keep those spellings for anything that calls them by name.
     */
    private String aMaterno;
    private String aPaterno;
    private String eMail;

    public boolean isError() {
        return error;
    }

    public void setExtension(int extension) {
        this.extension = extension;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMarcaCel(String marcaCel) {
        this.marcaCel = marcaCel;
    }

    public void setModeloCel(String modeloCel) {
        this.modeloCel = modeloCel;
    }

    public String getMsgError() {
        return msgError;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public String getPassAcceso() {
        return passAcceso;
    }

    public void setPassAcceso(String passAcceso) {
        this.passAcceso = passAcceso;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserAcceso() {
        return userAcceso;
    }

    public void setUserAcceso(String userAcceso) {
        this.userAcceso = userAcceso;
    }

    public void setaMaterno(String aMaterno) {
        this.aMaterno = aMaterno;
    }

    public void setaPaterno(String aPaterno) {
        this.aPaterno = aPaterno;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }
}
