/*
 * Holds one supplier record as mutable fields: address, contact, tax and location data, plus an
 * image. Each field has a setter and nearly all have a getter, so the object can be filled in by
 * hand as well as by deserialization. Setters store exactly what they receive, with no trimming,
 * format check or null check, so empty or malformed values pass through unchanged. All address and
 * phone parts are text, so leading zeros in codes and numbers are preserved.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemProveedor).
 */
public class WsItemProveedor implements Serializable {
    private String calle;
    private String celular;
    /**
     * codigoPostal is text, so a code that starts with 0 keeps that digit.
     */
    private String codigoPostal;
    private String colonia;
    private String contacto;
    private String correo;
    private String descripcion;
    private String estado;
    private String extension;
    /**
     * idCategoriaProveedor, idEstatus and idProveedor read 0 until set, and 0 cannot be told apart
     * from an id actually sent as 0.
     */
    private int idCategoriaProveedor;
    private int idEstatus;
    private int idProveedor;
    /**
     * The image is held in memory as a Base64 string. It has a setter but no getter, so within
     * this class it can be written but read back only through serialization or reflection.
     */
    private String imagenProveedorBytesBase64;
    /**
     * lada, telefono, extension and celular are separate strings, and nothing joins them into one
     * number.
     */
    private String lada;
    /**
     * latitud and longitud are Strings here, unlike the doubles in WsItemPedido. Any numeric use
     * needs parsing, which fails on empty or non-numeric text.
     */
    private String latitud;
    private String longitud;
    private String municipio;
    private String nombreEmpresa;
    private String numero;
    private String numeroInterior;
    private String numeroProveedor;
    private String pais;
    private String razonSocial;
    /**
     * rfcProveedor is stored as given, with its length and pattern unchecked.
     */
    private String rfcProveedor;
    private String telefono;

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getContacto() {
        return contacto;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getIdCategoriaProveedor() {
        return idCategoriaProveedor;
    }

    public void setIdCategoriaProveedor(int idCategoriaProveedor) {
        this.idCategoriaProveedor = idCategoriaProveedor;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }

    /**
     * Replaces the whole image string, so passing null clears it. A large image stays held by this
     * object for as long as the object lives.
     */
    public void setImagenProveedorBytesBase64(String imagenProveedorBytesBase64) {
        this.imagenProveedorBytesBase64 = imagenProveedorBytesBase64;
    }

    public String getLada() {
        return lada;
    }

    public void setLada(String lada) {
        this.lada = lada;
    }

    public String getLatitud() {
        return latitud;
    }

    /**
     * Accepts any text, so a caller that needs a usable coordinate must validate it before setting
     * it.
     */
    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getNombreEmpresa() {
        return nombreEmpresa;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNumeroInterior() {
        return numeroInterior;
    }

    public void setNumeroInterior(String numeroInterior) {
        this.numeroInterior = numeroInterior;
    }

    public String getNumeroProveedor() {
        return numeroProveedor;
    }

    public void setNumeroProveedor(String numeroProveedor) {
        this.numeroProveedor = numeroProveedor;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getRfcProveedor() {
        return rfcProveedor;
    }

    public void setRfcProveedor(String rfcProveedor) {
        this.rfcProveedor = rfcProveedor;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
