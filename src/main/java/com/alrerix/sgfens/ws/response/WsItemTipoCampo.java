/*
 * Describes a field type of a form: name, description, icon name, preview image, company and
 * status ids, and an int marking whether the system created it. Every field has a setter. The icon
 * name and preview image have no getters, so values written there are not read back through this
 * class.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemTipoCampo).
 */
public class WsItemTipoCampo implements Serializable {
    private String descripcion;
    private String iconoNombre;
    private int idEmpresa;
    private int idEstatus;
    private int idTipoCampo;
    private String imgVistaPrevia;
    /**
     * Kept as an int, not a boolean. Its getter and setter pass the number through unchanged.
     */
    private int isCreadoSistema;
    private String nombre;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIconoNombre(String iconoNombre) {
        this.iconoNombre = iconoNombre;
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

    public int getIdTipoCampo() {
        return idTipoCampo;
    }

    public void setIdTipoCampo(int idTipoCampo) {
        this.idTipoCampo = idTipoCampo;
    }

    public void setImgVistaPrevia(String imgVistaPrevia) {
        this.imgVistaPrevia = imgVistaPrevia;
    }

    public int getIsCreadoSistema() {
        return isCreadoSistema;
    }

    public void setIsCreadoSistema(int isCreadoSistema) {
        this.isCreadoSistema = isCreadoSistema;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
