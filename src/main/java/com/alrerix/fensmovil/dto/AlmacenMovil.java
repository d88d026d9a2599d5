/*
 * Serializable mutable bean with thirteen private fields, each read and written only through its
 * own getter and setter, with no validation and no derived values.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class AlmacenMovil implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after fields are added;
     * fields missing from the stream get their defaults.
     */
    private static final long serialVersionUID = 1L;

    private int areaAlmacen;
    private String correo;
    private String direccion;
    /**
     * esPrincipal and excluirMoviles are ints rather than booleans, and nothing here restricts
     * them to 0 or 1.
     */
    private int esPrincipal;
    private int excluirMoviles;
    /**
     * idAlmacen and idMovilAlmacen are independent; this class never sets one from the other.
     */
    private int idAlmacen;
    private int idEmpresa;
    private int idEstatus;
    private int idMovilAlmacen;
    private String nombre;
    private String puesto;
    private String responsable;
    private String telefono;

    /**
     * Leaves every int at 0 and every String at null until a setter runs.
     */
    public AlmacenMovil() {
    }

    public int getAreaAlmacen() {
        return areaAlmacen;
    }

    public void setAreaAlmacen(int areaAlmacen) {
        this.areaAlmacen = areaAlmacen;
    }

    public String getCorreo() {
        return correo;
    }

    /**
     * Setters store the value as given, so null or empty strings are accepted.
     */
    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public int getEsPrincipal() {
        return esPrincipal;
    }

    public void setEsPrincipal(int esPrincipal) {
        this.esPrincipal = esPrincipal;
    }

    public int getExcluirMoviles() {
        return excluirMoviles;
    }

    public void setExcluirMoviles(int excluirMoviles) {
        this.excluirMoviles = excluirMoviles;
    }

    public int getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(int idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public int getIdEmpresa() {
        return idEmpresa;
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

    public int getIdMovilAlmacen() {
        return idMovilAlmacen;
    }

    public void setIdMovilAlmacen(int idMovilAlmacen) {
        this.idMovilAlmacen = idMovilAlmacen;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPuesto() {
        return puesto;
    }

    public void setPuesto(String puesto) {
        this.puesto = puesto;
    }

    public String getResponsable() {
        return responsable;
    }

    public void setResponsable(String responsable) {
        this.responsable = responsable;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
