/*
 * A prospect record: business name, contact, phone and mobile with area code, e-mail, description,
 * address split into street, numbers, neighbourhood and postal code, registration date text,
 * status and prospect ids, double coordinates and an optional Base64 image. There are only
 * setters, so the class gives no way to read the values back. Unset ints and doubles go out as 0.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (ProspectoDtoRequest).
 */
public class ProspectoDtoRequest implements Serializable {
    private String celular;
    private String contacto;
    private String correo;
    private String descripcion;
    /**
     * The postal code and house numbers are text, so leading zeros and suffixes such as 12-A are
     * kept.
     */
    private String dirCodigoPostal;
    private String dirColonia;
    private String dirNumeroExterior;
    private String dirNumeroInterior;
    private String direccion;
    private String fechaRegistro;
    private int idEstatus;
    /**
     * 0 when never set.
     */
    private int idProspecto;
    /**
     * Null when no image is set. When present, it makes the JSON about a third larger than the raw
     * image.
     */
    private String imagenProspectoBytesBase64;
    /**
     * The area code is held apart from telefono and celular, and nothing here joins them.
     */
    private String lada;
    /**
     * These coordinates are doubles, unlike the text coordinates in PuntoInteresDtoRequest.
     */
    private double latitud;
    private double longitud;
    private String razonSocial;
    private String telefono;

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDirCodigoPostal(String dirCodigoPostal) {
        this.dirCodigoPostal = dirCodigoPostal;
    }

    public void setDirColonia(String dirColonia) {
        this.dirColonia = dirColonia;
    }

    public void setDirNumeroExterior(String dirNumeroExterior) {
        this.dirNumeroExterior = dirNumeroExterior;
    }

    public void setDirNumeroInterior(String dirNumeroInterior) {
        this.dirNumeroInterior = dirNumeroInterior;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setFechaRegistro(String fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public void setIdProspecto(int idProspecto) {
        this.idProspecto = idProspecto;
    }

    public void setImagenProspectoBytesBase64(String imagenProspectoBytesBase64) {
        this.imagenProspectoBytesBase64 = imagenProspectoBytesBase64;
    }

    public void setLada(String lada) {
        this.lada = lada;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
