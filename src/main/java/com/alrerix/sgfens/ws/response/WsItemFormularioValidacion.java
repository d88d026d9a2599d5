/*
 * Mutable holder for one validation rule: a name, a description, two pattern strings and four
 * integer values, each with a plain getter and setter. No method checks or compiles the pattern
 * strings, so any text, including null, is stored as given. Ints start at 0 and strings at null
 * until a setter runs or Java deserialization fills the fields.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormularioValidacion).
 */
public class WsItemFormularioValidacion implements Serializable {
    private String descripcion;
    private int idEmpresa;
    private int idEstatus;
    private int idFormularioValidacion;
    /**
     * Stored as an int with no range check, so setIsCreadoSistema accepts any int value.
     */
    private int isCreadoSistema;
    private String nombre;
    /**
     * Kept as raw text and never compiled here, so a malformed pattern only fails where a caller
     * hands it to a regex engine.
     */
    private String regexJava;
    private String regexLenguajeExt;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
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

    public int getIdFormularioValidacion() {
        return idFormularioValidacion;
    }

    public void setIdFormularioValidacion(int idFormularioValidacion) {
        this.idFormularioValidacion = idFormularioValidacion;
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

    public String getRegexJava() {
        return regexJava;
    }

    public void setRegexJava(String regexJava) {
        this.regexJava = regexJava;
    }

    public String getRegexLenguajeExt() {
        return regexLenguajeExt;
    }

    public void setRegexLenguajeExt(String regexLenguajeExt) {
        this.regexLenguajeExt = regexLenguajeExt;
    }
}
