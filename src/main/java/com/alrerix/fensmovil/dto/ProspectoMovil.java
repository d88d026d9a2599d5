/*
 * Serializable holder for a prospect record captured on the device: business name, contact, phones
 * with a separate lada string, email, coordinates, an image file name, a registration date and
 * status. The address comes as a free-form direccion plus separate postal code, colonia and
 * street-number fields. It holds a device id and a server id, and two short markers, nuevo and
 * modificado. Setters store values as given, so the class never formats, trims or validates any
 * text.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class ProspectoMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private String celular;
    private String contacto;
    private String correo;
    private String descripcion;
    private String dirCodigoPostal;
    private String dirColonia;
    /**
     * Street numbers are Strings, so values with letters or blanks are kept verbatim. direccion is
     * a separate field, and nothing keeps it consistent with these parts.
     */
    private String dirNumeroExterior;
    private String dirNumeroInterior;
    private String direccion;
    private Date fechaRegistro;
    private int idEstatus;
    private int idMovilProspecto;
    private int idServerProspecto;
    /**
     * lada is stored apart from telefono and celular and is never joined to them here.
     */
    private String lada;
    /**
     * Coordinates default to 0.0 with no range check, so a prospect saved without a location reads
     * as position 0.0, 0.0.
     */
    private double latitud;
    private double longitud;
    /**
     * A short like nuevo, so callers passing an int need a cast, e.g. setModificado((short) 1).
     */
    private short modificado;
    private String nombreImagenProspectoMovil;
    private short nuevo;
    private String razonSocial;
    private String telefono;

    /**
     * Leaves every String and the Date null, the ints and shorts 0 and the doubles 0.0, and
     * getters return those values until setters run.
     */
    public ProspectoMovil() {
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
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

    public String getDirCodigoPostal() {
        return dirCodigoPostal;
    }

    public void setDirCodigoPostal(String dirCodigoPostal) {
        this.dirCodigoPostal = dirCodigoPostal;
    }

    public String getDirColonia() {
        return dirColonia;
    }

    public void setDirColonia(String dirColonia) {
        this.dirColonia = dirColonia;
    }

    public String getDirNumeroExterior() {
        return dirNumeroExterior;
    }

    public void setDirNumeroExterior(String dirNumeroExterior) {
        this.dirNumeroExterior = dirNumeroExterior;
    }

    public String getDirNumeroInterior() {
        return dirNumeroInterior;
    }

    public void setDirNumeroInterior(String dirNumeroInterior) {
        this.dirNumeroInterior = dirNumeroInterior;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    /**
     * Stores the caller's Date reference, and getFechaRegistro hands back that same instance.
     */
    public void setFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdMovilProspecto() {
        return idMovilProspecto;
    }

    public void setIdMovilProspecto(int idMovilProspecto) {
        this.idMovilProspecto = idMovilProspecto;
    }

    /**
     * Returns 0 until setIdServerProspecto runs, independent of idMovilProspecto.
     */
    public int getIdServerProspecto() {
        return idServerProspecto;
    }

    public void setIdServerProspecto(int idServerProspecto) {
        this.idServerProspecto = idServerProspecto;
    }

    public String getLada() {
        return lada;
    }

    public void setLada(String lada) {
        this.lada = lada;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public short getModificado() {
        return modificado;
    }

    public void setModificado(short modificado) {
        this.modificado = modificado;
    }

    /**
     * Only the file name string is kept; the class holds no image data.
     */
    public String getNombreImagenProspectoMovil() {
        return nombreImagenProspectoMovil;
    }

    public void setNombreImagenProspectoMovil(String nombreImagenProspectoMovil) {
        this.nombreImagenProspectoMovil = nombreImagenProspectoMovil;
    }

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
