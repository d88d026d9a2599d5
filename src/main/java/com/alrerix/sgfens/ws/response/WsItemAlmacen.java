/*
 * One warehouse record from the service, read-only here. There are no setters, so fields hold what
 * deserialization wrote, or 0 and null when missing.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemAlmacen).
 */
public class WsItemAlmacen implements Serializable {
    private int areaAlmacen;
    private String correo;
    private String direccion;
    /**
     * Kept as an int rather than a boolean, as the service sends it.
     */
    private int excluirMoviles;
    private int idAlmacen;
    private int idEmpresa;
    private int idEstatus;
    private int isPrincipal;
    private String nombre;
    private String puesto;
    private String responsable;
    private String telefono;

    public int getAreaAlmacen() {
        return areaAlmacen;
    }

    public String getCorreo() {
        return correo;
    }

    public String getDireccion() {
        return direccion;
    }

    public int getExcluirMoviles() {
        return excluirMoviles;
    }

    public int getIdAlmacen() {
        return idAlmacen;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    /**
     * Returns an int despite the is prefix, so callers compare it to a value rather than test it
     * as a condition.
     */
    public int getIsPrincipal() {
        return isPrincipal;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPuesto() {
        return puesto;
    }

    public String getResponsable() {
        return responsable;
    }

    public String getTelefono() {
        return telefono;
    }
}
