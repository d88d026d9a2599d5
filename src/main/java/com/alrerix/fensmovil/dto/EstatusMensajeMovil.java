/*
 * Carries a status message as a serializable bean: the message text, an image name, its date, a
 * coordinate pair, integer identifiers and a nuevo flag. All access goes through getter and setter
 * pairs that store or return values unchanged, with no validation and no coupling between fields.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class EstatusMensajeMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date fechaEstatus;
    private int idEmpleado;
    private int idEmpresa;
    private int idMovilEstatusMensaje;
    private double latitud;
    private double longitud;
    private String mensajeEstatus;
    private String nombreImagen;
    /**
     * nuevo is a short and is 0 on a new object. The caller must narrow an int before passing it
     * in, so 70000 becomes 4464.
     */
    private short nuevo;

    public EstatusMensajeMovil() {
    }

    public Date getFechaEstatus() {
        return fechaEstatus;
    }

    /**
     * The Date is held by reference, not copied, so the caller and this bean share one mutable
     * object.
     */
    public void setFechaEstatus(Date fechaEstatus) {
        this.fechaEstatus = fechaEstatus;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdMovilEstatusMensaje() {
        return idMovilEstatusMensaje;
    }

    public void setIdMovilEstatusMensaje(int idMovilEstatusMensaje) {
        this.idMovilEstatusMensaje = idMovilEstatusMensaje;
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

    public String getMensajeEstatus() {
        return mensajeEstatus;
    }

    public void setMensajeEstatus(String mensajeEstatus) {
        this.mensajeEstatus = mensajeEstatus;
    }

    public String getNombreImagen() {
        return nombreImagen;
    }

    public void setNombreImagen(String nombreImagen) {
        this.nombreImagen = nombreImagen;
    }

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }
}
